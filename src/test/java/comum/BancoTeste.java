package comum;

import comum.basedados.Atualizacoes1;

import componente.Acesso;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Banco de testes, criado do zero uma vez por JVM como o lançador cria um banco vazio (esquema base e
 * Atualizacoes1 até a última versão). Propriedades: teste.banco (padrão comum_teste), teste.host,
 * teste.porta, teste.usuario e teste.senha (padrão 127.0.0.1:5432, postgres sem senha).
 */
public final class BancoTeste {

    static final String SERVIDOR = "jdbc:postgresql://" + System.getProperty("teste.host", "127.0.0.1") + ":" + System.getProperty("teste.porta", "5432") + "/";
    static final String BANCO = System.getProperty("teste.banco", "comum_teste");
    static final String URL = SERVIDOR + BANCO;
    static final String USUARIO = System.getProperty("teste.usuario", "postgres");
    static final String SENHA = System.getProperty("teste.senha", "");

    private static Acesso acesso;

    public static synchronized Acesso acesso() {
        if (acesso == null) {
            try {
                try (Connection c = DriverManager.getConnection(SERVIDOR + "postgres", USUARIO, SENHA)) {
                    c.createStatement().execute("drop database if exists " + BANCO + " with (force)");
                    c.createStatement().execute("create database " + BANCO);
                }
                acesso = new Acesso(URL, USUARIO, SENHA, "ADMIN");
                Principal.criarBancoVazio(acesso);
                new Atualizacoes1(acesso);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return acesso;
    }

    /** Outro usuário: confirma a transação dada (e a fecha) depois de ms milissegundos, em outra thread. */
    public static void confirmarDepois(final Connection outro, final long ms) {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(ms);
                    outro.commit();
                    outro.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }.start();
    }
}
