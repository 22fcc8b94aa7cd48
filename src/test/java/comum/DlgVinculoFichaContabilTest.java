/*
 * Tests DlgVinculoFichaContabil. It inserts receita type 97121, opens the dialog for exercise
 * 2024, picks an entry in cmbTributo and finds 97121's row in the grid. editar then fills cells
 * the way a user would, and the test confirms. After each confirm it reads the
 * FICHA_CONTABIL_VINCULO row as ficha/juros ficha/receita type: first "3.1.1/-/E", then
 * "3.1.1/J-2/E" once the juros ficha is added. The finally block deletes both rows even when an
 * assertion fails.
 */
package comum;

import static org.junit.Assert.assertEquals;
import static eddydata.modelo.abstrato.Telas.privado;

import componente.Acesso;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Vínculo de fichas contábeis (C20): a ficha digitada na grade vai para FICHA_CONTABIL_VINCULO. */
public class DlgVinculoFichaContabilTest {

    /** Clica na célula (o que a libera para edição) e edita o valor como o usuário. */
    static void editar(final JTable t, final int linha, final int coluna, final Object valor) throws Exception {
        // The whole edit runs inside invokeAndWait, so it happens on the EDT and is complete
        // before the next line of the test reads the grid.
        SwingUtilities.invokeAndWait(() -> {
            t.changeSelection(linha, coluna, false, false);
            for (MouseListener l : t.getMouseListeners()) {
                l.mouseClicked(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            }
            t.editCellAt(linha, coluna);
            Component editor = t.getEditorComponent();
            // Combo cells take an Integer index and text cells a String, so the value passed must
            // match the editor of that column or the cast fails.
            if (editor instanceof JComboBox) {
                ((JComboBox) editor).setSelectedIndex((Integer) valor);
            } else {
                ((JTextField) editor).setText((String) valor);
            }
            // stopCellEditing commits the editor's value to the table model; without it the
            // confirm button would not see the typed value.
            if (t.isEditing()) {
                t.getCellEditor().stopCellEditing();
            }
        });
    }

    @Test
    public void fichaDaReceitaGravadaEDepoisAlterada() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        acesso.getConexao().createStatement().execute("insert into receita_diversa_tipo_receita (id_tipo_receita, nome) values (97121, 'RECEITA FICHA TESTE')");
        try {
            DlgVinculoFichaContabil dlg = new DlgVinculoFichaContabil(null, false, acesso, 2024);
            ((JComboBox) privado(dlg, "cmbTributo")).setSelectedIndex(4);
            int linha = 0;
            // Column 0 holds the receita type id; the loop walks down until it reaches 97121.
            while (!Integer.valueOf(97121).equals(dlg.tblTaxas.getValueAt(linha, 0))) {
                linha++;
            }
            editar(dlg.tblTaxas, linha, 2, "3.1.1");
            editar(dlg.tblTaxas, linha, 6, 1);
            ((AbstractButton) privado(dlg, "btnConfirmar")).doClick();
            // coalesce turns a null num_ficha_juros into '-', so the first read distinguishes "no
            // juros ficha" from an empty one.
            String sql = "select num_ficha || '/' || coalesce(num_ficha_juros, '-') || '/' || tipo_receita from ficha_contabil_vinculo where id_tributo = 97121 and id_sistema = 5 and id_exercicio = 2024";
            assertEquals("3.1.1/-/E", acesso.getPrimeiroValorStr(acesso.getConexao(), sql));
            editar(dlg.tblTaxas, linha, 3, "J-2");
            ((AbstractButton) privado(dlg, "btnConfirmar")).doClick();
            assertEquals("3.1.1/J-2/E", acesso.getPrimeiroValorStr(acesso.getConexao(), sql));
            dlg.dispose();
        } finally {
            acesso.getConexao().createStatement().execute("delete from ficha_contabil_vinculo where id_tributo = 97121 and id_sistema = 5;"
                    + "delete from receita_diversa_tipo_receita where id_tipo_receita = 97121");
        }
    }
}
