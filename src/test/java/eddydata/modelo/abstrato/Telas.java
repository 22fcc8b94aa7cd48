package eddydata.modelo.abstrato;

import componente.Callback;

import eddydata.modelo.ModeloCadastro;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import comum.BancoTeste;

/**
 * Opera as telas de cadastro nos testes como o usuário: teclas de função, campos pelo nome
 * (setName = coluna), busca e grade.
 */
public final class Telas {

    /** Callback das telas: conta quantas vezes a tela avisou que fechou. */
    public static class Fechamento extends Callback {

        public int vezes;

        @Override
        public void acao() {
            // Counts every call, so a screen that reports closing twice shows as vezes == 2.
            vezes++;
        }
    }

    /**
     * The frame is never disposed here, so each call leaves one more window open for the rest of
     * the run.
     */
    public static <T extends Container> T mostrar(T tela) {
        JFrame frame = new JFrame();
        frame.add(tela);
        frame.setSize(900, 600);
        frame.setVisible(true);
        return tela;
    }

    /** Tecla pressionada na grade da tela de listagem. */
    public static void tecla(ModeloAbstratoBusca tela, int codigo) throws Exception {
        tecla(tela.tblListagem, codigo);
    }

    /** Tecla pressionada num campo do formulário aberto. */
    public static void tecla(ModeloCadastro formulario, String campo, int codigo) throws Exception {
        tecla(achar(formulario, campo), codigo);
    }

    public static void tecla(Component c, int codigo) throws Exception {
        // dispatchEvent runs the listeners synchronously on the calling thread, with no modifiers.
        // CHAR_UNDEFINED is used because a KEY_PRESSED event carries only the key code.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, codigo, KeyEvent.CHAR_UNDEFINED));
    }

    /** Executa na thread do Swing (a grade é redesenhada lá); exceções voltam ao teste. */
    public static void naTela(Runnable acao) throws Exception {
        try {
            // This must not be called on the event thread: invokeAndWait throws an Error there.
            SwingUtilities.invokeAndWait(acao);
        } catch (InvocationTargetException ex) {
            // The cause is unwrapped so the test sees the original exception. A cause that is not
            // an Exception (an AssertionError, for example) is wrapped.
            throw (Exception) (ex.getCause() instanceof Exception ? ex.getCause() : new Exception(ex.getCause()));
        }
    }

    /** O que o teste faz num diálogo modal aberto pela tela. */
    public interface NoDialogo<T> {

        void fazer(T dialogo) throws Exception;
    }

    /**
     * Pressiona a tecla no campo do formulário, que abre um diálogo modal do tipo dado; quando ele aparece, faz nele
     * a ação e o fecha. Erros da ação voltam ao teste. A ação corre numa thread própria, como o usuário de fora: na
     * thread do Swing, uma caixa modal aberta por ela podia ficar sob o laço modal do diálogo e nunca voltar.
     */
    public static <T extends Window> void noDialogo(ModeloCadastro formulario, String campo, int codigo, final Class<T> tipo,
            final NoDialogo<T> acao) throws Exception {
        noDialogo(achar(formulario, campo), codigo, tipo, acao);
    }

    /** A tecla no componente dado (uma grade em edição, por exemplo), como no campo do formulário. */
    public static <T extends Window> void noDialogo(Component c, int codigo, final Class<T> tipo, final NoDialogo<T> acao)
            throws Exception {
        // The array lets the lambda store the error. It is written before dispose, and the modal
        // dialog keeps tecla from returning until disposed, so the check after tecla sees it.
        final Exception[] erro = new Exception[1];
        AWTEventListener ouvinte = e -> {
            // Only the opening of a window of the given type triggers the action; other windows
            // are ignored.
            if (e.getID() == WindowEvent.WINDOW_OPENED && tipo.isInstance(e.getSource())) {
                final T dialogo = tipo.cast(e.getSource());
                new Thread(() -> {
                    try {
                        acao.fazer(dialogo);
                    } catch (Exception ex) {
                        erro[0] = ex;
                    } finally {
                        // The dialog is disposed even when the action fails; otherwise the modal
                        // loop would never end and tecla would never return.
                        dialogo.dispose();
                    }
                }).start();
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(ouvinte, AWTEvent.WINDOW_EVENT_MASK);
        try {
            tecla(c, codigo);
        } finally {
            // Removed even if the key throws, so a later test's windows never start this action.
            Toolkit.getDefaultToolkit().removeAWTEventListener(ouvinte);
        }
        if (erro[0] != null) {
            throw erro[0];
        }
    }

    /** Formulário aberto no lugar da grade, ou null. */
    public static ModeloCadastro formulario(ModeloAbstratoBusca tela) {
        // Only direct children are checked, not nested containers.
        for (Component c : tela.getComponents()) {
            if (c instanceof ModeloCadastro) {
                return (ModeloCadastro) c;
            }
        }
        return null;
    }

    /** preencher(f, "coluna", "texto", "coluna", "texto", ...). */
    public static void preencher(Container c, String... nomesValores) {
        // Expects name/value pairs. An odd count throws ArrayIndexOutOfBoundsException, and an
        // unknown name gives null from achar, so setText throws NullPointerException.
        for (int i = 0; i < nomesValores.length; i += 2) {
            ((JTextComponent) achar(c, nomesValores[i])).setText(nomesValores[i + 1]);
        }
    }

    public static String texto(Container c, String nome) {
        return ((JTextComponent) achar(c, nome)).getText();
    }

    /**
     * Depth-first search that returns the first match, ignoring case, or null. A component with no
     * name never matches, since equalsIgnoreCase(null) is false.
     */
    public static Component achar(Container c, String nome) {
        for (Component filho : c.getComponents()) {
            if (nome.equalsIgnoreCase(filho.getName())) {
                return filho;
            }
            Component achado = filho instanceof Container ? achar((Container) filho, nome) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    /** Botão (rádio, checkbox, link) com o texto dado. */
    public static AbstractButton botao(Container c, String texto) {
        for (Component filho : c.getComponents()) {
            // Unlike achar, the text must match exactly, including case.
            if (filho instanceof AbstractButton && texto.equals(((AbstractButton) filho).getText())) {
                return (AbstractButton) filho;
            }
            AbstractButton achado = filho instanceof Container ? botao((Container) filho, texto) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    /** Digita na busca com a opção "Filtrar por" de índice filtro. */
    public static void buscar(final ModeloAbstratoBusca tela, int filtro, final String texto) throws Exception {
        // The filter option is set before the text, so the search typed afterwards already uses
        // it.
        final JComboBox combo = combo(tela, "cmbFiltrar");
        final int indice = filtro;
        naTela(new Runnable() {
            public void run() {
                combo.setSelectedIndex(indice);
                tela.txtBuscar.setText(texto);
            }
        });
    }

    public static void ordenar(ModeloAbstratoBusca tela, final int ordem) throws Exception {
        final JComboBox combo = combo(tela, "cmbOrdenar");
        naTela(new Runnable() {
            public void run() {
                combo.setSelectedIndex(ordem);
            }
        });
    }

    private static JComboBox combo(ModeloAbstratoBusca tela, String nome) throws Exception {
        // Reads the private field by name from ModeloAbstratoBusca itself. Renaming the field
        // breaks only at runtime, with NoSuchFieldException.
        java.lang.reflect.Field f = ModeloAbstratoBusca.class.getDeclaredField(nome);
        f.setAccessible(true);
        return (JComboBox) f.get(tela);
    }

    /** Componente privado do formulário (rádios, checkboxes e combos sem nome de coluna). */
    @SuppressWarnings("unchecked")
    public static <T> T privado(Object dono, String campo) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field f = dono.getClass().getDeclaredField(campo);
        f.setAccessible(true);
        return (T) f.get(dono);
    }

    public static void selecionar(final ModeloAbstratoBusca tela, final int linha) throws Exception {
        naTela(new Runnable() {
            public void run() {
                tela.tblListagem.setRowSelectionInterval(linha, linha);
            }
        });
    }

    /** Linhas da grade como "col1|col2|...". */
    public static List<String> grade(ModeloAbstratoBusca tela) {
        return grade(tela.tblListagem);
    }

    public static List<String> grade(JTable tabela) {
        List<String> linhas = new ArrayList<String>();
        // Rows and columns are in view order. A null cell comes out as "null", as the tests
        // expect.
        for (int r = 0; r < tabela.getRowCount(); r++) {
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < tabela.getColumnCount(); c++) {
                sb.append(c == 0 ? "" : "|").append(tabela.getValueAt(r, c));
            }
            linhas.add(sb.toString());
        }
        return linhas;
    }

    /** Resultado da consulta no banco de testes como "col1|col2;..." (linhas separadas por ';'). */
    public static String consulta(String sql) throws SQLException {
        Statement st = BancoTeste.acesso().getConexao().createStatement();
        try {
            ResultSet rs = st.executeQuery(sql);
            StringBuilder sb = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    // ";" goes before the first column of every row except the first, and "|"
                    // between columns. For example, rows (a, b) and (c, d) give "a|b;c|d". No rows
                    // give "".
                    sb.append(i == 1 ? (sb.length() == 0 ? "" : ";") : "|").append(rs.getString(i));
                }
            }
            return sb.toString();
        } finally {
            // Closing the statement also closes its ResultSet. The shared connection is left open.
            st.close();
        }
    }

    public static void executar(String sql) throws SQLException {
        Statement st = BancoTeste.acesso().getConexao().createStatement();
        try {
            st.executeUpdate(sql);
        } finally {
            st.close();
        }
    }
}
