/*
 * Tests merging a duplicate taxpayer into another. The first test turns on
 * CONTABIL_ORGAO.LOG_LIBERACAO and inserts two people, plus an installment plan and an amnesty
 * item both pointing at the duplicate 7702. It then drives the dialog's grid and combo as a user
 * would, confirms, and checks that both rows point at 7701 and person 7702 is gone. The second
 * test turns the flag off and expects a warning and a disabled confirm button. Dialogos is cleared
 * before each test, so mensagens() holds only that test's messages.
 */
package comum;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import componente.Acesso;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DlgMesclarContribuinteTest {

    private static Acesso acesso;

    @BeforeClass
    public static void preparar() throws Exception {
        acesso = BancoTeste.acesso();
        Dialogos.instalar();
    }

    @Before
    public void limpar() {
        Dialogos.limpar();
    }

    /** M6: o contribuinte escolhido substitui o duplicado, inclusive no item de anistia do parcelamento, e o duplicado é excluído. */
    @Test
    public void mesclaContribuinteComAnistia() throws Exception {
        // Without this flag set to 1 the dialog blocks the merge, as bloqueadaSemLiberacao shows.
        executar("update contabil_orgao set log_liberacao = 1");
        executar("insert into pessoa (id_pessoa, nome) values (7701, 'IMO CONTRIBUINTE'), (7702, 'IMO CONTRIBUINTE DUPLICADO')");
        executar("insert into divida_parcelamento (id_parcelamento, id_pessoa) values (7701, 7702)");
        executar("insert into divida_divida_anistia_item (id_divida, id_parcelamento, id_pessoa) values (7701, 7701, 7702)");
        DlgMesclarContribuinte dlg = new DlgMesclarContribuinte(null, false, acesso);
        JTable tabela = dlg.tblContribuintes;
        int linha = 0;
        // Finds the duplicate's row by the id in model column 0.
        while (!Integer.valueOf(7702).equals(tabela.getModel().getValueAt(linha, 0))) {
            linha++;
        }
        // Selecting column 2 and passing a click to every mouse listener reproduces a real click,
        // which readies the cell for editCellAt.
        tabela.changeSelection(linha, 2, false, false);
        for (MouseListener l : tabela.getMouseListeners()) {
            l.mouseClicked(new MouseEvent(tabela, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        }
        tabela.editCellAt(linha, 2);
        // escolher no combo encerra a edição, como na tela
        ModeloCadastro.selecionarItemCombo((JComboBox) privado(dlg, "comboContribuinte"), 7701);
        ((JButton) privado(dlg, "btnConfirmar")).doClick();

        // The success text is expected as the second captured message, not the first.
        assertEquals("Mesclagem realizada com sucesso!", Dialogos.mensagens().get(1));
        assertEquals("7701|7701", consulta("select p.id_pessoa, a.id_pessoa from divida_parcelamento p join divida_divida_anistia_item a using (id_parcelamento) where id_parcelamento = 7701"));
        // consulta yields an empty string when no row matches, so this confirms the duplicate
        // person was deleted.
        assertEquals("", consulta("select * from pessoa where id_pessoa = 7702"));
    }

    /** Sem CONTABIL_ORGAO.LOG_LIBERACAO a mesclagem fica bloqueada. */
    @Test
    public void bloqueadaSemLiberacao() throws Exception {
        // With the flag at 0 the dialog warns while it is being built, before any user action.
        executar("update contabil_orgao set log_liberacao = 0");
        DlgMesclarContribuinte dlg = new DlgMesclarContribuinte(null, false, acesso);
        assertEquals(Arrays.asList("FAVOR ENTRAR EM CONTATO COM O ADMINISTRADOR PARA LIBERAR A MESCLAGEM"), Dialogos.mensagens());
        assertFalse(((JButton) privado(dlg, "btnConfirmar")).isEnabled());
    }
}
