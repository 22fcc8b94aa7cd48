/*
 * Query wraps a ResultSet from Acesso.newQuery and rethrows each SQLException unchecked. Reading
 * until next() returns false also closes the owning statement, so a loop that runs to the end
 * releases it.
 */
package componente;

import java.sql.ResultSet;
import java.sql.SQLException;

public class EddyDataSource {

    /** Cursor sobre o resultado de Acesso.newQuery, sem exceções verificadas. */
    public static class Query {

        private final ResultSet rs;

        Query(ResultSet rs) {
            this.rs = rs;
        }

        public boolean next() {
            try {
                if (rs.next()) {
                    return true;
                }
                // Runs only when the rows are exhausted; a caller that stops early leaves the
                // statement open.
                rs.getStatement().close();
                return false;
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }

        public int getInt(int coluna) {
            try {
                // Columns are numbered from 1, and JDBC getInt returns 0 for SQL NULL.
                return rs.getInt(coluna);
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }

        public int getInt(String coluna) {
            try {
                return rs.getInt(coluna);
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }

        public String getString(int coluna) {
            try {
                return rs.getString(coluna);
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
