/*
 * Lists religion records in a searchable grid and lets the user insert, edit and delete them. The
 * grid, filter and sort settings come from the table name, SQL and column arrays returned here.
 * Inserting or editing hides the grid and shows a ReligiaoCad form in its place; the form's
 * callback removes it and reloads the grid. Deleting asks for confirmation, runs a DELETE on the
 * current transaction and commits.
 */
package comum.cadastro.pessoa;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class Religiao extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Religiao(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Religião");
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        this.setExibirItensParcialmente(true);
        this.preencherGrid();
    }

    protected void eventoF3() {
        inserir();
    }

    protected void eventoF4() {
        alterar();
    }

    @Override
    protected void eventoF5() {
        super.eventoF5();
    }

    protected void eventoF6() {
        // When the exit label is hidden, this screen closes its whole enclosing window, which is
        // assumed to be a JFrame.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) this.getTopLevelAncestor()).dispose();
        }
    }

    protected void eventoF12() {
        super.txtBuscar.requestFocus();
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();

        // A null key means no row is selected, so only a message is shown and no form opens.
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * 
     * @param operacao
     * @param chave Na insercao passe uma chave null
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // Insertion always opens an empty form, even if the caller passed a key.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        final ReligiaoCad cad = new ReligiaoCad(acesso, chave, administrador);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // With row 0 selected, focus goes to the search box; any other value, including -1
                // for no selection, focuses the table.
                if(tblListagem.getSelectedRow() != 0)
                    tblListagem.requestFocus();
                else
                    txtBuscar.requestFocus();
            }
        });

        // The grid is hidden before the form is added, so the form takes its place on screen.
        this.exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "RELIGIAO";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Descrição"};
    }

    protected String getGridSql() {
        return "SELECT ID_RELIGIAO, NOME FROM RELIGIAO";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{50, 450};
    }

    /**
     * Filter and sort labels reuse the grid labels, so these arrays must stay in the same order as
     * getFiltrarCampos: "Código" pairs with id_religiao and "Descrição" with nome.
     */
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        return new String[]{"id_religiao", "nome"};
    }

    protected int[] getFiltrarTipo() {
        return null;
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    /**
     * The key has one column, which is why remover reads only chave[0].
     */
    protected String[] getChavePrimaria() {
        return new String[]{"id_religiao"};
    }

    protected boolean remover(String[] chave) {
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        // The prompt shows cells 0 and 1 of the selected row, that is, the code and the name.
        if(Util.confirmado("Deseja apagar religião:  "+linha.getCell(0).getData()+"  -  "+linha.getCell(1).getData())){
            String sql = "DELETE FROM RELIGIAO WHERE ID_RELIGIAO = "+chave[0];
            try {
                Statement stmt = this.getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                this.getTransacao().commit();
                this.atualizarGrid();
            }catch(PSQLException e){
                if(e.getMessage().contains("fk_religiao")){
                    Util.mensagemErro("Religião relacionada com pessoa, não pode ser apagada!");
                }
                try {
                    this.getTransacao().rollback();
                } catch (Exception e1) {}
            }catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // Returns false whatever happens; the grid is refreshed here after a successful commit.
        return false;
    }

    protected void aoFechar() {
        // Notifies the callback given to the constructor, if there is one.
        if (callback != null) {
            callback.acao();
        }
    }
}
