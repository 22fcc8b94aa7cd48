/*
 * Tests the OrgaoPublico list with its OrgaoPublicoCad form over CONTABIL_ORGAO. novo clicks
 * Incluir, takes the form that becomes the panel's component 0, and fills the form's text fields
 * and type combo. The first test picks a PNG for the brasao through the chooser opened by the link
 * label, using a helper thread to approve it. It saves, checks the stored length, edits the last
 * grid row and checks that the list is shown again. The second test uses a code that already
 * exists and expects a warning with nothing saved.
 */
package comum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static eddydata.modelo.abstrato.Telas.privado;

import componente.Acesso;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Órgão público (C18): inclusão e alteração de CONTABIL_ORGAO pela lista OrgaoPublico. */
public class OrgaoPublicoTest {

    static Acesso acesso;

    @BeforeClass
    public static void preparar() {
        acesso = BancoTeste.acesso();
        Dialogos.instalar();
    }

    /**
     * Runs after every test, even a failed one, removing the org whose code "09.01.00" is stored
     * as '090100' and clearing captured messages.
     */
    @After
    public void apagar() throws Exception {
        acesso.getConexao().createStatement().execute("delete from contabil_orgao where id_orgao = '090100'");
        Dialogos.limpar();
    }

    static void texto(Object o, String nome, String texto) throws Exception {
        ((JTextComponent) privado(o, nome)).setText(texto);
    }

    private OrgaoPublicoCad novo(OrgaoPublico op, String codigo) throws Exception {
        ((AbstractButton) privado(op, "btnIncluir")).doClick();
        // Clicking Incluir swaps the form in as component 0 of the list panel; the test relies on
        // that position to reach it.
        OrgaoPublicoCad cad = (OrgaoPublicoCad) op.getComponent(0);
        texto(cad, "txtCodigo", codigo);
        ((JFormattedTextField) privado(cad, "txtCodigo")).commitEdit();
        texto(cad, "txtNome", "CAMARA MUNICIPAL TESTE");
        texto(cad, "txtTribunal", "12");
        texto(cad, "txtSiafi", "34");
        texto(cad, "txtCidade", "TESTE");
        ((JComboBox) privado(cad, "txtTipo")).setSelectedIndex(1);
        return cad;
    }

    /** Aprova no seletor de arquivos, quando ele abrir, o arquivo dado. */
    private static void escolherArquivo(final File arquivo) {
        // The chooser blocks the thread that opens it, so this thread is started first. Every 100
        // ms, up to 100 times, it searches every showing window's components for a JFileChooser,
        // then selects and approves the file on the EDT.
        new Thread() {
            public void run() {
                for (int i = 0; i < 100; i++) {
                    for (Window w : Window.getWindows()) {
                        final JFileChooser fc = w.isShowing() ? seletor(w) : null;
                        if (fc != null) {
                            SwingUtilities.invokeLater(() -> {
                                fc.setSelectedFile(arquivo);
                                fc.approveSelection();
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
    }

    /**
     * Depth-first search of the component tree; returns the first JFileChooser found, or null when
     * the tree holds none.
     */
    private static JFileChooser seletor(Container c) {
        for (Component filho : c.getComponents()) {
            JFileChooser fc = filho instanceof JFileChooser ? (JFileChooser) filho : filho instanceof Container ? seletor((Container) filho) : null;
            if (fc != null) {
                return fc;
            }
        }
        return null;
    }

    @Test
    public void incluiComBrasaoDoArquivoEAltera() throws Exception {
        File png = File.createTempFile("brasao", ".png");
        png.deleteOnExit();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        OrgaoPublico op = new OrgaoPublico(acesso);
        OrgaoPublicoCad cad = novo(op, "09.01.00");
        escolherArquivo(png);
        // Passing mouseReleased to the link label's listeners is what opens the file chooser for
        // the brasao.
        for (MouseListener l : ((Component) privado(cad, "eddyLinkLabel1")).getMouseListeners()) {
            l.mouseReleased(new MouseEvent((Component) privado(cad, "eddyLinkLabel1"), MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        }
        ((AbstractButton) privado(cad, "btnSalvar")).doClick();
        // The stored brasao must have exactly as many bytes as the PNG on disk, and the name and
        // type 'C' must be saved with it.
        assertEquals(Integer.valueOf((int) png.length()), acesso.getPrimeiroValorInt(acesso.getConexao(),
                "select length(brasao) from contabil_orgao where id_orgao = '090100' and nome = 'CAMARA MUNICIPAL TESTE' and tipo_orgao = 'C'"));

        JTable tbl = (JTable) privado(op, "tblOrgao");
        // The new org is expected as the last grid row; selecting it makes Alterar open that
        // record.
        int linha = tbl.getRowCount() - 1;
        assertEquals("09.01.00", tbl.getValueAt(linha, 0));
        tbl.setRowSelectionInterval(linha, linha);
        ((AbstractButton) privado(op, "btnAlterar")).doClick();
        cad = (OrgaoPublicoCad) op.getComponent(0);
        texto(cad, "txtNome", "CAMARA ALTERADA");
        ((AbstractButton) privado(cad, "btnSalvar")).doClick();
        assertEquals("CAMARA ALTERADA", acesso.getPrimeiroValorStr(acesso.getConexao(), "select nome from contabil_orgao where id_orgao = '090100'"));
        // An identity check: after saving, the list panel is again the first component.
        assertTrue(op.getComponent(0) == privado(op, "pnlLista"));
    }

    @Test
    public void codigoRepetidoAvisaENaoGrava() throws Exception {
        OrgaoPublico op = new OrgaoPublico(acesso);
        // "02.00.00" is expected to already exist in the test database.
        OrgaoPublicoCad cad = novo(op, "02.00.00");
        // Clears messages raised while filling the form, so index 0 is the one shown on save.
        Dialogos.limpar();
        ((AbstractButton) privado(cad, "btnSalvar")).doClick();
        assertEquals("Esse órgão já está cadastrada!", Dialogos.mensagens().get(0));
        // A count of zero confirms the duplicate code left no row behind.
        assertEquals(Integer.valueOf(0), acesso.getPrimeiroValorInt(acesso.getConexao(), "select count(*) from contabil_orgao where nome = 'CAMARA MUNICIPAL TESTE'"));
    }
}
