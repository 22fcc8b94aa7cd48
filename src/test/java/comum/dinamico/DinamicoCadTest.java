/*
 * Tests the dynamic-field grid using keys only. Insert adds a row and enables saving, Enter in a
 * cell editor saves it, F2 starts editing a saved row, Escape discards an edit, and Delete removes
 * the row after confirmation. Cell changes and selections run on the Swing event thread through
 * naTela. Saved rows are found by the name in column 1 rather than by a fixed index.
 */
package comum.dinamico;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.sql.Valor;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class DinamicoCadTest {

    /** C19: campos dinâmicos pela grade editável: Insert, Enter salva, F2 altera, Esc desfaz, Delete exclui. */
    @Test
    public void cadastraAlteraEExcluiPeloTeclado() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        final DinamicoCad tela = mostrar(new DinamicoCad(BancoTeste.acesso()));
        final JTable tabela = privado(tela, "tblDinamico");
        final JComboBox tipos = privado(tela, "combo");
        final JComboBox tabelas = privado(tela, "comboTabelas");
        // Saving is disabled until a row is added.
        assertFalse(tela.lblSalvar.isEnabled());
        tecla(tabela, KeyEvent.VK_INSERT);
        // The new row is appended as the last row.
        final int linha = tabela.getRowCount() - 1;
        assertTrue(tela.lblSalvar.isEnabled());
        // Column 0 of the new row must not be editable.
        assertFalse(tabela.isCellEditable(linha, 0));
        naTela(new Runnable() {
            public void run() {
                // Columns used: 1 is the name, 2 the type, 3 the block count, 4 mandatory and 5
                // the table.
                tabela.setValueAt("CAMPO DE TESTE", linha, 1);
                tabela.setValueAt(tipos.getItemAt(1), linha, 2);
                tabela.setValueAt(Boolean.TRUE, linha, 4);
                // uma das tabelas que o esquema distribuído traz
                tabelas.setSelectedItem(new Valor("pessoa"));
                tabela.setValueAt(tabelas.getSelectedItem(), linha, 5);
                // An editor is opened on column 3 so that the Enter below goes to a live editor
                // component, which commits the row.
                tabela.editCellAt(linha, 3);
                ((JTextField) tabela.getEditorComponent()).setText("4");
            }
        });
        tecla(tabela.getEditorComponent(), KeyEvent.VK_ENTER);
        // The type at combo index 1 is stored as DATE, and the check below expects it displayed as
        // DATA.
        assertEquals("DATE|4|t|pessoa", consulta("select tipo, blocos, obrigatorio, tabela from dinamico_campo where nome = 'CAMPO DE TESTE'"));
        // The saved row is looked up again by name instead of reusing the index of the appended
        // row.
        final int salva = linha(tabela, "CAMPO DE TESTE");
        assertEquals("DATA", String.valueOf(tabela.getValueAt(salva, 2)));

        selecionar(tabela, salva);
        tecla(tabela, KeyEvent.VK_F2);
        naTela(new Runnable() {
            public void run() {
                tabela.setValueAt("CAMPO DESFEITO", salva, 1);
            }
        });
        // Escape must restore the saved name in the grid.
        tecla(tabela, KeyEvent.VK_ESCAPE);
        assertEquals("CAMPO DE TESTE", tabela.getValueAt(salva, 1));
        // The row is selected again before the second F2.
        selecionar(tabela, salva);
        tecla(tabela, KeyEvent.VK_F2);
        naTela(new Runnable() {
            public void run() {
                tabela.setValueAt("CAMPO ALTERADO", salva, 1);
            }
        });
        tecla(tabela, KeyEvent.VK_ENTER);
        // Only one name matches 'CAMPO %', so the edit updated the row rather than inserting a
        // second one.
        assertEquals("CAMPO ALTERADO", consulta("select nome from dinamico_campo where nome like 'CAMPO %'"));

        selecionar(tabela, linha(tabela, "CAMPO ALTERADO"));
        tecla(tabela, KeyEvent.VK_DELETE);
        assertEquals(Arrays.asList("Deseja remover o(s) item(s) selecionado(s)?"), Dialogos.mensagens());
        assertEquals("", consulta("select nome from dinamico_campo where nome like 'CAMPO %'"));
    }

    /**
     * Linear scan over column 1 that returns the first matching row, or -1 when the name is
     * absent.
     */
    private static int linha(JTable tabela, String nome) {
        for (int i = 0; i < tabela.getRowCount(); i++) {
            if (nome.equals(tabela.getValueAt(i, 1))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selection is changed on the event thread, like the other grid updates.
     */
    private static void selecionar(final JTable tabela, final int linha) throws Exception {
        naTela(new Runnable() {
            public void run() {
                tabela.setRowSelectionInterval(linha, linha);
            }
        });
    }
}
