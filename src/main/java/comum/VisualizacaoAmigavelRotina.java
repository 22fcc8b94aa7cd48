/*
 * Maps a table and column pair plus a stored value to a readable {label, value} pair, for example
 * a property id to its registration number or a 1 flag to "Sim". The constructor registers each
 * handler in visualizacoes keyed by itself, since every Visualizacao is also an Id.
 * getValorAmigavel tries the exact table and column, then the column alone, and the handler either
 * formats the value directly or runs a one-row query through consultar on the shared connection c.
 * Once liberarConexao closes that connection, query-based handlers can no longer run.
 */
package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

public class VisualizacaoAmigavelRotina {

    private Connection c;
    private Map<Id, Visualizacao> visualizacoes = new HashMap<Id, Visualizacao>();
    /**
     * Sentinel stored in place of a null table or column, so a handler registered with a null
     * table is the one found by the column-only fallback lookup.
     */
    private static final String all = "$$${{ALL}}$$$";

    private static class Id {

        private String campo;
        private String tabela;

        /**
         * Both parts are upper-cased, so "iptu_imovel" and "IPTU_IMOVEL" give the same key and
         * hash.
         */
        Id(String tabela, String campo) {
            if (tabela == null) {
                this.tabela = all;
            } else {
                this.tabela = tabela;
            }
            if (campo == null) {
                this.campo = all;
            } else {
                this.campo = campo;
            }

            this.tabela = this.tabela.toUpperCase();
            this.campo = this.campo.toUpperCase();
        }

        @Override
        public boolean equals(Object obj) {
            Id id = (Visualizacao) obj;
            // The stored key's column must match exactly and its table name must end with this
            // key's table.
            return id.campo.equals(campo) && id.tabela.endsWith(tabela);
        }

        @Override
        public int hashCode() {
            int hash = 3;
            hash = 71 * hash + (this.campo != null ? this.campo.hashCode() : 0);
            hash = 71 * hash + (this.tabela != null ? this.tabela.hashCode() : 0);
            return hash;
        }
    }

    private abstract class Visualizacao extends Id {

        Visualizacao(String tabela, String campo) {
            super(tabela, campo);
        }

        public abstract String[] getValorAmigavel(Object valor) throws SQLException;
    }

    /**
     * The statement is closed here only when the query fails; on success it stays open behind the
     * ResultSet, and each caller closes it through rs.getStatement() in a finally block. The value
     * is bound as NUMERIC, so it must be convertible to a number.
     */
    private ResultSet consultar(String sql, Object valor) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        try {
            ps.setObject(1, valor, Types.NUMERIC);
            return ps.executeQuery();
        } catch (SQLException ex) {
            ps.close();
            throw ex;
        }
    }

    public void liberarConexao() {
        try {
            c.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when no handler fits or a query finds no row. Example: ("X", "is_excluido", 1)
     * misses X/IS_EXCLUIDO, then matches the any-table handler and returns {"Excluído", "Sim"}.
     * SQL errors are rethrown unchecked.
     */
    public String[] getValorAmigavel(String tabela, String campo, Object valor) {
        Visualizacao v = visualizacoes.get(new Id(tabela, campo));
        if (v == null) {
            // A null table becomes the all sentinel, which is the key used by handlers registered
            // for any table.
            if ((v = visualizacoes.get(new Id(null, campo))) == null) {
                return null;
            }
        }
        try {
            return v.getValorAmigavel(valor);
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    public VisualizacaoAmigavelRotina(Connection con) {
        c = con;
        Visualizacao v = new Visualizacao(null, "id_iptu_imovel") {
            @Override
            public String[] getValorAmigavel(Object valor) throws SQLException {
                ResultSet rs = consultar("select INSCRICAO from IPTU_IMOVEL where ID_IPTU_IMOVEL = ?", valor);
                try {
                    if (!rs.next()) {
                        return null;
                    }
                    return new String[]{"Inscrição", rs.getString(1)};
                } finally {
                    rs.getStatement().close();
                }
            }
        };
        visualizacoes.put(v, v);

        v = new Visualizacao(null, "is_excluido") {
            @Override
            public String[] getValorAmigavel(Object valor) throws SQLException {
                String campo = "Excluído";
                String val;
                // Any value whose string form is not exactly "1" is shown as "Não".
                if (Util.extrairStr(valor).equals("1")) {
                    val = "Sim";
                } else {
                    val = "Não";
                }
                return new String[]{campo, val};
            }
        };
        visualizacoes.put(v, v);

        v = new Visualizacao(null, "cobrar") {
            @Override
            public String[] getValorAmigavel(Object valor) throws SQLException {
                String campo = "Cobrar";
                String val;
                if (Util.extrairStr(valor).equals("1")) {
                    val = "Sim";
                } else {
                    val = "Não";
                }
                return new String[]{campo, val};
            }
        };
        visualizacoes.put(v, v);

        // Registered only for table IPTU_IMOVEL, so this column on any other table gets null.
        v = new Visualizacao("iptu_imovel", "id_imovel_entrega") {
            @Override
            public String[] getValorAmigavel(Object valor) throws SQLException {
                ResultSet rs = consultar("select INSCRICAO from IPTU_IMOVEL where ID_IPTU_IMOVEL = ?", valor);
                try {
                    if (!rs.next()) {
                        return null;
                    }
                    return new String[]{"Insc. imóvel entrega", rs.getString(1)};
                } finally {
                    rs.getStatement().close();
                }
            }
        };
        visualizacoes.put(v, v);

        v = new Visualizacao(null, "id_benfeitoria") {
            @Override
            public String[] getValorAmigavel(Object valor) throws SQLException {
                String sql = "select G.DESCRICAO as BENFEITORIA, SG.DESCRICAO as PAI from IPTU_BENFEITORIA G\n"
                        + "left join IPTU_BENFEITORIA SG on SG.ID_BENFEITORIA = G.ID_PARENTE\n"
                        + "where G.ID_BENFEITORIA = ?";
                ResultSet rs = consultar(sql, valor);
                try {
                    if (!rs.next()) {
                        return null;
                    }
                    String benfeitoria = rs.getString(1);
                    String pai = rs.getString(2);
                    // Parent "Residencial" and description "Casa" give "Residencial > Casa";
                    // without a parent only the description is shown.
                    String benf = pai == null ? benfeitoria : pai + " > " + benfeitoria;
                    return new String[]{"Benfeitoria", benf};
                } finally {
                    rs.getStatement().close();
                }
            }
        };
        visualizacoes.put(v, v);
    }
}
