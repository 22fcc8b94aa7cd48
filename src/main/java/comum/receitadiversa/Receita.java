/*
 * Lists the receita types in RECEITA_DIVERSA_TIPO_RECEITA that belong to the current sistema,
 * using the generic search grid of ModeloAbstratoBusca. The base class calls the overridden
 * getters to build the query, columns, filters and sort options. Insert and edit both go through
 * cadastro, which hides the grid and embeds a ReceitaCad form whose callback restores and refills
 * the grid. Deletion runs in its own transaction, and closing notifies the callback given to the
 * constructor.
 */
package comum.receitadiversa;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JFrame;

public class Receita extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String sistema;
    private String usuario;

    /**
     * preencherGrid is called last because getGridSql reads sistema, which is assigned only after
     * the superclass constructor returns. Focus given to the panel itself is passed on to the
     * search field.
     */
    public Receita(Acesso acesso, Callback callback, String sistema, String usuario) {
        super(acesso, "Tipo de Receitas");
        addFocusListener(
                new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.callback = callback;
        this.acesso = acesso;
        this.usuario = usuario;
        this.sistema = sistema;
        setExibirItensParcialmente(true);
        preencherGrid();
    }

    /**
     * When the base class's exit label is hidden, the whole top-level window is disposed instead
     * of calling fechar; the cast requires that ancestor to be a JFrame.
     */
    protected void eventoF6() {
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }
    }

    protected String condicoesSqlGrid() {
        return "";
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
     * For insercao, any key passed in is dropped so ReceitaCad opens empty. The form's callback
     * removes the form and refills the grid so new or changed rows appear. getSelectedRow returns
     * -1 when nothing is selected, which also sends focus to the table.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao tipoOperac, String[] chave) {
        if (tipoOperac == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final ReceitaCad cad = new ReceitaCad(acesso, callback, sistema, usuario, chave);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cad);
                exibirMenuEsquerdo(false);
                exibirGrid(true);
                preencherGrid();
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        exibirMenuEsquerdo(false);
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "RECEITA_DIVERSA_TIPO_RECEITA";
    }

    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome", "Valor"};
    }

    protected String getGridSql() {
        // Only rows whose SISTEMA matches the quoted sistema passed to the constructor are shown;
        // condicoesSqlGrid adds no further conditions.
        return "SELECT ID_TIPO_RECEITA, NOME, VL_RECEITA FROM RECEITA_DIVERSA_TIPO_RECEITA WHERE SISTEMA LIKE " + Util.quotarStr(sistema);
    }

    protected String[] getGridColunasExtras() {
        return null;
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{50, 400, 100};
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // Matches getGridColunas by position, so Código filters on ID_TIPO_RECEITA, Nome on NOME
        // and Valor on VL_RECEITA; the sort options reuse both arrays.
        return new String[]{"ID_TIPO_RECEITA", "NOME", "VL_RECEITA"};
    }

    protected int[] getFiltrarTipo() {
        return new int[]{};
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{"ID_TIPO_RECEITA"};
    }

    /**
     * Both confirmations must be accepted before anything runs, and chave[0] holds the
     * ID_TIPO_RECEITA named by getChavePrimaria. On an SQL failure the transaction is rolled back
     * if one was obtained, and the error is shown to the user.
     */
    protected boolean remover(String[] chave) {
        if (!Util.confirmado("Deseja realmente remover a taxa selecionada?")) {
            return false;
        }
        if (!Util.confirmado("DESEJA EXCLUIR A RECEITA SELECIONADA ?")) {
            return false;
        }
        String sql = "DELETE FROM RECEITA_DIVERSA_TIPO_RECEITA WHERE ID_TIPO_RECEITA = " + chave[0];
        System.out.println("SQL da exclusao: " + Util.quotarStr(sql));
        Connection transacao = null;
        try {
            transacao = getTransacao();
            transacao.createStatement().executeUpdate(sql);
            transacao.commit();
            atualizarGrid();
        } catch (SQLException ex) {
            ex.printStackTrace();
            if (transacao != null) {
                try {
                    transacao.rollback();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            Util.mensagemInformacao("Não foi possível excluir a receita selecionada: " + ex.getMessage());
        }

        return false;
    }

    /**
     * Passes the close on to the callback supplied at construction, if there is one.
     */
    protected void aoFechar() {
        if (callback != null) {
            callback.acao();
        }
    }
}
