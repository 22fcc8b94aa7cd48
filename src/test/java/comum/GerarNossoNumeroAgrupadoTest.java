package comum;

import static org.junit.Assert.assertTrue;

import java.sql.Statement;

import org.junit.Test;

/** Nosso número agrupado (U4): sistema + 4 dígitos + ano com 2 dígitos, sem repetir os de IPTU_MOVIMENTO_PARCELA. */
public class GerarNossoNumeroAgrupadoTest {

    @Test
    public void evitaOsNumerosJaUsados() throws Exception {
        Statement st = BancoTeste.acesso().getConexao().createStatement();
        // ocupa 9990 dos 10000 números 8xxxx25; livres só os terminados em 000 + 25 (8000025, 8100025 ... 8900025)
        st.executeUpdate("insert into IPTU_MOVIMENTO_PARCELA (ID_MOVIMENTO_PARCELA, NOSSO_NUMERO_AGRUPADO)"
                + " select 96600000 + n, 8000025 + n * 100 from generate_series(0, 9999) n where n % 1000 <> 0");
        try {
            // Layout is 8, then n as four digits, then 25: n = 1234 gives 8123425. Only n = 0,
            // 1000 ... 9000 are left free, hence the pattern.
            String n = GerarNossoNumeroAgrupado.getNossoNumero(BancoTeste.acesso().getConexao(), 8, "2025");
            assertTrue(n, n.matches("8[0-9]00025"));
        } finally {
            // Ids 96600000 to 96609999 are exactly those inserted above, so a range delete also
            // clears a partial insert.
            st.executeUpdate("delete from IPTU_MOVIMENTO_PARCELA where ID_MOVIMENTO_PARCELA between 96600000 and 96609999");
            st.close();
        }
    }
}
