/*
 * Binds one table row to a Swing panel and to internal CampoValor fields. Input components named
 * after a column are found by walking the registered panels and filled by preencherCampos from a
 * SELECT on the key; gerarSqlInsercao and gerarSqlAlteracao turn the same values into INSERT or
 * UPDATE text. Column types are read once per table from result-set metadata and decide how each
 * value is shown and how it is written as an SQL literal. A subclass calls setTabela, adds key
 * columns through getChavePrimaria().addCampo, then setValor, before loading or building the
 * UPDATE. F3 to F11 go to overridable hooks, and the panel keeps one transaction from Acesso that
 * novaTransacao and fechar roll back and close.
 */
package eddydata.modelo;

import componente.Acesso;
import componente.EddyNumericField;
import componente.Util;

import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

/**
 * Formulário de cadastro ligado a uma tabela: os componentes com setName("COLUNA")
 * dos painéis registrados em addContainer e os campos internos formam o registro,
 * lido por preencherCampos e gravado pelo SQL de gerarSqlInsercao/gerarSqlAlteracao.
 */
public class ModeloCadastro extends JPanel {

    public enum TipoOperacao {

        insercao, alteracao
    }

    /** Colunas da chave primária; os valores vêm de setValor(String[]). */
    public static class ChavePrimaria {

        /**
         * campos and valores are parallel lists: index i of both describes the same key column,
         * and setValor fills valores by that index.
         */
        private final List<String> campos = new ArrayList<String>();
        private final List<CampoValor> valores = new ArrayList<CampoValor>();

        /**
         * Only the column name and a CampoValor holding valor are kept; the order of calls fixes
         * the key's position in setValor's array and in the WHERE clause.
         */
        public CampoValor addCampo(String campo, int tipoSql, Object valor) {
            CampoValor cv = new CampoValor();
            cv.setValor(valor);
            campos.add(campo);
            valores.add(cv);
            return cv;
        }
    }

    private final Acesso acesso;
    /**
     * Reopened lazily by getTransacao when null or closed; encerrarTransacao rolls it back before
     * closing it.
     */
    private Connection transacao;
    private String tabela;
    private final ChavePrimaria chavePrimaria = new ChavePrimaria();
    /**
     * Key values in the order of chavePrimaria.campos; while null, condicaoChave throws and
     * valoresCampos leaves the key out of the INSERT.
     */
    private String[] valorChavePrimaria;
    /**
     * Insertion order is kept, so generated SQL lists internal fields in the order added; adding
     * the same name again replaces the earlier CampoValor.
     */
    private final Map<String, CampoValor> camposInternos = new LinkedHashMap<String, CampoValor>();
    private final List<JPanel> containers = new ArrayList<JPanel>();
    /**
     * Keyed by lower-case column name; null means not yet read, and setTabela resets it so the
     * next getTipos reads the new table.
     */
    private Map<String, Integer> tipos;

    public ModeloCadastro(Acesso acesso) {
        this.acesso = acesso;
        // A transaction is opened as soon as the panel exists, not on first use.
        transacao = acesso.novaTransacao();
        // The bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so each key works while focus is on
        // any descendant; tecla copies i because the anonymous action needs an effectively final
        // value.
        for (int i = 3; i <= 11; i++) {
            final int tecla = i;
            getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("F" + i), "F" + i);
            getActionMap().put("F" + i, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    evento(tecla);
                }
            });
        }
    }

    private void evento(int tecla) {
        switch (tecla) {
            case 3: eventoF3(); break;
            case 4: eventoF4(); break;
            case 5: eventoF5(); break;
            case 6: eventoF6(); break;
            case 7: eventoF7(); break;
            case 8: eventoF8(); break;
            case 9: eventoF9(); break;
            case 10: eventoF10(); break;
            // Only 3 to 11 are bound, so the default branch is reached only by 11.
            default: eventoF11();
        }
    }

    /**
     * Empty hooks; subclasses override the ones they need.
     */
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

    protected void eventoF8() {
    }

    protected void eventoF9() {
    }

    protected void eventoF10() {
    }

    protected void eventoF11() {
    }

    protected void setTabela(String tabela) {
        this.tabela = tabela;
        tipos = null;
    }

    protected ChavePrimaria getChavePrimaria() {
        return chavePrimaria;
    }

    protected void setValor(String[] valorChavePrimaria) {
        // Key positions with no value are set to null, e.g. two key columns and {"5"} leave the
        // second CampoValor null.
        this.valorChavePrimaria = valorChavePrimaria;
        for (int i = 0; i < chavePrimaria.valores.size(); i++) {
            chavePrimaria.valores.get(i).setValor(valorChavePrimaria != null && i < valorChavePrimaria.length ? valorChavePrimaria[i] : null);
        }
    }

    /**
     * tipoSql is not kept; the value reaches SQL only when its name is a table column, and is
     * overwritten by preencherCampos only when internos is true.
     */
    protected CampoValor addCampoInterno(String campo, int tipoSql, Object valor) {
        CampoValor cv = new CampoValor();
        cv.setValor(valor);
        camposInternos.put(campo, cv);
        return cv;
    }

    protected void addContainer(JPanel painel) {
        // Panels are searched again on every componentes() call, so components added later to a
        // registered panel are picked up.
        containers.add(painel);
    }

    protected Connection getTransacao() {
        try {
            // isClosed can throw, and that SQLException is rethrown unchecked.
            if (transacao == null || transacao.isClosed()) {
                transacao = acesso.novaTransacao();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return transacao;
    }

    protected void novaTransacao() {
        encerrarTransacao();
        transacao = acesso.novaTransacao();
    }

    /**
     * Rollback before close discards uncommitted work; SQLExceptions are ignored so the field is
     * still cleared and the next getTransacao opens a new one.
     */
    private void encerrarTransacao() {
        if (transacao != null) {
            try {
                transacao.rollback();
                transacao.close();
            } catch (SQLException ex) {
            }
            transacao = null;
        }
    }

    public void fechar() {
        encerrarTransacao();
        setVisible(false);
    }

    /** Lê o registro da chave (setValor) para os componentes e, se internos, para os campos internos. */
    protected void preencherCampos(boolean internos) {
        // Called outside the try, so a table whose metadata cannot be read raises RuntimeException
        // rather than going to Util.erro.
        Map<String, Integer> tiposColunas = getTipos();
        try {
            // Reads through acesso.getConexao(), not through the panel's transaction.
            Statement st = acesso.getConexao().createStatement();
            try {
                ResultSet rs = st.executeQuery("SELECT * FROM " + tabela + " WHERE " + condicaoChave());
                if (!rs.next()) {
                    // No row for the key: components and internal fields keep their current
                    // contents.
                    return;
                }
                for (Component c : componentes()) {
                    // The type lookup is never null here, because componentes() only returns names
                    // present in the type map.
                    preencherComponente(c, rs.getObject(c.getName()), tiposColunas.get(c.getName().toLowerCase()));
                }
                for (Map.Entry<String, CampoValor> campo : camposInternos.entrySet()) {
                    if (internos && tiposColunas.containsKey(campo.getKey().toLowerCase())) {
                        campo.getValue().setValor(rs.getObject(campo.getKey()));
                    }
                }
            } finally {
                // Closing the statement also closes its ResultSet, per JDBC.
                st.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao carregar o registro.", ex);
        }
    }

    protected String gerarSqlInsercao() {
        StringBuilder colunas = new StringBuilder();
        StringBuilder valores = new StringBuilder();
        for (String[] campo : valoresCampos(true).values()) {
            // NULL columns are left out so the database applies its defaults; if every value is
            // NULL the column list is empty.
            if (!campo[1].equals("NULL")) {
                colunas.append(colunas.length() == 0 ? "" : ", ").append(campo[0]);
                valores.append(valores.length() == 0 ? "" : ", ").append(campo[1]);
            }
        }
        return "INSERT INTO " + tabela + " (" + colunas + ") VALUES (" + valores + ")";
    }

    protected String gerarSqlAlteracao() {
        StringBuilder sets = new StringBuilder();
        for (String[] campo : valoresCampos(false).values()) {
            // Unlike the INSERT, NULL values are kept, so clearing a field clears the column.
            sets.append(sets.length() == 0 ? "" : ", ").append(campo[0]).append(" = ").append(campo[1]);
        }
        return "UPDATE " + tabela + " SET " + sets + " WHERE " + condicaoChave();
    }

    /**
     * Coluna (minúsculas) -> {coluna, literal SQL}: chave (só na inserção), componentes e
     * campos internos; na alteração a chave fica só no WHERE.
     */
    private Map<String, String[]> valoresCampos(boolean insercao) {
        Map<String, Integer> tiposColunas = getTipos();
        Map<String, String[]> valores = new LinkedHashMap<String, String[]>();
        // Key values enter only on insertion and only once setValor has given them.
        for (int i = 0; insercao && valorChavePrimaria != null && i < chavePrimaria.campos.size(); i++) {
            String campo = chavePrimaria.campos.get(i);
            valores.put(campo.toLowerCase(), new String[]{campo, literalChave(i)});
        }
        // A component or internal field with the same lower-case name as an earlier entry replaces
        // its value but keeps its original position in the map.
        for (Component c : componentes()) {
            valores.put(c.getName().toLowerCase(), new String[]{c.getName(),
                literal(c.getName(), valorComponente(c), tiposColunas.get(c.getName().toLowerCase()))});
        }
        for (Map.Entry<String, CampoValor> campo : camposInternos.entrySet()) {
            Integer tipo = tiposColunas.get(campo.getKey().toLowerCase());
            if (tipo != null) {
                valores.put(campo.getKey().toLowerCase(), new String[]{campo.getKey(), literal(campo.getKey(), campo.getValue().getValor(), tipo)});
            }
        }
        // On alteration the key columns are removed, so they appear only in the WHERE clause even
        // if a component is bound to one.
        for (int i = 0; !insercao && i < chavePrimaria.campos.size(); i++) {
            valores.remove(chavePrimaria.campos.get(i).toLowerCase());
        }
        return valores;
    }

    /** Valor da chave i como literal SQL (aceita valores já entre aspas). */
    private String literalChave(int i) {
        String v = valorChavePrimaria[i];
        // A value already quoted such as 'ABC' is used as is; anything else, including null, goes
        // through Util.quotarStr.
        return v != null && v.length() >= 2 && v.startsWith("'") && v.endsWith("'") ? v : Util.quotarStr(v);
    }

    private String condicaoChave() {
        if (valorChavePrimaria == null) {
            throw new IllegalStateException("Registro não informado para " + tabela + ".");
        }
        StringBuilder sb = new StringBuilder();
        // Pairs columns and values up to the shorter of the two lists.
        for (int i = 0; i < chavePrimaria.campos.size() && i < valorChavePrimaria.length; i++) {
            sb.append(i == 0 ? "" : " AND ").append(chavePrimaria.campos.get(i)).append(" = ").append(literalChave(i));
        }
        return sb.toString();
    }

    /** Tipos (java.sql.Types) das colunas da tabela, pelos metadados de SELECT * ... WHERE 1 = 0. */
    private Map<String, Integer> getTipos() {
        if (tipos == null) {
            try {
                Statement st = acesso.getConexao().createStatement();
                try {
                    // WHERE 1 = 0 returns no rows but the metadata still gives every column name
                    // and type.
                    ResultSetMetaData md = st.executeQuery("SELECT * FROM " + tabela + " WHERE 1 = 0").getMetaData();
                    Map<String, Integer> lidos = new LinkedHashMap<String, Integer>();
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        lidos.put(md.getColumnName(i).toLowerCase(), md.getColumnType(i));
                    }
                    // Assigned only after all columns are read, so a failure leaves tipos null and
                    // the next call retries.
                    tipos = lidos;
                } finally {
                    st.close();
                }
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
        return tipos;
    }

    /** Componentes de entrada dos containers cujo nome é uma coluna da tabela. */
    private List<Component> componentes() {
        List<Component> lista = new ArrayList<Component>();
        for (JPanel painel : containers) {
            buscarComponentes(painel, lista);
        }
        return lista;
    }

    private void buscarComponentes(Container pai, List<Component> lista) {
        for (Component c : pai.getComponents()) {
            // A matched input component is not descended into; any other container, including an
            // unnamed input component, is searched recursively.
            boolean entrada = c instanceof JTextComponent || c instanceof JComboBox || c instanceof JToggleButton;
            if (entrada && c.getName() != null && getTipos().containsKey(c.getName().toLowerCase())) {
                lista.add(c);
            } else if (c instanceof Container) {
                buscarComponentes((Container) c, lista);
            }
        }
    }

    private static Object valorComponente(Component c) {
        if (c instanceof JComboBox) {
            Object item = ((JComboBox) c).getSelectedItem();
            // Items of type Valor give their inner value; other items are returned as they are.
            return item instanceof Valor ? ((Valor) item).getValor() : item;
        }
        if (c instanceof JToggleButton) {
            return ((JToggleButton) c).isSelected();
        }
        String texto = ((JTextComponent) c).getText();
        // máscara sem nada digitado equivale a campo vazio
        return c instanceof JFormattedTextField && !texto.matches(".*[\\p{L}\\p{N}].*") ? "" : texto;
    }

    private static void preencherComponente(Component c, Object valor, int tipo) {
        if (c instanceof JComboBox) {
            selecionarItemCombo((JComboBox) c, valor);
        } else if (c instanceof JToggleButton) {
            ((JToggleButton) c).setSelected(valor instanceof Boolean ? (Boolean) valor : "1".equals(String.valueOf(valor)) || "true".equalsIgnoreCase(String.valueOf(valor).trim()));
        } else if (c instanceof EddyNumericField && valor instanceof Number) {
            ((EddyNumericField) c).setValue(((Number) valor).doubleValue());
        } else if (c instanceof JFormattedTextField) {
            JFormattedTextField campo = (JFormattedTextField) c;
            String texto = valor == null ? null : texto(valor, tipo);
            if (texto != null && campo.getFormatter() instanceof MaskFormatter) {
                // Strips everything but letters and digits from the stored text, then reapplies
                // the field's mask to it.
                texto = Util.mascarar(((MaskFormatter) campo.getFormatter()).getMask(), texto.replaceAll("[^\\p{L}\\p{N}]", ""));
            }
            campo.setValue(texto);
        } else {
            ((JTextComponent) c).setText(valor == null ? "" : texto(valor, tipo));
        }
    }

    /** Texto exibido para um valor lido do banco (datas dd/MM/yyyy, decimais 1234,5). */
    private static String texto(Object valor, int tipo) {
        if (valor instanceof Date) {
            // TIMESTAMP columns show the time as well; java.sql date types are Date subclasses and
            // take this branch.
            return new SimpleDateFormat(tipo == Types.TIMESTAMP ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy").format((Date) valor);
        }
        if (valor instanceof BigDecimal || valor instanceof Double || valor instanceof Float) {
            return Util.formatarDecimal("0.##########", ((Number) valor).doubleValue());
        }
        return valor.toString();
    }

    /** Literal SQL do valor conforme o tipo da coluna; texto vazio é NULL. */
    private static String literal(String coluna, Object valor, int tipo) {
        if (valor instanceof Date) {
            // Date objects are quoted directly, with the time only for TIMESTAMP columns.
            return "'" + new SimpleDateFormat(tipo == Types.TIMESTAMP ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format((Date) valor) + "'";
        }
        String s = valor == null ? "" : valor.toString();
        // Checked before the type switch, so blank or whitespace-only text is NULL for every
        // column type.
        if (s.trim().length() == 0) {
            return "NULL";
        }
        switch (tipo) {
            case Types.BIT:
            case Types.BOOLEAN:
                // Written as the words true or false; "true", "1" and "S" count as true.
                return String.valueOf(s.equalsIgnoreCase("true") || s.equals("1") || s.equalsIgnoreCase("S"));
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                if (valor instanceof Boolean) {
                    // A toggle button bound to a numeric column writes 1 or 0.
                    return ((Boolean) valor) ? "1" : "0";
                }
                s = s.trim();
                if (!(valor instanceof Number) && s.indexOf(',') >= 0) {
                    // Text with a comma is read as Brazilian format, e.g. "1.234,56" becomes
                    // "1234.56"; text without a comma keeps its dot as the decimal point.
                    s = s.replace(".", "").replace(',', '.');
                }
                try {
                    // toPlainString avoids exponent form, e.g. "1E+3" is written as 1000.
                    return new BigDecimal(s).toPlainString();
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Valor numérico inválido para " + coluna + ": " + valor);
                }
            case Types.DATE:
            case Types.TIMESTAMP:
                s = s.trim();
                if (s.matches("\\d{2}/\\d{2}/\\d{4}.*")) {
                    // Text shaped dd/MM/yyyy, with anything after it, is reordered to yyyy-MM-dd
                    // with the rest (such as a time) kept at the end.
                    s = s.substring(6, 10) + "-" + s.substring(3, 5) + "-" + s.substring(0, 2) + s.substring(10);
                }
                return Util.quotarStr(s);
            default:
                return Util.quotarStr(s);
        }
    }

    /** Seleciona o item (eddydata.sql.Valor) cujo valor é igual a valor; devolve o índice ou -1. */
    public static int selecionarItemCombo(JComboBox combo, Object valor) {
        // A null valor skips the loop and clears the selection; values compare by toString, so the
        // number 5 matches the item "5".
        for (int i = 0; valor != null && i < combo.getItemCount(); i++) {
            Object item = combo.getItemAt(i);
            Object v = item instanceof Valor ? ((Valor) item).getValor() : item;
            if (v != null && v.toString().equals(valor.toString())) {
                combo.setSelectedIndex(i);
                return i;
            }
        }
        combo.setSelectedIndex(-1);
        return -1;
    }
}
