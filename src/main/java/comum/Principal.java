/*
 * Starts the common module: main reads acesso.ini, connects, loads the base schema into a database
 * that has no tables, lets Atualizacoes1 update the structure and then shows the main window. The
 * constructor reads the session settings from the file once into final fields and builds the menu
 * bar. Each menu item creates its screen or dialog anew when chosen, passing the shared Acesso and
 * those settings. Screens go into the main frame's body through frm.exibirPanel, two panels open
 * in their own windows through janela, and search dialogs report the chosen record through
 * mostrar.
 */
package comum;

import comum.basedados.Atualizacoes1;
import comum.cadastro.Abreviatura;
import comum.cadastro.Assinatura;
import comum.cadastro.Bairro;
import comum.cadastro.Banco;
import comum.cadastro.Cidade;
import comum.cadastro.Distrito;
import comum.cadastro.DlgMesclarAbreviatura;
import comum.cadastro.DlgMesclarBairro;
import comum.cadastro.DlgMesclarCidade;
import comum.cadastro.DlgMesclarImovel;
import comum.cadastro.DlgMesclarLogradouro;
import comum.cadastro.DlgMesclarPessoa;
import comum.cadastro.Imovel;
import comum.cadastro.JurosMulta;
import comum.cadastro.Logradouro;
import comum.cadastro.ReceitaFichaContabil;
import comum.cadastro.pessoa.Pessoa;
import comum.cadastro.pessoa.PadraoConstrucao;
import comum.cadastro.pessoa.Profissao;
import comum.cadastro.pessoa.Religiao;
import comum.cadastro.pessoa.TipoConstrucao;
import comum.cadastro.pessoa.Viabilidade;
import comum.consulta.DlgConsultaRotinaUsuario;
import comum.dinamico.DinamicoCad;
import comum.log.DlgCalculoRotina;
import comum.modelo.FrmPrincipal;
import comum.receitadiversa.DlgBuscaReceita;
import comum.receitadiversa.Lancamento;
import comum.receitadiversa.Receita;

import componente.Acesso;
import componente.Callback;
import componente.Parceiro;
import componente.Propriedades;
import componente.Util;

import java.awt.event.ActionListener;
import java.io.InputStream;
import java.security.KeyStore;
import java.sql.SQLException;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Lançador do módulo comum: lê acesso.ini, abre o banco (criando o esquema base num banco vazio),
 * atualiza a estrutura do banco e abre a janela principal com o menu das telas.
 */
public class Principal {

    /**
     * The one connection wrapper shared by every screen opened from the menu.
     */
    private final Acesso acesso;
    /**
     * Package-private so main can show the frame built by the constructor.
     */
    final FrmPrincipal frm;
    private final String login;
    private final String sistema;
    private final String orgao;
    private final boolean administrador;
    private final int exercicio;
    private final Propriedades ini;

    /**
     * Any failure here propagates out of main, so the window never opens.
     */
    public static void main(String[] args) throws Exception {
        Propriedades ini = new Propriedades("acesso.ini");
        // A missing acesso.ini makes carregar throw before any connection is tried.
        ini.carregar();
        Acesso acesso = conectar(ini);
        // The order matters: the base schema must exist before Atualizacoes1 updates it, and both
        // finish before the window and menu are built.
        criarBancoVazio(acesso);
        new Atualizacoes1(acesso);
        new Principal(acesso, ini).frm.setVisible(true);
    }

    static Acesso conectar(Propriedades ini) throws SQLException {
        return new Acesso("jdbc:postgresql://" + ini.getProperty("host") + ":" + ini.getProperty("porta") + "/" + ini.getProperty("banco"),
                ini.getProperty("usuario"), ini.getProperty("senha"), ini.getProperty("login"));
    }

    /** Num banco sem tabelas, carrega o esquema base (versão 514), que Atualizacoes1 leva depois à última versão. */
    static void criarBancoVazio(Acesso acesso) throws SQLException {
        // Only a public schema with no tables at all counts as empty; count(*) always returns a
        // row.
        if (acesso.getPrimeiroValorInt(acesso.getConexao(), "select count(*) from information_schema.tables where table_schema = 'public'") == 0) {
            InputStream in = Principal.class.getResourceAsStream("/comum/basedados/base_schema_v514.sql");
            // Scanner with the \A delimiter returns the whole resource as one token, and the whole
            // script goes to the database in a single execute call.
            acesso.getConexao().createStatement().execute(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    Principal(Acesso acesso, Propriedades ini) {
        this.acesso = acesso;
        this.ini = ini;
        login = ini.getProperty("login");
        sistema = ini.getProperty("sistema");
        orgao = ini.getProperty("orgao");
        // Only "S" or "s" count as true; a missing key is false.
        administrador = sim("administrador");
        // A missing or non-numeric exercicio stops startup with NumberFormatException.
        exercicio = Integer.parseInt(ini.getProperty("exercicio"));

        frm = new FrmPrincipal(new Parceiro(Parceiro.Parceiria.eddydata), "EddyData - Comum");
        JPanel corpoPadrao = new JPanel();
        // The content pane is the frame's body, and the empty panel is set as both the default and
        // the visible body before being added.
        frm.setCorpo(frm.getContentPane());
        frm.setCorpoPadrao(corpoPadrao);
        frm.setCorpoVisivel(corpoPadrao);
        frm.getContentPane().add(corpoPadrao);
        // The menu is built only after the fields above are set, since its actions capture them.
        frm.setJMenuBar(criarMenu());
        // 1000 by 700 is the size used when the window leaves the maximized state.
        frm.setSize(1000, 700);
        frm.setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    private boolean sim(String chave) {
        // equalsIgnoreCase returns false for a null argument, so absent keys read as "no".
        return "S".equalsIgnoreCase(ini.getProperty(chave));
    }

    /** Opções do órgão da sessão guardadas em CONTABIL_ORGAO (1 = sim). */
    private boolean orgaoUsa(String coluna) {
        // Integer.valueOf(1).equals avoids unboxing, so a missing body row, a NULL column or any
        // value other than 1 reads as false; the column name is inserted into the SQL as given.
        return Integer.valueOf(1).equals(acesso.getPrimeiroValorInt(acesso.getConexao(),
                "select " + coluna + " from CONTABIL_ORGAO where NOME = " + Util.quotarStr(orgao)));
    }

    private JMenuBar criarMenu() {
        JMenuBar barra = new JMenuBar();

        JMenu cadastros = new JMenu("Cadastros");
        // Each click builds a new screen instance; frm.callback is passed so the screen can return
        // control to the main frame.
        item(cadastros, "Abreviatura", e -> frm.exibirPanel(new Abreviatura(acesso, frm.callback, login, sistema, administrador), "Abreviatura"));
        item(cadastros, "Assinatura", e -> frm.exibirPanel(new Assinatura(acesso, frm.callback, login, sistema, administrador), "Assinatura"));
        item(cadastros, "Bairro", e -> frm.exibirPanel(new Bairro(acesso, frm.callback, login, sistema, administrador), "Bairro"));
        item(cadastros, "Banco", e -> frm.exibirPanel(new Banco(acesso, frm.callback, login, sistema, administrador), "Banco"));
        item(cadastros, "Cidade", e -> frm.exibirPanel(new Cidade(acesso, frm.callback, login, sistema, administrador), "Cidade"));
        item(cadastros, "Distrito", e -> frm.exibirPanel(new Distrito(acesso, frm.callback, login, sistema, administrador), "Distrito"));
        // sim and orgaoUsa run at click time, so a change to CONTABIL_ORGAO takes effect the next
        // time the screen is opened, without a restart.
        item(cadastros, "Imóvel", e -> frm.exibirPanel(new Imovel(acesso, frm.callback, login, sistema, administrador, exercicio, sim("transferencia_divida")), "Imóvel"));
        item(cadastros, "Logradouro", e -> frm.exibirPanel(new Logradouro(acesso, frm.callback, login, sistema, administrador, orgaoUsa("ID_LOGRADOURO_MANUAL")), "Logradouro"));
        // These panels open in separate windows through janela instead of the main body.
        item(cadastros, "Órgão Público", e -> janela(new OrgaoPublico(acesso), "Órgão Público"));
        item(cadastros, "Juros e Multa", e -> frm.exibirPanel(new JurosMulta(acesso, frm.callback, login, sistema, administrador, exercicio, sistema), "Juros e Multa"));
        item(cadastros, "Ficha Contábil", e -> frm.exibirPanel(new ReceitaFichaContabil(acesso, frm.callback), "Ficha Contábil"));
        item(cadastros, "Campos Dinâmicos", e -> janela(new DinamicoCad(acesso), "Campos Dinâmicos"));
        // Opened as a modal dialog owned by the main frame.
        item(cadastros, "Vínculo Ficha Contábil", e -> new DlgVinculoFichaContabil(frm, true, acesso, exercicio).setVisible(true));
        barra.add(cadastros);

        JMenu pessoa = new JMenu("Pessoa");
        item(pessoa, "Pessoa", e -> frm.exibirPanel(new Pessoa(acesso, frm.callback, login, sistema, administrador, orgaoUsa("USA_CARTAO_CIDADAO"), sim("tributario"), sim("cpf_obrigatorio"), exercicio), "Pessoa"));
        item(pessoa, "Profissão", e -> frm.exibirPanel(new Profissao(acesso, frm.callback, login, sistema, administrador), "Profissão"));
        item(pessoa, "Religião", e -> frm.exibirPanel(new Religiao(acesso, frm.callback, login, sistema, administrador), "Religião"));
        item(pessoa, "Tipo de Construção", e -> frm.exibirPanel(new TipoConstrucao(acesso, frm.callback, login, sistema, administrador), "Tipo de Construção"));
        item(pessoa, "Padrão de Construção", e -> frm.exibirPanel(new PadraoConstrucao(acesso, frm.callback, login, sistema, administrador), "Padrão de Construção"));
        item(pessoa, "Viabilidade", e -> frm.exibirPanel(new Viabilidade(acesso, frm.callback, login, sistema, administrador), "Viabilidade"));
        barra.add(pessoa);

        JMenu receita = new JMenu("Receita Diversa");
        item(receita, "Receitas", e -> frm.exibirPanel(new Receita(acesso, frm.callback, sistema, login), "Receitas"));
        item(receita, "Lançamento", e -> frm.exibirPanel(new Lancamento(acesso, frm.callback, exercicio, login, sistema, orgao, 0, null, null), "Lançamento"));
        barra.add(receita);

        JMenu mesclar = new JMenu("Mesclar");
        item(mesclar, "Abreviaturas", e -> new DlgMesclarAbreviatura(frm, acesso).setVisible(true));
        item(mesclar, "Bairros", e -> new DlgMesclarBairro(frm, acesso).setVisible(true));
        item(mesclar, "Cidades", e -> new DlgMesclarCidade(frm, acesso).setVisible(true));
        item(mesclar, "Logradouros", e -> new DlgMesclarLogradouro(frm, acesso).setVisible(true));
        item(mesclar, "Imóveis", e -> new DlgMesclarImovel(frm, acesso, exercicio).setVisible(true));
        item(mesclar, "Pessoas", e -> new DlgMesclarPessoa(frm, acesso).setVisible(true));
        item(mesclar, "Contribuintes", e -> new DlgMesclarContribuinte(frm, true, acesso).setVisible(true));
        barra.add(mesclar);

        JMenu buscas = new JMenu("Buscas");
        // Each search dialog gets a callback that formats the chosen record and hands it to
        // mostrar; a null choice shows nothing.
        item(buscas, "Pessoa", e -> new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
            public void acao(DlgBuscaPessoa.Pessoa p) {
                mostrar(p == null ? null : p.getId_pessoa() + " - " + p.getNome());
            }
        }, null, "Busca de Pessoas", true, exercicio).setVisible(true));
        item(buscas, "Pessoa e Endereço", e -> new DlgBuscaPessoaEndereco(frm, acesso.getConexao(), new DlgBuscaPessoaEndereco.Callback() {
            public void acao(DlgBuscaPessoaEndereco.Pessoa p) {
                mostrar(p == null ? null : p.getNome() + " - imóvel " + p.getId_imovel());
            }
        }, null, "Busca de Pessoas", exercicio).setVisible(true));
        item(buscas, "Cidadão", e -> new DlgBuscaCidadao(acesso, new DlgBuscaCidadao.Callback() {
            public void acao(DlgBuscaCidadao.Cidadao c) {
                mostrar(c == null ? null : c.id_cidadao + " - " + c.nome + " " + c.cpf);
            }
        }, "Busca de Cidadãos").setVisible(true));
        item(buscas, "Cidade", e -> new DlgBuscaCidade(frm, acesso.getConexao(), new DlgBuscaCidade.Callback() {
            public void acao(DlgBuscaCidade.Cidade c) {
                mostrar(c == null ? null : c.getId_cidade() + " - " + c.getNome() + "/" + c.getUf());
            }
        }, null, "Busca de Cidades").setVisible(true));
        item(buscas, "Bairro", e -> new DlgBuscaBairro(frm, acesso.getConexao(), new DlgBuscaBairro.Callback() {
            public void acao(DlgBuscaBairro.Bairro b) {
                mostrar(b == null ? null : b.getId_bairro() + " - " + b.getNome());
            }
        }, null, "Busca de Bairros").setVisible(true));
        item(buscas, "Logradouro", e -> new DlgBuscaLogradouro(frm, acesso.getConexao(), new DlgBuscaLogradouro.Callback() {
            public void acao(DlgBuscaLogradouro.Logradouro l) {
                mostrar(l == null ? null : l.getId_Logradouro() + " - " + l.getNome() + " (" + l.getNome_bairro() + ")");
            }
        }, null, "Busca de Logradouros").setVisible(true));
        item(buscas, "Imóvel", e -> new DlgBuscaImovel(frm, acesso.getConexao(), new DlgBuscaImovel.Callback() {
            public void acao(DlgBuscaImovel.Imovel i) {
                mostrar(i == null ? null : "Imóvel " + i.getId_imovel() + " - " + i.getLogradoruo() + ", " + i.getNr_imovel());
            }
        }, null, "Busca de Imóveis").setVisible(true));
        item(buscas, "Profissão", e -> new DlgBuscaProfissao(acesso.getConexao(), new DlgBuscaProfissao.Callback() {
            public void acao(DlgBuscaProfissao.Profissao p) {
                mostrar(p == null ? null : p.getId_profissao() + " - " + p.getNome());
            }
        }, null, "Busca de Profissões").setVisible(true));
        item(buscas, "Auto de Infração", e -> new DlgBuscaAutoInfracao(frm, acesso.getConexao(), new DlgBuscaAutoInfracao.Callback() {
            public void acao(DlgBuscaAutoInfracao.Infracao i) {
                mostrar(i == null ? null : "Auto " + i.getId() + " - " + i.getProprietario());
            }
        }, null, "Autos de Infração").setVisible(true));
        item(buscas, "Auto de Notificação", e -> new DlgBuscaAutoNotificacao(frm, acesso.getConexao(), new DlgBuscaAutoNotificacao.Callback() {
            public void acao(DlgBuscaAutoNotificacao.Notificacao n) {
                mostrar(n == null ? null : "Notificação " + n.getId() + " - " + n.getProprietario());
            }
        }, null, "Autos de Notificação").setVisible(true));
        item(buscas, "Tipo de Receita", e -> new DlgBuscaReceita(acesso.getConexao(), new DlgBuscaReceita.Callback() {
            public void acao(DlgBuscaReceita.Receita r) {
                mostrar(r == null ? null : r.getId_receita() + " - " + r.getNome());
            }
        }, null, "Busca do Tipo de Receita").setVisible(true));
        barra.add(buscas);

        JMenu utilitarios = new JMenu("Utilitários");
        // lerQtd asks for the number and the answer is shown as "Parcelas: n".
        item(utilitarios, "Quantidade de Parcelas", e -> mostrar("Parcelas: " + DlgParcelas.lerQtd(frm, "Em quantas parcelas?", exercicio)));
        item(utilitarios, "Certificado Digital", e -> new DlgCertificado(new DlgCertificado.Callback() {
            public void acao(KeyStore keystore, String mensagem, String senha) {
                mostrar(keystore != null ? "Certificado carregado (" + keystore.getType() + ")" : mensagem);
            }
        }).carregaKeyStore());
        item(utilitarios, "Consulta de Auditoria", e -> new DlgConsultaRotinaUsuario(frm, acesso, sistema, exercicio).setVisible(true));
        item(utilitarios, "Memória de Cálculo", e -> memoriaCalculo());
        barra.add(utilitarios);

        return barra;
    }

    /** Telas sem tecla ou botão de fechar: cada uma numa janela própria, que se fecha, e o corpo fica livre. */
    private void janela(JPanel tela, String titulo) {
        // The title joins the main frame's title with the screen name, for example "(Órgão
        // Público)" appended.
        JFrame janela = new JFrame(frm.getTitulo() + " (" + titulo + ")");
        // DISPOSE_ON_CLOSE closes only this window and leaves the application running.
        janela.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        janela.add(tela);
        janela.setSize(800, 560);
        // Positioned relative to the main frame.
        janela.setLocationRelativeTo(frm);
        janela.setVisible(true);
    }

    /** O que a busca devolveu ao lançador. */
    private static void mostrar(String escolhido) {
        // Nothing is shown when the search returned null.
        if (escolhido != null) {
            Util.mensagemInformacao(escolhido);
        }
    }

    /** A memória de cálculo, carregada com as faixas de juros e multa do exercício. */
    private void memoriaCalculo() {
        // A one-element array lets the anonymous callback refer to the dialog being constructed,
        // which a plain local variable cannot do inside its own initializer.
        final DlgCalculoRotina[] dlg = new DlgCalculoRotina[1];
        dlg[0] = new DlgCalculoRotina(acesso, new Callback() {
            public void acao() {
                // One line per range, ordered by INICIAL; a row with INICIAL 0, FINAL 30, JUROS 1
                // and MULTA 2 writes "De 0 a 30 dias: juros 1 %, multa 2 %".
                for (Object[] faixa : acesso.getVector("select INICIAL, FINAL, JUROS, MULTA from JUROS_MULTA where ID_EXERCICIO = " + exercicio + " order by INICIAL")) {
                    DlgCalculoRotina.escrever(dlg[0], "De " + faixa[0] + " a " + faixa[1] + " dias: juros " + faixa[2] + " %, multa " + faixa[3] + " %");
                }
            }
        });
        dlg[0].setVisible(true);
    }

    /**
     * Adds one item to the menu and wires the given action to it.
     */
    private static void item(JMenu menu, String nome, ActionListener acao) {
        JMenuItem item = new JMenuItem(nome);
        item.addActionListener(acao);
        menu.add(item);
    }
}
