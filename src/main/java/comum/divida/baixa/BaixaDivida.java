/*
 * Records the payment of one installment of a debt installment plan and spreads that payment over
 * the underlying debt items, then closes items, debts, the plan and the installment as the code
 * judges them paid. The core baixarDividaParcelamentoItem checks its inputs and picks one of two
 * allocation strategies. It runs every statement on the caller's connection and commits; on any
 * exception it rolls back and returns the message, and a null return means success. The longer
 * overload calls it and, only after success, stores bank, lot and charge details on the
 * installment. ajustarDividaAbatimento credits principal that installments record as paid but
 * items lack, and ajusteParcelamento re-splits one installment's value across its linked debts.
 */
package comum.divida.baixa;

import componente.Util;

import comum.CalculoMultaCorrecao;
import comum.RegistroTributo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static methods and no fields, so nothing is kept between calls. Each caller passes
 * its own Connection, and all commits and rollbacks happen on that connection, which is expected
 * to have auto-commit turned off.
 */
public class BaixaDivida{
    /**
     * Settles installment idParcelamentoItem of plan idParcelamento. When febraban is 176,
     * is_baixado is 0 and the plan date is not before a fixed cutoff, the paid amount itself is
     * poured over open debt items in a waterfall. Otherwise each linked debt's stored share of the
     * installment is spread over its items, either proportionally or in due-date order. Returns a
     * Portuguese message on a validation failure, or the exception message after a rollback; null
     * means the work was committed.
     */
    public static String baixarDividaParcelamentoItem(Connection con, Integer idParcelamentoItem, Integer idParcelamento, Date dtPagamento, Date dtBaixa, Double vlPago, Integer idMotivo, boolean checkUltimaParcela, boolean baixaProporcional, Integer mensagem_ordinal, int item_baixa, int tp_arrecadacao, int is_baixado, Date dtMovimento, int febraban, Date dt_parcelamento) {
        try {
            // Each check returns before any SQL runs, so a missing identifier, date or motive
            // leaves the database untouched.
            if (idParcelamentoItem == null) {
                return "Identificação da parcela é nula";
            } else if (idParcelamento == null) {
                return "Parcelamento não identificado";
            } else if (dtPagamento == null) {
                return "Data do Pagamento não informada";
            } else if (dtBaixa == null) {
                return "Data da baixa não informada";
            } else if (dtMovimento == null) {
                return  "Data de movimento não informada";
            } else if(idMotivo == null){
                return "Motivo da baixa não informado";
            }
            // A missing or zero payment is accepted only for installments whose vl_total is not
            // above zero. A positive vl_total, or no row for the installment at all, returns the
            // error text instead of continuing.
            if (vlPago == null || vlPago == 0) {
                String sql = "select vl_total from divida_parcelamento_item where id_parcelamento_item = " + idParcelamentoItem;
                ResultSet rs = null;
                try {
                    rs = con.createStatement().executeQuery(sql);
                    if (rs.next()) {
                        if (rs.getDouble("vl_total") > 0) {
                            return "Valor da parcela não informado";
                        }
                    } else return "Valor da parcela não informado";
                } catch (Exception e) {
                } finally {
                    if (rs != null) {
                        try {
                            rs.getStatement().close();
                            rs.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Fixed cutoff compared with the plan date below; only plans dated on or after it can
            // take the waterfall branch.
            LocalDate dataComparacao = LocalDate.of(2023, 8, 23);
            // dt_parcelamento is converted before any branch is chosen, so it must be non-null on
            // every call; a null throws and ends up in the catch at the bottom.
            LocalDate parcelamentoDate = dtToLocaDate(dt_parcelamento);
            // Waterfall branch: the payment value is consumed item by item, rather than the
            // per-debt shares stored on DIVIDA_DIVIDA_PARCELAMENTO_ITEM that the other branch
            // uses.
            if (febraban == 176 && is_baixado == 0 && !parcelamentoDate.isBefore(dataComparacao)) {
                boolean ultimaParcela = false;
                boolean item_parc = false;
                if (checkUltimaParcela) {
                    // The installment being paid still has STATUS 0 at this point, because it is
                    // marked 3 only at the end, so a count of exactly one means it is the last
                    // open installment of the plan. With checkUltimaParcela false the
                    // last-installment adjustments and plan closing are skipped.
                    String sql = "SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO=" + idParcelamento + " AND STATUS=0";
                    ResultSet rs = con.createStatement().executeQuery(sql);
                    if (rs.next() && (rs.getInt(1) == 1)) {
                        ultimaParcela = true;
                    }
                    rs.getStatement().close();
                    rs.close();
                }
                //BAIXAR ITENS PARCELAMENTO
                String sql = "SELECT D.ID_DIVIDA\n" +
                        "FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI\n" +
                        "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DDPI.ID_DIVIDA\n" +
                        "WHERE DDPI.ID_PARCELAMENTO_ITEM=" + idParcelamentoItem + " ORDER BY D.ID_EXERCICIO, D.ID_DIVIDA";
                // Debts linked to this installment, ordered by exercise and then id, so older
                // exercises absorb the payment first.
                ResultSet rs = con.createStatement().executeQuery(sql);
                // vl_pago is the running remainder shared by both loops below; unboxing vlPago
                // here needs a non-null value.
                double vl_pago = vlPago;
                int totalItensDessaDivida = 0;
                int totalItensQuitados = 0;
                //Para cada Divida ele ira percorrer
                while (rs.next() && vl_pago > 0) {
                    int idDivida = rs.getInt(1);
                    // Counters are reset for each debt, so the closing test after the inner loop
                    // looks only at items visited for this debt in this call.
                    totalItensDessaDivida = 0;
                    totalItensQuitados = 0;
                    // Only open (STATUS 0), parcelled items of this debt that belong to this plan,
                    // ordered by due date so earlier items are paid first.
                    sql = "SELECT * FROM DIVIDA_ITEM DI \n" +
                            "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n" +
                            "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n" +
                            "WHERE DI.ID_DIVIDA = " + idDivida + " AND DI.STATUS = 0 AND DI.PARCELADO = 1 AND DDIP.ID_PARCELAMENTO = " + idParcelamento + "\n" +
                            " ORDER BY DT_VENCIMENTO";
                    //Para cada Item de Divida
                    ResultSet rs2 = con.createStatement().executeQuery(sql);
                    // Stops as soon as the remainder is spent; items not reached are not updated
                    // and are not counted in totalItensDessaDivida.
                    while (rs2.next() && vl_pago > 0) {
                        //Salvar valores do VL Total
                        double vlPrincipalDI = rs2.getDouble("VL_PRINCIPAL");
                        double vlCorrecaoDI = rs2.getDouble("VL_CORRECAO");
                        double vlMultaDI = rs2.getDouble("VL_MULTA");
                        double vlJurosDI = rs2.getDouble("VL_JUROS");
                        // COBRANCA_1 is allocated as a fifth component and later credited to
                        // COBRANCA_1_PAGO.
                        double vlHonorariosDI = rs2.getDouble("COBRANCA_1");
                        //Valor do principal ainda não pago
                        double vlPrincipalNaoPago = Util.truncarValor((vlPrincipalDI - rs2.getDouble("VL_PRINCIPAL_PAGO") + 0.005), 2);
                        //Valor aplicado neste item, limitado ao restante do valor pago
                        double vlParcela = Math.min(vl_pago, (vlPrincipalNaoPago + vlCorrecaoDI + vlMultaDI + vlJurosDI + vlHonorariosDI));
                        //Proporção reduzida do restante com cada item
                        double proporcaoTotal = (vlPrincipalNaoPago + vlCorrecaoDI + vlMultaDI + vlJurosDI + vlHonorariosDI);
                        // Each component receives its share of the item's open total, applied to
                        // vlParcela. Example: unpaid principal 100, correction 10, fine 5,
                        // interest 5 and COBRANCA_1 0 give a total of 120; with 60 to apply,
                        // principal gets 100/120*60 = 50, correction 5, fine 2.50 and interest
                        // 2.50. A zero total makes every proportion 0, which avoids dividing by
                        // zero and credits nothing.
                        double proporcaoPrincipal = proporcaoTotal > 0 ? (vlPrincipalNaoPago / proporcaoTotal) : 0;
                        double proporcaoCorrecao = proporcaoTotal > 0 ? (vlCorrecaoDI / proporcaoTotal) : 0;
                        double proporcaoMulta = proporcaoTotal > 0 ? (vlMultaDI / proporcaoTotal) : 0;
                        double proporcaoJuros = proporcaoTotal > 0 ? (vlJurosDI / proporcaoTotal) : 0;
                        double proporcaoHonorarios = proporcaoTotal > 0 ? (vlHonorariosDI / proporcaoTotal) : 0;
                        //Valor a Pagar de cada item
                        double vlPrincipalPagoDI = Util.truncarValor(((proporcaoPrincipal * vlParcela) + 0.005), 2);
                        double vlCorrecaoPagoDI = Util.truncarValor(((proporcaoCorrecao * vlParcela) + 0.005), 2);
                        double vlMultaPagoDI = Util.truncarValor(((proporcaoMulta * vlParcela) + 0.005), 2);
                        double vlJurosPagoDI = Util.truncarValor(((proporcaoJuros * vlParcela) + 0.005), 2);
                        double vlHonorariosPagoDI = Util.truncarValor(((proporcaoHonorarios * vlParcela) + 0.005), 2);
                        // Adds the shares to the paid columns instead of overwriting them, so
                        // earlier payments on the item are kept; VL_PAGO receives the sum of all
                        // five shares.
                        sql = "UPDATE DIVIDA_ITEM SET VL_PAGO=(VL_PAGO+" + (vlPrincipalPagoDI + vlCorrecaoPagoDI + vlJurosPagoDI + vlMultaPagoDI + vlHonorariosPagoDI) + ")," +
                                " \n VL_PRINCIPAL_PAGO=(VL_PRINCIPAL_PAGO+" + vlPrincipalPagoDI + "), VL_CORRECAO_PAGO=(VL_CORRECAO_PAGO+" + vlCorrecaoPagoDI +
                                "\n )," +
                                "VL_MULTA_PAGO=(VL_MULTA_PAGO+" + vlMultaPagoDI + "), VL_JUROS_PAGO=(VL_JUROS_PAGO+" + vlJurosPagoDI +
                                "\n ), " +
                                "COBRANCA_1_PAGO = (COBRANCA_1_PAGO +" + vlHonorariosPagoDI + ") " +
                                "WHERE ID_DIVIDA_ITEM=" + rs2.getInt("ID_DIVIDA_ITEM");
                        PreparedStatement ps = con.prepareStatement(sql);
                        ps.executeUpdate();
                        ps.close();
                        // Subtracts the rounded amount actually credited, not vlParcela, so
                        // rounding differences carry into the remainder for the next item. With
                        // 150 to apply and the 120 item above, the whole 120 is credited and 30
                        // moves on.
                        vl_pago -= Util.truncarValor(vlPrincipalPagoDI + vlCorrecaoPagoDI + vlJurosPagoDI + vlMultaPagoDI + vlHonorariosPagoDI + 0.005, 2);
                        totalItensDessaDivida++;
                        boolean isDividaItemQuitada = false;
                        // resto compares the item's open total with what was credited now. In the
                        // 60 example resto is 60 and the item stays open; in the 150 example it is
                        // 0 and the item counts as settled. An item whose open total is zero also
                        // gives 0 and is settled.
                        Double resto =
                                Util.truncarValor(vlPrincipalNaoPago + vlCorrecaoDI + vlMultaDI + vlJurosDI + vlHonorariosDI + 0.005, 2) -
                                        Util.truncarValor(vlPrincipalPagoDI + vlCorrecaoPagoDI + vlJurosPagoDI + vlMultaPagoDI + vlHonorariosPagoDI + 0.005, 2);
                        if (resto <= 0) {
                            totalItensQuitados++;
                            isDividaItemQuitada = true;
                        }

                        if (isDividaItemQuitada) {
                            // Settled items get status 3, so the STATUS = 0 filters used elsewhere
                            // skip them from now on.
                            sql = "UPDATE DIVIDA_ITEM SET STATUS = 3 WHERE ID_DIVIDA_ITEM = " + rs2.getInt("ID_DIVIDA_ITEM");
                            try (PreparedStatement ps2 = con.prepareStatement(sql)) {
                                ps2.executeUpdate();
                            }
                        }
                    }
                    rs2.close();

                    // The debt is closed only when none of its open items still has principal paid
                    // below principal due and every item visited for it in this call was settled.
                    // COUNT(*) always returns one row, so the result of next() is not checked.
                    sql = " SELECT COUNT(*) FROM DIVIDA_ITEM WHERE STATUS = 0 AND VL_PRINCIPAL_PAGO < VL_PRINCIPAL AND ID_DIVIDA = " + idDivida;
                    ResultSet rsCount = con.createStatement().executeQuery(sql);
                    rsCount.next();
                    if (rsCount.getInt(1) == 0 && totalItensQuitados == totalItensDessaDivida) {
                        sql = "UPDATE DIVIDA SET STATUS = 3 WHERE ID_DIVIDA = " + idDivida;
                        try (PreparedStatement ps2 = con.prepareStatement(sql)) {
                            ps2.executeUpdate();
                        }
                    }

                    // Runs per debt, inside the debt loop, when this is the last installment:
                    // principal paid is forced to equal principal due and components credited
                    // beyond what is due are trimmed.
                    if (ultimaParcela) {
                        sql = "SELECT * FROM DIVIDA_ITEM DI \n" +
                                "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n" +
                                "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n" +
                                "WHERE DI.ID_DIVIDA = " + idDivida + " AND DI.PARCELADO = 1 AND DDIP.ID_PARCELAMENTO = " + idParcelamento + "";

                        // Unlike the allocation query, this one has no STATUS filter, so items
                        // closed earlier take part in the adjustment too.
                        ResultSet rs3 = con.createStatement().executeQuery(sql);
                        double vlCorrecaoAjuste = 0.0, vlMultaAjuste = 0.0, vlJurosAjuste = 0.0;
                        while (rs3.next()) {
                            // Principal is aligned in both directions, covering leftover cents as
                            // well as excess.
                            if (rs3.getDouble("VL_PRINCIPAL") != rs3.getDouble("VL_PRINCIPAL_PAGO")) {
                                sql = "UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_PAGO = VL_PRINCIPAL\n WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                                PreparedStatement ps = con.prepareStatement(sql);
                                ps.executeUpdate();
                                ps.close();
                            }
                            // This first pass only sums, per component, how much was credited
                            // above the due value across all items of the debt.
                            if (rs3.getDouble("VL_CORRECAO_PAGO") > rs3.getDouble("VL_CORRECAO")) {
                                vlCorrecaoAjuste += rs3.getDouble("VL_CORRECAO_PAGO") - rs3.getDouble("VL_CORRECAO");
                            }

                            if (rs3.getDouble("VL_MULTA_PAGO") > rs3.getDouble("VL_MULTA")) {
                                vlMultaAjuste += rs3.getDouble("VL_MULTA_PAGO") - rs3.getDouble("VL_MULTA");
                            }

                            if (rs3.getDouble("VL_JUROS_PAGO") > rs3.getDouble("VL_JUROS")) {
                                vlJurosAjuste += rs3.getDouble("VL_JUROS_PAGO") - rs3.getDouble("VL_JUROS");
                            }
                        }
                        rs3.getStatement().close();
                        rs3.close();

                        sql = "SELECT * FROM DIVIDA_ITEM DI \n" +
                                "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n" +
                                "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n" +
                                "WHERE DI.ID_DIVIDA = " + idDivida + " AND DI.PARCELADO = 1 AND DDIP.ID_PARCELAMENTO = " + idParcelamento + "";

                        rs3 = con.createStatement().executeQuery(sql);
                        while (rs3.next()) {

                            // Second pass: an overpaid component is reset to its due value only
                            // while the summed excess is strictly greater than this item's own
                            // excess, and the running excess is then lowered by it. Example:
                            // excesses of 1.00 and 0.50 sum to 1.50, so the first item is reset
                            // and 0.50 remains.
                            if (vlCorrecaoAjuste > 0 && rs3.getDouble("VL_CORRECAO_PAGO") > rs3.getDouble("VL_CORRECAO")) {
                                double diff = rs3.getDouble("VL_CORRECAO_PAGO") - rs3.getDouble("VL_CORRECAO");
                                if (vlCorrecaoAjuste > diff) {
                                    sql = "UPDATE DIVIDA_ITEM SET VL_CORRECAO_PAGO = VL_CORRECAO\n WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                                    PreparedStatement ps = con.prepareStatement(sql);
                                    ps.executeUpdate();
                                    ps.close();
                                    vlCorrecaoAjuste -= diff;
                                }
                            }
                            // Mixed-case names address the same columns as above, since unquoted
                            // SQL identifiers and JDBC column labels are matched without regard to
                            // case.
                            if (vlMultaAjuste > 0 && rs3.getDouble("VL_Multa_PAGO") > rs3.getDouble("VL_Multa")) {
                                double diff = rs3.getDouble("VL_Multa_PAGO") - rs3.getDouble("VL_Multa");
                                if (vlMultaAjuste > diff) {
                                    sql = "UPDATE DIVIDA_ITEM SET VL_Multa_PAGO = VL_Multa\n WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                                    PreparedStatement ps = con.prepareStatement(sql);
                                    ps.executeUpdate();
                                    ps.close();
                                    vlMultaAjuste -= diff;
                                }

                            }
                            if (vlJurosAjuste > 0 && rs3.getDouble("VL_Juros_PAGO") > rs3.getDouble("VL_Juros")) {
                                double diff = rs3.getDouble("VL_Juros_PAGO") - rs3.getDouble("VL_Juros");
                                if (vlJurosAjuste > diff) {
                                    sql = "UPDATE DIVIDA_ITEM SET VL_Juros_PAGO = VL_Juros\n WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                                    PreparedStatement ps = con.prepareStatement(sql);
                                    ps.executeUpdate();
                                    ps.close();
                                    vlJurosAjuste -= diff;
                                }
                            }
                        }
                        rs3.getStatement().close();
                        rs3.close();
                    }
                }

                // Closing the statement also closes its result set; rs.close afterwards has
                // nothing left to release.
                rs.getStatement().close();
                rs.close();

                // Plan-level closing runs once, after all debts are processed.
                if (ultimaParcela) {
                    // item_parc becomes true when another open plan (status 0) shares any debt
                    // with this one, or when those debts still have open items outside any plan.
                    // Either case keeps the debts and their items open, while the plan itself is
                    // still closed below.
                    String sql_parc = "select distinct dp.id_parcelamento from DIVIDA_DIVIDA_PARCELAMENTO ddp inner join divida_parcelamento dp " +
                            "on dp.id_parcelamento = ddp.id_parcelamento where ddp.id_divida in " +
                            "(SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ") " +
                            "and dp.status = 0 and ddp.id_parcelamento != " + idParcelamento;
                    ResultSet rs_parc = con.createStatement().executeQuery(sql_parc);

                    if (rs_parc.next()) {
                        item_parc = true;
                    }
                    sql_parc = "SELECT COUNT(*) AS QTD " +
                            "FROM DIVIDA_ITEM " +
                            "WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO " +
                            "WHERE ID_PARCELAMENTO = " + idParcelamento + ") " +
                            "AND (PARCELADO = 0 OR PARCELADO IS NULL) " +
                            "AND STATUS = 0";
                    ResultSet rs4 = con.createStatement().executeQuery(sql_parc);
                    if (rs4.next() && rs4.getInt("QTD") > 0) {
                        item_parc = true;
                    }
                    rs4.getStatement().close();
                    rs4.close();

                    if (!item_parc) {
                        // Two statements in one string: every item of the plan's debts first gets
                        // status 3, then items with nothing paid have their paid columns filled
                        // from the due values.
                        sql = "UPDATE DIVIDA_ITEM SET STATUS = 3 " +
                                "WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ");\n" +
                                "UPDATE DIVIDA_ITEM SET VL_PAGO = VL_TOTAL, VL_CORRECAO_PAGO = VL_CORRECAO, " +
                                "VL_MULTA_PAGO = VL_MULTA, VL_JUROS_PAGO = VL_JUROS " +
                                "WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ") " +
                                "AND VL_PAGO = 0;";
                        PreparedStatement ps = con.prepareStatement(sql);
                        ps.executeUpdate();
                        ps.close();

                        // DT_QUITACAO takes the payment date, bound as a parameter from
                        // dtPagamento.
                        sql = "UPDATE DIVIDA D SET STATUS=3, DT_QUITACAO=? WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ")";
                        ps = con.prepareStatement(sql);
                        ps.setDate(1, new java.sql.Date(dtPagamento.getTime()));
                        ps.executeUpdate();
                        ps.close();
                    }

                    // The plan is closed whenever this is the last installment, even if item_parc
                    // left its debts open.
                    sql = "UPDATE DIVIDA_PARCELAMENTO SET STATUS=3 WHERE ID_PARCELAMENTO=" + idParcelamento;
                    PreparedStatement ps = con.prepareStatement(sql);
                    ps.executeUpdate();
                    ps.close();
                }

                // Marks the installment paid with the caller's dates, amount, motive and message
                // ordinal; Util.parseSqlDate supplies the date literals that are concatenated into
                // the statement.
                String update_parc_item = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET "
                        + " DT_PAGAMENTO =  " + Util.parseSqlDate(dtPagamento)
                        + ",  DT_BAIXA =  " + Util.parseSqlDate(dtBaixa)
                        + ",  DT_MOVIMENTO =  " + Util.parseSqlDate(dtMovimento)
                        + ",  VL_PAGO = " + vlPago
                        + ",  ID_MOTIVO_BAIXA = " + idMotivo
                        + ", ID_SITUACAO_PARCELA_BAIXADA = " + mensagem_ordinal
                        + ", STATUS = 3 "
                        + "WHERE ID_PARCELAMENTO_ITEM = " + idParcelamentoItem;
                PreparedStatement pstmt = con.prepareStatement(update_parc_item);
                pstmt.executeUpdate();
                pstmt.close();
                // One commit for the whole waterfall branch, so a failure anywhere before it is
                // undone by the rollback in the catch.
                con.commit();
            }else{
                // Used for other febraban codes, for is_baixado not 0, and for plans dated before
                // the cutoff.
                boolean ultimaParcela = false;
                if (checkUltimaParcela) {
                    String sql = "SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO=" + idParcelamento + " AND STATUS=0";
                    ResultSet rs = con.createStatement().executeQuery(sql);
                    if (rs.next() && (rs.getInt(1) == 1)) {
                        ultimaParcela = true;
                    }
                    rs.getStatement().close();
                    rs.close();
                }

                boolean item_parc = false;
                // Same check for open items outside any plan as in the other branch, but done
                // before allocation, so item_parc reflects item state before this payment.
                String sql_parc = "SELECT COUNT(*) AS QTD " +
                    "FROM DIVIDA_ITEM " +
                    "WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO " +
                    "WHERE ID_PARCELAMENTO = " + idParcelamento + ") " +
                    "AND (PARCELADO = 0 OR PARCELADO IS NULL) " +
                    "AND STATUS = 0";
                ResultSet rs4 = con.createStatement().executeQuery(sql_parc);
                if (rs4.next() && rs4.getInt("QTD") > 0) {
                    item_parc = true;
                }
                rs4.getStatement().close();
                rs4.close();
                
                // With is_baixado not 0 the item allocation is skipped, but the abatement, plan
                // closing and installment update below still run.
                if (is_baixado == 0) {

                    //BAIXAR ITENS PARCELAMENTO
                    String sql = "SELECT ID_DIVIDA, VL_PRINCIPAL, VL_CORRECAO - VL_CORRECAO_DESC, VL_MULTA - VL_MULTA_DESC, \n"
                        + " VL_JUROS - VL_JUROS_DESC FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM DDPI WHERE DDPI.ID_PARCELAMENTO_ITEM=" + idParcelamentoItem;
                    // Reads each linked debt's share of the installment, with correction, fine and
                    // interest net of their discounts; these shares, not vlPago, are what gets
                    // spread over the items.
                    ResultSet rs = con.createStatement().executeQuery(sql);
                    int idDivida = -9999;
                    //Para cada divida no parcelamento item

                    while (rs.next()) {
                        double vlPrincipalPago = Util.truncarValor((rs.getDouble(2) + 0.005), 2);
                        double vlCorrecaoPago = Util.truncarValor((rs.getDouble(3) + 0.005), 2);
                        double vlMultaPago = Util.truncarValor((rs.getDouble(4) + 0.005), 2);
                        double vlJurosPago = Util.truncarValor((rs.getDouble(5) + 0.005), 2);//PARCELAMENTO_ITEM

                        idDivida = rs.getInt(1);
                        double vlPrincipalDivida = 0.0;
                        double vlCorrecaoDivida = 0.0;
                        double vlMultaDivida = 0.0;
                        double vlJurosDivida = 0.0;
                        // Per-component totals over the debt's parcelled items in this plan, used
                        // as denominators in proportional mode; the select lists interest before
                        // fine, and the reads below follow that order.
                        sql = "SELECT SUM(VL_PRINCIPAL), SUM(VL_CORRECAO), SUM(VL_JUROS), SUM(VL_MULTA)"
                                + "FROM DIVIDA_ITEM DI \n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                                + "WHERE DI.ID_DIVIDA = " + idDivida + " AND DI.PARCELADO = 1 AND DDIP.ID_PARCELAMENTO = " + idParcelamento;
                        ResultSet rs2 = con.createStatement().executeQuery(sql);
                        if (rs2.next()) {
                            vlPrincipalDivida = Util.truncarValor((rs2.getDouble(1) + 0.005), 2);
                            vlCorrecaoDivida = Util.truncarValor((rs2.getDouble(2) + 0.005), 2);
                            vlJurosDivida = Util.truncarValor((rs2.getDouble(3) + 0.005), 2);
                            vlMultaDivida = Util.truncarValor((rs2.getDouble(4) + 0.005), 2);
                        }
                        rs2.getStatement().close();
                        rs2.close();
                        sql = "SELECT COUNT(*) "
                                + "FROM DIVIDA_ITEM DI \n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                                + "WHERE DI.ID_DIVIDA = " + idDivida + " AND DI.PARCELADO = 1 AND DDIP.ID_PARCELAMENTO = " + idParcelamento;
                        // The count uses the same filter as the item loop, so k + 1 equals it
                        // exactly at the last row, and that row takes the remainder.
                        rs2 = con.createStatement().executeQuery(sql);
                        int qtdParcelasDivida = 0;
                        if (rs2.next()) {
                            qtdParcelasDivida = rs2.getInt(1);
                        }
                        rs2.getStatement().close();
                        rs2.close();
                        double vlPrincipalPagoDI = 0.0, vlPrincipalPagoDISum = 0.0;
                        double vlCorrecaoPagoDI = 0.0, vlCorrecaoPagoDISum = 0.0;
                        double vlJurosPagoDI = 0.0, vlJurosPagoDISum = 0.0;
                        double vlMultaPagoDI = 0.0, vlMultaPagoDISum = 0.0;
                        StringBuffer divida_item_sel = new StringBuffer();

                        //Percorrer os itens da divida neste parcelamento
                        sql = "SELECT * FROM DIVIDA_ITEM DI \n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                                + "WHERE DI.ID_DIVIDA = " + idDivida + " AND DI.PARCELADO = 1 AND DDIP.ID_PARCELAMENTO = " + idParcelamento + "\n"
                                + " ORDER BY DT_VENCIMENTO";
                        rs2 = con.createStatement().executeQuery(sql);
                        int k = 0;
                        while (rs2.next()) {
                            if (k > 0) {
                                divida_item_sel.append(",");
                            }
                            divida_item_sel.append(rs2.getInt("ID_DIVIDA_ITEM"));

                            // Proportional mode: each item gets its due component divided by the
                            // debt total, times the installment share. Example: items with
                            // principal 100 and 200 (total 300) and a principal share of 90 get
                            // 30, and then, as the last item, 90 - 30 = 60. Zero totals give 0
                            // instead of dividing.
                            if (baixaProporcional) {
                                vlPrincipalPagoDI = vlPrincipalDivida != 0 ? Util.truncarValor((((rs2.getDouble("VL_PRINCIPAL") / vlPrincipalDivida) * vlPrincipalPago) + 0.005), 2) : 0.0;
                                vlCorrecaoPagoDI = vlCorrecaoDivida != 0 ? Util.truncarValor((((rs2.getDouble("VL_CORRECAO") / vlCorrecaoDivida) * vlCorrecaoPago) + 0.005), 2) : 0.0;
                                vlJurosPagoDI = vlJurosDivida != 0 ? Util.truncarValor((((rs2.getDouble("VL_JUROS") / vlJurosDivida) * vlJurosPago) + 0.005), 2) : 0.0;
                                vlMultaPagoDI = vlMultaDivida != 0 ? Util.truncarValor((((rs2.getDouble("VL_MULTA") / vlMultaDivida) * vlMultaPago) + 0.005), 2) : 0.0;

                                // The last item receives share minus the running sums, so the
                                // credits add up exactly to the installment share despite
                                // rounding.
                                if (k + 1 == qtdParcelasDivida) { //Ultimo item: recebe o restante
                                    sql = "UPDATE DIVIDA_ITEM SET VL_PAGO=(VL_PAGO+" + (vlPrincipalPago - vlPrincipalPagoDISum + vlCorrecaoPago - vlCorrecaoPagoDISum + vlJurosPago - vlJurosPagoDISum + vlMultaPago - vlMultaPagoDISum) + "), \n"
                                            + " VL_PRINCIPAL_PAGO=(VL_PRINCIPAL_PAGO+" + (vlPrincipalPago - vlPrincipalPagoDISum) + "), "
                                            + "VL_CORRECAO_PAGO=(VL_CORRECAO_PAGO+" + (vlCorrecaoPago - vlCorrecaoPagoDISum) + "\n )"
                                            + ",VL_MULTA_PAGO=(VL_MULTA_PAGO+" + (vlMultaPago - vlMultaPagoDISum) + "), VL_JUROS_PAGO=(VL_JUROS_PAGO+" + (vlJurosPago - vlJurosPagoDISum) + "\n )"
                                            + "WHERE ID_DIVIDA_ITEM=" + rs2.getInt("ID_DIVIDA_ITEM");
                                } else {
                                    sql = "UPDATE DIVIDA_ITEM SET VL_PAGO=(VL_PAGO+" + (vlPrincipalPagoDI + vlCorrecaoPagoDI + vlJurosPagoDI + vlMultaPagoDI) + "), \n"
                                            + " VL_PRINCIPAL_PAGO=(VL_PRINCIPAL_PAGO+" + vlPrincipalPagoDI + "), VL_CORRECAO_PAGO=(VL_CORRECAO_PAGO+" + vlCorrecaoPagoDI + "\n )"
                                            + ",VL_MULTA_PAGO=(VL_MULTA_PAGO+" + vlMultaPagoDI + "), VL_JUROS_PAGO=(VL_JUROS_PAGO+" + vlJurosPagoDI + "\n )"
                                            + "WHERE ID_DIVIDA_ITEM=" + rs2.getInt("ID_DIVIDA_ITEM");
                                }
                                PreparedStatement ps = con.prepareStatement(sql);
                                ps.executeUpdate();
                                ps.close();
                                vlPrincipalPagoDISum += vlPrincipalPagoDI;
                                vlCorrecaoPagoDISum += vlCorrecaoPagoDI;
                                vlMultaPagoDISum += vlMultaPagoDI;
                                vlJurosPagoDISum += vlJurosPagoDI;
                                k++;

                            } else { 
                                // Sequential mode: each item's unpaid component is filled in
                                // due-date order until the installment share is used up;
                                // components already fully paid stay at 0 for this item.
                                vlPrincipalPagoDI = 0.0;
                                vlCorrecaoPagoDI = 0.0;
                                vlMultaPagoDI = 0.0;
                                vlJurosPagoDI = 0.0;
                                if (rs2.getDouble("VL_PRINCIPAL_PAGO") != rs2.getDouble("VL_PRINCIPAL")) {
                                    // The test compares the share still unused (vlPrincipalPago
                                    // minus the running sum) with this item's unpaid principal.
                                    // Example: a share of 150 over two items each owing 100: the
                                    // first takes 100, the second finds 150 < 200 and takes the
                                    // remaining 50. Once the share is used up the remainder is 0,
                                    // so later items get nothing.
                                    if(vlPrincipalPago >= Util.truncarValor((rs2.getDouble("VL_PRINCIPAL") + vlPrincipalPagoDISum - rs2.getDouble("VL_PRINCIPAL_PAGO") + 0.005), 2)){
                                        vlPrincipalPagoDI = Util.truncarValor((rs2.getDouble("VL_PRINCIPAL") - rs2.getDouble("VL_PRINCIPAL_PAGO") + 0.005), 2);    
                                    }else{
                                        vlPrincipalPagoDI = Util.truncarValor((vlPrincipalPago - vlPrincipalPagoDISum + 0.005), 2);
                                    }
                                }
                                if (rs2.getDouble("VL_CORRECAO_PAGO") != rs2.getDouble("VL_CORRECAO")) {
                                    if (vlCorrecaoPago >= Util.truncarValor((rs2.getDouble("VL_CORRECAO") + vlCorrecaoPagoDISum - rs2.getDouble("VL_CORRECAO_PAGO") + 0.005), 2)) {
                                        vlCorrecaoPagoDI = Util.truncarValor((rs2.getDouble("VL_CORRECAO") - rs2.getDouble("VL_CORRECAO_PAGO") + 0.005), 2);                    
                                    }else{
                                        vlCorrecaoPagoDI = Util.truncarValor((vlCorrecaoPago - vlCorrecaoPagoDISum + 0.005), 2);
                                    }
                                }
                                if (rs2.getDouble("VL_MULTA_PAGO") != rs2.getDouble("VL_MULTA")) {
                                    if (vlMultaPago >= Util.truncarValor((rs2.getDouble("VL_MULTA") + vlMultaPagoDISum - rs2.getDouble("VL_MULTA_PAGO") + 0.005), 2)) {
                                        vlMultaPagoDI = Util.truncarValor((rs2.getDouble("VL_MULTA") - rs2.getDouble("VL_MULTA_PAGO") + 0.005), 2);                                    
                                    }else{
                                        vlMultaPagoDI = Util.truncarValor((vlMultaPago - vlMultaPagoDISum + 0.005), 2);
                                    }
                                }
                                if (rs2.getDouble("VL_JUROS_PAGO") != rs2.getDouble("VL_JUROS")) {
                                    if (vlJurosPago >= Util.truncarValor((rs2.getDouble("VL_JUROS") + vlJurosPagoDISum- rs2.getDouble("VL_JUROS_PAGO") + 0.005), 2)) {
                                        vlJurosPagoDI = Util.truncarValor((rs2.getDouble("VL_JUROS") - rs2.getDouble("VL_JUROS_PAGO") + 0.005), 2);                                    
                                    }else {
                                        vlJurosPagoDI = Util.truncarValor((vlJurosPago - vlJurosPagoDISum + 0.005), 2);
                                    }
                                }
                                sql = "UPDATE DIVIDA_ITEM SET VL_PAGO=(VL_PAGO+" + (vlPrincipalPagoDI + vlCorrecaoPagoDI + vlJurosPagoDI + vlMultaPagoDI) + "), \n"
                                        + " VL_PRINCIPAL_PAGO=(VL_PRINCIPAL_PAGO+" + vlPrincipalPagoDI + "), "
                                        + "VL_CORRECAO_PAGO=(VL_CORRECAO_PAGO+" + vlCorrecaoPagoDI + "\n )"
                                        + ",VL_MULTA_PAGO=(VL_MULTA_PAGO+" + vlMultaPagoDI + "), VL_JUROS_PAGO=(VL_JUROS_PAGO+" + vlJurosPagoDI + "\n )"
                                        + "WHERE ID_DIVIDA_ITEM=" + rs2.getInt("ID_DIVIDA_ITEM");
                                PreparedStatement ps = con.prepareStatement(sql);
                                ps.executeUpdate();
                                ps.close();
                                // Running sums are rounded on each step so the comparisons above
                                // work on cent values.
                                vlPrincipalPagoDISum = Util.truncarValor((vlPrincipalPagoDISum + vlPrincipalPagoDI + 0.005), 2);
                                vlCorrecaoPagoDISum = Util.truncarValor((vlCorrecaoPagoDISum + vlCorrecaoPagoDI + 0.005), 2);
                                vlMultaPagoDISum = Util.truncarValor((vlMultaPagoDISum + vlMultaPagoDI + 0.005), 2);
                                vlJurosPagoDISum = Util.truncarValor((vlJurosPagoDISum + vlJurosPagoDI + 0.005), 2);
                                k++;
                            }
                        }
                        rs2.getStatement().close();
                        rs2.close();

                        // Same last-installment alignment as in the waterfall branch, run per debt
                        // after its items were credited.
                        if (ultimaParcela) {
                            sql = "SELECT * FROM DIVIDA_ITEM DI \n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                                + "WHERE DI.ID_DIVIDA = " + idDivida + " AND DI.PARCELADO = 1 AND DDIP.ID_PARCELAMENTO = " + idParcelamento + "";

                            ResultSet rs3 = con.createStatement().executeQuery(sql);
                            double vlCorrecaoAjuste = 0.0, vlMultaAjuste = 0.0, vlJurosAjuste = 0.0;
                            while (rs3.next()) {
                                if (rs3.getDouble("VL_PRINCIPAL") != rs3.getDouble("VL_PRINCIPAL_PAGO")) {
                                    sql = "UPDATE DIVIDA_ITEM SET VL_PRINCIPAL_PAGO = VL_PRINCIPAL\n WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                                    PreparedStatement ps = con.prepareStatement(sql);
                                    ps.executeUpdate();
                                    ps.close();
                                }
                                if (rs3.getDouble("VL_CORRECAO_PAGO") > rs3.getDouble("VL_CORRECAO")) {
                                    vlCorrecaoAjuste += rs3.getDouble("VL_CORRECAO_PAGO") - rs3.getDouble("VL_CORRECAO");
                                }

                                if (rs3.getDouble("VL_MULTA_PAGO") > rs3.getDouble("VL_MULTA")) {
                                    vlMultaAjuste += rs3.getDouble("VL_MULTA_PAGO") - rs3.getDouble("VL_MULTA");
                                }

                                if (rs3.getDouble("VL_JUROS_PAGO") > rs3.getDouble("VL_JUROS")) {
                                    vlJurosAjuste += rs3.getDouble("VL_JUROS_PAGO") - rs3.getDouble("VL_JUROS");
                                }
                            }
                            rs3.getStatement().close();
                            rs3.close();

                            sql = "SELECT * FROM DIVIDA_ITEM DI \n"
                                + "INNER JOIN DIVIDA D ON D.ID_DIVIDA = DI.ID_DIVIDA \n"
                                + "INNER JOIN DIVIDA_DIVIDA_ITEM_PARCELAMENTO DDIP ON DDIP.ID_DIVIDA_ITEM = DI.ID_DIVIDA_ITEM \n"
                                + "WHERE DI.ID_DIVIDA = " + idDivida + " AND DI.PARCELADO = 1 AND DDIP.ID_PARCELAMENTO = " + idParcelamento + "";

                            rs3 = con.createStatement().executeQuery(sql);
                            while (rs3.next()) {

                                if (vlCorrecaoAjuste > 0 && rs3.getDouble("VL_CORRECAO_PAGO") > rs3.getDouble("VL_CORRECAO")) {
                                    double diff = rs3.getDouble("VL_CORRECAO_PAGO") - rs3.getDouble("VL_CORRECAO");
                                    if (vlCorrecaoAjuste > diff) {
                                        sql = "UPDATE DIVIDA_ITEM SET VL_CORRECAO_PAGO = VL_CORRECAO\n WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                                        PreparedStatement ps = con.prepareStatement(sql);
                                        ps.executeUpdate();
                                        ps.close();
                                        vlCorrecaoAjuste -= diff;
                                    }
                                }
                                if (vlMultaAjuste > 0 && rs3.getDouble("VL_Multa_PAGO") > rs3.getDouble("VL_Multa")) {
                                    double diff = rs3.getDouble("VL_Multa_PAGO") - rs3.getDouble("VL_Multa");
                                    if (vlMultaAjuste > diff) {
                                        sql = "UPDATE DIVIDA_ITEM SET VL_Multa_PAGO = VL_Multa\n WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                                        PreparedStatement ps = con.prepareStatement(sql);
                                        ps.executeUpdate();
                                        ps.close();
                                        vlMultaAjuste -= diff;
                                    }

                                }
                                if (vlJurosAjuste > 0 && rs3.getDouble("VL_Juros_PAGO") > rs3.getDouble("VL_Juros")) {
                                    double diff = rs3.getDouble("VL_Juros_PAGO") - rs3.getDouble("VL_Juros");
                                    if (vlJurosAjuste > diff) {
                                        sql = "UPDATE DIVIDA_ITEM SET VL_Juros_PAGO = VL_Juros\n WHERE ID_DIVIDA_ITEM=" + rs3.getInt("ID_DIVIDA_ITEM");
                                        PreparedStatement ps = con.prepareStatement(sql);
                                        ps.executeUpdate();
                                        ps.close();
                                        vlJurosAjuste -= diff;
                                    }
                                }
                            }
                            rs3.getStatement().close();
                            rs3.close();
                        }
                    }
                    rs.getStatement().close();
                    rs.close();
                }

                // Runs for this plan on every call of this branch, before the closing steps. Its
                // commit also commits everything this method has written so far on the connection,
                // so a later rollback reaches only statements run after it.
                ajustarDividaAbatimento(con, idParcelamento);

                if (ultimaParcela) {
                    // Only the check for other open plans is done here; item_parc may already be
                    // true from the earlier count.
                    sql_parc = "select distinct dp.id_parcelamento from DIVIDA_DIVIDA_PARCELAMENTO ddp inner join divida_parcelamento dp " +
                        "on dp.id_parcelamento = ddp.id_parcelamento where ddp.id_divida in " +
                        "(SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ") " +
                        "and dp.status = 0 and ddp.id_parcelamento != " + idParcelamento;
                    ResultSet rs_parc = con.createStatement().executeQuery(sql_parc);

                    if (rs_parc.next()) {
                        item_parc = true;
                    }

                    if (!item_parc) {
                        // Unlike the waterfall branch, this also clears PARCELADO on the items
                        // and, below, on the debts.
                        String sql = "UPDATE DIVIDA_ITEM SET STATUS = 3, PARCELADO = 0 " +
                        "WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ");\n" +
                        "UPDATE DIVIDA_ITEM SET VL_PAGO = VL_TOTAL, VL_CORRECAO_PAGO = VL_CORRECAO, " +
                        "VL_MULTA_PAGO = VL_MULTA, VL_JUROS_PAGO = VL_JUROS " +
                        "WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ") " +
                        "AND VL_PAGO = 0;";
                        PreparedStatement ps = con.prepareStatement(sql);
                        ps.executeUpdate();
                        ps.close();

                        sql = "UPDATE DIVIDA D SET STATUS=3, DT_QUITACAO=?, PARCELADO = 0 WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ")";
                        ps = con.prepareStatement(sql);
                        ps.setDate(1, new java.sql.Date(dtPagamento.getTime()));
                        ps.executeUpdate();
                        ps.close();
                    }

                    String sql = "UPDATE DIVIDA_PARCELAMENTO SET STATUS=3 WHERE ID_PARCELAMENTO=" + idParcelamento;
                    PreparedStatement ps = con.prepareStatement(sql);
                    ps.executeUpdate();
                    ps.close();
                }
                
                String update_parc_item = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET "
                        + " DT_PAGAMENTO =  " + Util.parseSqlDate(dtPagamento)
                        + ",  DT_BAIXA =  " + Util.parseSqlDate(dtBaixa)
                        + ",  DT_MOVIMENTO =  " + Util.parseSqlDate(dtMovimento)
                        + ",  VL_PAGO = " + vlPago
                        + ",  ID_MOTIVO_BAIXA = " + idMotivo
                        + ", ID_SITUACAO_PARCELA_BAIXADA = " + mensagem_ordinal
                        + ", STATUS = 3 "
                        + "WHERE ID_PARCELAMENTO_ITEM = " + idParcelamentoItem;
                PreparedStatement pstmt = con.prepareStatement(update_parc_item);
                pstmt.executeUpdate();
                pstmt.close();
                // Committed before the follow-up below, so the payment stays recorded even if the
                // zero-value installment handling fails and the catch rolls back.
                con.commit();
        
                // Counts the plan's open installments and, through the subquery, all its
                // installments with VL_TOTAL 0.0 regardless of status; no row comes back when
                // nothing is open.
                String sql = "SELECT COUNT(*) AS QTD_ABERTO,\n" +
                "(SELECT COUNT(*) FROM DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO = D.ID_PARCELAMENTO AND VL_TOTAL = 0.0) AS QTD_ZERADO\n" +
                "FROM DIVIDA_PARCELAMENTO_ITEM DI\n" +
                "INNER JOIN DIVIDA_PARCELAMENTO D ON (D.ID_PARCELAMENTO = DI.ID_PARCELAMENTO)\n" +
                "WHERE DI.STATUS = 0 AND DI.ID_PARCELAMENTO = " + idParcelamento + 
                "\nGROUP BY D.ID_PARCELAMENTO";
                ResultSet rs_ = con.createStatement().executeQuery(sql);
                if (rs_.next()) {
                    if ((rs_.getInt("QTD_ABERTO") == 1)) {
                        if (rs_.getInt("QTD_ZERADO") == 1){
                            /**
                             * Existe uma parcela aberta e ela está com o valor zerado.
                             */
                            double[] vl_ult_parc = CalculoMultaCorrecao.calculoParcelamento(con, idParcelamento);
                            // Gives value to the plan's final installment (PARCELA equal to
                            // QTD_PARCELAS) while it is still 0.0 and flags it IS_ADICIONAL. The
                            // amounts come from elements 0, 4 and 5 of the array returned by
                            // CalculoMultaCorrecao.calculoParcelamento, with element 5 added to
                            // the total but not to the principal. The UPDATE ... FROM form reads
                            // QTD_PARCELAS.
                            String update = "UPDATE DIVIDA_PARCELAMENTO_ITEM DPI SET IS_ADICIONAL = 1, VL_TOTAL = " + (vl_ult_parc[0] - vl_ult_parc[4] + vl_ult_parc[5]) + ", VL_PRINCIPAL = " + (vl_ult_parc[0] - vl_ult_parc[4]) +
                            " FROM \n(SELECT QTD_PARCELAS FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + idParcelamento + ") A \n WHERE VL_TOTAL = 0.0 AND PARCELA = A.QTD_PARCELAS AND ID_PARCELAMENTO = " + idParcelamento;
                            for (double d : vl_ult_parc) {
                                System.out.println(d);
                            }
                            System.out.println(update);
                            PreparedStatement pstmt_ = con.prepareStatement(update);
                            pstmt_.executeUpdate();
                            // Records element 5 as a tax row with ID_TAXA 5 on the installment
                            // just flagged; the scalar subquery needs exactly one IS_ADICIONAL
                            // installment in the plan.
                            update = "INSERT INTO DIVIDA_PARCELAMENTO_ITEM_TAXA (ID_TAXA, ID_PARCELAMENTO_ITEM, VALOR) VALUES (5, (SELECT ID_PARCELAMENTO_ITEM FROM DIVIDA_PARCELAMENTO_ITEM WHERE IS_ADICIONAL = 1 AND ID_PARCELAMENTO = "+ idParcelamento +"), " + vl_ult_parc[5] + ")";
                            pstmt_ = con.prepareStatement(update);
                            pstmt_.executeUpdate();
                            pstmt_.close();
                            con.commit();

                            // Registers the plan's charges with the bank set in
                            // DIVIDA_CONFIGURACAO. Entries whose first element is "Erro" become
                            // number-and-reason lines that are printed, not returned, so the
                            // result of this method stays null.
                            ResultSet rs_1 = con.createStatement().executeQuery("SELECT ID_BANCO_BOLETO FROM DIVIDA_CONFIGURACAO");
                            if (rs_1.next()) {
                                RegistroTributo registroTributario = new RegistroTributo(con, rs_1.getInt("ID_BANCO_BOLETO"));
                                List<String[]> registros = registroTributario.registroDivida(String.valueOf(idParcelamento), false, false);
                                if (!registros.isEmpty()) {
                                    String msg = "";
                                    for (String[] registro : registros) {
                                        if (registro[0].equals("Erro")) {
                                            msg = msg + "Nosso Número: " + registro[2] + ", Motivo: " + registro[1] + "\n";
                                        }
                                    }
                                    if (!msg.equals("")) {
                                        System.out.println("As seguintes guias não foram registradas:\n" + msg);
                                    }
                                }
                            }

                        } 
                    }
                }
                rs_.getStatement().close();
                rs_.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                con.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return ex.getMessage();
        }
        return null;
    }


    /**
     * Adds bank settlement details to the core method. It checks vlJurosBaixa on top of the core
     * checks, calls the core method, and only on its null result writes interest and fine amounts,
     * bank, lot, grouping flag, collection type and item_baixa, then commits. Any error text from
     * the core is replaced by the generic "Erro na baixa".
     */
    public static String baixarDividaParcelamentoItem(Connection con, Integer idParcelamentoItem, Integer idParcelamento, Date dtPagamento, Date dtBaixa, Double vlParcela, Integer idMotivo, boolean checkUltimaParcela, Double vlJurosBaixa, Double vlMultaBaixa, Integer idBanco, String lote, boolean baixaProporcional, Integer mensagem_ordinal, int item_baixa, int tp_arrecadacao, int boleto_agrupado, int is_baixado, Date dtMovimento, int febraban, Date dt_parcelamento) {
        if (idParcelamentoItem == null) {
            return "Identificação da parcela é nula";
        } else if (idParcelamento == null) {
            return "Parcelamento não identificado";
        } else if (dtPagamento == null) {
            return "Data do Pagamento não informada";
        } else if (dtBaixa == null) {
            return "Data da baixa não informada";
        } else if (dtMovimento == null) {
            return "Data de movimento não informada";
        } else if(idMotivo == null){
            return "Motivo da baixa não informado";
        } else if(vlJurosBaixa == null){            
            return "Valor de Juros da Baixa não informado";
        }

        if (baixarDividaParcelamentoItem(con, idParcelamentoItem, idParcelamento, dtPagamento, dtBaixa, vlParcela, idMotivo, checkUltimaParcela, baixaProporcional, mensagem_ordinal, item_baixa, tp_arrecadacao, is_baixado, dtMovimento, febraban, dt_parcelamento) == null) {
            try {
                
                // ID_SITUACAO_PARCELA_BAIXADA is set to 1 here, replacing the mensagem_ordinal the
                // core method stored; a null vlMultaBaixa or idBanco concatenates as SQL NULL.
                String update_parc_item = " UPDATE DIVIDA_PARCELAMENTO_ITEM SET "
                        + " VL_JUROS_BAIXA = " + vlJurosBaixa
                        + ",  VL_MULTA_BAIXA = " + vlMultaBaixa
                        + ",  ID_BANCO = " + idBanco
                        + ",  LOTE = ?"
                        + ",  IS_BAIXADO = 1, "
                        + " STATUS = 3 ,"
                        + ((boleto_agrupado == 1) ? " IS_BAIXA_AGRUPADO = 1" : " IS_BAIXA_AGRUPADO = NULL")
                        + ", TP_ARRECADACAO = " + tp_arrecadacao
                        + ", ID_SITUACAO_PARCELA_BAIXADA = 1"
                        + ",  ITEM_BAIXA = " + item_baixa
                        + " WHERE ID_PARCELAMENTO_ITEM = " + idParcelamentoItem;
                
                PreparedStatement pstmt = con.prepareStatement(update_parc_item);
                // lote is the only bound parameter, passed with Types.OTHER so the database
                // decides how to convert it to the column type.
                pstmt.setObject(1, lote, java.sql.Types.OTHER);
                pstmt.executeUpdate();
                pstmt.close();
                // Second commit; the core update is already committed, so a failure here leaves
                // only these columns unwritten.
                con.commit();
                return null;
            } catch (SQLException ex) {
                Logger.getLogger(BaixaDivida.class.getName()).log(Level.SEVERE, null, ex);
                ex.printStackTrace();
                return ex.getMessage();
            }
        } else {
            return "Erro na baixa";
        }
    }

    /**
     * Rebuilds the component values of one installment and of its per-debt rows in three steps,
     * each committed separately, so a failure in a later step keeps the earlier ones. Errors are
     * printed and not reported to the caller.
     */
    public static void ajusteParcelamento(Connection con, int id_parcelamento_item) {
        // qry1 is the tail of a scalar subquery: placed after "SELECT SUM(X) / " it yields SUM(X)
        // / SUM(VL_TOTAL) over the items of every debt linked to the installment, that is,
        // component X's share of those debts' total.
        String qry1 = "SUM(VL_TOTAL) FROM DIVIDA_ITEM WHERE ID_DIVIDA IN (SELECT ID_DIVIDA FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item + ")";
        String qry2 = "SELECT COUNT(ID_DIVIDA) FROM DIVIDA_DIVIDA_PARCELAMENTO_ITEM WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;
        double prop = 0.0;
        try {
            // Splits the installment's VL_TOTAL by those shares, adding VL_DESCONTO back to the
            // principal only. Example: items totalling 1000 with principal 800 give 0.8, so a
            // VL_TOTAL of 250 with no discount yields principal 200.
            String update = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET VL_PRINCIPAL = VL_TOTAL * (SELECT SUM(VL_PRINCIPAL) / "+ qry1 +") + VL_DESCONTO,\n" 
                    + "VL_CORRECAO = VL_TOTAL * (SELECT SUM(VL_CORRECAO) / "+ qry1 +"),\n" 
                    + "VL_JUROS = VL_TOTAL * (SELECT SUM(VL_JUROS) / "+ qry1 +"),\n" 
                    + "VL_MULTA = VL_TOTAL * (SELECT SUM(VL_MULTA) / "+ qry1 +") \n" 
                    + "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;
            PreparedStatement pstmt = con.prepareStatement(update);
            
            pstmt.executeUpdate();
            pstmt.close();
            
            con.commit();

            // Divides each installment component evenly by the number of linked debts, so
            // principal 200 over two debts gives 100 per row; it must follow the first update
            // because it reads the values just written there.
            String update2 = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO_ITEM SET VL_PRINCIPAL = " +
                    "(SELECT VL_PRINCIPAL " +
                    "FROM DIVIDA_PARCELAMENTO_ITEM " +
                    "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item + ") " +
                    "/ (" + qry2 + "),\n" +
                    "VL_CORRECAO = " +
                    "(SELECT VL_CORRECAO " +
                    "FROM DIVIDA_PARCELAMENTO_ITEM " +
                    "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item + ") " +
                    "/ (" + qry2 + "),\n" +
                    "VL_JUROS = " +
                    "(SELECT VL_JUROS " +
                    "FROM DIVIDA_PARCELAMENTO_ITEM " +
                    "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item + ") " +
                    "/ (" + qry2 + "),\n" +
                    "VL_MULTA = " +
                    "(SELECT VL_MULTA " +
                    "FROM DIVIDA_PARCELAMENTO_ITEM " +
                    "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item + ") " +
                    "/ (" + qry2 + "),\n" + 
                    "VL_CORRECAO_DESC = ((SELECT CASE WHEN VL_DESCONTO < 0 THEN VL_DESCONTO * (-1) ELSE VL_DESCONTO * (1) END AS VL_DESCONTO FROM DIVIDA_PARCELAMENTO_ITEM " +
                    "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item + ") " +
                    "/ (" + qry2 + ")) * " + prop + ",\n" +
                    "VL_JUROS_DESC = ((SELECT CASE WHEN VL_DESCONTO < 0 THEN VL_DESCONTO * (-1) ELSE VL_DESCONTO * (1) END AS VL_DESCONTO FROM DIVIDA_PARCELAMENTO_ITEM " +
                    "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item + ") " +
                    "/ (" + qry2 + ")) * " + prop + ",\n" +
                    "VL_MULTA_DESC = ((SELECT CASE WHEN VL_DESCONTO < 0 THEN VL_DESCONTO * (-1) ELSE VL_DESCONTO * (1) END AS VL_DESCONTO FROM DIVIDA_PARCELAMENTO_ITEM " +
                    "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item + ") " +
                    "/ (" + qry2 + ")) * " + prop + "\n" +
                    "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;
            
            pstmt = con.prepareStatement(update2);
            pstmt.executeUpdate();
            
            con.commit();

            // Recomputes each linked row's total as principal plus net correction, interest and
            // fine, so it depends on both earlier updates.
            String update3 = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO_ITEM SET VL_TOTAL = VL_PRINCIPAL + (VL_CORRECAO - VL_CORRECAO_DESC) + (VL_JUROS - VL_JUROS_DESC) + (VL_MULTA - VL_MULTA_DESC) \n" +
                    "WHERE ID_PARCELAMENTO_ITEM = " + id_parcelamento_item;
            pstmt = con.prepareStatement(update3);
            pstmt.executeUpdate();
            pstmt.close();
            
            con.commit();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
    }

    /**
     * Closes principal gaps for one plan: when principal on its paid installments exceeds
     * principal credited to its items by more than 10, the difference is credited to items in
     * due-date order. Only installments with a payment date and a bank id count, and only plans
     * dated on or after a fixed cutoff qualify.
     */
    public static void ajustarDividaAbatimento(Connection con, int idParcelamento){
        try {
            String sql = "select dp.id_parcelamento, sum(dpi.vl_principal), (select sum(di.vl_principal_pago) from divida_item di\n" +
            "\tinner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n" +
            "\twhere ddip.id_parcelamento = dp.id_parcelamento) from divida_parcelamento dp\n" +
            "\tinner join divida_parcelamento_item dpi on dpi.id_parcelamento = dp.id_parcelamento\n" +
            "\twhere dpi.dt_pagamento is not null and dp.dt_parcelamento >= '2016-08-01' and dpi.id_banco is not null group by 1\n" +
            "\thaving sum(dpi.vl_principal) - (select sum(di.vl_principal_pago) from divida_item di\n" +
            "\tinner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n" +
            "\twhere ddip.id_parcelamento = dp.id_parcelamento) > 10 and dp.id_parcelamento = "+String.valueOf(idParcelamento)+" order by dp.id_parcelamento desc";

            ResultSet rs = con.createStatement().executeQuery(sql);
            while (rs.next()) {
                // valor is the gap still to distribute, shared across all items of the plan.
                double valor = rs.getDouble(2) - rs.getDouble(3);

                sql = "select di.id_divida_item, di.vl_principal, di.vl_principal_pago from divida_item di\n" +
                "inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n" +
                "where ddip.id_parcelamento = " + rs.getString(1) + " order by di.dt_vencimento ";

                System.out.println(sql);
                ResultSet rs1 = con.createStatement().executeQuery(sql);

                while (rs1.next()) {

                    if (valor > 0 && rs1.getDouble(2) > rs1.getDouble(3)) {
                        // Each item takes at most its unpaid principal. Example: a gap of 150 over
                        // items owing 100 and 80 credits 100 and then 50, leaving 30 open on the
                        // second item.
                        double valorAba = (rs1.getDouble(2) - rs1.getDouble(3)) > valor ? valor : (rs1.getDouble(2) - rs1.getDouble(3));
                        valor -= valorAba;

                        sql = "update divida_item set vl_principal_pago = vl_principal_pago + ? where id_divida_item = ?";
                        PreparedStatement ps = con.prepareStatement(sql);
                        ps.setDouble(1, valorAba);
                        ps.setInt(2, rs1.getInt(1));
                        ps.executeUpdate();
                        ps.close();

                        // VL_PAGO is rebuilt from the four paid components after the principal
                        // credit, so it includes the amount just added.
                        sql = "update divida_item set vl_pago = vl_principal_pago + vl_juros_pago + vl_multa_pago + vl_correcao_pago where id_divida_item = " + rs1.getInt(1);
                        con.createStatement().executeUpdate(sql);
                    }
                }

            }
            // One commit after all items, which also commits any pending work of the caller on
            // this connection.
            con.commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    //Mesmo ajuste do método acima, aplicado a todos os parcelamentos.
    public static void ajustarDividaAbatimento(Connection con) {
        try {
            // Unlike the per-plan version, this query does not require a bank id on the paid
            // installments and walks every qualifying plan, highest id first.
            String sql = "select dp.id_parcelamento, sum(dpi.vl_principal), (select sum(di.vl_principal_pago) from divida_item di\n" +
            "\tinner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n" +
            "\twhere ddip.id_parcelamento = dp.id_parcelamento) from divida_parcelamento dp\n" +
            "\tinner join divida_parcelamento_item dpi on dpi.id_parcelamento = dp.id_parcelamento\n" +
            "\twhere dpi.dt_pagamento is not null and dp.dt_parcelamento >= '2016-08-01' group by 1\n" +
            "\thaving sum(dpi.vl_principal) - (select sum(di.vl_principal_pago) from divida_item di\n" +
            "\tinner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n" +
            "\twhere ddip.id_parcelamento = dp.id_parcelamento) > 10 order by dp.id_parcelamento desc";

            ResultSet rs = con.createStatement().executeQuery(sql);
            while (rs.next()) {
                double valor = rs.getDouble(2) - rs.getDouble(3);

                sql = "select di.id_divida_item, di.vl_principal, di.vl_principal_pago from divida_item di\n" +
                "inner join divida_divida_item_parcelamento ddip on ddip.id_divida_item = di.id_divida_item\n" +
                "where ddip.id_parcelamento = " + rs.getString(1) + " order by di.dt_vencimento ";

                System.out.println(sql);
                ResultSet rs1 = con.createStatement().executeQuery(sql);

                while (rs1.next()) {

                    if (valor > 0 && rs1.getDouble(2) > rs1.getDouble(3)) {
                        double valorAba = (rs1.getDouble(2) - rs1.getDouble(3)) > valor ? valor : (rs1.getDouble(2) - rs1.getDouble(3));
                        valor -= valorAba;

                        sql = "update divida_item set vl_principal_pago = vl_principal_pago + ? where id_divida_item = ?";
                        PreparedStatement ps = con.prepareStatement(sql);
                        ps.setDouble(1, valorAba);
                        ps.setInt(2, rs1.getInt(1));
                        ps.executeUpdate();

                        sql = "update divida_item set vl_pago = vl_principal_pago + vl_juros_pago + vl_multa_pago + vl_correcao_pago where id_divida_item = " + rs1.getInt(1);
                        con.createStatement().executeUpdate(sql);
                    }
                }

            }
            // A single commit after all plans, so an exception midway leaves every credit since
            // the last commit uncommitted.
            con.commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Converts through java.sql.Date, whose toLocalDate reads the day in the JVM default time
     * zone; a null date throws NullPointerException.
     */
    public static LocalDate dtToLocaDate(Date date){
        return new java.sql.Date(date.getTime()).toLocalDate();
    }
    
}
