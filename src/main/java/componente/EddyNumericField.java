/*
 * A right-aligned numeric field for Brazilian number text such as 1.234,56. A document filter
 * limits typed or pasted text to digits and minus, plus '.' and ',' unless integer mode is on or
 * the decimal count is zero. getDoubleValue parses with Util.BRASIL, and setValue formats with
 * either the custom pattern or the digit settings.
 */
package componente;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/** Campo numérico no formato brasileiro (1.234,56). */
public class EddyNumericField extends JTextField {

    private String formato;
    private boolean somenteInteiro;
    /**
     * Decimal places used by setValue when no pattern is set; also, when 0, blocks '.' and ',' in
     * the filter.
     */
    private int casas = 2;

    public EddyNumericField() {
        super();
        setHorizontalAlignment(RIGHT);
        PlainDocument doc = new PlainDocument();
        doc.setDocumentFilter(new DocumentFilter() {
            @Override
            public void insertString(FilterBypass fb, int offset, String texto, AttributeSet attr) throws BadLocationException {
                // Insertions go through replace so both paths apply the same character check.
                replace(fb, offset, 0, texto, attr);
            }

            @Override
            public void replace(FilterBypass fb, int offset, int tamanho, String texto, AttributeSet attr) throws BadLocationException {
                // Each inserted chunk is accepted or rejected whole; pasting "12a" inserts
                // nothing.
                if (texto == null || texto.matches(somenteInteiro || casas == 0 ? "[-0-9]*" : "[-0-9.,]*")) {
                    super.replace(fb, offset, tamanho, texto, attr);
                }
            }
        });
        setDocument(doc);
    }

    public void setDecimalFormat(String f) {
        formato = f;
    }

    public void setIntegerOnly(boolean b) {
        somenteInteiro = b;
    }

    public void setMaximumFractionDigits(int n) {
        casas = n;
    }

    public double getDoubleValue() throws ParseException {
        String texto = getText().trim();
        // Empty text reads as 0; otherwise "1.234,56" parses to 1234.56 and text not starting with
        // a number throws ParseException.
        return texto.length() == 0 ? 0 : NumberFormat.getNumberInstance(Util.BRASIL).parse(texto).doubleValue();
    }

    public void setValue(double v) {
        NumberFormat nf;
        if (formato != null && formato.length() > 0) {
            nf = new DecimalFormat(formato, new DecimalFormatSymbols(Util.BRASIL));
        } else {
            int n = somenteInteiro ? 0 : casas;
            nf = NumberFormat.getNumberInstance(Util.BRASIL);
            nf.setMinimumFractionDigits(n);
            nf.setMaximumFractionDigits(n);
            // Grouping applies only with no pattern and decimals: casas 2 formats 1234.5 as
            // "1.234,50", integer mode gives "1234", and an empty pattern also turns grouping off.
            nf.setGroupingUsed(formato == null && n > 0);
        }
        setText(nf.format(v));
    }
}
