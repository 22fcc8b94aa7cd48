/*
 * A dialog that binds F3 to F7, F9 and F10, for the whole focused window, to protected eventoFn
 * hooks. The hooks do nothing here; subclasses override the ones they need. Every constructor
 * calls instalarTeclas, so the bindings exist in any dialog created. F1, F2, F8 and keys above F10
 * are left unbound.
 */
package componente;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/** Diálogo que repassa as teclas de função aos métodos eventoFn(). */
public class HotkeyDialog extends JDialog {

    public HotkeyDialog() {
        super();
        instalarTeclas();
    }

    public HotkeyDialog(boolean modal, Dialog parent) {
        super(parent, modal);
        instalarTeclas();
    }

    public HotkeyDialog(Frame parent, boolean modal) {
        super(parent, modal);
        instalarTeclas();
    }

    public HotkeyDialog(Window parent, boolean modal) {
        // The boolean is mapped to application-wide modality or none.
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        instalarTeclas();
    }

    private void instalarTeclas() {
        for (final int tecla : new int[]{3, 4, 5, 6, 7, 9, 10}) {
            // Function key codes are consecutive from VK_F1, so VK_F1 + tecla - 1 is the key for
            // "F" + tecla.
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1 + tecla - 1, 0), "F" + tecla);
            getRootPane().getActionMap().put("F" + tecla, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    // tecla is captured per loop pass, so each action calls only the hook for its
                    // own key.
                    switch (tecla) {
                        case 3: eventoF3(); break;
                        case 4: eventoF4(); break;
                        case 5: eventoF5(); break;
                        case 6: eventoF6(); break;
                        case 7: eventoF7(); break;
                        case 9: eventoF9(); break;
                        case 10: eventoF10(); break;
                        default: break;
                    }
                }
            });
        }
    }

    public void centralizar() {
        // A null reference component centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    protected void eventoF3() {
    }

    protected void eventoF4() {
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF9() {
    }

    protected void eventoF10() {
    }
}
