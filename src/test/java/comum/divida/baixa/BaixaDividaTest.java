/*
 * Exercises the settlement of installment-plan parcels against a shared test database. It checks
 * how each payment is spread over the debt items and when the debt and the plan close. dados seeds
 * a person, a debt type and a property once for the class. Each test builds its own plan through
 * plano with a distinct id (9641 to 9647) so their rows never overlap, calls a BaixaDivida method,
 * and reads the outcome back through valor as a compact string.
 */
package comum.divida.baixa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ServidorBancos;

/**
 * Baixa de parcela de parcelamento da dívida ativa (F4). Cada plano P tem a dívida P com os itens P1 (60 + 6 de correção
 * + 3 de juros + 1,20 de multa = 70,20, vencido antes) e P2 (40 + 4 + 2 + 0,80 = 46,80), e duas parcelas de 58,50
 * (50 + 5 + 2,50 + 1).
 */
public class BaixaDividaTest {

    /**
     * One connection shared by every test and helper; it is opened before the tests and closed
     * after them, so no test may close it.
     */
    private static Connection con;

    @BeforeClass
    public static void dados() throws Exception {
        con = BancoTeste.acesso().novaTransacao();
        executar("insert into PESSOA (ID_PESSOA, NOME, TP_PESSOA, CPF_CNPJ) values (9641, 'DEVEDOR REC', 0, '11122233396')",
                "insert into DIVIDA_TIPO (ID_TIPO, DESCRICAO) values (9641, 'IPTU REC')",
                "insert into BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) values (9641, 1, 'BAIRRO DIVIDA REC')",
                "insert into LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) values (9641, 1, 'RUA DIVIDA REC')",
                "insert into BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_BAIRRO, ID_LOGRADOURO, ID_CIDADE, NR_INICIAL, NR_FINAL) values (9641, 9641, 9641, 1, 1, 100)",
                "insert into IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, CEP) values (9641, 9641, 41, '14.000-041')");
        // Committed so the seeded rows survive any rollback a test performs, such as the one in
        // the bank-registration test.
        con.commit();
    }

    @AfterClass
    public static void fechar() throws Exception {
        con.close();
    }

    /**
     * Runs each update in the given order on one Statement without committing; callers commit when
     * the rows must persist.
     */
    private static void executar(String... sqls) throws Exception {
        Statement st = con.createStatement();
        for (String sql : sqls) {
            st.executeUpdate(sql);
        }
        st.close();
    }

    /**
     * Flattens a query result into one string: columns joined by '|' and every row ended with ';',
     * so two rows of two columns read 'a|b;c|d;' and an empty result gives ''. The separator is
     * skipped when the builder is empty or has just ended a row.
     */
    private static String valor(String sql) throws Exception {
        ResultSet rs = con.createStatement().executeQuery(sql);
        StringBuilder sb = new StringBuilder();
        while (rs.next()) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                // getString of a SQL null is null, which StringBuilder appends as the text null;
                // hence expectations like '0|null;'.
                sb.append(sb.length() == 0 || sb.charAt(sb.length() - 1) == ';' ? "" : "|").append(rs.getString(i));
            }
            sb.append(';');
        }
        rs.getStatement().close();
        return sb.toString();
    }

    /** Plano p (data do parcelamento dt) da dívida p; a parcela 2 vence daqui a 30 dias e vale vlParcela2. */
    private static void plano(int p, String dt, double vlParcela2) throws Exception {
        // A zero vlParcela2 zeroes every part of parcel 2; otherwise parcel 2 gets the same 50 / 5
        // / 2.5 / 1 split as parcel 1.
        String v2 = vlParcela2 == 0 ? "0, 0, 0, 0" : "50, 5, 2.5, 1";
        // Ids are built by appending digits to p: for p = 9641 the items and the plan parcels are
        // 96411 and 96412, which is how baixar and the assertions address them. Item 1 falls due
        // first. With both parcels full, the parcels' parts add up to the items' parts (2 x 50 =
        // 60 + 40).
        executar("insert into DIVIDA (ID_DIVIDA, ID_PESSOA, ID_EXERCICIO, ID_TIPO, ID_IMOVEL, STATUS, PARCELADO) values (" + p + ", 9641, 2020, 9641, 9641, 0, 1)",
                "insert into DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, STATUS, PARCELADO, COBRANCA_1, COBRANCA_1_PAGO) values "
                + "(" + p + "1, " + p + ", 1, '2020-01-10', 60, 6, 3, 1.2, 70.2, 0, 1, 0, 0), (" + p + "2, " + p + ", 2, '2020-02-10', 40, 4, 2, 0.8, 46.8, 0, 1, 0, 0)",
                "insert into DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA, ID_REQUERENTE, TP_PARCELAMENTO, STATUS, DT_PARCELAMENTO, QTD_PARCELAS) values (" + p + ", 9641, 9641, 1, 0, '" + dt + "', 2)",
                "insert into DIVIDA_DIVIDA_PARCELAMENTO (ID_DIVIDA, ID_PARCELAMENTO, ID_PESSOA) values (" + p + ", " + p + ", 9641)",
                "insert into DIVIDA_DIVIDA_ITEM_PARCELAMENTO (ID_DIVIDA_ITEM, ID_PARCELAMENTO, ID_PESSOA) values (" + p + "1, " + p + ", 9641), (" + p + "2, " + p + ", 9641)",
                "insert into DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_DESCONTO, VL_TOTAL, STATUS, NOSSO_NUMERO) values "
                + "(" + p + "1, " + p + ", 1, '2024-01-10', 50, 5, 2.5, 1, 0, 58.5, 0, " + p + "1), (" + p + "2, " + p + ", 2, current_date + 30, " + v2 + ", 0, " + vlParcela2 + ", 0, " + p + "2)",
                "insert into DIVIDA_DIVIDA_PARCELAMENTO_ITEM (ID_DIVIDA, ID_PARCELAMENTO_ITEM, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_CORRECAO_DESC, VL_JUROS_DESC, VL_MULTA_DESC, VL_TOTAL) values "
                + "(" + p + ", " + p + "1, 50, 5, 2.5, 1, 0, 0, 0, 58.5), (" + p + ", " + p + "2, " + v2 + ", 0, 0, 0, " + vlParcela2 + ")");
        con.commit();
    }

    /**
     * Settles parcel number parcela of plan p, whose id is p followed by parcela; the dates are
     * built as '2024-0' + parcela, so only parcels 1 to 9 form valid dates. Day 09 of that month
     * comes back as DT_PAGAMENTO and DT_QUITACAO. valor lands in VL_PAGO, '123' in LOTE and 9641
     * in ID_BANCO. febraban and dtParcelamento choose the distribution rule, and the tests expect
     * null from a settlement they accept.
     */
    private static String baixar(int p, int parcela, double valor, int febraban, String dtParcelamento) {
        return BaixaDivida.baixarDividaParcelamentoItem(con, Integer.valueOf(p + "" + parcela), p, Date.valueOf("2024-0" + parcela + "-09"), Date.valueOf("2024-0" + parcela + "-11"),
                valor, 1, true, 0.0, 0.0, 9641, "123", false, 1, 1, 0, 0, 0, Date.valueOf("2024-0" + parcela + "-10"), febraban, Date.valueOf(dtParcelamento));
    }

    /**
     * Paid parts, total paid and status of both items of debt p, item 1 first.
     */
    private static String itens(int p) throws Exception {
        return valor("select VL_PRINCIPAL_PAGO, VL_CORRECAO_PAGO, VL_JUROS_PAGO, VL_MULTA_PAGO, VL_PAGO, STATUS from DIVIDA_ITEM where ID_DIVIDA = " + p + " order by ID_DIVIDA_ITEM");
    }

    @Test
    public void baixaDasParcelasDistribuiNosItensEQuitaADividaNaUltima() throws Exception {
        plano(9641, "2024-01-01", 58.5);
        assertNull(baixar(9641, 1, 58.5, 0, "2024-01-01"));
        // a parcela paga os valores dela (50 / 5 / 2,50 / 1) no item que vence primeiro
        assertEquals("50.00|5.00|2.50|1.00|58.50|0;0.00|0.00|0.00|0.00|0.00|0;", itens(9641));
        // Parcel 96411 is expected with status 3, flagged as settled, and carrying the amount,
        // lote, bank and payment date that baixar passed.
        assertEquals("3|1|58.50|123|9641|2024-01-09;", valor("select STATUS, IS_BAIXADO, VL_PAGO, LOTE, ID_BANCO, DT_PAGAMENTO from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO_ITEM = 96411"));
        // After the first parcel the debt is still open: status 0 and no settlement date.
        assertEquals("0|null;", valor("select STATUS, DT_QUITACAO from DIVIDA where ID_DIVIDA = 9641"));

        assertNull(baixar(9641, 2, 58.5, 0, "2024-01-01"));
        // a última completa os itens e quita dívida e parcelamento
        assertEquals("60.00|6.00|3.00|1.20|70.20|3;40.00|4.00|2.00|0.80|46.80|3;", itens(9641));
        // After the last parcel the debt closes with status 3, and its settlement date is parcel
        // 2's payment date, 2024-02-09.
        assertEquals("3|2024-02-09;", valor("select STATUS, DT_QUITACAO from DIVIDA where ID_DIVIDA = 9641"));
        assertEquals("3;", valor("select STATUS from DIVIDA_PARCELAMENTO where ID_PARCELAMENTO = 9641"));
    }

    @Test
    public void planoFebraban176DesdeAgosto2023PagaOsItensPorVencimento() throws Exception {
        // Two plans dated one day apart around 2023-08-23 are both paid 93.60 with code 176; only
        // the plan date differs between the two calls.
        plano(9642, "2023-08-23", 58.5);
        plano(9643, "2023-08-22", 58.5);
        // 93,60 quitam o item 1 (70,20) e pagam metade do item 2 (23,40), proporcionalmente a cada valor
        assertNull(baixar(9642, 1, 93.6, 176, "2023-08-23"));
        // Item 1 takes 70.20 in full and reaches status 3. The remaining 93.60 - 70.20 = 23.40 is
        // half of item 2's 46.80, so each of item 2's parts is halved: 20 / 2 / 1 / 0.40.
        assertEquals("60.00|6.00|3.00|1.20|70.20|3;20.00|2.00|1.00|0.40|23.40|0;", itens(9642));
        // The parcel records the full 93.60 as paid, not its 58.50 face value.
        assertEquals("3|93.60;", valor("select STATUS, VL_PAGO from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO_ITEM = 96421"));
        // antes de 23/08/2023 vale a regra comum: os valores da parcela
        assertNull(baixar(9643, 1, 93.6, 176, "2023-08-22"));
        assertEquals("50.00|5.00|2.50|1.00|58.50|0;0.00|0.00|0.00|0.00|0.00|0;", itens(9643));
    }

    @Test
    public void baixaProporcionalDeDividaSemCorrecaoJurosNemMulta() throws Exception {
        // Removes correction, interest and fine from both items, leaving totals of 60 and 40, and
        // puts all of parcel 1's 58.50 into principal, both in the parcel and in its link to the
        // debt.
        plano(9647, "2024-01-01", 58.5);
        executar("update DIVIDA_ITEM set VL_CORRECAO = 0, VL_JUROS = 0, VL_MULTA = 0, VL_TOTAL = VL_PRINCIPAL where ID_DIVIDA = 9647",
                "update DIVIDA_PARCELAMENTO_ITEM set VL_PRINCIPAL = 58.5, VL_CORRECAO = 0, VL_JUROS = 0, VL_MULTA = 0 where ID_PARCELAMENTO_ITEM = 96471",
                "update DIVIDA_DIVIDA_PARCELAMENTO_ITEM set VL_PRINCIPAL = 58.5, VL_CORRECAO = 0, VL_JUROS = 0, VL_MULTA = 0 where ID_PARCELAMENTO_ITEM = 96471");
        con.commit();
        // The arguments match baixar for parcel 1 except the boolean after the lote, which is true
        // here. The 58.50 principal is then expected to be shared by item principal: 58.50 x
        // 60/100 = 35.10 and 58.50 x 40/100 = 23.40.
        assertNull(BaixaDivida.baixarDividaParcelamentoItem(con, 96471, 9647, Date.valueOf("2024-01-09"), Date.valueOf("2024-01-11"), 58.5, 1, true, 0.0, 0.0,
                9641, "123", true, 1, 1, 0, 0, 0, Date.valueOf("2024-01-10"), 0, Date.valueOf("2024-01-01")));
        // o principal pago vai aos itens na proporção do principal de cada um (60 e 40)
        assertEquals("35.10|0.00|0.00|0.00|35.10|0;23.40|0.00|0.00|0.00|23.40|0;", itens(9647));
    }

    @Test
    public void ultimaParcelaZeradaERecalculadaERegistradaNoBanco() throws Exception {
        // Local stub bank server; its base URL becomes the registration address of bank 9644
        // below.
        String base = "http://127.0.0.1:" + ServidorBancos.start(0);
        try {
            // Parcel 2 starts with zero value, so the assertions below show what paying parcel 1
            // writes into it.
            plano(9644, "2024-01-01", 0);
            // correção pelo índice 9644: 1,00 no vencimento da parcela 1 e 1,20 hoje; honorários de 10% sobre a correção
            executar("insert into DIVIDA_TIPO_INDICE (ID_TIPO_INDICE, TIPO) values (9644, 'REC')",
                    "insert into DIVIDA_PARAMETRO_CORRECAO (ID_PARAMETRO_CORRECAO, ID_TIPO_INDICE, INICIO) values (9644, 9644, '2000-01-01')",
                    "insert into DIVIDA_INDICE (ID_INDICE, ID_TIPO_INDICE, DATA, VL_INDICE) values (96441, 9644, '2023-12-01', 0.9), (96442, 9644, '2024-02-01', 1), (96443, 9644, '2025-01-01', 1.2)",
                    "insert into BANCO (ID_BANCO, NOME, NUMERO, AGENCIA, CONTA, BOLETO_CARTEIRA, NUMERO_CONVENIO, WEB_REGISTRO, WEB_SERVER, TOKEN) values "
                    + "(9644, 'BRADESCO REC', '237', '1234', '7654321', '09', '1234567', true, '" + base + "/ibpjregistrotitulows/registrotitulo', '" + ServidorBancos.emitirToken() + "')",
                    "update CONTABIL_ORGAO set CNPJ = coalesce(CNPJ, '12.345.678/0001-95')",
                    "update DIVIDA_CONFIGURACAO set ID_BANCO_BOLETO = 9644, PORCENTAGEM_VALOR_HONORARIO = 10");
            con.commit();
            assertNull(baixar(9644, 1, 58.5, 0, "2024-01-01"));
            // 58,50 / 1,00 x 1,20 = 70,20: correção 11,70 + 1,17 de honorários
            assertEquals("1|12.87|11.70;", valor("select IS_ADICIONAL, VL_TOTAL, VL_PRINCIPAL from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO_ITEM = 96442"));
            assertEquals("1.17;", valor("select VALOR from DIVIDA_PARCELAMENTO_ITEM_TAXA where ID_PARCELAMENTO_ITEM = 96442 and ID_TAXA = 5"));
            // The digitable line must start with 237, the number given to bank 9644, and DT_BANCO
            // must be today.
            assertTrue(valor("select LINHA_DIGITAVEL from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO_ITEM = 96442 and DT_BANCO = current_date").startsWith("237"));
        } finally {
            // The configuration update was committed at setup, so the rollback cannot undo it. It
            // is reset and committed explicitly so that later tests run without the boleto bank
            // and fees.
            ServidorBancos.stop();
            con.rollback();
            executar("update DIVIDA_CONFIGURACAO set ID_BANCO_BOLETO = null, PORCENTAGEM_VALOR_HONORARIO = 0");
            con.commit();
        }
    }

    @Test
    public void ajusteParcelamentoRepartePelosValoresDaDivida() throws Exception {
        plano(9645, "2024-01-01", 58.5);
        // Parcel 1 is made all principal (58.50), so ajusteParcelamento has to split it again.
        executar("update DIVIDA_PARCELAMENTO_ITEM set VL_PRINCIPAL = 58.5, VL_CORRECAO = 0, VL_JUROS = 0, VL_MULTA = 0 where ID_PARCELAMENTO_ITEM = 96451",
                "update DIVIDA_DIVIDA_PARCELAMENTO_ITEM set VL_PRINCIPAL = 58.5, VL_CORRECAO = 0, VL_JUROS = 0, VL_MULTA = 0 where ID_PARCELAMENTO_ITEM = 96451");
        con.commit();
        BaixaDivida.ajusteParcelamento(con, 96451);
        // a dívida soma 100 + 10 + 5 + 2 = 117: a parcela de 58,50 é metade de cada parte
        assertEquals("50.00|5.00|2.50|1.00;", valor("select VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA from DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO_ITEM = 96451"));
        assertEquals("50.00|5.00|2.50|1.00|58.50;", valor("select VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL from DIVIDA_DIVIDA_PARCELAMENTO_ITEM where ID_PARCELAMENTO_ITEM = 96451"));
    }

    @Test
    public void abatimentoLevaAoPrincipalDosItensOQueAsParcelasPagaramAMais() throws Exception {
        plano(9646, "2024-01-01", 58.5);
        // Parcel 1 is marked as paid (status 3), while item 1 records only 20 of principal and 1
        // of interest and item 2 records nothing.
        executar("update DIVIDA_PARCELAMENTO_ITEM set DT_PAGAMENTO = '2024-01-09', ID_BANCO = 9641, STATUS = 3 where ID_PARCELAMENTO_ITEM = 96461",
                "update DIVIDA_ITEM set VL_PRINCIPAL_PAGO = 20, VL_JUROS_PAGO = 1, VL_PAGO = 21 where ID_DIVIDA_ITEM = 96461");
        con.commit();
        BaixaDivida.ajustarDividaAbatimento(con, 9646);
        // parcela paga com 50 de principal, itens com 20: os 30 de diferença vão ao primeiro item
        assertEquals("50.00|1.00|51.00;0.00|0.00|0.00;", valor("select VL_PRINCIPAL_PAGO, VL_JUROS_PAGO, VL_PAGO from DIVIDA_ITEM where ID_DIVIDA = 9646 order by ID_DIVIDA_ITEM"));
    }
}
