/*
 * Keeps a table's column descriptions and its rows of cells for Swing. Adding, clearing and
 * removing rows runs through Util.naThreadDeEventos, and every table event passes through the
 * fireTableChanged override, so loading threads can fill the model. Each Row gets as many Cells as
 * there are columns when it is created, so columns are expected to be in place before rows are
 * added. Cell colours and the editable flag live on Row and Cell and are read by the renderer and
 * by isCellEditable.
 */
package eddydata.modelo.tabela;

import componente.Util;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Modelo de tabela formado por colunas (Column) e linhas (Row) de células (Cell). Threads de carga podem
 * preenchê-lo: os avisos às tabelas são dados na thread de eventos.
 */
public class EddyTableModel extends AbstractTableModel {

    /**
     * Package-private so EddyTableCellRenderer can read each column's type and alignment directly.
     */
    final List<Column> colunas = new ArrayList<Column>();
    /**
     * Changed only inside naThreadDeEventos blocks; getRow, getRowCount and the other reads are
     * not wrapped.
     */
    private final List<Row> linhas = new ArrayList<Row>();

    public EddyTableModel() {
    }

    public void addColumn(Column c) {
        colunas.add(c);
        fireTableStructureChanged();
    }

    public Row addRow() {
        return addRow(true);
    }

    public Row addRow(boolean notificar) {
        // The Row is built on the calling thread with the current column count and returned to the
        // caller, who fills its cells through the returned reference.
        Row r = new Row(colunas.size());
        Util.naThreadDeEventos(() -> {
            linhas.add(r);
            if (notificar) {
                // The index is computed inside the block after the add, so it is the new last row.
                // Passing false skips the event, so a batch load can be followed by one
                // notification.
                fireTableRowsInserted(linhas.size() - 1, linhas.size() - 1);
            }
        });
        return r;
    }

    public void clearRows() {
        clearRows(true);
    }

    public void clearRows(boolean notificar) {
        Util.naThreadDeEventos(() -> {
            linhas.clear();
            if (notificar) {
                fireTableDataChanged();
            }
        });
    }

    public void removeRow(int i) {
        removeRow(i, true);
    }

    public void removeRow(int i, boolean notificar) {
        Util.naThreadDeEventos(() -> {
            // The int overload removes by position and shifts later rows up one; an index out of
            // range throws inside the block.
            linhas.remove(i);
            if (notificar) {
                fireTableRowsDeleted(i, i);
            }
        });
    }

    public Row getRow(int i) {
        return linhas.get(i);
    }

    public int getRowIndex(Row r) {
        // Row does not override equals, so this matches by identity and returns -1 for a row that
        // was removed or never added.
        return linhas.indexOf(r);
    }

    public Cell getCellAt(int linha, int coluna) {
        return linhas.get(linha).getCell(coluna);
    }

    public boolean isEmpty() {
        return linhas.isEmpty();
    }

    @Override
    public int getRowCount() {
        return linhas.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.size();
    }

    @Override
    public String getColumnName(int c) {
        return colunas.get(c).nome;
    }

    @Override
    public Class<?> getColumnClass(int c) {
        int tipo = colunas.get(c).tipo;
        // BOOLEAN and BIT columns report Boolean.class so JTable can pick its Boolean renderer and
        // editor for them; every other type gets Object.class.
        return tipo == Types.BOOLEAN || tipo == Types.BIT ? Boolean.class : Object.class;
    }

    @Override
    public Object getValueAt(int r, int c) {
        return getCellAt(r, c).dado;
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        return getCellAt(r, c).editavel;
    }

    @Override
    public void setValueAt(Object valor, int r, int c) {
        // Writes the cell directly, without naThreadDeEventos; only the update event is routed
        // through the override below.
        getCellAt(r, c).dado = valor;
        fireTableCellUpdated(r, c);
    }

    /** Fora da thread de eventos, espera a tabela tratar o aviso antes de seguir alterando as linhas. */
    @Override
    public void fireTableChanged(final TableModelEvent e) {
        // Every fire method of AbstractTableModel ends here, so the events from addColumn and
        // setValueAt go through naThreadDeEventos as well.
        Util.naThreadDeEventos(() -> super.fireTableChanged(e));
    }

    /** Filtro de exibição: transforma o valor antes de mostrá-lo. */
    public interface ExternalFilter {

        Object filter(EddyTableModel model, Object valor, int linha, int coluna);
    }

    /** Descrição de uma coluna: título, alinhamento e tipo (java.sql.Types). */
    public static class Column {

        /**
         * With no setter called, a column has an empty title, left alignment and VARCHAR type, so
         * its numbers are shown unformatted.
         */
        String nome = "";
        int alinhamento = JLabel.LEFT;
        int tipo = Types.VARCHAR;

        public Column() {
        }

        public void setColumn(String nome) {
            this.nome = nome;
        }

        public void setAlign(int align) {
            this.alinhamento = align;
        }

        public void setDataType(int tipoSql) {
            this.tipo = tipoSql;
        }
    }

    /** Uma linha da tabela. */
    public static class Row {

        private final Cell[] celulas;
        Color fundo;
        Color frente;

        public Row(int cellCount) {
            // Every slot gets a Cell, so getCell never returns null for an index in range; each
            // new cell has null data, no background and cannot be edited.
            celulas = new Cell[cellCount];
            for (int i = 0; i < cellCount; i++) {
                celulas[i] = new Cell();
            }
        }

        public Cell getCell(int i) {
            return celulas[i];
        }

        public int getCellCount() {
            return celulas.length;
        }

        /**
         * Unlike setValueAt, this fires no event, so the table shows the value only after a later
         * notification or repaint.
         */
        public void setCellData(int i, Object o) {
            celulas[i].dado = o;
        }

        public void setRowEditable(boolean b) {
            for (Cell c : celulas) {
                c.editavel = b;
            }
        }

        public void setRowBackground(Color c) {
            // The row colours are read by the renderer on the next paint; setting them fires no
            // event.
            fundo = c;
        }

        public void setRowForeground(Color c) {
            frente = c;
        }
    }

    /** Uma célula: dado, permissão de edição e cor de fundo. */
    public static class Cell {

        Object dado;
        /**
         * False by default, so cells stay read-only until setEditable or setRowEditable turns them
         * on.
         */
        boolean editavel;
        Color fundo;

        public Object getData() {
            return dado;
        }

        public void setData(Object o) {
            dado = o;
        }

        public void setEditable(boolean b) {
            editavel = b;
        }

        public void setBackground(Color c) {
            fundo = c;
        }
    }
}
