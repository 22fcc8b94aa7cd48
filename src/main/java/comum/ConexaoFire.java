/*
 * Opens Firebird JDBC connections from settings held in static fields. The constructor must run
 * before conecta, which builds the URL and stores the connection in one of two shared static slots
 * chosen by tipo; desconecta closes both slots.
 */
package comum;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConexaoFire {

    private static String host;
    private static String porta;
    private static String caminho;
    private static String usuario;
    private static String senha;
    private static String tipo;
    public static Connection conF;
    public static Connection conF1;

    /**
     * Writes static fields, so each new instance replaces the settings for every later conecta
     * call.
     */
    public ConexaoFire(String host_, String porta_, String caminho_, String usuario_, String senha_,
                       String tipo_) {
        ConexaoFire.host = host_;
        ConexaoFire.porta = porta_;
        ConexaoFire.caminho = caminho_;
        ConexaoFire.usuario = usuario_;
        ConexaoFire.senha = senha_;
        ConexaoFire.tipo = tipo_;
    }

    public static int conecta() {
        try {
            Class.forName("org.firebirdsql.jdbc.FBDriver");
            // Example: host localhost, porta 3050, caminho /dados/base.fdb gives
            // jdbc:firebirdsql:localhost/3050:/dados/base.fdb?lc_ctype=ISO8859_1.
            String url = "jdbc:firebirdsql:" + host + "/" + porta + ":" + caminho + "?lc_ctype=ISO8859_1";
            // Only tipo R fills conF; any other value fills conF1, and a null tipo throws, so 0 is
            // returned.
            if (tipo.equals("R")) {
                conF = DriverManager.getConnection(url, usuario, senha);
            } else {
                conF1 = DriverManager.getConnection(url, usuario, senha);
            }
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    public static int desconecta() {
        try {
            // A failure closing conF returns 0 before conF1 is tried.
            conF.close();
            conF1.close();
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

}
