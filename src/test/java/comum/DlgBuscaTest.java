/*
 * Tests the search dialogs against a real database. A class-level setup deletes and then
 * re-inserts a fixed set of rows keyed 97101/97102: cities, abbreviations, a neighborhood, a
 * street, a property, two people, IPTU records and a profession. Teardown deletes them again. Each
 * test builds a dialog whose anonymous callback appends the chosen object to escolhidos, runs one
 * search, and asserts on what arrived. A single match is expected to reach the callback directly;
 * several matches open the chooser window, which the test finds among the open windows. Private
 * widgets are reached by reflection, and esperarEventos drains the AWT queue when the callback
 * comes through it.
 */
package comum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import componente.Acesso;

import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** Diálogos de busca (B1-B10): cada busca devolve à callback a linha procurada. */
public class DlgBuscaTest {

    /**
     * Rows are inserted parents first: cities and abbreviations, then the neighborhood and street
     * that reference them, their link, the property, the people and the records tied to the
     * property. Both city names contain "BUSCA TESTE", so that text matches two rows while "CIDADE
     * BUSCA TESTE" or "VILA BUSCA" match one. Person 97101 has CPF 11122233344, expected back as
     * 111.222.333-44, and birth date 1931-07-29, searched as 29/07/1931.
     */
    static final String DADOS = "insert into cidade (id_cidade, nome, uf) values (97101, 'CIDADE BUSCA TESTE', 'SP'), (97102, 'VILA BUSCA TESTE', 'MG');"
            + "insert into abreviatura (id_abreviatura, nome, nome_extenso, tp_abrev) values (97101, 'AV.', 'AVENIDA', 1), (97102, 'VL', 'VILA', 0);"
            + "insert into bairro (id_bairro, id_cidade, nome, id_abreviatura) values (97101, 97101, 'BAIRRO BUSCA TESTE', 97102);"
            + "insert into logradouro (id_logradouro, id_cidade, nome, id_abreviatura) values (97101, 97101, 'LOGRADOURO BUSCA TESTE', 97101);"
            + "insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade, nr_inicial, nr_final, cep) values (97101, 97101, 97101, 97101, 1, 999, '14999000');"
            + "insert into imovel (id_imovel, id_bairrologradouro, nr_imovel, complemento, cep) values (97101, 97101, 123, 'CASA', '14999-001');"
            + "insert into pessoa (id_pessoa, nome, tp_pessoa, cpf_cnpj, dt_nascimento, cartao_cidadao) values (97101, 'PESSOA BUSCA TESTE', 0, '11122233344', '1931-07-29', 97101),"
            + " (97102, 'EMPRESA BUSCA TESTE LTDA', 1, '11222333000144', null, null);"
            + "insert into pessoa_imovel (id_pessoa, id_imovel, tp_vinculo, dt_vinculo, id_exercicio) values (97101, 97101, 2, '2020-01-01', 2024);"
            + "insert into iptu_imovel (id_iptu_imovel, id_imovel, id_exercicio, inscricao) values (97101, 97101, 2024, 'BT.001');"
            + "insert into iptu_auto_infracao (id_auto_infracao, id_iptu_imovel, dt_infracao, dt_vencimento) values (97101, 97101, '2024-03-01', '2024-04-01');"
            + "insert into iptu_auto_notificacao (id_auto_notificacao, id_iptu_imovel, dt_notificacao, dt_prazo) values (97101, 97101, '2024-02-01', '2024-02-15');"
            + "insert into profissao (id_profissao, nome) values (97101, 'PROFISSAO BUSCA TESTE');";

    /**
     * Deletes children before parents, the reverse of DADOS, so foreign keys don't block removal.
     * preparar runs it before DADOS to clear rows left by a run that stopped before apagar;
     * otherwise the inserts would hit duplicate keys.
     */
    static final String APAGAR = "delete from profissao where id_profissao = 97101;"
            + "delete from iptu_auto_notificacao where id_auto_notificacao = 97101; delete from iptu_auto_infracao where id_auto_infracao = 97101;"
            + "delete from iptu_imovel where id_iptu_imovel = 97101; delete from pessoa_imovel where id_pessoa = 97101; delete from pessoa where id_pessoa in (97101, 97102);"
            + "delete from imovel where id_imovel = 97101; delete from bairro_logradouro where id_bairrologradouro = 97101;"
            + "delete from logradouro where id_logradouro = 97101; delete from bairro where id_bairro = 97101;"
            + "delete from abreviatura where id_abreviatura in (97101, 97102); delete from cidade where id_cidade in (97101, 97102);";

    static Acesso acesso;
    static Connection c;
    /**
     * JUnit creates a new instance for every test method, so this list starts empty in each test
     * and index 0 is always that test's first callback.
     */
    final List<Object> escolhidos = new ArrayList<Object>();

    /** Uma busca que abre a janela em vez de escolher fica parada nela: falha em vez de travar. */
    @Rule
    public Timeout limite = Timeout.seconds(20);

    @BeforeClass
    public static void preparar() throws Exception {
        acesso = BancoTeste.acesso();
        c = acesso.getConexao();
        // APAGAR and DADOS go out as one multi-statement execute on the shared connection, which
        // every test then reads through.
        c.createStatement().execute(APAGAR + DADOS);
    }

    @AfterClass
    public static void apagar() throws Exception {
        // Only rows carrying the test keys are removed; other data in the database is left alone.
        c.createStatement().execute(APAGAR);
    }

    /**
     * Selects an entry in the dialog's private "search by" combo, so the next setBusca uses that
     * criterion. In these tests, index 1 with "97101" and index 3 with "29/07/1931" each find
     * citizen 97101, and index 0 with "97101" finds property 97101.
     */
    static void buscarPor(Object dlg, int indice) throws Exception {
        Field f = dlg.getClass().getDeclaredField("txtBuscarPor");
        f.setAccessible(true);
        ((JComboBox) f.get(dlg)).setSelectedIndex(indice);
    }

    /** Espera os eventos pendentes da tela (a janela fechada avisa a callback pela fila do AWT). */
    static void esperarEventos() throws Exception {
        // invokeAndWait with an empty task returns only after every event queued ahead of it has
        // run on the EDT, so a callback posted on window close has already run. It must be called
        // off the EDT, because Swing throws an Error when invokeAndWait is called from the
        // dispatch thread.
        SwingUtilities.invokeAndWait(() -> {
        });
    }

    @Test
    public void pessoaPeloNomeTrazOImovelDoExercicio() {
        // The exercise 2024 passed here matches id_exercicio of the pessoa_imovel row, and the
        // test expects that row's property 97101 to come back with the person.
        new DlgBuscaPessoa(c, new DlgBuscaPessoa.Callback() {
            public void acao(DlgBuscaPessoa.Pessoa p) {
                escolhidos.add(p);
            }
        }, null, "Pessoas", true, 2024).buscar("PESSOA BUSCA TESTE");
        DlgBuscaPessoa.Pessoa p = (DlgBuscaPessoa.Pessoa) escolhidos.get(0);
        assertEquals(97101, p.getId_pessoa());
        assertEquals(Integer.valueOf(97101), p.getIdImovel());
    }

    @Test
    public void pessoaEnderecoTrazOImovelVinculado() {
        // Property 97101 is reached through bairro_logradouro 97101, which links it to street
        // 97101; the test checks the property, its number 123 and that street.
        new DlgBuscaPessoaEndereco(null, c, new DlgBuscaPessoaEndereco.Callback() {
            public void acao(DlgBuscaPessoaEndereco.Pessoa p) {
                escolhidos.add(p);
            }
        }, null, "Pessoas", 2024).buscar("PESSOA BUSCA TESTE", 1);
        DlgBuscaPessoaEndereco.Pessoa p = (DlgBuscaPessoaEndereco.Pessoa) escolhidos.get(0);
        assertEquals(97101, p.getId_imovel());
        assertEquals(123, p.getNr_imovel());
        assertEquals(97101, p.getId_logradouro());
    }

    private DlgBuscaCidadao cidadao() {
        // Unlike the other dialogs, this one receives the Acesso object rather than the bare
        // connection.
        return new DlgBuscaCidadao(acesso, new DlgBuscaCidadao.Callback() {
            public void acao(DlgBuscaCidadao.Cidadao civ) {
                escolhidos.add(civ);
            }
        }, "Cidadãos");
    }

    @Test
    public void cidadaoPeloNomeComCpfMascarado() {
        // The lowercase text still finds the uppercase name, and the CPF arrives already formatted
        // with dots and a dash.
        cidadao().setBusca("pessoa busca teste");
        DlgBuscaCidadao.Cidadao civ = (DlgBuscaCidadao.Cidadao) escolhidos.get(0);
        assertEquals(97101, civ.id_cidadao);
        assertEquals("111.222.333-44", civ.cpf);
    }

    @Test
    public void cidadaoPeloCodigoEPeloNascimento() throws Exception {
        DlgBuscaCidadao dlg = cidadao();
        // Each search finishes by notifying its dialog, so a fresh dialog is built for the second
        // criterion; the two callbacks leave two entries, and the second comes from the birth-date
        // search.
        buscarPor(dlg, 1);
        dlg.setBusca("97101");
        dlg = cidadao();
        buscarPor(dlg, 3);
        dlg.setBusca("29/07/1931");
        assertEquals(2, escolhidos.size());
        assertEquals(97101, ((DlgBuscaCidadao.Cidadao) escolhidos.get(1)).id_cidadao);
    }

    private DlgBuscaCidade cidade() {
        return new DlgBuscaCidade(null, c, new DlgBuscaCidade.Callback() {
            public void acao(DlgBuscaCidade.Cidade cidade) {
                escolhidos.add(cidade);
            }
        }, null, "Cidades");
    }

    @Test
    public void cidadeComUmSoResultadoEscolhidaDeUmaVez() throws Exception {
        // With one match no window opens, but the callback may be delivered through the event
        // queue, so the queue is drained before counting.
        cidade().buscar("CIDADE BUSCA TESTE");
        esperarEventos();
        assertEquals(1, escolhidos.size());
        assertEquals(97101, ((DlgBuscaCidade.Cidade) escolhidos.get(0)).getId_cidade());
    }

    @Test
    public void setBuscaAvisaSoOEscolhido() throws Exception {
        // Only "VILA BUSCA TESTE" contains this text; a size of 1 shows the callback ran once, for
        // the chosen row.
        cidade().setBusca("VILA BUSCA");
        esperarEventos();
        assertEquals(1, escolhidos.size());
        assertEquals("VILA BUSCA TESTE", ((DlgBuscaCidade.Cidade) escolhidos.get(0)).getNome());
    }

    @Test
    public void variosResultadosAbremAJanelaParaEscolher() throws Exception {
        // Two cities match, so the dialog opens and blocks the thread that called buscar; running
        // it on the EDT via invokeLater frees the test thread. The test then polls every 100 ms,
        // up to 50 times (about 5 s), for a showing DlgBuscaCidade.
        SwingUtilities.invokeLater(() -> cidade().buscar("BUSCA TESTE"));
        DlgBuscaCidade dlg = null;
        for (int i = 0; i < 50 && dlg == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof DlgBuscaCidade && w.isShowing()) {
                    dlg = (DlgBuscaCidade) w;
                }
            }
        }
        Field f = DlgBuscaCidade.class.getDeclaredField("tblPrincipal");
        f.setAccessible(true);
        // Both cities are listed, and nothing has been chosen yet while the window is open.
        assertEquals(2, ((JTable) f.get(dlg)).getRowCount());
        assertTrue(escolhidos.isEmpty());
        // Closing without choosing delivers null to the callback through the event queue, which is
        // why the queue is drained before reading index 0.
        dlg.dispose();
        esperarEventos();
        assertEquals(null, escolhidos.get(0));
    }

    @Test
    public void bairroPelaAbreviaturaENome() {
        // The text starts with the abbreviation 'VL' (id_abreviatura 97102 on the neighborhood),
        // and the returned name carries that prefix in front of the stored name.
        new DlgBuscaBairro(null, c, new DlgBuscaBairro.Callback() {
            public void acao(DlgBuscaBairro.Bairro b) {
                escolhidos.add(b);
            }
        }, null, "Bairros").buscar("VL BAIRRO BUSCA");
        DlgBuscaBairro.Bairro b = (DlgBuscaBairro.Bairro) escolhidos.get(0);
        assertEquals(97101, b.getId_bairro());
        assertEquals("VL BAIRRO BUSCA TESTE", b.getNome());
    }

    @Test
    public void logradouroDaCidadeComBairro() {
        // The third argument is an SQL condition restricting the search to city 97101. The result
        // carries the link id 97101, the street name prefixed by its abbreviation 'AV.', and the
        // name of the neighborhood joined through bairro_logradouro.
        new DlgBuscaLogradouro(null, c, new DlgBuscaLogradouro.Callback() {
            public void acao(DlgBuscaLogradouro.Logradouro l) {
                escolhidos.add(l);
            }
        }, "c.id_cidade=97101", "Logradouros").buscar("LOGRADOURO BUSCA");
        DlgBuscaLogradouro.Logradouro l = (DlgBuscaLogradouro.Logradouro) escolhidos.get(0);
        assertEquals(97101, l.getId_bairrologradouro());
        assertEquals("AV. LOGRADOURO BUSCA TESTE", l.getNome());
        assertEquals("VL BAIRRO BUSCA TESTE", l.getNome_bairro());
    }

    private DlgBuscaImovel imovel() {
        return new DlgBuscaImovel(null, c, new DlgBuscaImovel.Callback() {
            public void acao(DlgBuscaImovel.Imovel i) {
                escolhidos.add(i);
            }
        }, null, "Imóveis");
    }

    @Test
    public void imovelPeloLogradouro() throws Exception {
        DlgBuscaImovel dlg = imovel();
        dlg.buscar("LOGRADOURO BUSCA");
        DlgBuscaImovel.Imovel i = (DlgBuscaImovel.Imovel) escolhidos.get(0);
        assertEquals(97101, i.getId_imovel());
        assertEquals(123, i.getNr_imovel());
        // a grade mostra código e número sem casas decimais
        Field f = DlgBuscaImovel.class.getDeclaredField("tblPrincipal");
        f.setAccessible(true);
        JTable grade = (JTable) f.get(dlg);
        // exibido renders the cells as the grid shows them, so formatting is checked and not the
        // model value: column 0 is the code, column 2 the number.
        assertEquals("97101|123", exibido(grade, 0) + "|" + exibido(grade, 2));
    }

    /**
     * Always reads row 0. It builds the renderer component for the cell and takes its text, which
     * relies on the renderer being a JLabel, as Swing's DefaultTableCellRenderer is.
     */
    private static String exibido(JTable grade, int coluna) {
        return ((JLabel) grade.prepareRenderer(grade.getCellRenderer(0, coluna), 0, coluna)).getText();
    }

    @Test
    public void imovelPeloCodigo() throws Exception {
        DlgBuscaImovel dlg = imovel();
        // Index 0 switches the search to the property code, so "97101" is matched as a code, not
        // as street text.
        buscarPor(dlg, 0);
        dlg.setBusca("97101");
        assertEquals(97101, ((DlgBuscaImovel.Imovel) escolhidos.get(0)).getId_imovel());
    }

    private DlgBuscaProfissao profissao() {
        return new DlgBuscaProfissao(c, new DlgBuscaProfissao.Callback() {
            public void acao(DlgBuscaProfissao.Profissao p) {
                escolhidos.add(p);
            }
        }, null, "Profissões");
    }

    @Test
    public void profissaoPeloNomeEPeloCodigo() {
        // Two dialogs, one searched by lowercase name through buscar and one by code through
        // setBusca, each add one callback, so the list holds two entries.
        profissao().buscar("profissao busca");
        profissao().setBusca("97101");
        assertEquals(2, escolhidos.size());
        assertEquals(97101, ((DlgBuscaProfissao.Profissao) escolhidos.get(1)).getId_profissao());
    }

    @Test
    public void autoInfracaoComAsDatasNosCamposCertos() {
        // The search is by the owner's name: person 97101 is linked to property 97101, whose
        // iptu_imovel 97101 holds the infraction.
        new DlgBuscaAutoInfracao(null, c, new DlgBuscaAutoInfracao.Callback() {
            public void acao(DlgBuscaAutoInfracao.Infracao i) {
                escolhidos.add(i);
            }
        }, null, "Autos de infração").buscar("PESSOA BUSCA");
        DlgBuscaAutoInfracao.Infracao i = (DlgBuscaAutoInfracao.Infracao) escolhidos.get(0);
        // The id comes back as a String, and each date must land in its own field: infraction
        // 2024-03-01 and due date 2024-04-01, in the ISO form toString gives.
        assertEquals("97101", i.getId());
        assertEquals("2024-03-01", i.getDtInfracao().toString());
        assertEquals("2024-04-01", i.getDtVencimento().toString());
    }

    @Test
    public void autoNotificacaoPeloProprietario() {
        new DlgBuscaAutoNotificacao(null, c, new DlgBuscaAutoNotificacao.Callback() {
            public void acao(DlgBuscaAutoNotificacao.Notificacao n) {
                escolhidos.add(n);
            }
        }, null, "Notificações").buscar("PESSOA BUSCA");
        DlgBuscaAutoNotificacao.Notificacao n = (DlgBuscaAutoNotificacao.Notificacao) escolhidos.get(0);
        assertEquals("97101", n.getId());
        // Only the deadline date is checked, which is 2024-02-15 and differs from the notification
        // date 2024-02-01.
        assertEquals("2024-02-15", n.getDtPrazo().toString());
    }
}
