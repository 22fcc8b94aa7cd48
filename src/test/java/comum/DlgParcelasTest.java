/*
 * DlgParcelas.lerQtd does not return until the dialog is answered, so digitar first starts a
 * background thread. That thread polls every 100 ms, up to 100 times, for a showing DlgParcelas,
 * then on the EDT writes the quantity into its private txtQtd and fires eventoF6. One test expects
 * "5" to come back as 5; the other expects "4 " to give 0 and the message "Qtd inválida!".
 */
package comum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Pergunta da quantidade de parcelas (U6). */
public class DlgParcelasTest {

    /** Quando o diálogo abrir, digita a quantidade e pressiona "F6 - Ok". */
    private static void digitar(final String qtd) {
        new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < 100; i++) {
                        Thread.sleep(100);
                        for (final Window w : Window.getWindows()) {
                            if (w instanceof DlgParcelas && w.isShowing()) {
                                final Field txt = DlgParcelas.class.getDeclaredField("txtQtd");
                                txt.setAccessible(true);
                                // The field is set and F6 fired on the EDT, where Swing components
                                // are meant to be touched; invokeLater lets the polling thread end
                                // without waiting.
                                SwingUtilities.invokeLater(() -> {
                                    try {
                                        ((JTextField) txt.get(w)).setText(qtd);
                                    } catch (IllegalAccessException e) {
                                        throw new RuntimeException(e);
                                    }
                                    ((DlgParcelas) w).eventoF6();
                                });
                                // Stops after the first showing dialog, so the quantity is typed
                                // only once.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Test
    public void devolveAQuantidadeDigitada() {
        digitar("5");
        assertEquals(5, DlgParcelas.lerQtd((Frame) null, "Em quantas parcelas?", 2024));
    }

    @Test
    public void quantidadeInvalidaAvisaEDevolveZero() {
        // Messages are captured and cleared first, so contains() only sees this test's messages.
        Dialogos.instalar();
        Dialogos.limpar();
        digitar("4 "); // o espaço que Util.isInteger aceitava e Integer.parseInt recusa
        assertEquals(0, DlgParcelas.lerQtd((Frame) null, "Em quantas parcelas?", 2024));
        assertTrue(Dialogos.mensagens().contains("Qtd inválida!"));
    }
}
