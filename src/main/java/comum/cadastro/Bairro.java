/*
 * Searchable listing screen for neighborhood records, each shown with its optional abbreviation
 * and its city, with insert, edit and delete actions. Function keys route to inserir, alterar and
 * fechar. Inserting or editing swaps the grid for a BairroCad panel, whose callback removes that
 * panel, shows the grid again and reloads it. Deletion uses the composite key of neighborhood id
 * and city id, and aoFechar fires the callback given at construction.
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

public class Bairro extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;

    public Bairro(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
        super(acesso, "Bairro");
        // Focus gained by the panel is passed on to the search field, so typing goes straight into
        // the filter.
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
        addSubmenu(new comum.cadastro.BairroMnu(acesso, this));
        setExibirItensParcialmente(true);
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

    protected void eventoF6() {
        // Without a visible exit label, the top-level ancestor is cast to JFrame and disposed, so
        // in that case the screen must sit inside a JFrame.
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
        String[] chave = this.getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
        // For insertion any key passed in is discarded, so BairroCad never receives a key for a
        // new record.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }
        final BairroCad cad = new BairroCad(acesso, chave);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                // The form panel is removed before the grid is shown and refilled, so the listing
                // takes its place again.
                Bairro.this.remove(cad);
                exibirGrid(true);
                preencherGrid();
                // getSelectedRow gives -1 when nothing is selected, so the table also gets focus
                // then; only a selection on the first row sends focus to the search field.
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid is hidden before the form is added, so only the form is shown.
        this.exibirGrid(false);
        this.add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "BAIRRO";
    }

    @Override
    protected String[] getGridColunas() {
        String[] colunas = {"Código", "Bairro", "Cidade", "UF"};
        return colunas;
    }

    @Override
    protected String getGridSql() {
        // With no matching abbreviation, A.NOME is null, the concatenation yields null and
        // COALESCE falls back to B.NOME; abbreviation "JD" with name "Aurora" displays "JD
        // Aurora". The INNER JOIN leaves out neighborhoods whose city is missing.
        String sql = " SELECT B.ID_BAIRRO, COALESCE(A.NOME ||' '|| B.NOME, B.NOME) AS BAIRRO, "
                + " C.NOME, C.UF, B.ID_CIDADE "
                + " FROM BAIRRO B "
                + " LEFT JOIN ABREVIATURA A ON A.ID_ABREVIATURA = B.ID_ABREVIATURA "
                + " INNER JOIN CIDADE C ON B.ID_CIDADE=C.ID_CIDADE";
        return sql;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        int[] tamanho = {50, 200, 200, 10};
        return tamanho;
    }

    protected String[] getFiltrarNomes() {
        String[] nomes = {"Código", "Bairro", "Cidade", "UF"};
        return nomes;
    }

    protected String[] getFiltrarCampos() {
        // Filtering and ordering on "Bairro" reuse the display expression, so they work on the
        // combined text the user sees; positions match the names and types arrays.
        String[] campos = {"ID_BAIRRO", "COALESCE(A.NOME ||' '|| B.NOME, B.NOME)", "C.NOME", "C.UF"};
        return campos;
    }

    @Override
    protected int[] getFiltrarTipo() {
        int[] tipos = {Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
        return tipos;
    }

    @Override
    protected String[] getOrdenarNomes() {
        String[] nomes = {"Código", "Bairro", "Cidade", "UF"};
        return nomes;
    }

    @Override
    protected String[] getOrdenarCampos() {
        String[] campos = {"ID_BAIRRO", "COALESCE(A.NOME ||' '|| B.NOME, B.NOME)", "C.NOME", "C.UF"};
        return campos;
    }

    @Override
    protected String[] getChavePrimaria() {
        // In remover, chave[0] is the neighborhood id and chave[1] the city id, in this order.
        String[] pk = {"ID_BAIRRO", "ID_CIDADE"};
        return pk;
    }

    @Override
    protected boolean remover(String[] chave) {
        int selecao = super.getPosicaoSelecao();
        // The confirmation quotes cells 0 and 1 of the selected row, the code and the displayed
        // name.
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        if (Util.confirmado("Deseja apagar bairro:  " + linha.getCell(0).getData() + "  -  " + linha.getCell(1).getData())) {
            String sql = "DELETE FROM BAIRRO WHERE ID_BAIRRO = " + chave[0] + " AND ID_CIDADE = " + chave[1];
            try {
                java.sql.Statement stmt = this.getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                // The commit comes before atualizarGrid, so the reloaded grid no longer holds the
                // deleted row.
                this.getTransacao().commit();
                atualizarGrid();
            } catch (PSQLException e) {
                e.printStackTrace();
                // Only an error naming constraint fk_bairro1 produces a user message; every
                // PSQLException is followed by a rollback whose own failure is ignored.
                if (e.getMessage().contains("fk_bairro1")) {
                    Util.mensagemErro("Bairro relacionado com logradouro, não pode ser apagado!");
                }
                try {
                    this.getTransacao().rollback();
                } catch (Exception ex) {
                }
            } catch (SQLException ex) {
                // Other SQL errors are only printed, with no rollback and no message.
                ex.printStackTrace();
            }
        }
        // The result is false in every path, including a successful delete, which refreshes the
        // grid itself.
        return false;
    }

    @Override
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
