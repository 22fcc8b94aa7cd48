/*
 * Tests the calculation-memory dialog. Its "Carregar" button (btnImpr1) runs the callback given at
 * construction, which writes a title and lines into the txtLog area. Its "Imprimir" button
 * (btnImpr) opens a JasperViewer report, but only after something has been loaded. Each test
 * disposes the dialogs and report windows it opened.
 */
package comum.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static eddydata.modelo.abstrato.Telas.privado;

import comum.BancoTeste;
import comum.Dialogos;

import componente.Callback;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.Test;

/** Memória de cálculo (R4): "Carregar" roda a callback do cálculo, "Imprimir" mostra o relatório. */
public class DlgCalculoRotinaTest {


    @Test
    public void carregarEscreveOCalculoEImprime() throws Exception {
        // A one-element array lets the anonymous callback refer to the dialog that is still being
        // constructed.
        final DlgCalculoRotina[] dlg = new DlgCalculoRotina[1];
        dlg[0] = new DlgCalculoRotina(BancoTeste.acesso(), new Callback() {
            public void acao() {
                DlgCalculoRotina.escrever(dlg[0], "VALOR VENAL");
                dlg[0].adicionar("IPTU = 10,00");
            }
        });
        ((AbstractButton) privado(dlg[0], "btnImpr1")).doClick();
        // escrever puts a line of dashes under the title, one longer than the title. "VALOR VENAL"
        // has 11 characters and gets 12 dashes, and each entry ends with a newline.
        assertEquals("VALOR VENAL\n------------\nIPTU = 10,00\n", ((JTextArea) privado(dlg[0], "txtLog")).getText());

        ((AbstractButton) privado(dlg[0], "btnImpr")).doClick();
        // The report opens in its own window, so the test scans every open window for a visible
        // JasperViewer. It disposes each one it finds so that none carries over into later tests.
        boolean relatorio = false;
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                relatorio = true;
                w.dispose();
            }
        }
        assertTrue(relatorio);
        dlg[0].dispose();
    }

    @Test
    public void imprimirSemCalculoAvisa() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        DlgCalculoRotina dlg = new DlgCalculoRotina(BancoTeste.acesso(), null);
        ((AbstractButton) privado(dlg, "btnImpr")).doClick();
        // With a null callback and nothing loaded, printing shows only this warning.
        assertEquals("[É necessário carregar o cálculo]", Dialogos.mensagens().toString());
        dlg.dispose();
    }

    @Test
    public void criadaPelaJanelaPaiTambemEscreveOCalculo() throws Exception {
        // The other constructor takes a parent window (null here), a modal flag and the access.
        // Writing still works with it: "IPTU" (4 characters) gets 5 dashes.
        DlgCalculoRotina dlg = new DlgCalculoRotina(null, false, BancoTeste.acesso());
        DlgCalculoRotina.escrever(dlg, "IPTU");
        assertEquals("IPTU\n-----\n", ((JTextArea) privado(dlg, "txtLog")).getText());
        dlg.dispose();
    }
}
