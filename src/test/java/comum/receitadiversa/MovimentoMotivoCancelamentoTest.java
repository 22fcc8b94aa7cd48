/*
 * Tests the dialog that cancels a receipt movement with a reason. A class-level fixture inserts
 * one person, two movements and their installments. The dialogo helper opens the dialog for one
 * movement with a reason code chosen and a text typed. Each test then calls cancelamento() and
 * checks the recorded messages, the cancelado flag and the database rows. Both tests share the
 * BancoTeste database, so ids 9621 to 9623 must stay unused by other fixtures.
 */
package comum.receitadiversa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.abstrato.Telas;
import eddydata.sql.Valor;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

/** Cancelamento de lançamento com motivo (F2). */
public class MovimentoMotivoCancelamentoTest {

    @BeforeClass
    public static void dados() throws Exception {
        // Installs the capture that Dialogos.mensagens() later reads to get the messages the
        // dialog showed.
        Dialogos.instalar();
        Statement st = BancoTeste.acesso().getConexao().createStatement();
        st.executeUpdate("insert into PESSOA (ID_PESSOA, NOME) values (9621, 'CONTRIBUINTE CANCELADO REC')");
        // Movement 9621 gets two installments and 9622 gets one. The first test can then expect
        // three cancelled rows, while 9622 is left for the short-reason test.
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO (ID_MOVIMENTO, ID_PESSOA, ID_EXERCICIO, STATUS) values (9621, 9621, 2025, 0), (9622, 9621, 2025, 0)");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO_PARCELA (ID_PARCELA, ID_MOVIMENTO, PARCELA, VL_PARCELA, STATUS) values (9621, 9621, 1, 10, 0), (9622, 9621, 2, 10, 0), (9623, 9622, 1, 10, 0)");
        st.close();
    }

    /**
     * The dialog has a null parent and is modal. Its private fields are reached through
     * Telas.privado, and the combo item whose Valor is 2 is selected. That is the ID_MOTIVO the
     * cancelling test later expects on every row.
     */
    private static MovimentoMotivoCancelamento dialogo(int idMovimento, String motivo) throws Exception {
        MovimentoMotivoCancelamento mmc = new MovimentoMotivoCancelamento(null, true, BancoTeste.acesso(), idMovimento);
        JComboBox<?> motivos = Telas.privado(mmc, "txtMotivo");
        for (int i = 0; i < motivos.getItemCount(); i++) {
            // o motivo de cancelamento (TIPO 1) que o esquema distribuído traz
            if (Integer.valueOf(2).equals(((Valor) motivos.getItemAt(i)).getValor())) {
                motivos.setSelectedIndex(i);
            }
        }
        ((JTextArea) Telas.privado(mmc, "txtMotivoCanc")).setText(motivo);
        return mmc;
    }

    @Test
    public void cancelaMovimentoEParcelasComMotivo() throws Exception {
        MovimentoMotivoCancelamento mmc = dialogo(9621, "LANCADO EM DUPLICIDADE");
        // Clears earlier messages so the list holds only what cancelamento() shows.
        Dialogos.limpar();
        mmc.cancelamento();
        assertTrue(mmc.cancelado);
        assertEquals("[Confirma o cancelamento ?, Movimento cancelado!]", Dialogos.mensagens().toString());
        // UNION ALL returns the movement row and its installment rows in one result. DT_CANCELADO
        // = current_date comes back as a boolean, so the test checks the date without building it.
        ResultSet rs = BancoTeste.acesso().getConexao().createStatement().executeQuery(
                "select STATUS, DT_CANCELADO = current_date, ID_MOTIVO, MOTIVO_CANCELADO from RECEITA_DIVERSA_MOVIMENTO where ID_MOVIMENTO = 9621"
                + " union all select STATUS, DT_CANCELADO = current_date, ID_MOTIVO, MOTIVO_CANCELADO from RECEITA_DIVERSA_MOVIMENTO_PARCELA where ID_MOVIMENTO = 9621");
        int linhas = 0;
        while (rs.next()) {
            assertEquals(2, rs.getInt(1));
            assertTrue(rs.getBoolean(2));
            assertEquals(2, rs.getInt(3));
            assertEquals("LANCADO EM DUPLICIDADE", rs.getString(4));
            linhas++;
        }
        // The count is 3: one movement plus two installments. Without it, an empty result would
        // pass the loop with no checks at all.
        assertEquals(3, linhas);
    }

    @Test
    public void motivoCurtoNaoCancela() throws Exception {
        // The four-character reason "ERRO" is expected to be rejected as too short before anything
        // is written.
        MovimentoMotivoCancelamento mmc = dialogo(9622, "ERRO");
        Dialogos.limpar();
        mmc.cancelamento();
        assertFalse(mmc.cancelado);
        assertEquals("[Texto do motivo muito pequeno !]", Dialogos.mensagens().toString());
        ResultSet rs = BancoTeste.acesso().getConexao().createStatement().executeQuery("select STATUS from RECEITA_DIVERSA_MOVIMENTO where ID_MOVIMENTO = 9622");
        rs.next();
        // STATUS keeps the 0 set by the fixture, so the refused cancellation wrote nothing.
        assertEquals(0, rs.getInt(1));
        // "Cancelar" fecha só o diálogo: a conexão da sessão continua aberta
        ((JButton) Telas.privado(mmc, "jButton2")).doClick();
        assertFalse(BancoTeste.acesso().getConexao().isClosed());
    }
}
