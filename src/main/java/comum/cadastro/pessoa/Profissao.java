/*
 * Search screen over the PROFISSAO table with code and description columns, filled as soon as it
 * is built. Function keys map to the base actions: F3 inserts, F4 edits, F12 returns to the search
 * field, and F6 closes. Insert and edit swap the grid for an embedded ProfissaoCad form whose
 * callback restores and reloads the grid. Deletion commits on the base class transaction and
 * explains foreign key failures from PostgreSQL.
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

public class Profissao extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    /**
     * Sets the search-field focus redirect and the stored flags, then fills the grid at once.
     */
    public Profissao(Acesso acesso, Callback callback, final String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Profissão");
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.login = login;
        this.callback = callback;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.acesso = acesso;
        setExibirItensParcialmente(true);
        preencherGrid();
    }

    @Override
    protected void eventoF3() {
        inserir();
    }

    @Override
    protected void eventoF4() {
        alterar();
    }

    @Override
    protected void eventoF5() {
        super.eventoF5();
    }

    @Override
    protected void eventoF12() {
        // F12 puts the cursor back in the search field.
        super.txtBuscar.requestFocus();
    }

    @Override
    protected void eventoF6() {
        // With the exit label shown the base close path runs; otherwise the top-level window is
        // disposed, which must be a JFrame or the cast throws ClassCastException.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    @Override
    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        String chave[] = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * Shows the form in place of the grid; the form's callback removes it and shows the refreshed
     * grid.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao op, String[] chave) {
        if (op == ModeloCadastro.TipoOperacao.insercao) {
            // Inserts always reach ProfissaoCad with a null key, so it starts a blank record.
            chave = null;
        }
        final ProfissaoCad cad = new ProfissaoCad(acesso, chave, administrador);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // A selected first row sends focus to the search field; any other value, including
                // -1 with no selection, focuses the table.
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "PROFISSAO";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Código", "Descrição"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_PROFISSAO, NOME FROM PROFISSAO";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{50, 450};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Filter names reuse the grid headers, so index 0 "Código" pairs with ID_PROFISSAO and
        // index 1 "Descrição" with nome.
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_PROFISSAO", "nome"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return null;
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting reuses the filter lists, so editing those also changes the sort options.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        return new String[]{"ID_PROFISSAO"};
    }

    @Override
    protected boolean remover(String[] chave) {
        int linhaSelecionada = super.getPosicaoSelecao();
        EddyTableModel.Row row = super.getEddyTableModel().getRow(linhaSelecionada);
        // Cells 0 and 1 of the selected row give the code and description shown in the question.
        if (Util.confirmado("Deseja apagar profissão:  " + row.getCell(0).getData() + "  -  " + row.getCell(1).getData())) {
            String sql = "DELETE FROM PROFISSAO WHERE ID_PROFISSAO = " + chave[0];
            try {
                Statement stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                getTransacao().commit();
                atualizarGrid();
            } catch (PSQLException e) {
                // Only a message containing "fk_profissao" is explained; other PostgreSQL errors
                // roll back without a message.
                if (e.getMessage().contains("fk_profissao")) {
                    Util.mensagemErro("Profissão relacionada com pessoa, não pode ser apagada!");
                }
                try {
                    // Rollback undoes the failed delete; any error while rolling back is ignored.
                    getTransacao().rollback();
                } catch (Exception ex) {
                }
            } catch (SQLException ex) {
                // Other SQL errors are only printed; no rollback or message follows.
                ex.printStackTrace();
            }
        }
        // Returns false on every path; a committed delete has already refreshed the grid through
        // atualizarGrid.
        return false;
    }

    @Override
    protected void aoFechar() {
        // Notifies the opener on close, if it gave a callback.
        if (callback != null) {
            callback.acao();
        }
    }
}
