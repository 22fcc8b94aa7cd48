/*
 * Shows the BANCO table as a searchable, filterable grid and switches between that grid and a
 * BancoCad form for inserting or editing a row. The constructor stores its arguments and then
 * fills the grid. F3 and F4 lead to inserir and alterar, and both go through cadastro. cadastro
 * hides the grid and adds the form to this panel, and the form's callback removes it and reloads
 * the grid. remover deletes the selected row in the current transaction after the user confirms,
 * and aoFechar hands control back to the caller's callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class Banco extends ModeloAbstratoBusca{

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Banco(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador){
        super(acesso, "BANCO");
        // Whenever this panel itself gains focus, focus moves on to the search field so typing
        // starts a search at once.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e){
                txtBuscar.requestFocus();
            }
        });
        // The callback may be null; aoFechar checks for that before calling it.
        this.callback = callback;
        this.acesso = acesso;
        this.login = login;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        setExibirItensParcialmente(true);
        preencherGrid();
    }

    @Override
    protected void eventoF3(){
        inserir();
    }

    @Override
    protected void eventoF4(){
        alterar();
    }

    @Override
    protected void eventoF5(){
        super.eventoF5();
    }

    @Override
    protected void eventoF6(){
        // With the exit label visible the screen closes through fechar; otherwise the enclosing
        // top-level window is disposed, and that window must be a JFrame or the cast throws
        // ClassCastException.
        if (super.lblSair.isVisible()) {
            fechar();
        }else{
            ((JFrame)getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected String condicoesSqlGrid(){
        return null;
    }

    @Override
    protected void inserir(){
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar(){
        String[] chave = getChaveSelecao();
        // A null key is treated as no selection, so the user is asked to pick a row instead of an
        // edit form being opened.
        if (chave == null){
            Util.mensagemInformacao("Selecione um item!");
        }else{
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(final ModeloCadastro.TipoOperacao operacao, String[] chave){
        // An insertion opens BancoCad with a null key even if a key was passed in, so the form
        // starts blank.
        if(operacao == ModeloCadastro.TipoOperacao.insercao){
            chave = null;
        }
        final BancoCad cad = new BancoCad(acesso, chave);
        cad.setCallback(new Callback(){
            @Override
            public void acao(){
                // Runs when the form finishes: the form is detached, and the grid is shown again
                // and reloaded so an inserted or changed row appears.
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid is hidden before the form is added, so only the form is visible while editing.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "BANCO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] { "Nome", "Número", "Agência", "Conta" };
    }

    @Override
    protected String getGridSql() {
        // Agency and account get their check digit after a dash only when it is non-empty, e.g.
        // AGENCIA 1234 with DV_AGENCIA 5 gives 1234-5, while an empty or NULL digit gives 1234.
        // The fifth column, ID_BANCO, has no header and is the column named by getChavePrimaria.
        return "SELECT NOME, NUMERO, AGENCIA || case when DV_AGENCIA <> '' then '-' || DV_AGENCIA else '' end, " +
                "CONTA || case when DV_CONTA <> '' then '-' || DV_CONTA else '' end, ID_BANCO "+
                "FROM BANCO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // One width for each header in getGridColunas, in the same order.
        return new int[] { 400, 70, 100, 100 };
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[] { "NOME", "NUMERO", "AGENCIA", "CONTA" };
    }

    @Override
    protected int[] getFiltrarTipo(){
        return new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
    }

    @Override
    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[] { "ID_BANCO" };
    }

    @Override
    protected boolean remover(String[] chave){
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        // Cells 0 and 3 are the Nome and Conta columns, so the prompt reads like "Deseja apagar
        // banco:  name - 1234-5".
        if (Util.confirmado("Deseja apagar banco:  " + linha.getCell(0).getData() + " - " + linha.getCell(3).getData())) {
            String sql = "DELETE FROM BANCO WHERE ID_BANCO = "+chave[0];
            try{
                Statement stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                getTransacao().commit();
                atualizarGrid();
            }catch(PSQLException e){
                e.printStackTrace();

                // Only a message that mentions the fk_banco constraint gets a user-facing error;
                // other database errors are just printed before the rollback.
                if(e.getMessage().contains("fk_banco")){
                    Util.mensagemErro("Banco relacionado com VERIFICAR, não pode ser apagado!");
                }

                try{
                    getTransacao().rollback();
                }catch(Exception e1){

                }
            }catch(SQLException ex){
                ex.printStackTrace();
            }

        }
        // false is returned on every path, including a successful delete; in that case
        // atualizarGrid has already refreshed the grid.
        return false;
    }

    @Override
    protected void aoFechar(){
        if (callback != null){
            callback.acao();
        }
    }

}
