/*
 * Lists construction types from the TIPO_CONSTRUCAO table in a searchable grid, and opens a
 * TipoConstrucaoCad form in the same panel to insert or edit a type. The getter methods supply the
 * table name, grid SQL, column titles, widths, filter fields, sort fields and primary key to the
 * ModeloAbstratoBusca base class. The F3 key inserts and F4 edits. While the form is shown the
 * grid is hidden, and the form's callback brings the grid back and reloads it. Deleting a row asks
 * for confirmation and then runs a DELETE in the inherited transaction.
 */
package comum.cadastro.pessoa;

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

public class TipoConstrucao extends ModeloAbstratoBusca {

    /**
     * Owner's callback, run by aoFechar when this screen closes. It may be null.
     */
    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public TipoConstrucao(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Tipo da Construção");

        // Any focus this panel gains is passed on to the search box.
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                TipoConstrucao.this.txtBuscar.requestFocus();
            }
        });
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        this.setExibirItensParcialmente(true);
        // Rows are loaded as soon as the screen is built.
        preencherGrid();
    }

    protected void eventoF3() {
        inserir();
    }

    protected void eventoF4() {
        alterar();
    }

    protected void eventoF5() {
        super.eventoF5();
    }

    protected void eventoF12() {
        super.txtBuscar.requestFocus();
    }

    protected void eventoF6() {
        // When there is no exit label, the top-level window is disposed instead. That window must
        // be a JFrame or the cast throws ClassCastException.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) this.getTopLevelAncestor()).dispose();
        }
    }

    protected String condicoesSqlGrid() {
        String clausura = null;
        return clausura;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        // getChaveSelecao gives null when no row is selected.
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // An insert drops any key it was given, so the form opens for a new record.
            chave = null;
        }
        final TipoConstrucaoCad cad = new TipoConstrucaoCad(acesso, chave);
        // Runs when the form finishes: removes the form, shows the grid again and reloads it so
        // changes appear.
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                TipoConstrucao.this.remove(cad);
                TipoConstrucao.this.exibirGrid(true);
                TipoConstrucao.this.preencherGrid();
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid is hidden while the form takes its place in this panel.
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    //--------------------métodos abstratos--------------------
    protected String getTabela() {
        return "TIPO_CONSTRUCAO";
    }

    protected String[] getGridColunas() {
        String[] colunas = {"Nº", "Sigla", "Descrição"};
        return colunas;
    }

    protected String getGridSql() {
        return "SELECT ID_TIPO_CONSTRUCAO, SIGLA, DESCRICAO FROM TIPO_CONSTRUCAO";
    }

    protected int[] getGridColunasTamanho() {
        // Widths follow the order of getGridColunas: number 5, sigla 40, descrição 500.
        int[] tamanhos = {5, 40, 500};
        return tamanhos;
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // Same order as the column titles, so filter name i matches database field i.
        return new String[]{"id_tipo_construcao", "sigla", "descricao"};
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

    protected String[] getChavePrimaria() {
        return new String[]{"id_tipo_construcao"};
    }

    protected boolean remover(String[] chave) {
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        // Cell 0 of the selected row is the type number shown in the question.
        if (Util.confirmado("Deseja excluir o tipo da construção nº: " + linha.getCell(0).getData() + "?")) {
            String sql = "DELETE FROM TIPO_CONSTRUCAO "
                    + "WHERE ID_TIPO_CONSTRUCAO = " + chave[0];
            try {
                Statement stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                // Commits, then refreshes the grid so the deleted row disappears.
                getTransacao().commit();
                atualizarGrid();
            } catch (PSQLException e) {
                if (e.getMessage().contains("fk_tipo_construcao")) {
                    Util.mensagemErro("Tipo da construção relacionado com o cadastro de obra, não pode ser excluído!");
                }
                try {
                    getTransacao().rollback();
                } catch (Exception e2) {
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // Returns false in every case, including after a successful delete.
        return false;
    }

    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
