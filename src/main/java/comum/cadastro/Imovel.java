/*
 * Search screen for property records: the base search model runs getGridSql, narrowed by
 * condicoesSqlGrid and the filter and order definitions, to fill the grid. Function keys and the
 * ImovelMnu submenu drive insert, edit, delete and close. Insert and edit hide the grid and main
 * menu and show an ImovelCad form in the same panel; that form's callback restores them. Deleting
 * runs a direct DELETE on the shared transaction and turns foreign-key errors into messages. The
 * exercise year passed in selects which owner links are shown.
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

public class Imovel extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private int exercicio;
    private boolean administrador;
    private boolean transferencia_divida;

    /**
     * Leaves transferencia_divida false; the login and id_aplicativo arguments are not stored.
     */
    public Imovel(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador, int exercicio) {
        super(acesso, "Imóvel");
        // Any focus reaching the panel is forwarded to the search field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.exercicio = exercicio;
        this.callback = callback;
        this.acesso = acesso;
        this.administrador = administrador;
        this.addSubmenu(new ImovelMnu(acesso, this, exercicio));
        setExibirItensParcialmente(true);
    }

    /**
     * Same setup as the other constructor, plus the transferencia_divida flag that is passed on to
     * every ImovelCad this screen opens.
     */
    public Imovel(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador, int exercicio, boolean transferencia_divida) {
        super(acesso, "Imóvel");
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                txtBuscar.requestFocus();
            }
        });
        this.exercicio = exercicio;
        this.callback = callback;
        this.acesso = acesso;
        this.administrador = administrador;
        this.addSubmenu(new ImovelMnu(acesso, this, exercicio));
        setExibirItensParcialmente(true);
        this.transferencia_divida = transferencia_divida;
    }

    @Override
    protected String condicoesSqlGrid() {
        // Reads the static radio buttons of ImovelMnu: the first keeps only rows with no owner
        // found by the PESSOA left join, the second only rows with one, and with neither selected
        // an empty condition is returned.
        if (ImovelMnu.jRadioButton1.isSelected()) {
            return "P.ID_PESSOA IS NULL";
        }
        if (ImovelMnu.jRadioButton2.isSelected()) {
            return "P.ID_PESSOA IS NOT NULL";
        }
        return "";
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
        // When the exit label is hidden, the screen is treated as running in its own window, and
        // that top-level JFrame is disposed instead of calling fechar.
        if (super.lblSair.isVisible()) {
            fechar();
        } else {
            ((JFrame) getTopLevelAncestor()).dispose();
        }
    }

    @Override
    protected void eventoF12() {
        super.txtBuscar.requestFocus();
    }

    protected void inserir() {
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    protected void alterar() {
        // A null key means no grid row is selected, so the form is not opened.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    @Override
    protected void cadastro(ModeloCadastro.TipoOperacao operacao, String chave[]) {
        // Insertion always opens the form with no key, even if one was passed.
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            chave = null;
        }

        super.pnlMenuPrincipal.setVisible(false);
        final ImovelCad cad = new ImovelCad(acesso, chave, false, "", exercicio, administrador, transferencia_divida);
        // The callback is registered before the form is added, so closing the form removes it,
        // shows the grid again and restores the main menu hidden above.
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                // A selected row index other than 0, including -1 when nothing is selected, sends
                // focus to the table; only row 0 sends it to the search field.
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
                pnlMenuPrincipal.setVisible(true);
            }
        });
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    protected String getTabela() {
        return "IMOVEL";
    }

    protected String[] getGridColunas() {
        return new String[]{
                    "Código",
                    "Proprietário",
                    "Logradouro",
                    "Número",
                    "Bairro",
                    "Cidade",
                    "CEP"};
    }

    protected String getGridSql() {
        // Street and neighbourhood names get their abbreviation prefix when one exists: "R." with
        // "X" gives "R. X", while a missing abbreviation makes the concatenation null and COALESCE
        // turns it into an empty prefix. The derived table keeps one row per property among links
        // with tp_vinculo 2, no dt_baixa and the current exercicio; DISTINCT ON ordered only by
        // id_imovel does not fix which link wins when there are several. The final left join
        // leaves P null for properties without such a link, which condicoesSqlGrid tests.
        return " select distinct "
                + "   I.ID_IMOVEL, "
                + "   P.NOME, "
                + "   COALESCE(AL.NOME || ' ','') || L.NOME , "
                + "   I.NR_IMOVEL, "
                + "   COALESCE(AB.NOME || ' ','') || B.NOME, "
                + "   C.NOME, "
                + "   I.CEP, "
                + "   I.ID_IMOVEL "
                + " from "
                + "   IMOVEL I "
                + " inner join BAIRRO_LOGRADOURO BL on BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "
                + " inner join LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE "
                + " inner join BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE "
                + " left join ABREVIATURA AB on AB.ID_ABREVIATURA = B.ID_ABREVIATURA "
                + " left join ABREVIATURA AL on AL.ID_ABREVIATURA = L.ID_ABREVIATURA "
                + " inner join CIDADE C on C.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN ("
                + "\n SELECT DISTINCT ON (id_imovel) *"
                + "\n FROM pessoa_imovel pi1"
                + "\n WHERE pi1.tp_vinculo = 2"
                + "\n AND pi1.dt_baixa IS NULL"
                + "\n AND pi1.id_exercicio = " + exercicio
                + "\n ORDER BY id_imovel"
                + "\n ) pi ON pi.id_imovel = i.id_imovel"
                + "\n left join PESSOA P on P.ID_PESSOA = PI.ID_PESSOA ";
    }

    protected int[] getGridColunasTamanho() {
        return new int[]{
                    50,
                    100,
                    100,
                    40,
                    100,
                    100,
                    40};
    }

    protected String[] getFiltrarNomes() {
        return new String[]{
                    "Codigo",
                    "Proprietário",
                    "Logradouro",
                    "Número",
                    "Bairro",
                    "Cidade",
                    "CEP"
                };
    }

    protected String[] getFiltrarCampos() {
        return new String[]{
                    "I.ID_IMOVEL",
                    "P.NOME",
                    "COALESCE(AL.NOME ||' '|| L.NOME, " + "L.NOME)",
                    "I.NR_IMOVEL",
                    "COALESCE(AB.NOME ||' '|| B.NOME, " + "B.NOME)",
                    "C.NOME",
                    "I.CEP"
                };
    }

    protected int[] getFiltrarTipo() {
        return new int[]{
                    Types.INTEGER,
                    Types.VARCHAR,
                    Types.VARCHAR,
                    Types.INTEGER,
                    Types.VARCHAR,
                    Types.VARCHAR,
                    Types.VARCHAR
                };
    }

    protected String[] getOrdenarNomes() {
        return getFiltrarNomes();
    }

    protected String[] getOrdenarCampos() {
        // These are ordinal positions in the select list of getGridSql, so they must follow any
        // change in its column order.
        return new String[]{
                    "1",
                    "2",
                    "3",
                    "4",
                    "5",
                    "6",
                    "7"
                };
    }

    protected String[] getChavePrimaria() {
        return new String[]{
                    "ID_IMOVEL",};
    }

    protected boolean remover(String[] chave) {
        int selecao = super.getPosicaoSelecao();
        // The confirmation text shows cells 2, 3, 0 and 1 of the selected row: street, number,
        // code and owner.
        EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
        if (Util.confirmado("Deseja apagar imóvel:  "
                + linha.getCell(2).getData() + "  -  "
                + linha.getCell(3).getData() + "  -  "
                + linha.getCell(0).getData() + "  -  "
                + linha.getCell(1).getData())) {
            // The key value is concatenated into the SQL text and removes the single property with
            // that ID_IMOVEL.
            String sql = "DELETE FROM IMOVEL WHERE ID_IMOVEL = " + chave[0];
            try {
                Statement stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                // Committing before atualizarGrid makes the refreshed grid read the data without
                // the removed row.
                getTransacao().commit();
                atualizarGrid();

            } catch (PSQLException e) {
                // "fk_imovel_trabalho" also contains "fk_imovel", so it is checked first
                if (e.getMessage().contains("fk_imovel_trabalho")) {
                    Util.mensagemErro("Imóvel relacionado com trabalho de pessoa, não pode ser removido!");
                } else if (e.getMessage().contains("fk_imovel")) {
                    Util.mensagemErro("Imóvel relacionado com pessoa, não pode ser removido!");
                } else if (e.getMessage().contains("divida_id_imovel_fkey")) {
                    Util.mensagemErro("Imóvel relacionado com Dívida Ativa, não pode ser removido!");
                } else if (e.getMessage().contains("fk_id_imovel")) {
                    Util.mensagemErro("Imóvel relacionado com Receita Diversa, não pode ser removido!");
                } else {
                    Util.mensagemErro("Imóvel tem vinculo(s), não pode ser removido!");
                }
                // Rollback returns the shared transaction to a usable state after the failed
                // delete; a failure of the rollback itself is ignored.
                try {
                    getTransacao().rollback();
                } catch (Exception ee) {
                }
            } catch (SQLException e) {
            }
        }
        // Every path returns false, including after a successful delete.
        return false;
    }

    @Override
    protected void aoFechar() {
        // The callback is optional; it is invoked only when the constructor received one.
        if (callback != null) {
            callback.acao();
        }
    }
}
