/*
 * Lists signature records (ID_ASSINATURA and NOME from table ASSINATURA) in a searchable grid, and
 * swaps that grid for an AssinaturaCad editor panel when the user inserts or edits. cadastro hides
 * the grid, adds the editor and gives it a callback that removes the editor, reloads the grid and
 * restores focus. Deletion runs here directly on the inherited transaction. Search, filtering and
 * ordering all use the same two label/field pairs.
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

public class Assinatura extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Assinatura(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Assinatura");
        // Any focus the panel receives is passed to the search field, so the user can start typing
        // a query at once.
        addFocusListener(new java.awt.event.FocusAdapter() {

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
        // Rows are loaded right away, so the listing is filled as soon as the panel is built.
        preencherGrid();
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

    protected void eventoF12() {
        super.txtBuscar.requestFocus();
    }

    protected void eventoF6() {
        // If the inherited exit label is showing, the panel closes through fechar. Otherwise the
        // enclosing window is disposed, and the cast requires that window to be a JFrame.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) this.getTopLevelAncestor()).dispose();
        }
    }

    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        String[] chave = this.getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            // An insertion always starts from a null key, so the editor opens empty whatever key
            // was passed.
            chave = null;
        }
        final AssinaturaCad cad = new AssinaturaCad(acesso, chave, administrador);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                Assinatura.this.remove(cad);
                exibirGrid(true);
                preencherGrid();
                // Any selection other than row 0, including -1 when nothing is selected, sends
                // focus to the table. Only a selected row 0 returns focus to the search field.
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid is hidden before the editor is added, so only one of the two shows at a time.
        // The callback above reverses this.
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "ASSINATURA";
    }

    @Override
    protected String[] getGridColunas() {
        String[] colunas = {"Código", "Descrição"};
        return colunas;
    }

    @Override
    protected String getGridSql() {
        String sql = "SELECT ID_ASSINATURA, NOME FROM ASSINATURA";
        return sql;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        int[] tamanho = {50, 450};
        return tamanho;
    }

    protected String[] getFiltrarNomes() {
        // Filter labels are the grid headers, paired by position with getFiltrarCampos: Código
        // goes with ID_ASSINATURA and Descrição with nome.
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        String[] campos = {"ID_ASSINATURA", "nome"};
        return campos;
    }

    @Override
    protected int[] getFiltrarTipo() {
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
        String[] pk = {"ID_ASSINATURA"};
        return pk;
    }

    @Override
    protected boolean remover(String[] chave) {
        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        // The confirmation shows cells 0 and 1 of the selected row, which are the code and the
        // name from the grid SQL.
        if (Util.confirmado("Deseja apagar assinatura:  " + linha.getCell(0).getData() + "  -  " + linha.getCell(1).getData())) {
            // Only the first key value is used, since ID_ASSINATURA is the single primary-key
            // column.
            String sql = "DELETE FROM ASSINATURA WHERE ID_ASSINATURA = " + chave[0];
            try {
                java.sql.Statement stmt = this.getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                // The commit comes before atualizarGrid, so the refreshed grid reads the state
                // after the deletion.
                this.getTransacao().commit();
                atualizarGrid();
            } catch (SQLException ex) {
                try {
                    // On failure the transaction is rolled back before the user sees the database
                    // message.
                    this.getTransacao().rollback();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                ex.printStackTrace();
                Util.mensagemInformacao("Não foi possível apagar a assinatura: " + ex.getMessage());
            }
        }
        // False is returned on every path, including a completed deletion. In that case the grid
        // has already been refreshed above.
        return false;
    }

    @Override
    protected void aoFechar() {
        // Notifies the callback given to the constructor. A null callback is allowed and simply
        // skipped.
        if (callback != null) {
            callback.acao();
        }
    }
}
