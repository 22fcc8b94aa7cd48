package eddydata.modelo.janela;

import static org.junit.Assert.assertEquals;

import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * As mesclagens carregam a grade numa thread enquanto o progresso aparece: o diálogo de progresso e o modelo da
 * grade só mexem nos componentes na thread de eventos.
 */
public class DlgProgressoTest {

    @Test
    public void threadDeCargaMexeNaTelaSoPelaThreadDeEventos() throws Exception {
        final List<Boolean> naThreadDeEventos = Collections.synchronizedList(new ArrayList<Boolean>());
        DlgProgresso dlg = new DlgProgresso(null);
        JProgressBar barra = null;
        for (Component c : dlg.getContentPane().getComponents()) {
            if (c instanceof JProgressBar) {
                // Keeps the last progress bar found; if there is none, the listener lines throw
                // NullPointerException.
                barra = (JProgressBar) c;
            }
        }
        barra.addPropertyChangeListener("indeterminate", e -> naThreadDeEventos.add(SwingUtilities.isEventDispatchThread()));
        barra.addChangeListener(e -> naThreadDeEventos.add(SwingUtilities.isEventDispatchThread()));
        EddyTableModel modelo = new EddyTableModel();
        modelo.addTableModelListener(e -> naThreadDeEventos.add(SwingUtilities.isEventDispatchThread()));

        // esta thread (a do teste) faz o papel da thread de carga
        dlg.setIndeterminado(true);
        dlg.setMaxProgress(10);
        dlg.setProgress(3);
        modelo.addRow();
        modelo.clearRows();
        dlg.dispose();
        // Five events: the indeterminate change, the new maximum (100 to 10), the value 3, and one
        // each for addRow and clearRows. Each must already have run, on the event thread, by this
        // line.
        assertEquals("[true, true, true, true, true]", naThreadDeEventos.toString());
    }
}
