/*
 * Static helpers shared by the screens: modal Swing dialogs, Brazilian-format numbers and dates,
 * SQL literal text, and a bridge between form panels and table rows. The bridge works by component
 * name. camposNomeados gathers each named text or combo component of a panel, descending into
 * nested panels, and each name is read as a column. obterCampos_valores pairs those names with
 * literals typed by a ResultSet's column metadata, and montarInsert and montarUpdate join the
 * pairs into statements. inserirCampos_valores runs the other way, filling the same components
 * from the current row. Date parsing is strict, so malformed text gives null or an exception
 * instead of a rolled-over date.
 */
package componente;

import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Desktop;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

/** Utilitários gerais: mensagens, formatos brasileiros, SQL e formulários. */
public final class Util {

    /**
     * Supplies the decimal symbols for formatarDecimal, so ',' is written as the decimal separator
     * and '.' for grouping.
     */
    static final Locale BRASIL = new Locale("pt", "BR");

    /**
     * No instances: the class only groups static members.
     */
    private Util() {
    }

    /** Executa já na thread de eventos, ou nela espera a vez quando chamado de outra thread (threads de carga). */
    public static void naThreadDeEventos(Runnable acao) {
        // Running inline on the event thread avoids invokeAndWait, which cannot be called from
        // that thread itself.
        if (SwingUtilities.isEventDispatchThread()) {
            acao.run();
        } else {
            try {
                // Blocks the calling thread until acao has run, so the caller sees its effects as
                // soon as this returns.
                SwingUtilities.invokeAndWait(acao);
            } catch (Exception ex) {
                // InterruptedException and InvocationTargetException, which wraps anything acao
                // threw, are rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(ex);
            }
        }
    }

    // ------------------------------------------------------------ mensagens

    public static void mensagemInformacao(String msg) {
        // Each dialog passes a null parent, so it is centred on the screen rather than on a
        // window.
        JOptionPane.showMessageDialog(null, msg, "Informação", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void mensagemAlerta(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Atenção", JOptionPane.WARNING_MESSAGE);
    }

    public static void mensagemErro(String msg) {
        JOptionPane.showMessageDialog(null, msg, "Erro", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Prints the stack trace, then shows msg with the exception text on a second line; toString is
     * used when the message is null, as for a bare NullPointerException.
     */
    public static void erro(String msg, Exception e) {
        e.printStackTrace();
        mensagemErro(msg + "\n" + (e.getMessage() != null ? e.getMessage() : e.toString()));
    }

    /**
     * True only when the first option, "Sim" at index 0, is chosen; closing the dialog returns -1
     * and counts as no.
     */
    public static boolean confirmado(String pergunta) {
        Object[] opcoes = {"Sim", "Não"};
        return JOptionPane.showOptionDialog(null, pergunta, "Confirmação", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0;
    }

    public static void abrirURL(String url) {
        try {
            // Any failure, including a malformed URI or a desktop that cannot browse, is reported
            // through erro instead of being thrown.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception ex) {
            erro("Não foi possível abrir o endereço " + url, ex);
        }
    }

    // ------------------------------------------------------------ textos e números

    public static String extrairStr(Object o) {
        // null becomes the empty string, never the text "null".
        return o == null ? "" : String.valueOf(o);
    }

    public static int extrairInteiro(Object o) {
        // Numbers are cut by intValue, so 3.9 gives 3; any other value is trimmed and parsed, and
        // unparsable text such as "3.9" or "" gives 0.
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.parseInt(extrairStr(o).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Also false for null, because parseInt throws NumberFormatException on it.
     */
    public static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    public static boolean isNumeric(String s) {
        // At least one ASCII digit and nothing else, so "-1" and "" are false.
        return s != null && s.matches("[0-9]+");
    }

    public static boolean isBrFloat(String s) {
        // Optional minus, then either dot-grouped thousands with at least one full group of three
        // or plain digits, then optional comma decimals: "1.234,56" and "1234,5" pass, "12.34"
        // fails.
        return s != null && s.trim().matches("-?([0-9]{1,3}(\\.[0-9]{3})+|[0-9]+)(,[0-9]+)?");
    }

    /** "1.234,56" -> 1234.56 (texto vazio = 0). */
    public static double parseBrStrToDouble(String s) {
        if (s == null || s.trim().length() == 0) {
            return 0;
        }
        // Every dot is dropped as a grouping mark and the comma becomes the decimal point, so
        // "1.234,56" becomes "1234.56" and parses to 1234.56; text outside this form throws
        // NumberFormatException.
        return Double.parseDouble(s.trim().replace(".", "").replace(',', '.'));
    }

    public static String formatarDecimal(String formato, double valor) {
        // Builds a DecimalFormat per call with Brazilian symbols; with "###,###,##0.00", 1234.5
        // becomes "1.234,50".
        return new DecimalFormat(formato, new DecimalFormatSymbols(BRASIL)).format(valor);
    }

    /** Número (ou texto como "1234.5") para "1.234,50". */
    public static String parseSqlToBrFloat(Object v) {
        if (v == null) {
            return "";
        }
        // Non-number values are parsed with the dot as decimal point, so "1234.5" works but
        // "1.234,50" throws NumberFormatException.
        double d = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
        return formatarDecimal("###,###,##0.00", d);
    }

    public static double truncarValor(double valor, int casas) {
        // Going through Double.toString keeps the digits as printed: truncarValor(1.15, 2) gives
        // 1.15, whereas the exact binary value 1.1499... would truncate to 1.14. DOWN cuts toward
        // zero, so -2.29 with 1 place gives -2.2.
        return new BigDecimal(Double.toString(valor)).setScale(casas, RoundingMode.DOWN).doubleValue();
    }

    /** Remove do texto todos os caracteres presentes em "caracteres". */
    public static String desmascarar(String caracteres, String texto) {
        if (texto == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : texto.toCharArray()) {
            // A character is kept only when it does not appear in caracteres, so
            // desmascarar("./-", "14.000-000") gives "14000000".
            if (caracteres.indexOf(c) < 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Aplica uma máscara '#', ex.: mascarar("##.###-###", "14000000"). */
    public static String mascarar(String mascara, String texto) {
        if (texto == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int j = 0;
        // Literal mask characters are copied and each '#' takes the next text character; the loop
        // stops when either runs out, so extra text is dropped and short text cuts the mask:
        // "1400" gives "14.00".
        for (int i = 0; i < mascara.length() && j < texto.length(); i++) {
            char m = mascara.charAt(i);
            sb.append(m == '#' ? texto.charAt(j++) : m);
        }
        return sb.toString();
    }

    /** Semelhança entre textos em [-1, 0]: 0 = iguais (menos a distância de Levenshtein normalizada). */
    public static double checkStrings(String a, String b) {
        // Case and surrounding spaces are ignored, and null counts as empty.
        a = extrairStr(a).trim().toUpperCase();
        b = extrairStr(b).trim().toUpperCase();
        int maior = Math.max(a.length(), b.length());
        // Two empty texts count as identical, which also keeps the division below from being by
        // zero.
        if (maior == 0) {
            return 0;
        }
        // Two-row Levenshtein table: anterior holds the distances for the previous prefix of a,
        // atual the row being filled; row 0 is 0..len(b) insertions.
        int[] anterior = new int[b.length() + 1];
        int[] atual = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            anterior[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            atual[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int custo = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                // Cheapest of insertion, deletion or substitution, the last being free when the
                // characters match.
                atual[j] = Math.min(Math.min(atual[j - 1] + 1, anterior[j] + 1), anterior[j - 1] + custo);
            }
            // The rows are swapped instead of copied; after the last swap anterior holds the final
            // row.
            int[] t = anterior;
            anterior = atual;
            atual = t;
        }
        // Distance over the longer length: "CASA" against "CASO" is 1 edit over 4, giving -0.25,
        // and completely different texts of equal length give -1.
        return -(double) anterior[b.length()] / maior;
    }

    // ------------------------------------------------------------ datas

    private static SimpleDateFormat formato(String padrao) {
        // Non-lenient, so a day 31 in a 30-day month is rejected instead of rolling into the next
        // month; a new instance per call keeps formatter state unshared.
        SimpleDateFormat f = new SimpleDateFormat(padrao);
        f.setLenient(false);
        return f;
    }

    public static String hoje() {
        return formato("dd/MM/yyyy").format(new Date());
    }

    public static boolean isDate(String s) {
        return extrairDate(s) != null;
    }

    /** "dd/MM/yyyy" -> Date; null quando vazio ou inválido. */
    public static Date extrairDate(String data) {
        try {
            // ParseException becomes null, so callers cannot tell blank input from invalid input.
            return parseBrStrToDate(data);
        } catch (ParseException ex) {
            return null;
        }
    }

    /** "dd/MM/yyyy" -> Date; null quando vazio. */
    public static Date parseBrStrToDate(String s) throws ParseException {
        if (s == null || s.trim().length() == 0) {
            return null;
        }
        // The regex demands two-digit day and month and a four-digit year, which the parser alone
        // does not enforce, since it accepts a single-digit day.
        if (!s.trim().matches("[0-9]{2}/[0-9]{2}/[0-9]{4}")) {
            throw new ParseException("Data inválida: " + s, 0);
        }
        return formato("dd/MM/yyyy").parse(s.trim());
    }

    /** Data (Date ou texto "yyyy-MM-dd") para "dd/MM/yyyy". */
    public static String parseSqlToBrDate(Object d) {
        if (d == null) {
            return "";
        }
        // java.sql.Date and Timestamp are Date subclasses and take this branch.
        if (d instanceof Date) {
            return formato("dd/MM/yyyy").format((Date) d);
        }
        String s = d.toString();
        try {
            // Text is cut to its first 10 characters so a timestamp text keeps only its yyyy-MM-dd
            // part; text that still fails to parse is returned unchanged.
            return formato("dd/MM/yyyy").format(formato("yyyy-MM-dd").parse(s.length() > 10 ? s.substring(0, 10) : s));
        } catch (ParseException ex) {
            return s;
        }
    }

    public static String parseSqlToBrTimestamp(Timestamp t) {
        return t == null ? "" : formato("dd/MM/yyyy HH:mm:ss").format(t);
    }

    // ------------------------------------------------------------ literais SQL

    public static String quotarStr(Object s) {
        // null gives an unquoted NULL; single quotes inside are doubled, so D'AGUA becomes
        // 'D''AGUA'.
        return s == null ? "NULL" : "'" + s.toString().replace("'", "''") + "'";
    }

    public static String parseSqlStr(String s) {
        return quotarStr(s);
    }

    public static String parseSqlInt(int i) {
        return String.valueOf(i);
    }

    public static String parseSqlInt(String s) {
        try {
            // Trims and parses as a long, so " 42 " gives "42"; null or non-numeric text gives
            // NULL instead of throwing.
            return String.valueOf(Long.parseLong(s.trim()));
        } catch (RuntimeException ex) {
            return "NULL";
        }
    }

    public static String parseSqlDate(Date d) {
        // Written in yyyy-MM-dd order and quoted; a new formatter is built each call.
        return d == null ? "NULL" : "'" + new SimpleDateFormat("yyyy-MM-dd").format(d) + "'";
    }

    public static String parseSqlDate(String d) {
        // Blank or invalid dd/MM/yyyy text becomes NULL through extrairDate.
        return parseSqlDate(extrairDate(d));
    }

    /** Literal SQL de um texto conforme o tipo java.sql.Types da coluna (vazio = NULL). */
    public static String formatarValor(int tipo, String valor) {
        // Blank text means NULL for any column type.
        if (valor == null || valor.trim().length() == 0) {
            return "NULL";
        }
        switch (tipo) {
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                // Numeric columns take Brazilian text: "1.234,50" gives 1234.5 and then "1234.5";
                // toPlainString after stripTrailingZeros turns "1.000" into "1000" instead of
                // "1E+3".
                return BigDecimal.valueOf(parseBrStrToDouble(valor)).stripTrailingZeros().toPlainString();
            case Types.DATE:
            case Types.TIMESTAMP:
                // Date and timestamp columns expect dd/MM/yyyy; other text becomes NULL.
                return parseSqlDate(valor);
            default:
                // Each other type, including character columns, is quoted through quotarStr.
                return quotarStr(valor);
        }
    }

    public static String colocarVirgula(Vector itens) {
        return juntar(itens, ", ");
    }

    public static String colocarAnd(Vector itens) {
        return juntar(itens, " AND ");
    }

    private static String juntar(Vector itens, String separador) {
        StringBuilder sb = new StringBuilder();
        for (Object o : itens) {
            // The separator goes only between items, so an empty vector gives "" and a single item
            // gets none.
            sb.append(sb.length() == 0 ? "" : separador).append(o);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------ formulário <-> tabela

    /** Componentes de entrada com nome (= coluna) do painel, inclusive em subpainéis. */
    private static Vector<Component> camposNomeados(JPanel painel) {
        Vector<Component> campos = new Vector<Component>();
        for (Component c : painel.getComponents()) {
            // A named text or combo is a field; otherwise a JPanel, named or not, is searched
            // recursively in component order, and an unnamed text field is skipped.
            if (c.getName() != null && c.getName().length() > 0 && (c instanceof JTextComponent || c instanceof JComboBox)) {
                campos.add(c);
            } else if (c instanceof JPanel) {
                campos.addAll(camposNomeados((JPanel) c));
            }
        }
        return campos;
    }

    /**
     * Same order as camposNomeados.
     */
    public static Vector obterCampos_nomes(JPanel painel) {
        Vector<String> nomes = new Vector<String>();
        for (Component c : camposNomeados(painel)) {
            nomes.add(c.getName());
        }
        return nomes;
    }

    /** Pares {coluna, literal SQL} dos campos do painel, tipados pelas colunas de rs. */
    public static Vector obterCampos_valores(JPanel painel, ResultSet rs) {
        Vector<String[]> pares = new Vector<String[]>();
        try {
            // Only the metadata of rs is read, so a query returning no rows still supplies column
            // types.
            ResultSetMetaData md = rs.getMetaData();
            for (Component c : camposNomeados(painel)) {
                // Names match columns ignoring case; a field with no matching column is left out
                // of the pairs.
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    if (md.getColumnName(i).equalsIgnoreCase(c.getName())) {
                        pares.add(new String[]{c.getName(), formatarValor(md.getColumnType(i), valorCampo(c))});
                    }
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return pares;
    }

    private static String valorCampo(Component c) {
        if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            // A CampoValor item gives its stored valor, another item its text, and no selection
            // gives null, which formatarValor turns into NULL.
            return item instanceof CampoValor ? ((CampoValor) item).valor : (item == null ? null : item.toString());
        }
        String texto = ((JTextComponent) c).getText();
        // Masked fields are stored as letters and digits only, so "14.000-000" becomes "14000000",
        // but a valid dd/MM/yyyy text keeps its slashes so formatarValor can read it as a date.
        if (c instanceof JFormattedTextField && ((JFormattedTextField) c).getFormatter() instanceof MaskFormatter && !isDate(texto)) {
            texto = texto.replaceAll("[^\\p{L}\\p{N}]", ""); // grava sem a máscara (datas ficam em dd/MM/yyyy)
        }
        return texto;
    }

    public static String montarInsert(Vector campos_valores, String tabela) {
        Vector<Object> colunas = new Vector<Object>();
        Vector<Object> valores = new Vector<Object>();
        for (Object o : campos_valores) {
            // Each element must be a String[]{column, literal} as built by obterCampos_valores;
            // columns and values keep the same order.
            colunas.add(((String[]) o)[0]);
            valores.add(((String[]) o)[1]);
        }
        return "INSERT INTO " + tabela + " (" + colocarVirgula(colunas) + ") VALUES (" + colocarVirgula(valores) + ")";
    }

    public static String montarUpdate(Vector campos_valores, String tabela, String where) {
        Vector<Object> sets = new Vector<Object>();
        for (Object o : campos_valores) {
            sets.add(((String[]) o)[0] + " = " + ((String[]) o)[1]);
        }
        // where is appended as given, so the caller supplies the whole condition.
        return "UPDATE " + tabela + " SET " + colocarVirgula(sets) + " WHERE " + where;
    }

    /** Preenche os campos do painel com a linha corrente de rs. */
    public static void inserirCampos_valores(JPanel painel, ResultSet rs) {
        try {
            for (Component c : camposNomeados(painel)) {
                // Columns are read by component name, so each named field must have a column in
                // the row.
                String valor = rs.getString(c.getName());
                // Dates are rewritten as dd/MM/yyyy instead of using the getString text.
                if (rs.getObject(c.getName()) instanceof Date) {
                    valor = parseSqlToBrDate(rs.getObject(c.getName()));
                }
                if (c instanceof JComboBox) {
                    selecionarItemCombo(valor, (JComboBox) c);
                } else if (c instanceof EddyNumericField && valor != null) {
                    ((EddyNumericField) c).setValue(rs.getDouble(c.getName()));
                } else if (c instanceof JFormattedTextField && ((JFormattedTextField) c).getFormatter() instanceof MaskFormatter) {
                    // The stored value is stripped to letters and digits and masked again, so
                    // "14000000" and "14.000-000" both show as 14.000-000 under mask ##.###-###.
                    String mascara = ((MaskFormatter) ((JFormattedTextField) c).getFormatter()).getMask();
                    ((JFormattedTextField) c).setValue(valor == null ? null : mascarar(mascara, valor.replaceAll("[^\\p{L}\\p{N}]", "")));
                } else {
                    ((JTextComponent) c).setText(valor);
                }
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void limparCampos(JPanel painel) {
        for (Component c : camposNomeados(painel)) {
            // campo desabilitado é fixo da tela (ex.: SISTEMA em JurosMultaCad) e vale também para o novo registro
            if (!c.isEnabled()) {
                continue;
            }
            // Combos lose their selection and formatted fields get a null value rather than empty
            // text.
            if (c instanceof JComboBox) {
                ((JComboBox) c).setSelectedIndex(-1);
            } else if (c instanceof JFormattedTextField) {
                ((JFormattedTextField) c).setValue(null);
            } else {
                ((JTextComponent) c).setText("");
            }
        }
    }

    /** Seleciona o item cujo valor (Valor.getValor(), CampoValor ou texto) é igual a "valor". */
    public static void selecionarItemCombo(String valor, JComboBox combo) {
        // First match wins: Valor items compare by getValor, CampoValor items by valor, others by
        // themselves, each through toString against valor.
        for (int i = 0; i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            Object v = item instanceof Valor ? ((Valor) item).getValor() : item instanceof CampoValor ? ((CampoValor) item).valor : item;
            if (v != null && v.toString().equals(valor)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        // No match, including a null valor, clears the selection.
        combo.setSelectedIndex(-1);
    }

    /** Seleciona o primeiro item que começa com o texto digitado (ou, senão, que o contém). */
    public static void buscarItemCombo(String texto, JComboBox combo) {
        String busca = texto.trim().toUpperCase();
        int contem = -1;
        for (int i = 0; i < combo.getItemCount(); i++) {
            String item = String.valueOf(combo.getItemAt(i)).toUpperCase();
            // A prefix match ends the search; the first substring match is only remembered. With
            // "SAO PAULO" before "PAULINIA", "PAUL" still selects PAULINIA.
            if (item.startsWith(busca)) {
                combo.setSelectedIndex(i);
                return;
            }
            if (contem == -1 && item.contains(busca)) {
                contem = i;
            }
        }
        // With no match at all the current selection is left unchanged.
        if (contem != -1) {
            combo.setSelectedIndex(contem);
        }
    }

    /** Preenchimento de textos. */
    public static class Texto {

        public static String alinharDireita(String texto, int tamanho) {
            StringBuilder sb = new StringBuilder(texto);
            // Pads on the left with spaces; a text already at least tamanho long is returned
            // whole, never cut.
            while (sb.length() < tamanho) {
                sb.insert(0, ' ');
            }
            return sb.toString();
        }

        public static String strZero(String texto, int tamanho) {
            // Trims, pads, then turns each space into '0', inner spaces included: strZero("42", 5)
            // gives "00042".
            return alinharDireita(texto.trim(), tamanho).replace(' ', '0');
        }
    }
}
