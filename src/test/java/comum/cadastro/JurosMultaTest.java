/*
 * Drives the juros_multa screen end to end through the keyboard and checks the table after each
 * step. Two control ranges are seeded first, then a new range is inserted with F3 and F4, edited,
 * and deleted. The screen is opened for exercise 2031 and system IPTU. Each seeded row matches
 * only one of those two values, so neither should show in the grid or be touched by the delete.
 */
package comum.cadastro;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.Test;

public class JurosMultaTest {

    /** C10: faixas do exercício e sistema da tela; remover() devolve true e a exclusão é do framework. */
    @Test
    public void cadastraListaAlteraEExcluiPorExercicioESistema() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        executar("insert into iptu_divisao (id_divisao, descricao) values (9301, 'DIVISAO TESTE A')");
        // One control row has the right system but the wrong exercise, and the other has the right
        // exercise but the wrong system. The single-row grid check below therefore shows that both
        // filters are applied.
        executar("insert into juros_multa (id_divisao, id_exercicio, sistema, inicial, final, juros, multa) "
                + "values (9301, 2030, 'IPTU', 1, 30, 1, 2), (9301, 2031, 'ISSQN', 1, 30, 1, 2)");
        JurosMulta tela = mostrar(new JurosMulta(BancoTeste.acesso(), null, "ADMIN", "1", true, 2031, "IPTU"));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        // a divisão que o esquema distribuído traz (esta tela não cadastra divisões)
        ModeloCadastro.selecionarItemCombo((JComboBox) privado(f, "txtDivisao"), 1);
        // Values are typed with a decimal comma. The database check expects them stored as 1.5000
        // and 2.2500, with juros_mes_fechado left false and juros_fixo set true by the checkbox.
        preencher(f, "inicial", "1", "final", "30", "juros", "1,5", "multa", "2,25");
        ((AbstractButton) privado(f, "ckJurosFixo")).setSelected(true);
        tecla(f, "inicial", KeyEvent.VK_F4);
        // The new row is the only 2031/IPTU row, so it can be read back by exercise and system
        // alone.
        String id = consulta("select id_juros_multa from juros_multa where id_exercicio = 2031 and sistema = 'IPTU'");
        assertEquals("1|1|30|1.5000|2.2500|0|t", consulta("select id_divisao, inicial, final, juros, multa, juros_mes_fechado, juros_fixo "
                + "from juros_multa where id_juros_multa = " + id));
        // The grid shows the division's description (GERAL) rather than the id 1 that is stored.
        assertEquals(Arrays.asList("GERAL|1|30|1.5000|2.2500"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("GERAL", String.valueOf(((JComboBox) privado(f, "txtDivisao")).getSelectedItem()));
        // When reloaded, juros is shown with two decimals and a comma, so 1.5 appears as 1,50.
        assertEquals("1,50", texto(f, "juros"));
        preencher(f, "multa", "3");
        tecla(f, "inicial", KeyEvent.VK_F4);
        // Only multa was changed, so juros_fixo must still be true after the second save.
        assertEquals("3.0000|t", consulta("select multa, juros_fixo from juros_multa where id_juros_multa = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        assertEquals(Arrays.asList("Deseja excluir o registro selecionado?"), Dialogos.mensagens());
        assertEquals("", consulta("select * from juros_multa where id_juros_multa = " + id));
        // The delete removed only the selected row, leaving both seeded rows for division 9301.
        assertEquals("2", consulta("select count(*) from juros_multa where id_divisao = 9301"));
    }
}
