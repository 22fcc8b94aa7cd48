/*
 * Lists people from the PESSOA table in a searchable grid, formats each CPF/CNPJ cell by the
 * person's type, and hosts the add, edit and delete actions. Insert and edit swap the grid for an
 * embedded PessoaCad form, and that form's callback removes it, restores the grid and reloads it.
 * The exercise year given to the constructor limits which PESSOA_IMOVEL rows join into the grid
 * query. The card, tax, CPF and administrator flags are passed unchanged to every PessoaCad it
 * opens. Deletion runs on the base class transaction and turns PostgreSQL constraint errors into
 * messages naming the linked module.
 */
package comum.cadastro.pessoa;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.postgresql.util.PSQLException;

public class Pessoa extends ModeloAbstratoBusca {

    private Callback callback;
    private Acesso acesso;
    private String login;
    private String id_aplicativo;
    private boolean administrador;
    private boolean usa_cartao_cidadao;
    private boolean tributario;
    private boolean cpf_obrigatorio;
    private EddyTableModel.Row linhaEdicao;
    private EddyTableModel eddyModel = new EddyTableModel();
    private EddyTableModel mdl;
    private int exercicio = 0;

    /**
     * Stores the caller's settings for later PessoaCad forms, attaches the options submenu, and
     * registers a cell filter on the grid; the grid is not filled here.
     */
    public Pessoa(Acesso acesso, Callback callback, final String login, String id_aplicativo, boolean administrador, boolean usa_cartao_cidadao, boolean tributario, boolean cpf_obrigatorio, int exercicio) {
        super(acesso, "Pessoa");

        // Any focus reaching the screen itself is passed on to the search field, so keyboard input
        // lands there.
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
        this.usa_cartao_cidadao = usa_cartao_cidadao;
        this.tributario = tributario;
        this.cpf_obrigatorio = cpf_obrigatorio;
        this.acesso = acesso;
        this.exercicio = exercicio;
        // The submenu gets this screen so its options act on this listing.
        addSubmenu(new PessoaMnu(acesso, this));
        final Acesso ac = acesso;
        // Formats the CPF/CNPJ column according to the person's type
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {

            @Override
            public Object filter(EddyTableModel eddyTableModel, Object object, int linha, int coluna) {
                // Index 2 is the CPF column, which the SQL fills with the digits-only CPF_CNPJ;
                // other columns and null cells pass through unchanged.
                if ((coluna == 2) && (object != null)) {
                    String chave[] = getChaveNaPosicao(linha);
                    // The person's type is not in the grid, so it is read again for each formatted
                    // cell, using the row's ID_PESSOA key.
                    String sql = "SELECT TP_PESSOA FROM PESSOA WHERE ID_PESSOA = " + chave[0] + "";
                    EddyDataSource.Query qry = ac.newQuery(sql);
                    if (qry.next()) {
                        // Type 0 gets the CPF pattern with 11 digit slots; any other type gets the
                        // CNPJ pattern with 14, so stored digits such as 12345678901 show in CPF
                        // layout.
                        if (qry.getInt(1) == 0) {
                            return Util.mascarar("###.###.###-##", (String) object);
                        } else {
                            return Util.mascarar("##.###.###/####-##", (String) object);
                        }
                    } else {
                        // A row whose person can no longer be found shows an empty cell instead of
                        // unformatted digits.
                        return null;
                    }
                } else {
                    return object;
                }
            }
        });
        setExibirItensParcialmente(true);
    }

    @Override
    protected void eventoF6() {
        // F6 closes the screen, which then reaches aoFechar.
        fechar();
    }

    @Override
    protected String condicoesSqlGrid() {
        return null;
    }

    @Override
    protected void inserir() {
        // A null key tells PessoaCad to start a new record.
        cadastro(ModeloCadastro.TipoOperacao.insercao, null);
    }

    @Override
    protected void alterar() {
        String chave[] = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else {
            // The key comes from the selected grid row; with no selection the user is only told to
            // pick one.
            cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
        }
    }

    /**
     * Replaces the grid with the form in the same container and puts the grid back when the form
     * calls its callback.
     */
    protected void cadastro(ModeloCadastro.TipoOperacao op, String[] chave) {
        if (op == ModeloCadastro.TipoOperacao.insercao) {
            // Clears any key for inserts, so a stray key cannot open an existing person.
            chave = null;
        }
        final PessoaCad cad = new PessoaCad(acesso, chave, usa_cartao_cidadao, tributario, cpf_obrigatorio, exercicio, administrador);
        cad.setCallback(new Callback() {

            @Override
            public void acao() {
                remove(cad);
                exibirGrid(true);
                // Reloads the grid so the saved person, new or changed, shows up.
                preencherGrid();
                pnlMenuPrincipal.setVisible(true);
                // Only a selected first row sends focus to the search field; any other value,
                // including -1 with nothing selected, focuses the table.
                if (tblListagem.getSelectedRow() != 0) {
                    tblListagem.requestFocus();
                } else {
                    txtBuscar.requestFocus();
                }
            }
        });
        // The grid is hidden before the form is added, so the form takes its place.
        exibirGrid(false);
        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "PESSOA";
    }

    @Override
    protected String[] getGridColunas() {
        return new String[]{"Código", "Nome", "CPF", "Cartão Cidadão"};
    }

    @Override
    protected String getGridSql() {
        // The REPLACE chain strips '-', '.', '/' and spaces, so 123.456.789-01 appears as
        // 12345678901, while the raw CPF_CNPJ is also selected as a fifth column. DISTINCT removes
        // the repeat rows produced when a person has several properties in the chosen exercise.
        return " SELECT DISTINCT P.ID_PESSOA, P.NOME, " +
               "REPLACE(REPLACE(REPLACE(REPLACE(P.CPF_CNPJ, '-', ''),'.',''),'/',''),' ',''), P.CARTAO_CIDADAO, P.CPF_CNPJ " +
               " FROM PESSOA P " +
               " LEFT JOIN PESSOA_IMOVEL PI ON P.ID_PESSOA=PI.ID_PESSOA AND PI.ID_EXERCICIO = " + exercicio +
               "  LEFT JOIN IMOVEL IM ON IM.ID_IMOVEL = PI.ID_IMOVEL" +
               "  LEFT JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = IM.ID_BAIRROLOGRADOURO" +
               "  LEFT JOIN CIDADE CI ON CI.ID_CIDADE = BL.ID_CIDADE" +
               "  LEFT JOIN BAIRRO BI ON BI.ID_BAIRRO = BL.ID_BAIRRO AND BI.ID_CIDADE = BL.ID_CIDADE" +
               "  LEFT JOIN LOGRADOURO LI ON LI.ID_LOGRADOURO = BL.ID_LOGRADOURO AND LI.ID_CIDADE = CI.ID_CIDADE" +
               "  LEFT JOIN ABREVIATURA ALI ON ALI.ID_ABREVIATURA = LI.ID_ABREVIATURA" +
               "  LEFT JOIN ABREVIATURA ABI ON ABI.ID_ABREVIATURA = BI.ID_ABREVIATURA";
    }

    @Override
    protected int[] getGridColunasTamanho() {
        // Five widths, one for each selected column, with the raw CPF_CNPJ last.
        return new int[]{50, 150, 80, 50, 30};
    }

    @Override
    protected String[] getFiltrarNomes() {
        // Index i of these names, the fields below and the types describes one filter; for
        // example, entry 1 maps "CPF/CNPJ" to P.CPF_CNPJ as VARCHAR, so it matches the stored
        // value with punctuation, not the stripped grid text.
        return new String[]{"Nome", "CPF/CNPJ", "Cartão Cidadão", "Código", };
    }

    @Override
    protected String[] getFiltrarCampos() {
        return new String[]{"P.NOME", "P.CPF_CNPJ", "P.CARTAO_CIDADAO", "P.ID_PESSOA"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        return new int[]{Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.INTEGER};
    }

    @Override
    protected String[] getOrdenarNomes() {
        return new String[]{"Nome", "CPF/CNPJ", "Cartão Cidadão", "Código",};
    }

    @Override
    protected String[] getOrdenarCampos() {
        return new String[]{"P.NOME", "P.CPF_CNPJ", "P.CARTAO_CIDADAO", "P.ID_PESSOA"};
    }

    @Override
    protected String[] getChavePrimaria() {
        // ID_PESSOA becomes chave[0] in the cell filter and in remover.
        return new String[]{"ID_PESSOA"};
    }

    @Override
    protected boolean remover(String[] chave) {
        // The row shown in the confirmation comes from the selection position, and its cells 1 and
        // 2 give the name and digits-only CPF.
        int linhaSelecionada = super.getPosicaoSelecao();
        EddyTableModel.Row row = super.getEddyTableModel().getRow(linhaSelecionada);
        if (Util.confirmado("Deseja remover pessoa  ''" + row.getCell(1).getData() + "  -  " + row.getCell(2).getData() + "''")) {
            String sql = "DELETE FROM PESSOA WHERE ID_PESSOA = " + chave[0];
            try {
                Statement stmt = getTransacao().createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                getTransacao().commit();
                atualizarGrid();
            } catch (PSQLException e) {
                // The violated constraint tells which movement references the person
                if (e.getMessage().contains("divida_parcelamento")) {
                    // The substrings are tested in order and the first match wins, so a message
                    // holding both "issqn" and "receita_diversa" reports ISSQN.
                    Util.mensagemErro("Pessoa tem vinculo com Dívida Ativa, não pode ser removida!");
                } else if (e.getMessage().contains("issqn")) {
                    Util.mensagemErro("Pessoa tem vinculo com ISSQN, não pode ser removida!");
                } else if (e.getMessage().contains("receita_diversa")) {
                    Util.mensagemErro("Pessoa tem vinculo com Receita Diversa, não pode ser removida!");
                } else if (e.getMessage().contains("iptu_imovel")) {
                    Util.mensagemErro("Pessoa tem vinculo com IPTU, não pode ser removida!");
                } else {
                    Util.mensagemErro("Pessoa tem vinculo com outro movimento, não pode ser removida!");
                }
                try {
                    // Rolls back the failed delete; a failure during rollback is ignored.
                    getTransacao().rollback();
                } catch (Exception e1) {
                }
            } catch (SQLException ex) {
                // Other SQL errors are only printed; no rollback or message follows.
                ex.printStackTrace();
            }
        }

        // Returns false on every path; after a committed delete the grid has already been
        // refreshed by atualizarGrid.
        return false;
    }

    @Override
    protected void aoFechar() {
        // Tells the opener the screen closed, if one gave a callback.
        if (callback != null) {
            callback.acao();
        }
    }
}
