/*
 * Opens one PostgreSQL JDBC connection and one Statement from static settings and shares both
 * through public static fields. The constructor must run before conecta, which returns 1 on
 * success and 0 on failure; desconecta returns 2 on success and 3 on failure.
 */
package comum;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

public class ConexaoSimpliss {

  private static String host;
  private static String porta;
  private static String nome_bd;
  private static String usuario;
  private static String senha;
  
  public static Connection conP;
  public static Statement stmtP;

  public ConexaoSimpliss(String host_,String porta_,String nome_bd_, String usuario_, String senha_) {
    ConexaoSimpliss.host = host_;
    ConexaoSimpliss.porta = porta_;
    ConexaoSimpliss.nome_bd = nome_bd_;
    ConexaoSimpliss.usuario = usuario_;
    ConexaoSimpliss.senha = senha_; 
  }
  
  public static String campos = "";
  public static int valorAtual = 1;
  public static int teste = 0;
  
  public static int conecta() {
    try {
      Class.forName("org.postgresql.Driver").newInstance();
        String url = "jdbc:postgresql://" + host + ":" + porta + "/" +nome_bd;
        conP = DriverManager.getConnection(url, usuario, senha);
        stmtP = conP.createStatement();
	}
    catch (Exception e) { e.printStackTrace(); 
    return 0; }
    return 1;
  }

  public static int desconecta() {
    try {
      // Closes the statement before its connection; a failure on either prints the stack trace and
      // returns 3.
      stmtP.close();
      conP.close();
    } 
    catch (Exception e) 
    {e.printStackTrace(); return 3;}
	return 2;
  }
  
}
