/*
 * Holds process-wide static state: the logged-in user and billing settings, which
 * inicializarGlobal fills from the first row of RECEITA_DIVERSA_CONFIGURACAO.
 */
package comum.receitadiversa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Global {

    public static class Usuario {
        public static String nome = "";
        public static String login = "";
        public static int perfil = -1;
    }

    public static Integer febraban;
    public static Integer carne3Vias = 0;
    public static Integer modeloGuia = 0;
    public static int endereco_boleto;

    public static void inicializarGlobal(Connection transacao) throws SQLException {
        try {
            String sql = "select FEBRABAN, USACARNE_TRESVIAS, MODELOGUIA from RECEITA_DIVERSA_CONFIGURACAO";
            ResultSet rs1 = transacao.createStatement().executeQuery(sql);
            rs1 = transacao.createStatement().executeQuery(sql);
            try {
                // Only the first row is read; with no rows the fields keep their previous values,
                // so febraban stays null on a first call.
                if (rs1.next()) {
                    febraban = rs1.getInt(1);
                    carne3Vias = rs1.getInt(2);
                    modeloGuia = rs1.getInt(3);
                }
            } finally {
                // Closing the statement also closes rs1.
                rs1.getStatement().close();
            }

        } catch (Exception ex) {
            // Any failure, SQLException included, reaches callers unchecked.
            throw new RuntimeException(ex);
        }
    }
}
