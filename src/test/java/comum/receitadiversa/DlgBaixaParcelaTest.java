/*
 * Checks parcel settlement for miscellaneous revenue movements, first through the dialog with its
 * fields filled as a user would fill them, then by calling BaixaReceitaDiversa directly. dados
 * seeds a person, a bank and two movements of two parcels each. Movement 9631 serves the dialog
 * test and 9633 the direct test, so neither test disturbs the other. Results are read back with
 * SQL on the shared connection, including the audit row written to USUARIO_ROTINA.
 */
package comum.receitadiversa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;
import comum.receitadiversa.baixa.BaixaReceitaDiversa;

import componente.Callback;

import eddydata.modelo.abstrato.Telas;
import eddydata.sql.Valor;

import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/** Baixa manual de parcela de receita diversa (F3), com o registro em USUARIO_ROTINA. */
public class DlgBaixaParcelaTest {

    @BeforeClass
    public static void dados() throws Exception {
        // Installed first so that Dialogos.mensagens can collect the messages the dialogs raise.
        Dialogos.instalar();
        Statement st = BancoTeste.acesso().getConexao().createStatement();
        st.executeUpdate("insert into PESSOA (ID_PESSOA, NOME) values (9631, 'CONTRIBUINTE BAIXA REC')");
        st.executeUpdate("insert into BANCO (ID_BANCO, NOME) values (9631, 'BANCO REC')");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO (ID_MOVIMENTO, ID_PESSOA, ID_EXERCICIO, STATUS) values (9631, 9631, 2025, 0)");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO_PARCELA (ID_PARCELA, ID_MOVIMENTO, PARCELA, DT_VENCIMENTO, VL_PARCELA, NOSSO_NUMERO, STATUS)"
                + " values (9631, 9631, 1, '2025-03-10', 45.50, 9631105, 0), (9632, 9631, 2, '2025-04-10', 45.50, 9631205, 0)");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO (ID_MOVIMENTO, ID_PESSOA, ID_EXERCICIO, STATUS) values (9633, 9631, 2025, 0)");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO_PARCELA (ID_PARCELA, ID_MOVIMENTO, PARCELA, DT_VENCIMENTO, VL_PARCELA, STATUS)"
                + " values (9634, 9633, 1, '2025-03-10', 10, 0), (9635, 9633, 2, '2025-04-10', 10, 0)");
        st.close();
    }

    /**
     * Selects the item whose Valor holds the given integer. With no match the selection is left as
     * it was, and with duplicates the last match wins. Every item must be a Valor or the cast
     * fails.
     */
    private static void selecionar(JComboBox<?> combo, int valor) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (Integer.valueOf(valor).equals(((Valor) combo.getItemAt(i)).getValor())) {
                combo.setSelectedIndex(i);
            }
        }
    }

    @Test
    public void baixaGravaPagamentoERotinaDoUsuario() throws Exception {
        // The flag sits in an array so the anonymous callback can set it.
        final boolean[] atualizou = {false};
        DlgBaixaParcela dlg = new DlgBaixaParcela(null, true, BancoTeste.acesso(), 9631, new Callback() {
            public void acao() {
                atualizou[0] = true;
            }
        });
        // The total shown on opening is parcel 1's 45.50, in comma-decimal format.
        assertEquals("45,50", ((JTextComponent) Telas.privado(dlg, "txtVlTotal")).getText());
        ((JTextComponent) Telas.privado(dlg, "txtLote")).setText("77");
        ((JTextComponent) Telas.privado(dlg, "txtDtPagto")).setText("08/03/2025");
        ((JTextComponent) Telas.privado(dlg, "txtDtBaixa")).setText("11/03/2025");
        ((JTextComponent) Telas.privado(dlg, "txtDtMov")).setText("09/03/2025");
        selecionar(Telas.<JComboBox<?>>privado(dlg, "cmbBanco"), 9631);
        selecionar(Telas.<JComboBox<?>>privado(dlg, "cmbFormaBaixa"), 1); // o motivo de baixa do esquema distribuído
        // Cleared right before the click so the assertion sees only the messages of this
        // settlement.
        Dialogos.limpar();
        ((JButton) Telas.privado(dlg, "btnBaixarParcela")).doClick();

        assertEquals("[Baixa efetuada com sucesso!]", Dialogos.mensagens().toString());
        assertTrue(atualizou[0]);
        Statement st = BancoTeste.acesso().getConexao().createStatement();
        // The expected row echoes the form: status 3, the parcel value as paid, bank 9631, lote
        // 77, motive 1, the three dates as typed, and no interest.
        ResultSet rs = st.executeQuery("select STATUS, VL_PAGO, ID_BANCO, LOTE, ID_MOTIVO, DT_PAGAMENTO, DT_BAIXA, DT_MOVIMENTO, VL_JUROS_BAIXA"
                + " from RECEITA_DIVERSA_MOVIMENTO_PARCELA where ID_PARCELA = 9631");
        assertTrue(rs.next());
        assertEquals(3, rs.getInt(1));
        assertEquals(45.50, rs.getDouble(2), 0.001);
        assertEquals(9631, rs.getInt(3));
        assertEquals(77, rs.getInt(4));
        assertEquals(1, rs.getInt(5));
        assertEquals("2025-03-08", rs.getString(6));
        assertEquals("2025-03-11", rs.getString(7));
        assertEquals("2025-03-09", rs.getString(8));
        assertEquals(0, rs.getDouble(9), 0.001);
        // a auditoria lida por DlgConsultaRotinaUsuario: usuário da sessão (ADMIN) e a chave da parcela
        rs = st.executeQuery("select U.LOGIN, UR.OPERACAO, UR.ID from USUARIO_ROTINA UR join USUARIO U on U.ID_USUARIO = UR.ID_USUARIO"
                + " where UR.ALVO = 'Pagamento da parcela' and UR.ID like '%<id_parcelamento_item>9631</id_parcelamento_item>%'");
        assertTrue(rs.next());
        assertEquals("ADMIN", rs.getString(1));
        assertEquals(0, rs.getInt(2));
        // The record id is an XML-like key that holds 9631 under both tags.
        assertEquals("<pk><id_parcelamento_item>9631</id_parcelamento_item><id_parcelamento>9631</id_parcelamento></pk>", rs.getString(3));
        st.close();
    }

    @Test
    public void baixaDaUltimaParcelaFechaOMovimento() throws Exception {
        java.util.Date hoje = new java.util.Date();
        String sql = "select STATUS from RECEITA_DIVERSA_MOVIMENTO where ID_MOVIMENTO = 9633";
        // Each call gets its own transaction from novaTransacao, and the status is then read
        // through the shared connection.
        assertEquals(null, BaixaReceitaDiversa.baixarReceitaDiversaMovimentoParcela(BancoTeste.acesso().novaTransacao(),
                9634, 9633, hoje, hoje, 10.0, 9631, true, 0.0, 9631, 1, hoje));
        // While parcel 2 is still open, the movement keeps status 0.
        assertEquals(Integer.valueOf(0), BancoTeste.acesso().getPrimeiroValorInt(BancoTeste.acesso().getConexao(), sql));
        assertEquals(null, BaixaReceitaDiversa.baixarReceitaDiversaMovimentoParcela(BancoTeste.acesso().novaTransacao(),
                9635, 9633, hoje, hoje, 10.0, 9631, true, 0.0, 9631, 1, hoje));
        // Settling the last open parcel is expected to move the movement to status 3.
        assertEquals(Integer.valueOf(3), BancoTeste.acesso().getPrimeiroValorInt(BancoTeste.acesso().getConexao(), sql));
    }
}
