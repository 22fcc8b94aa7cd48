/*
 * A label styled as a link: dark blue text and a hand cursor, underlined while the mouse is over
 * it and the label is enabled.
 */
package componente;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.Collections;

import javax.swing.JLabel;

/** Rótulo com aparência de link (mão e sublinhado ao passar o mouse). */
public class EddyLinkLabel extends JLabel {

    public EddyLinkLabel() {
        super();
        setForeground(new Color(0, 0, 153));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                if (isEnabled()) {
                    // Underline is added only when enabled, so a disabled label shows no hover
                    // effect.
                    setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Runs whether or not the label is enabled, so an underline added before disabling
                // is still removed; -1 clears the underline attribute.
                setFont(getFont().deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, -1)));
            }
        });
    }
}
