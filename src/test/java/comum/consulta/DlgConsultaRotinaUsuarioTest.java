/*
 * Tests the audit query dialog over USUARIO_ROTINA. Before the class runs, a dedicated audit user
 * is created and given a profile in DIVIDA_CONS. A separate committed transaction, logged in as
 * that user through the eddydata.login setting, then inserts and renames a person so the database
 * records audit rows. Each test builds a new dialog, sets its filters through private fields, and
 * runs the search with eventoF6. The dialog is disposed after each test, and the class cleanup
 * deletes the person, the audit rows and the user.
 */
package comum.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static eddydata.modelo.abstrato.Telas.privado;

import comum.BancoTeste;
import comum.Dialogos;

import componente.Acesso;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Consulta da auditoria (R5): filtra USUARIO_ROTINA e imprime a auditoria. */
public class DlgConsultaRotinaUsuarioTest {

    /**
     * The connection is shared by the whole class, while dlg is set by each test and disposed in
     * fechar.
     */
    static Acesso acesso;
    DlgConsultaRotinaUsuario dlg;

    /** Outro usuário inclui e altera uma pessoa: os gatilhos gravam uma linha por coluna mudada. */
    @BeforeClass
    public static void auditar() throws Exception {
        acesso = BancoTeste.acesso();
        // The profile comes from the same system id, DIVIDA_CONS, that the dialog is later opened
        // with.
        acesso.getConexao().createStatement().execute("insert into usuario (id_usuario, nome, login) values (97131, 'AUDITOR TESTE', 'AUDITOR_TESTE');"
                + "insert into usuario_sistema (id_usuario, id_perfil) select 97131, min(id_perfil) from usuario_perfil where id_sistema = 'DIVIDA_CONS'");
        // A second connection is used so the login setting applies only to that session.
        // Committing makes its audit rows visible to the shared connection.
        Connection outro = acesso.novaTransacao();
        outro.createStatement().execute("select set_config('eddydata.login', 'AUDITOR_TESTE', false);"
                + "insert into pessoa (id_pessoa, nome, tp_pessoa) values (97131, 'PESSOA AUDITADA', 0);"
                + "update pessoa set nome = 'PESSOA AUDITADA 2' where id_pessoa = 97131");
        outro.commit();
        outro.close();
    }

    @AfterClass
    public static void apagar() throws Exception {
        acesso.getConexao().createStatement().execute("delete from pessoa where id_pessoa = 97131; delete from usuario_rotina where id_usuario = 97131;"
                + "delete from usuario_sistema where id_usuario = 97131; delete from usuario where id_usuario = 97131");
    }

    @After
    public void fechar() {
        dlg.dispose();
    }

    /**
     * Always filters by the audit user. A null operation leaves the combo at index 0 with the
     * operation filter off, and any other value selects that index and turns the filter on.
     * Returns the result table.
     */
    private JTable buscar(Integer operacao) throws Exception {
        ((JCheckBox) privado(dlg, "ckUsuario")).setSelected(true);
        ((JTextField) privado(dlg, "txtUsuario")).setText("AUDITOR TESTE");
        ((JComboBox) privado(dlg, "txtOperacao")).setSelectedIndex(operacao == null ? 0 : operacao);
        ((JCheckBox) privado(dlg, "ckOperacao")).setSelected(operacao != null);
        dlg.eventoF6();
        return (JTable) privado(dlg, "tblItem");
    }

    @Test
    public void filtroPorUsuarioTrazSoAsAlteracoesDeleEImprime() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        dlg = new DlgConsultaRotinaUsuario((Frame) null, acesso, "DIVIDA_CONS", 2024);
        JTable tbl = buscar(null);
        // Four audit rows are expected from the insert and the rename together.
        assertEquals(4, tbl.getRowCount());
        for (int i = 0; i < tbl.getRowCount(); i++) {
            assertEquals("AUDITOR TESTE", tbl.getValueAt(i, 1));
            assertEquals("Pessoa", tbl.getValueAt(i, 2));
        }

        ((AbstractButton) privado(dlg, "btnBuscar1")).doClick();
        boolean relatorio = false;
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isShowing()) {
                relatorio = true;
                w.dispose();
            }
        }
        assertTrue(relatorio);
        // No recorded message may contain "Falha".
        assertFalse(Dialogos.mensagens().toString().contains("Falha"));
    }

    @Test
    public void novaBuscaMostraAntesEDepoisDaLinhaClicada() throws Exception {
        dlg = new DlgConsultaRotinaUsuario((Frame) null, acesso, "DIVIDA_CONS", 2024);
        // With operation index 0, the first row has an empty before value. With index 1, it shows
        // the name before and after the rename.
        JTable tbl = buscar(0);
        clicarNaPrimeiraLinha(tbl);
        assertEquals("", ((JTextArea) privado(dlg, "txtAntes")).getText());
        buscar(1);
        // The same JTable instance is reused, so the second search refreshes it in place.
        clicarNaPrimeiraLinha(tbl);
        assertEquals("PESSOA AUDITADA", ((JTextArea) privado(dlg, "txtAntes")).getText());
        assertEquals("PESSOA AUDITADA 2", ((JTextArea) privado(dlg, "txtDepois")).getText());
    }

    /**
     * Row 0 is selected and then a single click is delivered straight to the table's mouse
     * listeners. The dialog is never shown here, so no real click is possible.
     */
    private static void clicarNaPrimeiraLinha(JTable tbl) {
        tbl.setRowSelectionInterval(0, 0);
        for (MouseListener l : tbl.getMouseListeners()) {
            l.mouseClicked(new MouseEvent(tbl, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        }
    }
}
