/*
 * Integration tests run against the database that BancoTeste builds once per JVM, so all tests
 * share one schema and its state. They check that an empty database reaches version 586 with the
 * expected tables, column and a password-less administrator, and that running the updater again
 * keeps that version. They also check that Cadastros menu items open their screens, and that a
 * second JVM started through main reports a database being updated and exits with status 0.
 */
package comum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import comum.basedados.Atualizacoes1;
import comum.cadastro.Abreviatura;

import componente.Acesso;
import componente.Propriedades;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Scanner;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

public class PrincipalTest {

    @Test
    public void bancoVazioCriadoEAtualizadoAteAUltimaVersao() {
        Acesso acesso = BancoTeste.acesso();
        assertEquals(Integer.valueOf(586), acesso.getPrimeiroValorInt(acesso.getConexao(), "select VERSAO from VERSAO_BD"));
        assertEquals("N", acesso.getPrimeiroValorStr(acesso.getConexao(), "select ATUALIZANDO from VERSAO_BD"));
        assertTrue(acesso.tabelaExiste("iptu_distrito"));
        assertTrue(acesso.campoExiste("agua_movimento", "linha_digitavel"));
        // o administrador ganha o perfil da consulta da dívida com a senha que já tem (nenhuma, num banco novo), não uma fixa
        assertEquals("(sem senha)", acesso.getPrimeiroValorStr(acesso.getConexao(), "select coalesce(SENHA, '(sem senha)') from USUARIO_SISTEMA where ID_USUARIO = 1"));
    }

    @Test
    public void janelaAbreComBannerEMenuESegundaPartidaNaoAtualiza() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // Running the updater on an up-to-date database must leave VERSAO_BD unchanged.
        new Atualizacoes1(acesso);
        assertEquals(Integer.valueOf(586), acesso.getPrimeiroValorInt(acesso.getConexao(), "select VERSAO from VERSAO_BD"));

        Propriedades ini = new Propriedades("acesso.ini");
        ini.carregar();
        Principal principal = new Principal(acesso, ini);
        assertTrue(principal.frm.pnlTopo.isVisible());
        // Órgão Público e Campos Dinâmicos, sem tecla de fechar, abrem cada um numa janela que se fecha
        for (String tela : new String[]{"Órgão Público", "Campos Dinâmicos"}) {
            item(principal, tela).doClick();
            assertSame(principal.frm.getCorpoPadrao(), principal.frm.getCorpoVisivel());
            Frame janela = null;
            // Takes the last showing frame whose title ends with the screen name in parentheses.
            // If none matches, janela stays null and the test fails on the dispatch.
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f.getTitle().endsWith("(" + tela + ")")) {
                    janela = f;
                }
            }
            janela.dispatchEvent(new WindowEvent(janela, WindowEvent.WINDOW_CLOSING));
            // Not displayable after WINDOW_CLOSING means the window disposed itself on close.
            assertFalse(janela.isDisplayable());
        }
        item(principal, "Abreviatura").doClick();
        assertTrue(principal.frm.getCorpoVisivel() instanceof Abreviatura);
        principal.frm.exibirCorpoPadrao();
        principal.frm.dispose();
    }

    @Test
    public void bancoEmAtualizacaoAvisaEEncerra() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The shared database is marked as updating here; finally resets the flag so other tests
        // see 'N' again.
        acesso.executarSQLbd("update VERSAO_BD set ATUALIZANDO = 'S'");
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // The child JVM uses this JVM's java binary and classpath and gets URL, user and
            // password, which main reads as args 0 to 2. Its error stream is merged into the
            // output read below.
            Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), PrincipalTest.class.getName(),
                    BancoTeste.URL, BancoTeste.USUARIO, BancoTeste.SENHA).redirectErrorStream(true).start();
            // The beginning-of-input delimiter returns the whole output as one token. It is read
            // before waitFor, so the pipe is drained while the child runs.
            String saida = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            assertEquals(0, p.waitFor());
            assertTrue(saida, saida.contains("sendo atualizado"));
            // An unchanged version shows the refused update wrote nothing.
            assertEquals(Integer.valueOf(586), acesso.getPrimeiroValorInt(acesso.getConexao(), "select VERSAO from VERSAO_BD"));
        } finally {
            acesso.executarSQLbd("update VERSAO_BD set ATUALIZANDO = 'N'");
        }
    }

    /**
     * Finds an item of the first menu by exact text. It returns null when absent, so the caller's
     * doClick would throw.
     */
    private static JMenuItem item(Principal principal, String nome) {
        JMenu cadastros = principal.frm.getJMenuBar().getMenu(0);
        for (int i = 0; i < cadastros.getItemCount(); i++) {
            if (nome.equals(cadastros.getItem(i).getText())) {
                return cadastros.getItem(i);
            }
        }
        return null;
    }

    /** Partida do atualizador em outro processo, pois ele encerra a JVM quando o banco está em atualização. */
    public static void main(String[] args) throws Exception {
        Dialogos.instalar();
        new Atualizacoes1(new Acesso(args[0], args[1], args[2], "ADMIN"));
    }
}
