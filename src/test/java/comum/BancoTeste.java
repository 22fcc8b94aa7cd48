package comum;

import comum.basedados.Atualizacoes1;

import componente.Acesso;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Banco de testes: comum_teste, criado do zero uma vez por JVM como o lançador cria um banco vazio
 * (esquema base e Atualizacoes1 até a última versão). Servidor: propriedades teste.host, teste.porta,
 * teste.usuario e teste.senha (padrão 127.0.0.1:5432, postgres).
 */
public final class BancoTeste {

    private static Acesso acesso;

    public static synchronized Acesso acesso() {
        if (acesso == null) {
            String url = "jdbc:postgresql://" + System.getProperty("teste.host", "127.0.0.1") + ":" + System.getProperty("teste.porta", "5432") + "/";
            String usuario = System.getProperty("teste.usuario", "postgres");
            String senha = System.getProperty("teste.senha", "");
            try {
                try (Connection c = DriverManager.getConnection(url + "postgres", usuario, senha)) {
                    c.createStatement().execute("drop database if exists comum_teste with (force)");
                    c.createStatement().execute("create database comum_teste");
                }
                acesso = new Acesso(url + "comum_teste", usuario, senha, "ADMIN");
                Principal.criarBancoVazio(acesso);
                new Atualizacoes1(acesso);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return acesso;
    }
}
