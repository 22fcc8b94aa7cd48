/*
 * Shows the CIDADE table as a searchable grid with an added CidadeMnu submenu, and switches
 * between that grid and a CidadeCad form for inserting or editing a city. inserir and alterar,
 * also reached through F3 and F4, go through cadastro, which hides the grid and adds the form; the
 * form's callback removes it and reloads the grid. remover deletes the selected city after the
 * user confirms and turns foreign-key violations into messages that name what still refers to the
 * city. aoFechar notifies the caller's callback when this screen closes.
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

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class Cidade extends ModeloAbstratoBusca{

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Cidade(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador){
        super(acesso, "Cidade");
        // Whenever this panel itself gains focus, focus moves on to the search field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e){
                txtBuscar.requestFocus();
            }
        });
        // administrador and id_aplicativo are kept so that cadastro can pass them to each
        // CidadeCad it opens.
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        // The submenu receives this screen as well as the database access.
        addSubmenu(new CidadeMnu(acesso, this));
        setExibirItensParcialmente(true);
        preencherGrid();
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
        // An insertion opens the form with a null key even if one was passed in, so it starts
        // blank.
        if(operacao == ModeloCadastro.TipoOperacao.insercao){
            chave = null;
        }
        // Unlike the key, administrador and id_aplicativo are passed on every time, for insertion
        // and edit alike.
        final CidadeCad cad = new CidadeCad(acesso, chave, administrador, id_aplicativo);
        cad.setCallback(new Callback(){
            @Override
            public void acao(){
                // Runs when the form finishes: the form is detached, and the grid is shown again
                // and reloaded so the change appears.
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
        // With the exit label visible the screen closes through fechar; otherwise the top-level
        // window is disposed, and it must be a JFrame for the cast to succeed.
        if (super.lblSair.isVisible()) {
            fechar();
        }else{
            ((JFrame)getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected void eventoF12(){
        // F12 sends focus back to the search field from anywhere on the screen.
        super.txtBuscar.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CIDADE";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[] { "Código", "Nome", "UF" };
    }

    @Override
    protected String getGridSql() {
        // ID_CIDADE is both the visible Código column and the primary key named by
        // getChavePrimaria, so no hidden key column is selected.
        return "SELECT ID_CIDADE, NOME, UF " +
                "FROM CIDADE";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Widths follow the header order Código, Nome, UF.
        return new int[] { 50, 450, 20 };
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        // These column names are paired by position with the headers, and they are reused for
        // ordering.
        return new String[] { "id_cidade", "nome", "uf" };
    }

    @Override
    protected int[] getFiltrarTipo(){
        return null;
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
        return new String[] { "id_cidade" };
    }

    @Override
    protected boolean remover(String[] chave){
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        // Cells 0 and 1 are Código and Nome, so the prompt reads like "Deseja apagar cidade:  12
        // -  name".
        if (Util.confirmado("Deseja apagar cidade:  " + linha.getCell(0).getData() + "  -  " + linha.getCell(1).getData())) {
            String sql = "DELETE FROM CIDADE WHERE ID_CIDADE = "+chave[0];
            try{
                Statement stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                getTransacao().commit();
                atualizarGrid();
            }catch(PSQLException e){
                e.printStackTrace();

                // the more specific constraint names are checked before the generic "fk_cidade" prefix
                if(e.getMessage().contains("fk_cidade_nasc")){
                    Util.mensagemErro("Cidade relacionada com naturalidade de pessoa, não pode ser apagada!");
                }else if(e.getMessage().contains("fk_cidade_migracao")){
                    Util.mensagemErro("Cidade relacionada com a migração de pessoa, não pode ser apagada!");
                }else if(e.getMessage().contains("fk_cidade_eleitor")){
                    Util.mensagemErro("Cidade relacionada com cidade da eleição (votação) de pessoa, não pode ser apagada!");
                }else if(e.getMessage().contains("fk_cidade")){
                    Util.mensagemErro("Cidade relacionada com bairro, não pode ser apagada!");
                }

                // The transaction is rolled back after the failed delete so that PostgreSQL
                // accepts later statements on it; any error from the rollback itself is ignored.
                try{
                    getTransacao().rollback();
                }catch(Exception e1){

                }
            }catch(SQLException ex){
                // Other SQL errors are only printed, and no rollback is attempted on this path.
                ex.printStackTrace();
            }
        }
        // false is returned on every path; after a successful delete, atualizarGrid has already
        // refreshed the grid.
        return false;
    }

    @Override
    protected void aoFechar(){
        if (callback != null){
            callback.acao();
        }
    }

}
