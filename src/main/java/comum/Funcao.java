package comum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

/** Funções de cálculo de datas e valores e o registro de rotinas do usuário. */
public class Funcao {

    /** Dias de d1 até d2, datas no formato dd/MM/yyyy. */
    public static long diferencaDatas(String d1, String d2) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        return ChronoUnit.DAYS.between(LocalDate.parse(d1, f), LocalDate.parse(d2, f));
    }

    /** Meses completos de c1 até c2. */
    public static int mesesEntre(Calendar c1, Calendar c2) {
        int meses = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12 + c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
        if (meses > 0 && c2.get(Calendar.DAY_OF_MONTH) < c1.get(Calendar.DAY_OF_MONTH)) {
            meses--;
        }
        return meses;
    }

    /** Arredonda para n casas: modo 0 = comum (meio para cima), 1 = para cima, 2 = para baixo. */
    public static double arredondar(double valor, int casas, int modo) {
        RoundingMode r = modo == 1 ? RoundingMode.UP : modo == 2 ? RoundingMode.DOWN : RoundingMode.HALF_UP;
        return new BigDecimal(Double.toString(valor)).setScale(casas, r).doubleValue();
    }

    /** Grava em USUARIO_ROTINA uma rotina feita pelo usuário da sessão (login em eddydata.login). */
    public static void registrarRotinaUsuario(Connection con, String alvo, String campo, EspecieRotina especie,
            OperacaoRotina operacao, String antes, String depois, String id) throws SQLException {
        PreparedStatement ps = con.prepareStatement("INSERT INTO USUARIO_ROTINA (HORARIO, ID_USUARIO, ALVO, CAMPO, ID, OPERACAO, ANTES, DEPOIS, ESPECIE)"
                + " VALUES (now(), (select ID_USUARIO from USUARIO where LOGIN = current_setting('eddydata.login', true)), ?, ?, ?, ?, ?, ?, ?)");
        try {
            ps.setString(1, alvo);
            ps.setString(2, campo);
            ps.setString(3, id);
            ps.setInt(4, operacao.ordinal());
            ps.setString(5, antes);
            ps.setString(6, depois);
            ps.setInt(7, especie.ordinal());
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }
}
