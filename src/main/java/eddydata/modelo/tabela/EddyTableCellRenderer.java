/*
 * Formats each cell value for display and, when the table's model is an EddyTableModel, colours
 * and aligns the label from that model's Column, Row and Cell. The value first passes through
 * formatar with the column's SQL type, and the superclass sets the result as the label text. With
 * any other model the type is taken as VARCHAR and the method returns right after that step, so
 * only dates and booleans are converted.
 */
package eddydata.modelo.tabela;

import java.awt.Color;
import java.awt.Component;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renderizador padrão das tabelas: alinhamento da coluna, cores da linha/célula e
 * formatos brasileiros (datas dd/MM/yyyy, decimais 1.234,56).
 */
public class EddyTableCellRenderer extends DefaultTableCellRenderer {

    public EddyTableCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        TableModel m = table.getModel();
        EddyTableModel modelo = m instanceof EddyTableModel ? (EddyTableModel) m : null;
        // colunas and each row's cells follow model order, so after the user drags columns the
        // view index would pick the wrong column's type and cell.
        int coluna = table.convertColumnIndexToModel(column);
        int tipo = modelo != null ? modelo.colunas.get(coluna).tipo : Types.VARCHAR;
        super.getTableCellRendererComponent(table, formatar(value, tipo), isSelected, hasFocus, row, column);
        if (modelo == null) {
            return this;
        }
        // The row index is converted for the same reason, since a sorter or filter makes view rows
        // differ from model rows.
        EddyTableModel.Row linha = modelo.getRow(table.convertRowIndexToModel(row));
        // A cell's own background takes precedence over the row's; when both are null, the table
        // background is used below.
        Color fundo = linha.getCell(coluna).fundo != null ? linha.getCell(coluna).fundo : linha.fundo;
        setHorizontalAlignment(modelo.colunas.get(coluna).alinhamento);
        // Selection always overrides any custom background, so a selected coloured row looks like
        // any other selected row.
        setBackground(isSelected ? table.getSelectionBackground() : (fundo != null ? fundo : table.getBackground()));
        // The row foreground applies even when the row is selected, so a coloured row keeps its
        // text colour in the selection.
        setForeground(linha.frente != null ? linha.frente : (isSelected ? table.getSelectionForeground() : table.getForeground()));
        return this;
    }

    /**
     * The date pattern depends on the column type: TIMESTAMP gives date and time, TIME gives time
     * only, and any other type shows only the date.
     */
    private static Object formatar(Object valor, int tipo) {
        Locale brasil = new Locale("pt", "BR");
        if (valor instanceof Date) {
            return new SimpleDateFormat(tipo == Types.TIMESTAMP ? "dd/MM/yyyy HH:mm:ss" : (tipo == Types.TIME ? "HH:mm:ss" : "dd/MM/yyyy")).format((Date) valor);
        }
        if (valor instanceof Boolean) {
            return ((Boolean) valor) ? "Sim" : "Não";
        }
        // números inteiros (códigos, números de imóvel) sem casas decimais
        if (valor instanceof Number && !(valor instanceof Integer || valor instanceof Long) && (tipo == Types.NUMERIC || tipo == Types.DECIMAL || tipo == Types.DOUBLE
                || tipo == Types.FLOAT || tipo == Types.REAL)) {
            // At least two and at most four decimals, with dot grouping and comma decimals: 1234.5
            // becomes "1.234,50" and 3.14159 becomes "3,1416".
            return new DecimalFormat("#,##0.00##", new DecimalFormatSymbols(brasil)).format(((Number) valor).doubleValue());
        }
        // Integer and Long values, numbers in non-decimal columns and every other type are
        // returned unchanged, and the superclass shows their toString.
        return valor;
    }
}
