/*
 * Supplies the application's PostgreSQL connections and small query helpers. abrir is where every
 * connection is made: it applies the driver properties and stores the configured login in a
 * session setting. So the main connection, novaConexao, novaTransacao and reconectar all carry the
 * same login. Most helpers run on the main connection in conexao, while getPrimeiroValorStr,
 * getPrimeiroValorInt and executarUpdate use whatever connection the caller passes. SQLException
 * is mostly rethrown as RuntimeException; the constructor, createStatement and novaConexao still
 * throw it, and executarSQL turns a failure into false.
 */
package componente;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/** Acesso ao banco de dados PostgreSQL da aplicação. */
public class Acesso {

    /**
     * Kept after construction so abrir can open more connections with the same address,
     * credentials and login.
     */
    private final String url;
    private final String usuario;
    private final String senha;
    private final String login;
    /**
     * Not final because reconectar replaces it; a reference taken earlier through getConexao is
     * closed by that call.
     */
    private Connection conexao;

    public Acesso(String url, String usuario, String senha, String login) throws SQLException {
        this.url = url;
        this.usuario = usuario;
        this.senha = senha;
        this.login = login;
        // The main connection is opened at construction, so an unreachable database fails here
        // with SQLException.
        conexao = abrir();
    }

    /** Abre uma conexão e grava o login para os gatilhos de auditoria. */
    private Connection abrir() throws SQLException {
        Properties p = new Properties();
        p.setProperty("user", usuario);
        // A null password is sent as an empty string because Properties, being a Hashtable,
        // rejects null values.
        p.setProperty("password", senha == null ? "" : senha);
        // parâmetros de texto com tipo definido pelo banco: as telas passam chaves inteiras com setString
        p.setProperty("stringtype", "unspecified");
        Connection c = DriverManager.getConnection(url, p);
        // is_local false keeps the setting for the whole session rather than only the current
        // transaction, and coalesce turns a null login into an empty string;
        // Funcao.registrarRotinaUsuario reads it back with current_setting to find the user.
        PreparedStatement ps = c.prepareStatement("select set_config('eddydata.login', coalesce(?, ''), false)");
        try {
            ps.setString(1, login);
            ps.execute();
        } finally {
            ps.close();
        }
        return c;
    }

    public Connection getConexao() {
        return conexao;
    }

    /**
     * Each call opens an extra connection tagged with the same login; the caller owns it and must
     * close it.
     */
    public Connection novaConexao() throws SQLException {
        return abrir();
    }

    /**
     * With auto-commit off, nothing written through this connection persists until the caller
     * commits; the caller also closes it.
     */
    public Connection novaTransacao() {
        try {
            Connection c = abrir();
            c.setAutoCommit(false);
            return c;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Errors closing the old connection are ignored so a broken one can still be replaced; if
     * reopening fails, conexao still holds the closed connection and a RuntimeException is thrown.
     */
    public void reconectar() {
        try {
            try {
                conexao.close();
            } catch (SQLException ex) {
            }
            conexao = abrir();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Não há verificação de atualização em segundo plano nesta implementação. */
    public void pararVerificarAtualizacao() {
    }

    public Statement createStatement() throws SQLException {
        return conexao.createStatement();
    }

    public PreparedStatement prepareStatement(String sql) {
        try {
            return conexao.prepareStatement(sql);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The statement stays open behind the result set; callers release it with
     * rs.getStatement().close(), as getVector and EddyDataSource.Query.next do.
     */
    public ResultSet getQuery(String sql) {
        try {
            return conexao.createStatement().executeQuery(sql);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public EddyDataSource.Query newQuery(String sql) {
        return new EddyDataSource.Query(getQuery(sql));
    }

    public Vector<Object[]> getVector(String sql) {
        Vector<Object[]> linhas = new Vector<Object[]>();
        ResultSet rs = getQuery(sql);
        try {
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] linha = new Object[n];
                // JDBC columns are numbered from 1, so slot i holds column i + 1; a query with no
                // rows gives an empty vector.
                for (int i = 0; i < n; i++) {
                    linha[i] = rs.getObject(i + 1);
                }
                linhas.add(linha);
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return linhas;
    }

    /** Primeira coluna da primeira linha como inteiro; null quando não há linha (Atualizacoes2 testa o null). */
    public Integer getPrimeiroValorInt(Connection c, String sql) {
        String valor = getPrimeiroValorStr(c, sql);
        // Parsing through BigDecimal accepts text such as " 12 " or "3.00", and a fraction is
        // truncated, so "2.7" gives 2; SQL NULL in the first column also yields null.
        return valor == null ? null : new java.math.BigDecimal(valor.trim()).intValue();
    }

    public String getPrimeiroValorStr(Connection c, String sql) {
        try {
            Statement st = c.createStatement();
            try {
                ResultSet rs = st.executeQuery(sql);
                return rs.next() ? rs.getString(1) : null;
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public int nItens(String tabela, String where) {
        // count(*) always returns one row, so the result is never null here; where is inserted as
        // raw SQL text.
        return getPrimeiroValorInt(conexao, "select count(*) from " + tabela + " where " + where);
    }

    public int executarUpdate(Connection c, String sql) {
        try {
            Statement st = c.createStatement();
            try {
                return st.executeUpdate(sql);
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /** Executa na conexão principal; false quando o banco recusa o comando. */
    public boolean executarSQL(String sql) {
        try {
            executarUpdate(conexao, sql);
            // A refused command is printed and reported as false instead of thrown, unlike
            // executarSQLbd.
            return true;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void executarSQLbd(String sql) {
        executarUpdate(conexao, sql);
    }

    public boolean tabelaExiste(String tabela) {
        // current_schemas(false) limits the search to schemas on the search path, and lower()
        // matches how PostgreSQL stores unquoted names, so "CONTABIL_ORGAO" finds contabil_orgao.
        return getPrimeiroValorInt(conexao, "select count(*) from information_schema.tables"
                + " where table_schema = any(current_schemas(false)) and table_name = lower(" + Util.quotarStr(tabela) + ")") > 0;
    }

    public boolean campoExiste(String tabela, String campo) {
        return getPrimeiroValorInt(conexao, "select count(*) from information_schema.columns"
                + " where table_schema = any(current_schemas(false)) and table_name = lower(" + Util.quotarStr(tabela) + ")"
                + " and column_name = lower(" + Util.quotarStr(campo) + ")") > 0;
    }
}
