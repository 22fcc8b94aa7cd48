/*
 * A text field whose document cuts inserted text so the content never exceeds the given maximum
 * length.
 */
package componente;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Campo de texto com tamanho máximo. */
public class EddyTextField extends JTextField {

    public EddyTextField(final int maxLength) {
        super();
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String texto, AttributeSet attr) throws BadLocationException {
                if (texto != null && getLength() + texto.length() > maxLength) {
                    // With a maximum of 5 and 3 characters present, inserting "abcd" keeps "ab";
                    // Math.max keeps the substring end at zero or above.
                    texto = texto.substring(0, Math.max(0, maxLength - getLength()));
                }
                super.insertString(offset, texto, attr);
            }
        });
    }
}
