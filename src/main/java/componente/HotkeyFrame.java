package componente;

import javax.swing.JFrame;

/** Janela principal da aplicação. */
public class HotkeyFrame extends JFrame {

    public HotkeyFrame() {
        super();
    }
}
