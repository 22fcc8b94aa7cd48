/*
 * Installs one global AWT listener that catches each JDialog as it opens, records its JOptionPane
 * message, takes the next queued answer and schedules the click on the event thread. A test calls
 * instalar, usually limpar, queues answers with responder in the order the dialogs will appear,
 * runs the screen code and then reads mensagens. All state is static and shared by every test in
 * the JVM, so answers left unused carry over to later dialogs until limpar is called.
 */
package comum;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Responde nos testes as caixas de mensagem (JOptionPane) que as telas abrem: guarda o texto de cada uma
 * e pressiona o botão pedido em responder(...), ou o primeiro ("Sim"/"OK") quando nada foi pedido.
 * Numa caixa que pede um valor, a resposta é o texto digitado ou o item escolhido, seguido de OK.
 */
public final class Dialogos {

    private static final List<String> mensagens = Collections.synchronizedList(new ArrayList<String>());
    private static final ConcurrentLinkedQueue<String> respostas = new ConcurrentLinkedQueue<String>();
    /**
     * Read and set only inside synchronized instalar, so the listener is added once; a second
     * listener would record each message twice and use up two answers per dialog.
     */
    private static boolean instalado;

    public static synchronized void instalar() {
        if (instalado) {
            return;
        }
        instalado = true;
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            // Only the opening of a JDialog is handled; a dialog without a JOptionPane inside is
            // ignored and uses up no answer.
            if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
                JDialog dialogo = (JDialog) e.getSource();
                JOptionPane painel = procurar(dialogo, JOptionPane.class);
                if (painel != null) {
                    mensagens.add(String.valueOf(painel.getMessage()));
                    System.out.println("[diálogo] " + painel.getMessage());
                    // poll returns null when no answer is queued, and null later means the first
                    // button is pressed.
                    String resposta = respostas.poll();
                    // The click is deferred to a later event-thread task, so it runs after the
                    // window-opened event has been handled.
                    SwingUtilities.invokeLater(() -> responder(dialogo, painel, resposta));
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
    }

    public static void responder(String... botoes) {
        Collections.addAll(respostas, botoes);
    }

    public static List<String> mensagens() {
        return mensagens;
    }

    public static void limpar() {
        mensagens.clear();
        respostas.clear();
    }

    private static void responder(JDialog dialogo, JOptionPane painel, String resposta) {
        // For an input dialog the answer is the value to enter; resposta is set to null afterwards
        // so the loop below presses the first button, normally OK.
        if (painel.getWantsInput() && resposta != null) {
            JComboBox<?> combo = procurar(dialogo, JComboBox.class);
            JList<?> lista = procurar(dialogo, JList.class);
            JTextField texto = procurar(dialogo, JTextField.class);
            // An item is selected when its String.valueOf equals the answer, in the combo if there
            // is one and otherwise in the list; if nothing matches, the preset selection stays.
            for (Object valor : painel.getSelectionValues() == null ? new Object[0] : painel.getSelectionValues()) {
                if (String.valueOf(valor).equals(resposta)) {
                    if (combo != null) {
                        combo.setSelectedItem(valor);
                    } else if (lista != null) {
                        lista.setSelectedValue(valor, true);
                    }
                }
            }
            // Free text is typed only when the dialog offers no fixed choices.
            if (painel.getSelectionValues() == null && texto != null) {
                texto.setText(resposta);
            }
            resposta = null;
        }
        // Buttons are tried in depth-first component order. A non-null answer that matches no
        // button label clicks nothing, and the dialog stays open.
        for (AbstractButton botao : botoes(dialogo, new ArrayList<AbstractButton>())) {
            if (resposta == null || resposta.equals(botao.getText())) {
                botao.doClick();
                return;
            }
        }
    }

    private static List<AbstractButton> botoes(Container c, List<AbstractButton> lista) {
        for (Component filho : c.getComponents()) {
            // Buttons with empty text are not counted as answers, so an icon-only button is never
            // pressed by default.
            if (filho instanceof AbstractButton && !((AbstractButton) filho).getText().isEmpty()) {
                lista.add((AbstractButton) filho);
            } else if (filho instanceof Container) {
                botoes((Container) filho, lista);
            }
        }
        return lista;
    }

    @SuppressWarnings("unchecked")
    private static <T> T procurar(Container c, Class<T> tipo) {
        for (Component filho : c.getComponents()) {
            if (tipo.isInstance(filho)) {
                return (T) filho;
            }
            if (filho instanceof Container) {
                T achado = procurar((Container) filho, tipo);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }
}
