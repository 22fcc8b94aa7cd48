/*
 * Drives the cadastro screens for cidade, bairro and logradouro and the dialogs that merge
 * duplicate abreviaturas, bairros, cidades, logradouros and trechos, then checks the database.
 * Screens are opened and driven by key presses through the statically imported Telas helpers. F3
 * opens a new form, F4 on the form saves it, F4 on the screen opens the selected row, Delete
 * removes it, and F6 applies a merge. Checks go through consulta, which returns "" when nothing
 * matches. The merge dialogs load in the background, so tests poll with Thread.sleep until the
 * progress window closes or the wanted rows appear. Modal windows are opened through invokeLater
 * so the test thread keeps running.
 */
package comum.cadastro;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Cadastros de bairro, cidade e logradouro e as janelas que mesclam endereços duplicados. */
public class EnderecoTest {

    /**
     * Database access shared by the screens and dialogs built in every test.
     */
    private static Acesso acesso;

    @BeforeClass
    public static void preparar() throws Exception {
        // Cidade 9901 and bairro 99011 serve as the default city and the bairro for the forms and
        // trechos.
        acesso = BancoTeste.acesso();
        Dialogos.instalar();
        executar("insert into cidade (id_cidade, nome, uf) values (9901, 'END CIDADE', 'SP')");
        executar("insert into bairro (id_bairro, id_cidade, nome) values (99011, 9901, 'END BAIRRO')");
    }

    @Before
    public void limpar() {
        // Clears recorded prompts so each test's checks on Dialogos.mensagens see only its own.
        Dialogos.limpar();
        // os formulários de bairro e logradouro começam na cidade padrão
        ComboGlobal.padraoCidade = 9901;
    }

    @After
    public void restaurar() {
        // Reset after each test so the static default does not outlive it.
        ComboGlobal.padraoCidade = null;
    }

    /** C3: F3 insere pelo formulário (UF padrão SP), a busca acha, F4 altera, Delete exclui. */
    @Test
    public void cidadeIncluiBuscaAlteraExclui() throws Exception {
        Cidade tela = mostrar(new Cidade(acesso, null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        // Typed in lower case; the saved row has the upper-case name and UF SP.
        preencher(formulario(tela), "NOME", "end cidade nova");
        tecla(formulario(tela), "NOME", KeyEvent.VK_F4);
        // F4 in the name field saves and closes the form, so formulario finds none.
        assertNull(formulario(tela));
        String id = consulta("select id_cidade from cidade where nome = 'END CIDADE NOVA' and uf = 'SP'");

        // Searches grid column 1 by name; grade returns each row as its values joined by '|'.
        buscar(tela, 1, "end cidade nova");
        assertEquals(Arrays.asList(id + "|END CIDADE NOVA|SP"), grade(tela));
        tecla(tela, KeyEvent.VK_F4);
        preencher(formulario(tela), "NOME", "end cidade alterada");
        tecla(formulario(tela), "NOME", KeyEvent.VK_F4);
        assertEquals("END CIDADE ALTERADA|SP", consulta("select nome, uf from cidade where id_cidade = " + id));

        buscar(tela, 1, "end cidade alterada");
        // Delete needs no queued answer here; the row is gone right after.
        tecla(tela, KeyEvent.VK_DELETE);
        assertEquals("", consulta("select * from cidade where id_cidade = " + id));
    }

    /** C2: bairro na cidade padrão e sem abreviatura ("Nulo"); a pergunta da exclusão mostra o nome do bairro. */
    @Test
    public void bairroIncluiBuscaAlteraExclui() throws Exception {
        Bairro tela = mostrar(new Bairro(acesso, null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        preencher(formulario(tela), "NOME", "end jardim");
        tecla(formulario(tela), "NOME", KeyEvent.VK_F4);
        // The query also checks that the row belongs to default city 9901 and has no abbreviation.
        String id = consulta("select id_bairro from bairro where nome = 'END JARDIM' and id_cidade = 9901 and id_abreviatura is null");

        buscar(tela, 1, "end jardim");
        assertEquals(Arrays.asList(id + "|END JARDIM|END CIDADE|SP"), grade(tela));
        tecla(tela, KeyEvent.VK_F4);
        preencher(formulario(tela), "NOME", "end jardim alterado");
        tecla(formulario(tela), "NOME", KeyEvent.VK_F4);
        assertEquals("END JARDIM ALTERADO|9901", consulta("select nome, id_cidade from bairro where id_bairro = " + id));

        buscar(tela, 1, "end jardim alterado");
        tecla(tela, KeyEvent.VK_DELETE);
        // The confirmation text has two spaces around the id and the dash, and it is the only
        // prompt recorded in this test.
        assertEquals(Arrays.asList("Deseja apagar bairro:  " + id + "  -  END JARDIM ALTERADO"), Dialogos.mensagens());
        assertEquals("", consulta("select * from bairro where id_bairro = " + id));
    }

    /** C4: logradouro com um trecho em BAIRRO_LOGRADOURO; na alteração o trecho retirado da grade é apagado. */
    @Test
    public void logradouroComTrechoIncluiAlteraExclui() throws Exception {
        Logradouro tela = mostrar(new Logradouro(acesso, null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "NOME", "end rua das flores");
        // Adds an empty trecho row, which starts out being edited.
        botao(f, "Incluir trecho").doClick();
        JTable trechos = privado(f, "tblTrechos");
        // getCellEditor is non-null only while a cell is edited. Cancelling it first keeps the
        // editor from writing its own value over the cells set below.
        trechos.getCellEditor().cancelCellEditing();
        // Column 1 takes a Valor for the bairro, columns 2 and 3 the number range, and column 4
        // the CEP, which is stored without its mask (13560000).
        trechos.setValueAt(new Valor(99011, "END BAIRRO"), 0, 1);
        trechos.setValueAt("10", 0, 2);
        trechos.setValueAt("200", 0, 3);
        trechos.setValueAt("13.560-000", 0, 4);
        tecla(f, "NOME", KeyEvent.VK_F4);
        String id = consulta("select id_logradouro from logradouro where nome = 'END RUA DAS FLORES' and id_cidade = 9901");
        assertEquals("99011|9901|10|200|13560000", consulta("select id_bairro, id_cidade, nr_inicial, nr_final, cep from bairro_logradouro where id_logradouro = " + id));

        buscar(tela, 1, "end rua das flores");
        assertEquals(Arrays.asList(id + "|END RUA DAS FLORES|END BAIRRO|10|200|END CIDADE|SP"), grade(tela));
        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        preencher(f, "NOME", "end rua das rosas");
        ((JTable) privado(f, "tblTrechos")).setRowSelectionInterval(0, 0);
        // With row 0 selected, removing it and then saving deletes the trecho from
        // bairro_logradouro.
        botao(f, "Remover trecho").doClick();
        tecla(f, "NOME", KeyEvent.VK_F4);
        assertEquals("END RUA DAS ROSAS", consulta("select nome from logradouro where id_logradouro = " + id));
        assertEquals("", consulta("select * from bairro_logradouro where id_logradouro = " + id));

        buscar(tela, 1, "end rua das rosas");
        tecla(tela, KeyEvent.VK_DELETE);
        assertEquals("", consulta("select * from logradouro where id_logradouro = " + id));
    }

    /** Com logradouro manual o código é o digitado, não MAX + 1. */
    @Test
    public void logradouroManualGravaCodigoDigitado() throws Exception {
        // The sixth argument is the only difference from the other Logradouro screens in this
        // class.
        Logradouro tela = mostrar(new Logradouro(acesso, null, "ADMIN", "1", true, true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        ((JTextField) privado(f, "txtCodigo")).setText("987654");
        preencher(f, "NOME", "end rua manual");
        tecla(f, "NOME", KeyEvent.VK_F4);
        // The typed code 987654 becomes the id under default city 9901.
        assertEquals("END RUA MANUAL", consulta("select nome from logradouro where id_logradouro = 987654 and id_cidade = 9901"));
    }

    /** M1: bairros e logradouros passam para a abreviatura mantida e a duplicada é apagada. */
    @Test
    public void mesclarAbreviaturas() throws Exception {
        // Two abbreviations with the same long name; 9902 is the duplicate to remove.
        executar("insert into abreviatura (id_abreviatura, nome, nome_extenso, tp_abrev) values (9901, 'ENDAV', 'END AVENIDA', 1), (9902, 'ENDAV.', 'END AVENIDA', 1)");
        executar("insert into bairro (id_bairro, id_cidade, nome, id_abreviatura) values (99012, 9901, 'END B ABREV', 9902)");
        executar("insert into logradouro (id_logradouro, id_cidade, nome, id_abreviatura) values (99012, 9901, 'END L ABREV', 9902)");
        // Abbreviation codes are matched with a four-digit pattern; the other dialogs use five.
        mesclar(new DlgMesclarAbreviatura(null, acesso), "0000", 9902, 9901);
        assertEquals("", consulta("select * from abreviatura where id_abreviatura = 9902"));
        assertEquals("9901", consulta("select id_abreviatura from bairro where id_bairro = 99012"));
        assertEquals("9901", consulta("select id_abreviatura from logradouro where id_logradouro = 99012"));
    }

    /** M2: na cidade escolhida, trechos e endereços de dívida passam para o bairro mantido. */
    @Test
    public void mesclarBairros() throws Exception {
        executar("insert into cidade (id_cidade, nome, uf) values (9911, 'END CIDADE BAIRROS', 'SP')");
        executar("insert into bairro (id_bairro, id_cidade, nome) values (99111, 9911, 'END CENTRO'), (99112, 9911, 'END CENTRO.')");
        executar("insert into logradouro (id_logradouro, id_cidade, nome) values (99111, 9911, 'END RUA')");
        executar("insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade) values (99111, 99112, 99111, 9911)");
        executar("insert into divida_endereco (id_divida_endereco, id_cidade, id_bairro, id_cidade_c, id_bairro_c) values (99111, 9911, 99112, 9911, 99112)");
        executar("insert into divida_requerente (id_divida_requerente, id_cidade, id_bairro) values (99111, 9911, 99112)");
        DlgMesclarBairro dlg = new DlgMesclarBairro(null, acesso);
        // Bairros are listed per city, so the city is chosen before mesclar waits for the rows.
        escolherCidade(dlg, 9911);
        mesclar(dlg, "00000", 99112, 99111);
        assertEquals("", consulta("select * from bairro where id_bairro = 99112"));
        assertEquals("99111", consulta("select id_bairro from bairro_logradouro where id_bairrologradouro = 99111"));
        // Both the main and the _c bairro columns of divida_endereco are moved.
        assertEquals("99111|99111", consulta("select id_bairro, id_bairro_c from divida_endereco where id_divida_endereco = 99111"));
        assertEquals("99111", consulta("select id_bairro from divida_requerente where id_divida_requerente = 99111"));
    }

    /** M3 aberto pelo cadastro do logradouro: imóvel e notificação passam ao trecho mantido, que ganha a faixa de números. */
    @Test
    public void mesclarTrechosPeloCadastroDoLogradouro() throws Exception {
        executar("insert into bairro (id_bairro, id_cidade, nome) values (99211, 9901, 'END VILA'), (99212, 9901, 'END VILA.')");
        executar("insert into logradouro (id_logradouro, id_cidade, nome) values (99211, 9901, 'END RUA TRECHOS')");
        // Two trechos of one street in different bairros, numbered 1–100 and 101–300.
        executar("insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade, nr_inicial, nr_final) values "
                + "(99211, 99211, 99211, 9901, 1, 100), (99212, 99212, 99211, 9901, 101, 300)");
        executar("insert into imovel (id_imovel, id_bairrologradouro) values (99211, 99212)");
        executar("insert into issqn_notificacao (id_notificacao, id_bairrologradouro) values (99211, 99212)");
        Logradouro tela = mostrar(new Logradouro(acesso, null, "ADMIN", "1", true));
        buscar(tela, 1, "end rua trechos");
        tecla(tela, KeyEvent.VK_F4);
        final ModeloCadastro f = formulario(tela);
        // The button opens a modal dialog, so it is clicked later on the event thread while janela
        // waits for the window from this thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                botao(f, "Mesclar trechos").doClick();
            }
        });
        mesclar(janela(DlgMesclarBairroLogradouro.class), "00000", 99212, 99211);
        // Only the kept trecho remains, its range widened from 1–100 to 1–300.
        assertEquals("99211|1|300", consulta("select id_bairrologradouro, nr_inicial, nr_final from bairro_logradouro where id_logradouro = 99211"));
        assertEquals("99211", consulta("select id_bairrologradouro from imovel where id_imovel = 99211"));
        assertEquals("99211", consulta("select id_bairrologradouro from issqn_notificacao where id_notificacao = 99211"));
        // ao fechar a janela a grade de trechos do formulário é recarregada
        JTable trechos = privado(f, "tblTrechos");
        // The form's grid reloads after the dialog closes; polls up to 50 × 100 ms for it to
        // shrink to one row.
        for (int i = 0; i < 50 && trechos.getRowCount() != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, trechos.getRowCount());
        tecla(f, "NOME", KeyEvent.VK_F5);
    }

    /** M3: o mesmo código de logradouro em outra cidade não entra na sugestão de mescla dos trechos. */
    @Test
    public void mesclarTrechosSugereSoNaMesmaCidade() throws Exception {
        executar("insert into cidade (id_cidade, nome, uf) values (9951, 'END CIDADE TRECHO A', 'SP'), (9952, 'END CIDADE TRECHO B', 'SP')");
        executar("insert into bairro (id_bairro, id_cidade, nome) values (99511, 9951, 'END PARQUE'), (99512, 9952, 'END PARQUE.')");
        // The same logradouro id 99511 exists in two cities, each with a trecho in a similarly
        // named bairro.
        executar("insert into logradouro (id_logradouro, id_cidade, nome) values (99511, 9951, 'END RUA A'), (99511, 9952, 'END RUA B')");
        executar("insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade) values (99511, 99511, 99511, 9951), (99512, 99512, 99511, 9952)");
        final DlgMesclarBairroLogradouro[] dlg = new DlgMesclarBairroLogradouro[1];
        // The dialog is built on the event thread; the wait for its loading happens afterwards on
        // the test thread.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                dlg[0] = new DlgMesclarBairroLogradouro(null, acesso, 99511);
            }
        });
        // Waits up to 10 s for the loading window to go away.
        for (int i = 0; i < 100 && carregando(dlg[0]); i++) {
            Thread.sleep(100);
        }
        EddyTableModel mdl = (EddyTableModel) ((JTable) privado(dlg[0], "jTable1")).getModel();
        assertEquals(2, mdl.getRowCount());
        // Column 1 holds the suggested target; null on both rows means neither trecho was offered
        // as the other's duplicate.
        assertNull(mdl.getRow(0).getCell(1).getData());
        assertNull(mdl.getRow(1).getCell(1).getData());
        dlg[0].dispose();
    }

    /** M4 abre pelo link do submenu da tela de cidades. */
    @Test
    public void submenuDaCidadeAbreMesclarCidades() throws Exception {
        Cidade tela = mostrar(new Cidade(acesso, null, "ADMIN", "1", true));
        // Finds the link label by its exact text anywhere in the screen's component tree.
        final JLabel link = rotulo(tela, "Mesclar cidades");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A synthetic single click, sent through invokeLater because the dialog it opens
                // is modal.
                link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
        });
        // Reaching the dialog is the whole check; it is disposed right away.
        janela(DlgMesclarCidade.class).dispose();
    }

    /** M4: bairros, logradouros e os endereços que apontam para eles passam à cidade mantida. */
    @Test
    public void mesclarCidades() throws Exception {
        executar("insert into cidade (id_cidade, nome, uf) values (9931, 'END CIDADE MESCLA', 'SP'), (9932, 'END CIDADE MESCLA.', 'SP')");
        executar("insert into bairro (id_bairro, id_cidade, nome) values (99321, 9932, 'END BAIRRO MESCLA')");
        executar("insert into logradouro (id_logradouro, id_cidade, nome) values (99321, 9932, 'END RUA MESCLA')");
        executar("insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade) values (99321, 99321, 99321, 9932)");
        executar("insert into divida_requerente (id_divida_requerente, id_cidade, id_bairro, id_logradouro) values (99321, 9932, 99321, 99321)");
        // Cidade 9932 is folded into 9931. Unlike the bairro and logradouro dialogs, no city is
        // chosen first.
        mesclar(new DlgMesclarCidade(null, acesso), "00000", 9932, 9931);
        assertEquals("", consulta("select * from cidade where id_cidade = 9932"));
        assertEquals("9931", consulta("select id_cidade from bairro where id_bairro = 99321"));
        assertEquals("9931", consulta("select id_cidade from logradouro where id_logradouro = 99321"));
        assertEquals("9931", consulta("select id_cidade from bairro_logradouro where id_bairrologradouro = 99321"));
        assertEquals("9931", consulta("select id_cidade from divida_requerente where id_divida_requerente = 99321"));
    }

    /** Mesclar logradouros: trechos, imóvel e endereços de dívida passam ao logradouro mantido. */
    @Test
    public void mesclarLogradouros() throws Exception {
        executar("insert into cidade (id_cidade, nome, uf) values (9941, 'END CIDADE RUAS', 'SP')");
        executar("insert into bairro (id_bairro, id_cidade, nome) values (99411, 9941, 'END BAIRRO RUAS')");
        executar("insert into logradouro (id_logradouro, id_cidade, nome) values (99411, 9941, 'END RUA A'), (99412, 9941, 'END RUA A.')");
        executar("insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade) values (99411, 99411, 99412, 9941)");
        // The imóvel points at the logradouro directly, not only through a trecho.
        executar("insert into imovel (id_imovel, id_logradouro, id_cidade) values (99411, 99412, 9941)");
        executar("insert into divida_endereco (id_divida_endereco, id_cidade, id_logradouro, id_cidade_c, id_logradouro_c) values (99411, 9941, 99412, 9941, 99412)");
        executar("insert into divida_requerente (id_divida_requerente, id_cidade, id_logradouro) values (99411, 9941, 99412)");
        DlgMesclarLogradouro dlg = new DlgMesclarLogradouro(null, acesso);
        escolherCidade(dlg, 9941);
        mesclar(dlg, "00000", 99412, 99411);
        assertEquals("", consulta("select * from logradouro where id_logradouro = 99412"));
        assertEquals("99411", consulta("select id_logradouro from bairro_logradouro where id_bairrologradouro = 99411"));
        assertEquals("99411", consulta("select id_logradouro from imovel where id_imovel = 99411"));
        assertEquals("99411|99411", consulta("select id_logradouro, id_logradouro_c from divida_endereco where id_divida_endereco = 99411"));
        assertEquals("99411", consulta("select id_logradouro from divida_requerente where id_divida_requerente = 99411"));
    }

    /** Um logradouro sem nome interrompe as sugestões, mas a cidade volta a poder ser escolhida. */
    @Test
    public void logradouroSemNomeNaoPrendeAEscolhaDaCidade() throws Exception {
        executar("insert into cidade (id_cidade, nome, uf) values (9961, 'END CIDADE SEM NOME', 'SP')");
        // Logradouro 99611 has a null name next to a named one in the same city.
        executar("insert into logradouro (id_logradouro, id_cidade, nome) values (99611, 9961, null), (99612, 9961, 'END RUA C')");
        DlgMesclarLogradouro dlg = new DlgMesclarLogradouro(null, acesso);
        escolherCidade(dlg, 9961);
        for (int i = 0; i < 100 && carregando(dlg); i++) {
            Thread.sleep(100);
        }
        // Once loading ends, the city combo must be enabled again.
        assertTrue(((JComboBox) privado(dlg, "txtCidade")).isEnabled());
        dlg.dispose();
    }

    /**
     * Espera a carga, deixa marcada só a mescla do duplicado com o mantido (a sugestão por semelhança
     * alcança outros registros do banco) e aplica com F6, confirmando as duas perguntas.
     */
    private static void mesclar(HotkeyDialog dlg, String formato, int duplicado, int mantido) throws Exception {
        // jTable1 is reached through privado; column 0 holds the record text, column 1 the merge
        // target.
        EddyTableModel mdl = (EddyTableModel) ((JTable) privado(dlg, "jTable1")).getModel();
        // Rows are recognised by their code, formatted with the dialog's pattern and followed by "
        // - ", the way column 0 shows them.
        String prefixoDuplicado = Util.formatarDecimal(formato, duplicado) + " - ";
        String prefixoMantido = Util.formatarDecimal(formato, mantido) + " - ";
        EddyTableModel.Row linha = null;
        Object alvo = null;
        // Polls up to 100 × 100 ms until loading is over and both rows have been seen. If the
        // duplicate never appears, linha stays null and setting its target throws
        // NullPointerException.
        for (int espera = 0; espera < 100 && (carregando(dlg) || linha == null || alvo == null); espera++) {
            Thread.sleep(100);
            for (int i = 0; i < mdl.getRowCount(); i++) {
                Object registro = mdl.getRow(i).getCell(0).getData();
                if (String.valueOf(registro).startsWith(prefixoDuplicado)) {
                    linha = mdl.getRow(i);
                } else if (String.valueOf(registro).startsWith(prefixoMantido)) {
                    alvo = registro;
                }
            }
        }
        // Every suggested target is cleared first, since suggestions can point at other records in
        // the database.
        for (int i = 0; i < mdl.getRowCount(); i++) {
            mdl.getRow(i).getCell(1).setData(null);
        }
        // Only the duplicate keeps a target: the kept record's cell value.
        linha.getCell(1).setData(alvo);
        // A dialog built directly is not yet visible; making it non-modal first lets setVisible
        // return so the test can go on.
        if (!dlg.isShowing()) {
            dlg.setModal(false);
            dlg.setVisible(true);
        }
        // F6 on the root pane applies the merge; the two confirmations and the success notice must
        // come in this order.
        tecla(dlg.getRootPane(), KeyEvent.VK_F6);
        assertEquals(Arrays.asList("Tem certeza que deseja mesclar os registros?",
                "Tem certeza que deseja EFETIVAR AS ALTERAÇÕES?\nNão será possível reverter as alterações.",
                "Alterações efetivadas com sucesso!"), Dialogos.mensagens());
        dlg.dispose();
    }

    /** Espera abrir a janela (modal) do tipo dado. */
    private static <T extends HotkeyDialog> T janela(Class<T> tipo) throws Exception {
        // Polls all windows for up to 10 s and returns the first showing instance of the type.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    return tipo.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(tipo.getSimpleName() + " não abriu");
    }

    private static JLabel rotulo(Container c, String texto) {
        // Depth-first search: a label with exactly this text wins, otherwise child containers are
        // searched; null if none matches.
        for (Component filho : c.getComponents()) {
            JLabel achado = filho instanceof JLabel && texto.equals(((JLabel) filho).getText()) ? (JLabel) filho
                    : filho instanceof Container ? rotulo((Container) filho, texto) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    /** A janela de progresso da carga ainda está aberta. */
    private static boolean carregando(Window dlg) {
        // Owned windows that are still displayable count as loading; once the progress window is
        // disposed it no longer is.
        for (Window w : dlg.getOwnedWindows()) {
            if (w.isDisplayable()) {
                return true;
            }
        }
        return false;
    }

    private static void escolherCidade(HotkeyDialog dlg, int idCidade) throws Exception {
        // A new EntCidade with only its id set; the combo's setSelectedItem then has to match it
        // against its own items.
        EntCidade cidade = new EntCidade();
        cidade.setId_cidade(idCidade);
        ((JComboBox) privado(dlg, "txtCidade")).setSelectedItem(cidade);
    }
}
