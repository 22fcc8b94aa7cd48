/*
 * A text field whose input mask can be set or removed at runtime, with Date values rendered as
 * dd/MM/yyyy before the mask is applied.
 */
package componente;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/** Campo de texto com máscara ('#' = dígito); sem máscara aceita texto livre. */
public class EddyFormattedTextField extends JFormattedTextField {

    public EddyFormattedTextField() {
        super();
    }

    public void setMask(String mask) {
        // A null mask drops the formatter factory, so the field takes free text again.
        if (mask == null) {
            setFormatterFactory(null);
            return;
        }
        try {
            // valueToString turns a Date into dd/MM/yyyy text first, so a mask such as
            // "##/##/####" can display it.
            MaskFormatter f = new MaskFormatter(mask) {
                @Override
                public String valueToString(Object value) throws ParseException {
                    // datas são exibidas como dd/MM/yyyy
                    return super.valueToString(value instanceof Date ? new SimpleDateFormat("dd/MM/yyyy").format((Date) value) : value);
                }
            };
            setFormatterFactory(new DefaultFormatterFactory(f));
        } catch (ParseException ex) {
            // A mask pattern MaskFormatter cannot parse surfaces as IllegalArgumentException.
            throw new IllegalArgumentException(ex);
        }
    }
}
