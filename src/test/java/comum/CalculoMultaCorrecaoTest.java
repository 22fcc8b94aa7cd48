/*
 * Checks CalculoMultaCorrecao's interest, fine and correction results against the shared test
 * database. dados seeds 1% a month interest and a 2% fine for two systems, one counting whole
 * months and one counting days, plus two monthly index values. Each test calls one static
 * calculation and compares the returned double array position by position with a tolerance of
 * 0.001.
 */
package comum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/** Juros, multa e correção (F7): parcela de 100,00 vencida em 10/01/2025 e calculada em 15/04/2025 (95 dias, 3 meses). */
public class CalculoMultaCorrecaoTest {

    private static final Date VENCIMENTO = Date.valueOf("2025-01-10");
    private static final Date CALCULO = Date.valueOf("2025-04-15");

    @BeforeClass
    public static void dados() throws Exception {
        Statement st = BancoTeste.acesso().getConexao().createStatement();
        // 1% ao mês e 2% de multa; REC_MES em meses fechados, REC_DIA proporcional aos dias
        st.executeUpdate("insert into JUROS_MULTA (ID_EXERCICIO, SISTEMA, INICIAL, FINAL, JUROS, MULTA, JUROS_MES_FECHADO) values "
                + "(2025, 'REC_MES', 1, 9999, 1, 2, 1), (2025, 'REC_DIA', 1, 9999, 1, 2, 0)");
        // Type 1 may already exist because the database is created once per JVM and shared with
        // other test classes.
        st.executeUpdate("insert into DIVIDA_TIPO_INDICE (ID_TIPO_INDICE, TIPO) values (1, 'IPCA') on conflict do nothing");
        // The two index rows, 1 for January and 2 for February 2031, act as monthly percentages,
        // as the correction test's 1% and 2% steps show.
        st.executeUpdate("insert into DIVIDA_INDICE (ID_INDICE, ID_TIPO_INDICE, DATA, VL_INDICE) values (96711, 1, '2031-01-01', 1), (96712, 1, '2031-02-01', 2)");
        st.close();
    }

    private static Connection con() {
        return BancoTeste.acesso().getConexao();
    }

    @Test
    public void jurosEmMesesFechadosEMulta() {
        // multa 2,00; juros 3 meses x 1% = 3,00; total 105,00 (somado ao acumulado de 10,00)
        assertArrayEquals(new double[]{115, 105, 2, 3, 0}, CalculoMultaCorrecao.calculo(con(), 100, VENCIMENTO, CALCULO, 1, 2025, 10, "REC_MES"), 0.001);
    }

    @Test
    public void jurosProporcionaisAosDias() {
        // 95 dias x 1%/30 = 3,1666...% -> 3,17
        assertArrayEquals(new double[]{105.17, 105.17, 2, 3.17, 0}, CalculoMultaCorrecao.calculo(con(), 100, VENCIMENTO, CALCULO, 0, 2025, 0, "REC_DIA"), 0.001);
    }

    @Test
    public void semJurosMultaDoSistemaNadaECobrado() {
        // No JUROS_MULTA row exists for this system, so neither fine nor interest is added and the
        // value stays 100.
        assertArrayEquals(new double[]{100, 100, 0, 0, 0}, CalculoMultaCorrecao.calculo(con(), 100, VENCIMENTO, CALCULO, 1, 2025, 0, "REC_NENHUM"), 0.001);
    }

    @Test
    public void tapiratibaCobraMesesMesmoComJurosDiarios() {
        // The same daily-rate system and dates as the test above, yet interest is 3 months x 1% =
        // 3,00 instead of 3,17.
        assertArrayEquals(new double[]{105, 105, 2, 3, 0}, CalculoMultaCorrecao.calculoTapiratiba(con(), 100, VENCIMENTO, CALCULO, 0, 2025, 0, "REC_DIA"), 0.001);
    }

    @Test
    public void correcaoAcumulaOsIndicesMensaisDesdeADataBase() {
        // 100 + 1% = 101; 101 + 2% = 103,02
        assertEquals(3.02, CalculoMultaCorrecao.calculoCorrecao(con(), 100, Date.valueOf("2031-01-01"), Date.valueOf("2031-03-01")), 0.001);
    }

    @Test
    public void parcelamentoNaoCobraJurosNemMultaDoItemQueAindaNaoVenceu() throws Exception {
        Statement st = con().createStatement();
        // The DIVIDA_ATIVA rate is seeded only here, so it exists only once this test has run.
        st.executeUpdate("insert into JUROS_MULTA (ID_EXERCICIO, SISTEMA, INICIAL, FINAL, JUROS, MULTA, JUROS_MES_FECHADO) values (2025, 'DIVIDA_ATIVA', 1, 9999, 1, 2, 1)");
        st.executeUpdate("insert into DIVIDA_PARAMETRO_CORRECAO (ID_PARAMETRO_CORRECAO, ID_TIPO_INDICE, INICIO) values (96713, 1, '2000-01-01')");
        st.executeUpdate("insert into PESSOA (ID_PESSOA, NOME, TP_PESSOA) values (96713, 'PARCELADO REC', 0)");
        st.executeUpdate("insert into DIVIDA_PARCELAMENTO (ID_PARCELAMENTO, ID_PESSOA) values (96713, 96713)");
        // Due 70 days after the current date, so the item is not yet due whenever the test runs.
        st.executeUpdate("insert into DIVIDA_PARCELAMENTO_ITEM (ID_PARCELAMENTO_ITEM, ID_PARCELAMENTO, PARCELA, DT_VENCIMENTO, VL_TOTAL) values (96713, 96713, 1, current_date + 70, 100)");
        st.close();
        // In this array position 1 holds the fine and position 2 the interest, unlike the layout
        // of calculo.
        double[] calculo = CalculoMultaCorrecao.calculoParcelamento(con(), 96713);
        assertEquals(0, calculo[1], 0.001); // multa
        assertEquals(0, calculo[2], 0.001); // juros
    }
}
