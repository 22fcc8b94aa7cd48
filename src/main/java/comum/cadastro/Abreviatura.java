/*
 * Searchable list screen for the ABREVIATURA table with code, abbreviation and full-name columns,
 * built on ModeloAbstratoBusca, which draws the grid, filter and ordering from the getters here.
 * F3 and F4 open an AbreviaturaCad form in place of the grid, and the form's callback removes it,
 * shows the grid again and refills it. remover asks for confirmation, deletes by id and commits on
 * the shared transaction, reporting rows that are still referenced. Closing the screen runs the
 * callback passed to the constructor.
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

public class Abreviatura extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Abreviatura(final Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Abreviatura");

        // Focus given to the panel is passed on to the search field.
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

        addSubmenu(new AbreviaturaMnu(acesso, this));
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
    protected void eventoF6() {
        // When the exit label is hidden, the screen is shown in its own frame, so that frame is
        // disposed instead of calling fechar.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected void eventoF12() {
        txtBuscar.requestFocus();
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {

        String[] chave = getChaveSelecao();

        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * The grid is hidden and the form is added in its place; the form's callback reverses this and
     * reloads the grid so saved changes appear.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {

        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final AbreviaturaCad cad = new AbreviaturaCad(acesso, chave, administrador);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {

                remove(cad);
                exibirGrid(true);
                Abreviatura.this.preencherGrid();

                // Focus goes to the table unless the selected row is index 0, in which case it
                // goes to the search field.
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
        return "ABREVIATURA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Código", "Abreviatura", "Nome Real"};
    }

    @Override
    protected String getGridSql() {
        return "SELECT ID_ABREVIATURA, nome, nome_extenso FROM ABREVIATURA";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        return new int[]{50, 100, 200};
    }

    @Override
    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"ID_ABREVIATURA", "NOME", "NOME_EXTENSO"};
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
        return new String[]{"ID_ABREVIATURA"};
    }

    /**
     * The confirmation text is built from the selected row's three cells: code, abbreviation and
     * full name. The delete is committed at once and the grid refreshed; false is returned on
     * every path.
     */
    @Override
    protected boolean remover(String[] chave) {

        int selecao = super.getPosicaoSelecao();
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);

        if (!Util.confirmado("Deseja apagar abreviatura: " + " " + linha.getCell(0).getData() + "  -  " +
                           linha.getCell(1).getData() + "  -  " +
                           linha.getCell(2).getData())) {
            return false;
        }

        String sql = "DELETE FROM ABREVIATURA WHERE ID_ABREVIATURA = " + chave[0];

        try {

            Statement stmt = getTransacao().createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
            getTransacao().commit();
            atualizarGrid();

        } catch (PSQLException e) {

            // A constraint name containing fk_abreviatura means the row is still referenced, and
            // the message text tells a logradouro reference apart from a bairro reference.
            if (e.getMessage().contains("fk_abreviatura")) {

                if (e.getMessage().contains("logradouro")){
                    Util.mensagemErro("Abeviatura relacionada com logradouro, não pode ser apagada!");
                } else {
                    Util.mensagemErro("Abeviatura relacionada com bairro, não pode ser apagada!");
                }
            }

            // The transaction is rolled back after a database error so later statements on it are
            // not refused; a failure of the rollback itself is ignored.
            try {
                getTransacao().rollback();
            } catch (Exception excecao) {
            }

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return false;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }

}
