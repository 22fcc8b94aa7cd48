/*
 * Records the payment of one installment of a receita diversa movement and, when asked, marks the
 * parent movement as paid once no open installments remain. The single static method first checks
 * its required arguments, then updates the installment row, optionally counts the movement's open
 * installments, and finally commits on the caller's connection. It returns null on success;
 * otherwise it returns a message string, either for a missing argument or from a caught
 * SQLException.
 */
package comum.receitadiversa.baixa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BaixaReceitaDiversa {

    /**
     * Callers must pass non-null idBanco, lote and vlPago, because they are unboxed into setInt
     * and setDouble without a check and a NullPointerException there is not caught.
     */
    public static String baixarReceitaDiversaMovimentoParcela(Connection con,
            Integer idMovimentoParcela,
            Integer idMovimento, Date dtPagamento,
            Date dtBaixa, Double vlPago, Integer idMotivo,
            boolean checkUltimaParcela, 
            Double vlJurosBaixa, Integer idBanco, Integer lote, Date dtMovimento) {
        
        // The checks run in order and the first failure wins; for example, with both dtPagamento
        // and dtBaixa null the caller gets only the payment-date message.
        if (idMovimentoParcela == null) {
            return "Identificação da parcela é nula";
        }
        if (idMovimento == null) {
            return "Parcelamento não identificado";
        }
        if (dtPagamento == null) {
            return "Data do Pagamento não informada";
        }
        if (dtBaixa == null) {
            return "Data da baixa não informada";
        }
        if (idMotivo == null) {
            return "Motivo da baixa não informado";
        }
        if (vlJurosBaixa == null) {
            return "Valor de Juros da Baixa não informado";
        }
        if (dtMovimento == null) {
            return "Data de Movimento não informado";
        }
        try {

            // STATUS, TP_ARRECADACAO and ID_SITUACAO_PARCELA_BAIXADA are fixed here whatever the
            // input, and the eight placeholders must stay in step with setter indexes 1 to 8
            // below.
            String update_parc_item = " UPDATE RECEITA_DIVERSA_MOVIMENTO_PARCELA SET "
                    + " VL_JUROS_BAIXA = ?, "
                    + " ID_BANCO = ?, "
                    + " LOTE = ?, "
                    + " VL_PAGO = ?, "
                    + " ID_MOTIVO = ?, "
                    + " DT_PAGAMENTO = ?, "
                    + " DT_MOVIMENTO = ?, "
                    + " DT_BAIXA = ?, "
                    + " STATUS = 3, TP_ARRECADACAO = 0, ID_SITUACAO_PARCELA_BAIXADA = 1 WHERE ID_PARCELA = " + idMovimentoParcela;
            PreparedStatement pstmt = con.prepareStatement(update_parc_item);
           
            pstmt.setDouble(1, vlJurosBaixa);
            pstmt.setInt(2, idBanco);
            pstmt.setInt(3, lote);
            pstmt.setDouble(4, vlPago);
            pstmt.setInt(5, idMotivo);
            // Each java.util.Date is wrapped as java.sql.Date, so the driver binds it as an SQL
            // DATE value.
            pstmt.setDate(6, new java.sql.Date(dtPagamento.getTime()));
            pstmt.setDate(7, new java.sql.Date(dtMovimento.getTime()));
            pstmt.setDate(8, new java.sql.Date(dtBaixa.getTime()));
            pstmt.executeUpdate();
            pstmt.close();

            // The count runs after the installment update, so the installment just set to STATUS 3
            // is no longer counted among the open (STATUS 0) ones.
            if (checkUltimaParcela) {
                String sql = "SELECT COUNT(*) FROM RECEITA_DIVERSA_MOVIMENTO_PARCELA "
                        + "WHERE ID_MOVIMENTO=" + idMovimento + " AND STATUS=0";
                ResultSet rs = con.createStatement().executeQuery(sql);
                if (rs.next()) {
                    // no installment left with STATUS=0: the movimento is paid
                    if (rs.getInt(1) == 0)
                    {
                        sql = "UPDATE RECEITA_DIVERSA_MOVIMENTO RDM SET STATUS=3 "
                                + "WHERE ID_MOVIMENTO=" + idMovimento;
                        pstmt = con.prepareStatement(sql);
                        pstmt.executeUpdate();
                        pstmt.close();
                    }
                }
                rs.getStatement().close();
                rs.close();
            }

            // The commit makes the installment update and, when it ran, the movement update
            // permanent on the caller's connection.
            con.commit();
        } catch (SQLException ex) {
            Logger.getLogger(BaixaReceitaDiversa.class.getName()).
                    log(Level.SEVERE, null, ex);
            ex.printStackTrace();
            // Returning the driver message gives callers the same non-null failure signal as the
            // argument checks.
            return ex.getMessage();
        }
        return null;
    }

}
