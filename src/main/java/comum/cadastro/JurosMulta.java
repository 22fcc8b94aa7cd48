/*
 * Shows the interest-and-fine rows of JUROS_MULTA, joined to IPTU_DIVISAO for the division name,
 * in a searchable grid for one exercise and system. It swaps the grid for a JurosMultaCad form to
 * insert or edit a row. The base search model is driven by the overridden getters: table, SQL,
 * headers, widths, filter fields and types, and key. condicoesSqlGrid narrows the rows to the
 * constructor's id_exercicio and sistema. When the form's callback fires, the form is removed and
 * the grid is shown and reloaded. Closing runs the caller's callback, if one was given.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Types;

import javax.swing.JFrame;

public class JurosMulta extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;
    private int id_exercicio;
    private String sistema;

    public JurosMulta(
            Acesso acesso,
            Callback callback,
            String login,
            String id_aplicativo,
            boolean administrador,
            int id_exercicio,
            String sistema) {
        super(acesso, "JUROS E MULTA");
        // Whenever the panel itself gains focus, focus is passed on to the search box.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.sistema = sistema;
        this.callback = callback;
        this.acesso = acesso;
        this.login = login;
        this.id_aplicativo = id_aplicativo;
        this.administrador = administrador;
        this.id_exercicio = id_exercicio;

        // The fields are assigned before this call, and condicoesSqlGrid reads id_exercicio and
        // sistema from them.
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
        // With the exit label visible the base close path is used; otherwise the enclosing window
        // is disposed, which assumes the top-level ancestor is a JFrame.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected String condicoesSqlGrid() {
        // Only sistema is quoted, since id_exercicio is an int; for exercise 7 this yields
        // "JM.ID_EXERCICIO = 7 AND JM.SISTEMA = " followed by the quoted system.
        return "JM.ID_EXERCICIO = " + id_exercicio + " AND JM.SISTEMA = " + Util.quotarStr(sistema);
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        String[] chave = getChaveSelecao();
        // A null key means no row is selected, so the form is not opened.
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String chave[]) {
        // Insertion always opens an empty form, even if a key was passed in.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        final JurosMultaCad cad = new JurosMultaCad(acesso, chave, id_exercicio, administrador, sistema);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                // Reloading after removing the form makes saved changes appear in the grid.
                remove(cad);
                exibirGrid(true);
                preencherGrid();
                // Any index other than 0, including -1 for no selection, sends focus to the table;
                // only the first row sends it to the search box.
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid is hidden before the form is added, so only one of them shows.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "JUROS_MULTA";
    }

    protected String[] getGridColunas() {
        return new String[]{
                    "Divisão",
                    "Inicial",
                    "Final",
                    "Juros",
                    "Multa"};
    }

    protected String getGridSql() {
        // ID_JUROS_MULTA is selected after the five headed columns and matches getChavePrimaria.
        return " SELECT D.DESCRICAO, INICIAL, FINAL, JUROS, MULTA, ID_JUROS_MULTA "
                + " FROM JUROS_MULTA JM "
                + " INNER JOIN IPTU_DIVISAO D ON D.ID_DIVISAO = JM.ID_DIVISAO ";
    }

    protected int[] getGridColunasTamanho() {
        // Widths follow the header order, with the wide first column for the division description.
        return new int[]{
                    400,
                    70,
                    70,
                    70,
                    70
                };
    }

    protected String[] getFiltrarNomes() {
        return getGridColunas();
    }

    protected String[] getFiltrarCampos() {
        // Fields line up by index with the headers and with getFiltrarTipo, so changing one list
        // means changing all three.
        return new String[]{
                    "DESCRICAO",
                    "INICIAL",
                    "FINAL",
                    "JUROS",
                    "MULTA"
                };
    }

    protected int[] getFiltrarTipo() {
        return new int[]{
                    Types.VARCHAR,
                    Types.INTEGER,
                    Types.INTEGER,
                    Types.INTEGER,
                    Types.INTEGER
                };
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    protected String[] getChavePrimaria() {
        return new String[]{
                    "ID_JUROS_MULTA",};
    }

    protected boolean remover(String[] chave) {
        return true;
    }

    @Override
    protected void aoFechar() {
        // The callback is optional and may be null.
        if (callback != null) {
            callback.acao();
        }
    }
}
