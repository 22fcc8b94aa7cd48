/*
 * Builds an ordered array of database schema and data changes for PostgreSQL tables with prefixes
 * such as divida, iptu, issqn, engenharia, agua and receita. The constructor captures the Acesso
 * handle, and each anonymous Atualizacao entry uses it inside atualizar(): it opens its own
 * connection with novaTransacao, tests the catalog through tabelaExiste or campoExiste, runs DDL
 * or DML strings, commits, and closes the connection in a finally block. Many entries also
 * override getAcessoExclusivo to return true. Nothing runs at construction time, and several
 * entries rely on tables or columns created by entries placed earlier in the array.
 */
package comum.basedados;

import componente.Acesso;
import componente.MemoryOutputStream;
import componente.Util;

import eddydata.rtf.RTFEditorKit;
import eddydata.usuario.v2.UsuarioRotinaPostgresql;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.text.Document;

/**
 * Carries no state besides the array of updates, which the constructor fills in a fixed order.
 */
public class Atualizacoes2 {

    /**
     * Filled once by the constructor with one Atualizacao per change, in the order written. It is
     * package-private, so code in comum.basedados reads it directly. The array order matters
     * because later entries use tables and columns that earlier entries add. Examples are
     * engenharia_obra, which references tipo_construcao and padrao_construcao, and the
     * REPARCELADO_EXERCICIO update, which needs the column added just before it.
     */
    Atualizacao[] atualizacoes;

    static void atualizarPermissoes(Acesso acesso) throws SQLException {
        atualizarPermissoes(acesso);
    }

    /**
     * acesso is final because every anonymous entry captures it. The entries keep using it
     * whenever their atualizar or helper methods run, long after the constructor has returned.
     */
    public Atualizacoes2(final Acesso acesso) {
        // Only allocates the entries. No database work happens until something calls atualizar on
        // an element of the array.
        this.atualizacoes = new Atualizacao[]{
        	new Atualizacao() {            
            // Computes the next integer key of a table as MAX(column) + 1 on the given connection.
            // Because that connection also sees its own uncommitted inserts, consecutive calls in
            // one transaction return consecutive numbers. The column and table names are
            // concatenated straight into the SQL text, so they must be real identifiers.
            public int novoCodigo(Connection transacao, String max, String tabela) throws SQLException {
                int codigo = 0;
                String sql = " SELECT MAX(" + max + ") + 1 FROM " + tabela;
                ResultSet rs = transacao.createStatement().executeQuery(sql);
                try {
                	if (rs.next()) {
                		// MAX over an empty table is NULL, NULL + 1 stays NULL, and getInt reads
                		// SQL NULL as 0, so the 0 branch turns that case into 1. Example: an empty
                		// DIVIDA gives 1, and a highest ID_DIVIDA of 41 gives 42.
                		if (rs.getInt(1) == 0) {
                			codigo = 1;
                		} else {
                			codigo = rs.getInt(1);
                		}
                	}
                } finally {
                	// Closes the Statement created inline for the query, which also releases its
                	// ResultSet. Being in finally, this happens even when reading the row throws.
                	rs.getStatement().close();
                }
                // An aggregate query without GROUP BY always returns one row, so in practice the
                // result comes from one of the two branches above.
                return codigo;
            }
            
            // Draws the next value from the divida_item_id_divida_item_seq sequence instead of
            // reading MAX. PostgreSQL does not roll sequence values back, so every call consumes
            // one number even if the insert that uses it later fails.
            private int novoIdDividaItem(Connection c) throws SQLException {
            	String sql = "select nextval('divida_item_id_divida_item_seq'::regclass)";
            	return acesso.getPrimeiroValorInt(c, sql);
            }

            // Move para uma nova divida os itens nao parcelados de dividas que tambem possuem itens parcelados
            @Override
            protected void atualizar() throws Exception {
            	// Unlike most later entries, this one does all its data work on a single
            	// connection and commits the data changes only once, at the end.
            	Connection c = acesso.novaTransacao();            	
                try {	            
            		String sql = "select NOME from CONTABIL_ORGAO";
            		// The whole entry does nothing unless the first NOME read from CONTABIL_ORGAO
            		// equals one exact organ name. Returning from inside try still runs the
            		// finally block, so c is closed on that path too.
            		if (!acesso.getPrimeiroValorStr(c, sql).equals("PREFEITURA MUNICIPAL DE SÃO JOSÉ DO RIO PARDO")) {
            			return;
            		}
            		// Adds a TMP_5371 column to DIVIDA and then to DIVIDA_ITEM with no existence
            		// check. A second run against the matching organ therefore stops here with a
            		// duplicate-column error before any data is touched.
            		sql = "alter table DIVIDA add TMP_5371 char (1)";
            		Statement s = c.createStatement();
            		s.executeUpdate(sql);
            		s.close();
            		sql = "alter table DIVIDA_ITEM add TMP_5371 char (1)";
            		s = c.createStatement();
            		s.executeUpdate(sql);
            		s.close();
            		// Commits the two column additions before the data pass starts. They remain in
            		// place even if the migration below throws and its uncommitted inserts are
            		// never committed.
            		c.commit();
            		// Selects debts whose items span more than one parcelamento value, with a NULL
            		// id_parcelamento counted as -1. Example: items with id_parcelamento NULL,
            		// NULL and 7 give the distinct set {-1, 7}, a count of 2, so that debt is
            		// chosen. A debt whose items are all NULL, or all 7, has a count of 1 and is
            		// skipped.
            		sql =
            			"select distinct id_divida from divida_item\n" +
            			"group by id_divida\n" +
            			"having count(distinct coalesce(id_parcelamento, -1)) > 1\n";            		
            		// Each row of rs is one debt to split. rs stays open while the item query and
            		// the inserts for that debt run on the same connection.
            		ResultSet rs = c.createStatement().executeQuery(sql);
            		while (rs.next()) {
	            		// Fetches only that debt's items that have no parcelamento and are not
	            		// cancelled, on either the item or the debt. COALESCE makes a NULL
	            		// CANCELADO_DIVIDA count as not cancelled. The item's VL_TOTAL is aliased
	            		// VL_TOTAL_ITEM because D.VL_TOTAL already uses the plain label.
	            		sql =
                			"select D.ID_DIVIDA, D.ID_PESSOA, D.ID_EXERCICIO, D.ID_TIPO, D.DT_DIVIDA, D.VL_TOTAL, " +
                			"D.INSCRICAO, D.DT_PRESCRICAO, D.ID_CADASTRO, D.DT_CORRECAO, D.PAGINA, D.LIVRO, D.OBS, " +
                			"D.DT_NAO_EXECUTAR, D.MOTIVO_NAO_EXECUTAR, D.DT_LIVRO, DI.PARCELA, DI.DT_VENCIMENTO, " +
                			"DI.VL_PRINCIPAL, DI.VL_TOTAL as VL_TOTAL_ITEM, DI.STATUS, DI.ID_DIVIDA_ITEM, DI.VL_PAGO, DI.VL_CORRECAO, DI.VL_JUROS, DI.VL_MULTA " +
                			"from DIVIDA_ITEM DI\n" +
                			"inner join DIVIDA D on D.ID_DIVIDA = DI.ID_DIVIDA\n" +
                			"where DI.ID_DIVIDA = " + rs.getInt(1) + " and DI.ID_PARCELAMENTO is null and " +
                			"coalesce(DI.CANCELADO_DIVIDA, 0) = 0 and  coalesce(D.CANCELADO_DIVIDA, 0) = 0";
	            		ResultSet rs2 = c.createStatement().executeQuery(sql);
	            		// These accumulators are redeclared for each outer debt, so totals never
	            		// carry over from one debt to the next. novo_id_divida and last_id_divida
	            		// stay null until the first qualifying item is read.
	            		Integer novo_id_divida = null;
	            		Integer last_id_divida = null;	   
	            		double vl_total = 0;
	            		int qtd_parcelas = 0;
	            		while (rs2.next()) {
	            			// ID_DIVIDA is read from the outer row rs, not from rs2. Within one
	            			// pass of the inner loop it never changes, so the header block below
	            			// runs exactly once, on the first qualifying item of the debt.
	            			int id_divida = rs.getInt("ID_DIVIDA");
	            			if (last_id_divida == null || last_id_divida.intValue() != id_divida) {
	            				// Writes out the totals of a previously created debt when the id
	            				// changes. Since the id stays constant within one inner loop, the
	            				// totals are in practice written by the block after the loop.
	            				if (last_id_divida != null) {
	            					sql = "update DIVIDA set VL_TOTAL = " + vl_total + ", QTD_PARCELAS = " + qtd_parcelas + " where ID_DIVIDA = " + novo_id_divida;	            					
	            					s = c.createStatement();
	                        		s.executeUpdate(sql);
	                        		s.close();
	            				}
	            				// The new debt's key comes from MAX(ID_DIVIDA) + 1 on this
	            				// connection. It is taken before the insert so the same number can
	            				// be reused for the header row and for every moved item.
	            				novo_id_divida = novoCodigo(c, "ID_DIVIDA", "DIVIDA");
	            				last_id_divida = id_divida;
	            				// Copies the original debt's header into the new debt, links it
	            				// back through ID_DIVIDA_PARENTE, and tags it TMP_5371 = 'S'. The
	            				// VL_TOTAL copied here is the original's and is overwritten once
	            				// the moved items are summed. ID_CADASTRO, PAGINA and LIVRO are
	            				// concatenated unquoted, and a null from getString becomes the
	            				// word null, which SQL reads as NULL.
	            				sql =
		                			" INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_EXERCICIO, ID_TIPO, DT_DIVIDA, VL_TOTAL, " +
		                			"INSCRICAO, DT_PRESCRICAO, ID_CADASTRO, DT_CORRECAO, PAGINA, LIVRO, OBS," +
		                			"DT_NAO_EXECUTAR, MOTIVO_NAO_EXECUTAR, DT_LIVRO, ID_DIVIDA_PARENTE, TMP_5371)" +
		                			" VALUES ( " +
		                			novo_id_divida + " , " + rs2.getInt("ID_PESSOA") + " , " + rs2.getInt("ID_EXERCICIO") + " , " + 
		                			rs2.getInt("ID_TIPO") + " , " + Util.parseSqlDate(rs2.getDate("DT_DIVIDA")) + " , " + 
		                			rs2.getDouble("VL_TOTAL") + " , " + Util.parseSqlStr(rs2.getString("INSCRICAO")) + ", " + 
		                			Util.parseSqlDate(rs2.getDate("DT_PRESCRICAO")) + ", " + rs2.getString("ID_CADASTRO") + ", " + 
		                			Util.parseSqlDate(rs2.getDate("DT_CORRECAO")) + ", " + rs2.getString("PAGINA") + ", " + 
		                			rs2.getString("LIVRO") + ", " + Util.parseSqlStr(rs2.getString("OBS")) + ", " +
		                			Util.parseSqlDate(rs2.getDate("DT_NAO_EXECUTAR")) + ", " + 
		                			Util.parseSqlStr(rs2.getString("MOTIVO_NAO_EXECUTAR")) + ", " +
		                			Util.parseSqlDate(rs2.getDate("DT_LIVRO")) + ", " + rs2.getInt("ID_DIVIDA") + ", 'S')";
	            				s = c.createStatement();
		                		s.executeUpdate(sql);
		                		s.close();
		                		// Resets the accumulators right after the header insert, so the
		                		// first item's amount is the first one counted.
		                		vl_total = 0;
		                		qtd_parcelas = 0;
		                		// Prints the debt's INSCRICAO to standard output once per new
		                		// debt, as a progress trace.
		                		System.out.println(rs2.getString("INSCRICAO"));
	            			}
	            			// Each moved item gets a fresh key from the sequence rather than
	            			// reusing the original item's ID_DIVIDA_ITEM, because the original row
	            			// stays in the table.
	            			int id_divida_item = novoIdDividaItem(c);
	            			// Recreates the item under the new debt, copying parcel number, due
	            			// date, status, person and all amounts. CANCELADO_DIVIDA and
	            			// ID_PARCELAMENTO are not listed, so they take the column default, or
	            			// NULL where none is defined.
	            			sql =
	                			" INSERT INTO DIVIDA_ITEM (ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL, " +
	                			" ID_DIVIDA_ITEM, STATUS, ID_PESSOA, VL_PAGO, VL_CORRECAO, VL_JUROS, VL_MULTA) VALUES ( " +
	                			novo_id_divida + ", " + rs2.getInt("PARCELA") + ", " + Util.parseSqlDate(rs2.getDate("DT_VENCIMENTO")) + ", " + 
	                			rs2.getDouble("VL_PRINCIPAL") + ", " + rs2.getDouble("VL_TOTAL_ITEM") + ", " +
	                			id_divida_item + ", " + rs2.getInt("STATUS") + ", " + rs2.getInt("ID_PESSOA") + ", " +
	                			rs2.getDouble("VL_PAGO") + ", " + rs2.getDouble("VL_CORRECAO") + ", " +
	                			rs2.getDouble("VL_JUROS") + ", " + rs2.getDouble("VL_MULTA") + ")";
	            			// Adds the item's VL_TOTAL to the running total. Example: items of
	            			// 100.00 and 50.50 leave vl_total at 150.5 and qtd_parcelas at 2, and
	            			// those values are later written to the new debt.
	            			vl_total += rs2.getDouble("VL_TOTAL_ITEM");
	            			qtd_parcelas++;
	            			s = c.createStatement();
	                		s.executeUpdate(sql);
	                		s.close();
	                		// The original item is kept, not deleted. It is marked cancelled and
	                		// tagged TMP_5371 = 'S', which removes it from the item query's filter
	                		// on later reads and keeps the moved rows identifiable by that tag.
	                		sql = "update DIVIDA_ITEM set CANCELADO_DIVIDA = 1, TMP_5371 = 'S' where ID_DIVIDA_ITEM = " + rs2.getInt("ID_DIVIDA_ITEM");
	            			s = c.createStatement();
	                		s.executeUpdate(sql);
	                		s.close();
		            	}
	            		// Closing rs2's statement here frees it before the next outer debt opens
	            		// another one.
	            		rs2.getStatement().close();
	            		// Writes the summed VL_TOTAL and QTD_PARCELAS to the debt created in this
	            		// pass. It is skipped when no qualifying item was found, and in that case
	            		// no new debt was inserted either.
	            		if (last_id_divida != null) {
        					sql = "update DIVIDA set VL_TOTAL = " + vl_total + ", QTD_PARCELAS = " + qtd_parcelas + " where ID_DIVIDA = " + novo_id_divida;
                			s = c.createStatement();
                    		s.executeUpdate(sql);
                    		s.close();
        				}
            		}
                    // Single commit for every insert and update of the data pass. Nothing from
                    // that pass is committed before this point.
                    c.commit();
                } finally {
                    c.close();
                }
            }
        }

        ,new Atualizacao() {
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // The guard makes a rerun skip the ALTER once issqn_taxa.id_banco exists. The
                    // check goes through acesso while the ALTER runs on c, and commit is called
                    // only when something was actually changed.
                    if (!acesso.campoExiste("issqn_taxa", "id_banco")) {
                        String sql = "ALTER TABLE issqn_taxa ADD COLUMN id_banco integer;";                                                    
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }
        }

        ,new Atualizacao() {
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Looks up the ADMIN user's id first, because both the link check and the
                    // password copy below depend on it.
                    int id_usuario = acesso.getPrimeiroValorInt(c, "select ID_USUARIO from USUARIO where LOGIN = 'ADMIN'");
                    // Creates the DIVIDA_CONS system row only when it is missing, and commits it
                    // before the profile insert refers to that ID_SISTEMA.
                    if (acesso.getPrimeiroValorInt(c, "select count(*) from SISTEMA where ID_SISTEMA = 'DIVIDA_CONS'") == 0) {
                        String sql = "insert into SISTEMA (ID_SISTEMA) values ('DIVIDA_CONS')";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    // Takes the organ whose name contains PREFEITURA in any letter case. The value
                    // returned here is stored as the new profile's ID_ORGAO.
                    String sql = "select ID_ORGAO from CONTABIL_ORGAO where upper(NOME) like '%PREFEITURA%'";
                    String id_orgao = acesso.getPrimeiroValorStr(c, sql);
                    Integer id_perfil = acesso.getPrimeiroValorInt(c, "select ID_PERFIL from USUARIO_PERFIL where NOME = 'Administrador' and ID_SISTEMA = 'DIVIDA_CONS'");
                    // A null result here is treated as meaning that no Administrador profile
                    // exists yet for DIVIDA_CONS.
                    if (id_perfil == null) {
	                    // New profile ids are placed below the current minimum. With ids 1 to 5
	                    // the new id is 0, a minimum of -3 gives -4, and an empty table gives
	                    // COALESCE(NULL, 0) - 1 = -1.
	                    sql = "select coalesce(min(ID_PERFIL), 0) - 1 from USUARIO_PERFIL";
	                    id_perfil = acesso.getPrimeiroValorInt(c, sql);
	                    // Only id_orgao is passed through Util.quotarStr; the profile name and the
	                    // system id are fixed literals. The profile is committed on its own,
	                    // before any user link refers to it.
	                    sql =
	                    	"insert into USUARIO_PERFIL (ID_PERFIL, ID_ORGAO, NOME, ID_SISTEMA) values " +
	                    	"(" + id_perfil + ", " + Util.quotarStr(id_orgao) + ", 'Administrador', 'DIVIDA_CONS')";
	                    c.createStatement().executeUpdate(sql);
	                    c.commit();
	                }
                    // Links ADMIN to the profile only when no USUARIO_SISTEMA row already pairs
                    // them, so a rerun adds nothing.
                    if (acesso.getPrimeiroValorInt(c, 
                    	"select count(*) from USUARIO_SISTEMA where ID_USUARIO = " + id_usuario + " and ID_PERFIL = " + id_perfil) == 0) {
                    	// SENHA is copied with max() from the user's existing USUARIO_SISTEMA
                    	// rows, so the new link reuses a password the user already has. If the
                    	// user has no earlier row, the subquery yields NULL.
                    	sql = "insert into USUARIO_SISTEMA (ID_USUARIO, ID_PERFIL, SENHA) values (" + id_usuario + ", " + id_perfil + ", (select max(SENHA) from USUARIO_SISTEMA where ID_USUARIO = " + id_usuario + "))";
                    	c.createStatement().executeUpdate(sql);
                    }
                    // A final commit covers the link insert, which is the only change that is not
                    // committed inside its own branch.
                    c.commit();
                } finally {
                    c.close();
                }
            }
        }

        ,new Atualizacao() {
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Both tables get the same numeric(18,2) vl_sucumbencia column, each under its
                    // own guard and commit. If the second ALTER fails, the first column stays in
                    // place.
                    if (!acesso.campoExiste("divida_parcelamento", "vl_sucumbencia")) {
                        String sql = "ALTER TABLE divida_parcelamento ADD COLUMN vl_sucumbencia numeric(18,2);";                                                    
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    if (!acesso.campoExiste("divida_parcelamento_item", "vl_sucumbencia")) {
                        String sql = "ALTER TABLE divida_parcelamento_item ADD COLUMN vl_sucumbencia numeric(18,2);";                                                    
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }

            // Overridden to return true. Entries that omit this override keep whatever the base
            // class returns.
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }
        
        ,new Atualizacao() {
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }

            @Override
            protected void atualizar() throws Exception {
                // Stops before opening a connection unless all three link tables exist, since
                // every statement below names one of them.
                if (!acesso.tabelaExiste("divida_divida_parcelamento")
                   || !acesso.tabelaExiste("divida_divida_parcelamento_item")
                   || !acesso.tabelaExiste("divida_divida_anistia_item")) {
                    return;
                }
                
                Connection c = acesso.novaTransacao();
                try {
                    // Each constraint is dropped and then re-added under the same name with ON
                    // UPDATE CASCADE. A key change in divida_parcelamento or
                    // divida_parcelamento_item is then carried into the link rows instead of being
                    // refused, while ON DELETE NO ACTION still blocks deleting a referenced row.
                    // DROP ... RESTRICT refuses if other objects depend on the constraint.
                    // PostgreSQL accepts the two composite references only if divida_parcelamento
                    // has a primary key or unique constraint on exactly (id_parcelamento,
                    // id_pessoa).
                    String[] commands = {
                            // divida_divida_parcelamento constraint: divida_divida_parcelamento_id_parcelamento_fkey
                            "ALTER TABLE public.divida_divida_parcelamento\n" +
                            "  DROP CONSTRAINT divida_divida_parcelamento_id_parcelamento_fkey RESTRICT;\n",
                            "ALTER TABLE public.divida_divida_parcelamento\n" +
                            "  ADD CONSTRAINT divida_divida_parcelamento_id_parcelamento_fkey FOREIGN KEY (id_parcelamento, id_pessoa)\n" +
                            "    REFERENCES public.divida_parcelamento(id_parcelamento, id_pessoa)\n" +
                            "    ON DELETE NO ACTION\n" +
                            "    ON UPDATE CASCADE\n" +
                            "    NOT DEFERRABLE;\n",
                            
                            // divida_divida_parcelamento_item constraint: divida_divida_parcelamento_item_id_parcelamento_item_fkey
                            "ALTER TABLE public.divida_divida_parcelamento_item\n" +
                            "  DROP CONSTRAINT divida_divida_parcelamento_item_id_parcelamento_item_fkey RESTRICT;\n",
                            "ALTER TABLE public.divida_divida_parcelamento_item\n" +
                            "  ADD CONSTRAINT divida_divida_parcelamento_item_id_parcelamento_item_fkey FOREIGN KEY (id_parcelamento_item)\n" +
                            "    REFERENCES public.divida_parcelamento_item(id_parcelamento_item)\n" +
                            "    ON DELETE NO ACTION\n" +
                            "    ON UPDATE CASCADE\n" +
                            "    NOT DEFERRABLE;\n",
                            
                            // divida_divida_anistia_item constraint: divida_divida_anistia_item_id_parcelamento_fkey
                            "ALTER TABLE public.divida_divida_anistia_item\n" +
                            "  DROP CONSTRAINT divida_divida_anistia_item_id_parcelamento_fkey RESTRICT;\n",
                            "ALTER TABLE public.divida_divida_anistia_item\n" +
                            "  ADD CONSTRAINT divida_divida_anistia_item_id_parcelamento_fkey FOREIGN KEY (id_parcelamento, id_pessoa)\n" +
                            "    REFERENCES public.divida_parcelamento(id_parcelamento, id_pessoa)\n" +
                            "    ON DELETE NO ACTION\n" +
                            "    ON UPDATE CASCADE\n" +
                            "    NOT DEFERRABLE;\n"
                    };
                    String sql = null;
                    // Runs the six strings in array order and commits after each one, so a drop is
                    // committed before its matching add. If an add fails, the drop before it stays
                    // committed. On a rerun the constraints exist again under the same names, so
                    // the drops succeed.
                    for(int i = 0; i < commands.length; i++) {
                        sql = commands[i];
                        Statement s = c.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }
        }

        ,new Atualizacao() {            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Each of the six columns has its own guard and commit, so a partly updated
                    // database gets only the columns it lacks. Note that motivo_nao_executar is
                    // varchar(80) on divida_parcelamento but varchar(75) on divida.
                    if (!acesso.campoExiste("divida_parcelamento", "motivo_nao_executar")) {
                        String sql = "ALTER TABLE divida_parcelamento ADD COLUMN motivo_nao_executar character varying(80);";                                                    
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    if (!acesso.campoExiste("divida_parcelamento", "dt_nao_executar")) {
                        String sql = "ALTER TABLE divida_parcelamento ADD COLUMN dt_nao_executar date;";                                                    
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    // Adds status_execucao, sets a default of 1 and attaches a column comment, all
                    // in one multi-statement string. Because the ADD COLUMN itself carries no
                    // default, rows already in the table keep NULL, and only later inserts that
                    // omit the column receive 1.
                    if (!acesso.campoExiste("divida_parcelamento", "status_execucao")) {
                        String sql =
                        	"ALTER TABLE divida_parcelamento ADD COLUMN status_execucao integer; \n" +
                        	" ALTER TABLE divida_parcelamento ALTER COLUMN status_execucao SET DEFAULT 1; \n" +
                        	" COMMENT ON COLUMN divida_parcelamento.status_execucao IS '0-Não 1-Sim';";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }                    
                    if (!acesso.campoExiste("divida", "motivo_nao_executar")) {
                        String sql = "ALTER TABLE divida ADD COLUMN motivo_nao_executar character varying(75);";                                                    
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    if (!acesso.campoExiste("divida", "dt_nao_executar")) {
                        String sql = "ALTER TABLE divida ADD COLUMN dt_nao_executar date;";                                                    
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    // Same three steps as for divida_parcelamento: existing divida rows keep NULL
                    // in status_execucao, and only new rows get the default of 1.
                    if (!acesso.campoExiste("divida", "status_execucao")) {
                        String sql =
                        	"ALTER TABLE divida ADD COLUMN status_execucao integer; " +
                        	"ALTER TABLE divida ALTER COLUMN status_execucao SET DEFAULT 1; " +
                        	"COMMENT ON COLUMN divida.status_execucao IS '0 - Não - 1 - Sim';";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }

            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }
		
		,new Atualizacao() {            
		    @Override
		    protected void atualizar() throws Exception {
		    	Connection c = acesso.novaTransacao();
				try {
					// Adds a numeric(18,2) column for an adjusted parcel value. Existing rows hold
					// NULL until something writes to the column.
					if (!acesso.campoExiste("iptu_movimento_parcela", "vl_parcela_ajustada")) {
						String sql = "ALTER TABLE iptu_movimento_parcela ADD COLUMN vl_parcela_ajustada numeric(18,2);";		            	
		            	c.createStatement().executeUpdate(sql);
		            	c.commit();
		        	}
		     	} finally {
		            c.close();
		    	}
		    }
		
		    @Override
		    protected boolean getAcessoExclusivo() {
		        return true;
		    }
       }

        ,new Atualizacao() {
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }

            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Only the table's presence is checked, not the column's. If
                    // REPARCELADO_EXERCICIO already exists, the ALTER throws, the comment step is
                    // not reached, and finally still closes c.
                    if (acesso.tabelaExiste("divida")) {
                        String sql = "alter table DIVIDA add REPARCELADO_EXERCICIO integer";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                        // Stores the column's meaning in the catalog: 1 marks a debt reinscribed
                        // in the current exercise, while 0 or NULL marks a normal debt.
                        sql = "comment on column DIVIDA.REPARCELADO_EXERCICIO is '1 = reinscrito no exercício atual; 0 ou null = dívida normal;'";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }                    
                } finally {
                    c.close();
                }
            }
        }
        
        ,new Atualizacao() {
        
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }

            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {       
                    // Adds ID_DIVIDA_REPARCELADO_EXERCICIO with no existence check, so it succeeds
                    // only on a DIVIDA table that lacks that column.
                    String sql =
                        "alter table DIVIDA add ID_DIVIDA_REPARCELADO_EXERCICIO integer";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                    // Flags every debt whose OBS begins with the fixed prefix, using LIKE with a
                    // trailing %. This needs the REPARCELADO_EXERCICIO column from the previous
                    // entry. Debts with any other OBS keep their current value.
                    sql = "update DIVIDA set REPARCELADO_EXERCICIO = 1 where OBS like 'DÍVIDA ORIGINADA ATRAVÉS DO REPARCELAMENTO DO PARCELAMENTO%'";
                    // executeUpdate returns the number of rows changed, and that count is printed
                    // as the number of reparcelled debts.
                    System.out.println("Dívidas reparceladas no exercício: " + c.createStatement().executeUpdate(sql));                    
                    c.commit();                    
                } finally {
                    c.close();
                }
            }
            
        }

       ,new Atualizacao() {
            
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
            
            @Override
            protected void atualizar() throws Exception {
                // Both checks run before any connection is opened. When DIVIDA_ANISTIA_ITEM is
                // missing or already has IS_PERCENTUAL, the entry returns without creating a
                // connection at all.
                if (acesso.tabelaExiste("DIVIDA_ANISTIA_ITEM") && !acesso.campoExiste("DIVIDA_ANISTIA_ITEM", "IS_PERCENTUAL")) {
                    Connection c = acesso.novaTransacao();
                    try {
                        String sql = "alter table DIVIDA_ANISTIA_ITEM add IS_PERCENTUAL integer";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    } finally {
                        c.close();
                    }
                }                       
            }
            
        }       

       ,new Atualizacao() {
                
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
                // PostgreSQL folds the unquoted name tpJurosMultasBoleto to lowercase, so the
                // column is created as tpjurosmultasboleto. The comment step then records 0 or
                // NULL as percentual and 1 as valor.
                if (!acesso.campoExiste("divida_configuracao", "tpJurosMultasBoleto")) {
                    String sql = "alter table DIVIDA_CONFIGURACAO add tpJurosMultasBoleto INTEGER";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                    sql = "comment on column DIVIDA_CONFIGURACAO.tpJurosMultasBoleto is '0 ou null = percentual; 1 = valor;'";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
            } finally {
                c.close();
            }
        }        
       }

        ,new Atualizacao() {
                
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // multaBoleto and jurosBoleto are checked and added independently, so a
                    // database that already has one of them gets only the other. Both are folded
                    // to lowercase names by PostgreSQL.
                    if (!acesso.campoExiste("divida_configuracao", "multaBoleto")) {
	                    String sql = "alter table DIVIDA_CONFIGURACAO add multaBoleto NUMERIC(18,2)";
	                    c.createStatement().executeUpdate(sql);
	                    c.commit();
                    }
                    if (!acesso.campoExiste("divida_configuracao", "jurosBoleto")) {
	                    String sql = "alter table DIVIDA_CONFIGURACAO add jurosBoleto NUMERIC(18,2)";
	                    c.createStatement().executeUpdate(sql);
	                    c.commit();
                    }                    
                } finally {
                    c.close();
                }
            }        
       }
       
       ,new Atualizacao() {
           
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
               	// Adds an integer column to divida_parcelamento_item. It stays NULL on existing
               	// parcels until something sets it.
               	if (!acesso.campoExiste("divida_parcelamento_item", "id_situacao_parcela_baixada")) {
                    String sql = "ALTER TABLE divida_parcelamento_item ADD COLUMN id_situacao_parcela_baixada integer;";                                                    
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
            } finally {
                c.close();
            }
        }
       }

        ,new Atualizacao() {                   
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
            	// Adds a date column to divida_configuracao, guarded so reruns do nothing.
            	if (!acesso.campoExiste("divida_configuracao", "dt_juros_multa")) {
	                String sql = "ALTER TABLE divida_configuracao ADD COLUMN dt_juros_multa date;";                                                    
	                c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            } finally {
                c.close();
            }
        }
       }

        ,new Atualizacao() {
           
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
            	// qtd_parcelas and cancelado_parcelamento are added independently, each with its
            	// own commit, and both start as NULL on existing rows.
            	if (!acesso.campoExiste("divida_parcelamento", "qtd_parcelas")) {
	                String sql = "ALTER TABLE divida_parcelamento ADD COLUMN qtd_parcelas integer;";                                                    
	                c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            	if (!acesso.campoExiste("divida_parcelamento", "cancelado_parcelamento")) {
	                String sql = "ALTER TABLE divida_parcelamento ADD COLUMN cancelado_parcelamento integer;";                                                    
	                c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            } finally {
                c.close();
            }
        }
       }

        ,new Atualizacao() {
                
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                	// Runs whenever the column exists, with no test of its current type.
                	// PostgreSQL converts the stored values to varchar(50), and the statement
                	// fails if any stored value is too long for that type.
                	if (acesso.campoExiste("receita_diversa_tipo_receita", "usuario")) {
	                    String sql = "ALTER TABLE receita_diversa_tipo_receita ALTER COLUMN usuario TYPE varchar(50);";                                                    
	                    c.createStatement().executeUpdate(sql);
	                    c.commit();
                	}
                	// Same conversion for the sistema column, committed separately, so a failure
                	// here leaves the usuario change already committed.
                	if (acesso.campoExiste("receita_diversa_tipo_receita", "sistema")) {
	                    String sql = "ALTER TABLE receita_diversa_tipo_receita ALTER COLUMN sistema TYPE varchar(50);";                                                    
	                    c.createStatement().executeUpdate(sql);
	                    c.commit();
                	}
                } finally {
                    c.close();
                }
            }
           }

         ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Verificar se a tabela existe; senao criar a tabela
                	String sql;
                    // serial gives id_engenharia_configuracao a default drawn from a sequence, so
                    // inserts can omit it. The table and its owner change are sent together as one
                    // multi-statement string.
                    if (!acesso.tabelaExiste("engenharia_configuracao")) {
                    	sql =
                    		"CREATE TABLE engenharia_configuracao\n" +
                    		"(\n" +
                    		"id_engenharia_configuracao serial NOT NULL,\n" +
                    		"chefe character varying(60),\n" +
                    		"numero_crea character varying(20),\n" +
                    		"setor character varying(30),\n" +
                    		"modelo_alvara_construcao character varying(25),\n" +
                    		"modelo_certidao character varying(25),\n" +
                    		"id_orgao character varying(8),\n" +
                    		"CONSTRAINT pk_id_engenharia_configuracao PRIMARY KEY (id_engenharia_configuracao)\n" +
                    		")\n" +
                            " WITH (OIDS=FALSE);\n" +
                            "ALTER TABLE engenharia_configuracao\n" +
                            "OWNER TO postgres;\n"; 
                    	c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }          
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }
            
        ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Creates the lookup table with a quoted upper-case primary key name. This
                    // table and padrao_construcao must exist before engenharia_obra, whose foreign
                    // keys reference both.
                    if (!acesso.tabelaExiste("tipo_construcao")) {
                        String sql = "CREATE TABLE tipo_construcao\n" +
                        		"(\n" +
                        		"id_tipo_construcao integer NOT NULL,\n" +
                        		"sigla character varying(15),\n" +
                        		"descricao character varying(100),\n" +
                        		"CONSTRAINT \"PK_TIPO_CONSTRUCAO\" PRIMARY KEY (id_tipo_construcao)\n" +
                        		")\n" +
                                " WITH (OIDS=FALSE);\n"+
                                "ALTER TABLE tipo_construcao\n"+
                                "OWNER TO postgres;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }       
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }
        
        ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Same shape as tipo_construcao. id_padrao_construcao has no default, so every
                    // insert must supply it.
                    if (!acesso.tabelaExiste("padrao_construcao")) {
                        String sql = "CREATE TABLE padrao_construcao\n" +
                        		"(\n" +
                        		"id_padrao_construcao integer NOT NULL,\n" +
                        		"sigla character varying(15),\n" +
                        		"descricao character varying(100),\n" +
                        		"CONSTRAINT \"PK_PADRAO_CONSTRUCAO\" PRIMARY KEY (id_padrao_construcao)\n" +
                        		")\n" +
                                " WITH (OIDS=FALSE);\n" +
                                "ALTER TABLE padrao_construcao\n" +
                                "OWNER TO postgres;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }       
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }
        
        ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Created with no foreign keys. id_viabilidade has no default, so callers must
                    // supply the key on insert.
                    if (!acesso.tabelaExiste("viabilidade")) {
                        String sql = "CREATE TABLE viabilidade\n" +
                        		"(\n" +
                        		"id_viabilidade integer NOT NULL,\n" +
                        		"proprietario character varying(100),\n" +
                        		"ramo_atividade character varying(80),\n" +
                        		"endereco_viabilidade character varying(100),\n" +
                        		"bairro_viabilidade character varying(70),\n" +
                        		"numero_viabilidade integer,\n" +
                        		"cep_viabilidade character varying(10),\n" +
                        		"CONSTRAINT \"PK_VIABILIDADE\" PRIMARY KEY (id_viabilidade)\n" +
                        		")\n" +
                                " WITH (OIDS=FALSE);\n" +
                                "ALTER TABLE viabilidade\n" +
                                "OWNER TO postgres;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }       
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }

        ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Creates the main obra table only if absent. It has foreign keys to
                    // bairro_logradouro, exercicio, tipo_construcao and padrao_construcao, so all
                    // four must already exist. The text after dt_atualizacao date, is an SQL --
                    // comment that ends at the newline, so it does not affect the column list. The
                    // same string then sets the owner, adds a column comment and builds a btree
                    // index on id_bairrologradouro.
                    if (!acesso.tabelaExiste("engenharia_obra")) {
                        String sql = "CREATE TABLE engenharia_obra\n" +
                        		"(\n" +
                        		"id_obra integer NOT NULL,\n" +                
                                "obra_nro character varying(20) NOT NULL,\n" +
                                "nome_obra character varying(50) NOT NULL,\n" +
                                "solicitacao character varying(50) NOT NULL,\n" +

                                // Campos do Engenheiro	                        
                                "engenheiro character varying(50),\n" +
                                "procurar_por character varying(50),\n" +
                                "logradouro_engenheiro character varying(50),\n" +
                                "nro_logradouro_engenheiro character varying(15),\n" +
                                "bairro_engenheiro character varying(50),\n" +
                                "cidade_engenheiro character varying(50),\n" +
                                "uf_engenheiro character varying(2) NOT NULL,\n" +
                                "cep_engenheiro character varying(20),\n" +
                                "fone_engenheiro character varying(20),\n" +
                                
                                // Campos do Responsavel pela Obra
                                "responsavel_obra character varying(50),\n" +
                                "logradouro_responsavel_obra character varying(50),\n" +
                                "nro_logradouro_responsavel_obra character varying(15),\n" +
                                "bairro_responsavel_obra character varying(50),\n" +
                                "cidade_responsavel_obra character varying(50),\n" +
                                "uf_responsavel_obra character varying(2),\n" +
                                "cep_responsavel_obra character varying(20),\n" +
                                "fone_responsavel_obra character varying(20),\n" +
                                                              
                                // Campos da Obra
                                "area_terreno numeric(9,2),\n" + // Area do Terreno onde sera efetivado a obra/loteamento/etc
                                "matricula character varying(15),\n" +
                                "testada1 numeric(9,2),\n" +
                                "testada2 numeric(9,2),\n" +
                                "testada3 numeric(9,2),\n" +
                                "testada4 numeric(9,2),\n" +
                                "area_existente numeric(9,2),\n" +
                                "area_construida numeric(9,2),\n" +
                                "area_principal numeric(9,2),\n" +
                                "area_secundaria numeric(9,2),\n" +
                                "id_tipo_construcao integer,\n" +
                                "id_padrao_construcao integer,\n" +
                                
                               	// Endereco da obra/terreno                        
                                "id_bairrologradouro integer NOT NULL,\n" +
                                "cep character varying(20),\n" +
                                
                                // Controle
                                "id_exercicio integer NOT NULL,\n" + // Ano que a obra foi cadastrada
                                "dt_cadastro date NOT NULL,\n" +   // Data que a obra foi cadastrada
                                
                                // Outras informacoes
                                "quadra character varying(20),\n" +
                                "lote character varying(20),\n" +
                                "lote_anexacao character varying(20),\n" +
                                "dt_atualizacao date, -- data de atualizacao -- campo com statuts de atualização para sincronizacao de informacoes com o iptu.\n" +
                                
                                "id_pessoa integer NOT NULL,\n" +
                                
                                // Dados da Habitacao
                                "hab_dt_aprovacao date,\n" +
                                "hab_dt_emissao date,\n" +
                                "hab_area_ini_construida numeric(9,2),\n" +
                                "hab_area_regularizar numeric(9,2),\n" +
                                "hab_area_demolida numeric(9,2),\n" +
                                "hab_area_total numeric(9,2),\n" +
                                "hab_obs1 character varying(50),\n" +
                                "hab_obs2 character varying(50),\n" +
                                "hab_obs3 character varying(50),\n" +
                                "hab_obs4 character varying(50),\n" +
                                "hab_obs5 character varying(50),\n" +
                                
                                // Dados de um Alvara
                    			"alvara_dt_alvara date,\n" +
                				"alvara_dt_aprovacao date,\n" +
                				"alvara_num_art character varying(20),\n" +
                				
                                // Dados Plantas Aprovadas	                        
                				"planta_tipo_planta character varying(50),\n" +
                				"planta_projeto character varying(50),\n" +
                                
                                // Dados do Arquivo
                				"arquivo_tp_projeto character(1),\n" +
                				"arquivo_data date,\n" +
                				"arquivo_assunto character varying(100),\n" +
                				"arquivo_observacao character varying(250),\n" +
                				"arquivo_nro_arquivo character varying(20),\n" +
                				"arquivo_gaveta character varying(20),\n" +
                                
                                "nro_logradouro character varying(20),\n" +
                                
                                "CONSTRAINT engenharia_obra_pk PRIMARY KEY (id_obra),\n" +
                                "CONSTRAINT \"FKLOGRADOURO\" FOREIGN KEY (id_bairrologradouro)\n" +
                                "REFERENCES bairro_logradouro (id_bairrologradouro) MATCH SIMPLE\n" +
                                "ON UPDATE NO ACTION ON DELETE NO ACTION,\n" +
                                "CONSTRAINT bairro_logradouro_engenharia_obra_fk FOREIGN KEY (id_bairrologradouro)\n" +
                                "REFERENCES bairro_logradouro (id_bairrologradouro) MATCH SIMPLE\n" +
                                "ON UPDATE NO ACTION ON DELETE NO ACTION,\n" +
                                "CONSTRAINT fk_exercicio FOREIGN KEY (id_exercicio)\n" +
                                "REFERENCES exercicio (id_exercicio) MATCH SIMPLE\n" +
                                "ON UPDATE NO ACTION ON DELETE NO ACTION,\n" +
                                "CONSTRAINT fk_tipo_construcao FOREIGN KEY (id_tipo_construcao)\n" +
                                "REFERENCES tipo_construcao (id_tipo_construcao) MATCH SIMPLE\n" +
                                "ON UPDATE NO ACTION ON DELETE NO ACTION,\n" +
                                "CONSTRAINT fk_padrao_construcao FOREIGN KEY (id_padrao_construcao)\n" +
                                "REFERENCES padrao_construcao (id_padrao_construcao) MATCH SIMPLE\n" +
                                "ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
                        		")\n" +
                                " WITH (OIDS=FALSE);\n" +
                                "ALTER TABLE engenharia_obra\n" +
                                "OWNER TO postgres;" +
                                // Comentario das Colunas
                                "COMMENT ON COLUMN engenharia_obra.dt_atualizacao IS 'data de atualizacao -- campo com statuts de atualização para sincronizacao de informacoes com o iptu.';\n" +                    
                    			// Indexes
                    			"CREATE INDEX \"fki_FKLOGRADOURO\"\n" +                    		
                    			"ON engenharia_obra\n" +
                    			"USING btree\n" +
                    			"(id_bairrologradouro);";

                        // The whole script runs as one statement and is committed once, so a
                        // failure in any part leaves none of it committed.
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }          
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }
        
        ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // docto_texto is a NOT NULL bytea, so every document row must carry content.
                    // The foreign key to engenharia_obra requires that table to be created first.
                    if (!acesso.tabelaExiste("engenharia_documento")) {
                        String sql = "CREATE TABLE engenharia_documento\n" +
                        		"(\n" +
                        		"id_documento integer NOT NULL,\n" +
                        		"descricao character varying(50) NOT NULL,\n" +
                        		"tipo_documento character varying(20) NOT NULL,\n" +
                        		"docto_texto bytea NOT NULL,\n" +
                        		"id_obra integer NOT NULL,\n" +
                        		"CONSTRAINT pk_id_documento PRIMARY KEY (id_documento),\n" +
                        		"CONSTRAINT fk_id_obra FOREIGN KEY (id_obra)\n" +
                        		"REFERENCES engenharia_obra (id_obra) MATCH SIMPLE\n" +
                        		"ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
                        		")\n" +
                                " WITH (OIDS=FALSE);\n" +
                                "ALTER TABLE engenharia_documento\n" +
                                "OWNER TO postgres;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }       
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }
 
        ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // id_grupo is numeric(9,0) rather than integer, and the link tables below
                    // declare matching numeric(9,0) columns for their references.
                    if (!acesso.tabelaExiste("engenharia_grupo_informativo")) {
                        String sql = "CREATE TABLE engenharia_grupo_informativo\n" +
                                "(\n" +
                                    "id_grupo numeric(9,0) NOT NULL,\n" +
                                    "descricao character varying(50),\n" +
                                    "CONSTRAINT pk_engenharia_grupo_informativo PRIMARY KEY (id_grupo )\n" +
                                ")\n" +
                                " WITH (OIDS=FALSE);\n" +
                                "ALTER TABLE engenharia_grupo_informativo\n" +
                                "OWNER TO postgres;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }       
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }

       
        ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // nome_usuario and dt_inclusao are plain nullable columns with no defaults, so
                    // whatever inserts a row has to fill them.
                    if (!acesso.tabelaExiste("engenharia_informativo")) {
                        String sql = "CREATE TABLE engenharia_informativo\n" +
                                "(\n" +
                                    "id_informativo numeric(9,0) NOT NULL,\n" +
                                    "descricao character varying(50),\n" +
                                    //Auditorial
                                    "nome_usuario character varying(50),\n" + 
                                    "dt_inclusao date,\n" +
                                    "CONSTRAINT pk_id_informativo PRIMARY KEY (id_informativo)\n" +
                                ")\n" +
                                " WITH (OIDS=FALSE);\n" +
                                "ALTER TABLE engenharia_informativo\n" +
                                "OWNER TO postgres;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }       
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }
        
        ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Link table between groups and informativos, keyed by the pair, so the same
                    // informativo cannot appear twice in one group. Both referenced tables must
                    // exist before this one.
                    if (!acesso.tabelaExiste("engenharia_grupo_informativo_informativo")) {
                        String sql = "CREATE TABLE engenharia_grupo_informativo_informativo\n" +
                                "(\n" +
                                    "id_grupo numeric(9,0) NOT NULL,\n" +
                                    "id_informativo numeric(9,0) NOT NULL,\n" +
                                    "CONSTRAINT \"Pk_grupo_informativo\" PRIMARY KEY (id_grupo , id_informativo ),\n" +
                                    "CONSTRAINT fk_engenharia_grupo_informativo_grupo FOREIGN KEY (id_grupo)\n" +
                                        "REFERENCES engenharia_grupo_informativo (id_grupo) MATCH SIMPLE\n" +
                                        "ON UPDATE NO ACTION ON DELETE NO ACTION,\n" +
                                    "CONSTRAINT fk_engenharia_grupo_informativo_informativo FOREIGN KEY (id_informativo)\n" +
                                        "REFERENCES engenharia_informativo (id_informativo) MATCH SIMPLE\n" +
                                        "ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
                                ")\n" +
                                " WITH (OIDS=FALSE);\n" +
                                "ALTER TABLE engenharia_grupo_informativo_informativo\n" +
                                "OWNER TO postgres;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }       
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }


        ,new Atualizacao() {
            
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // The composite foreign key on (id_grupo, id_informativo) points at the link
                    // table's primary key pair. A movement row can therefore only use a
                    // combination already registered in engenharia_grupo_informativo_informativo.
                    if (!acesso.tabelaExiste("engenharia_movimento_informativo")) {
                        String sql = "CREATE TABLE engenharia_movimento_informativo\n" +
                                "(\n" +
                                    "id_obra integer NOT NULL,\n" +
                                    "id_grupo numeric(9,0) NOT NULL,\n" +
                                    "id_informativo numeric(9,0) NOT NULL,\n" +
                                    "status character(1),\n" +
                                    "CONSTRAINT pk_movimento_informativo PRIMARY KEY (id_obra , id_grupo , id_informativo ),\n" +
                                    "CONSTRAINT fk_grupo_informativo_grupo FOREIGN KEY (id_grupo, id_informativo)\n" +
                                        "REFERENCES engenharia_grupo_informativo_informativo (id_grupo, id_informativo) MATCH SIMPLE\n" +
                                        "ON UPDATE NO ACTION ON DELETE NO ACTION,\n" +
                                    "CONSTRAINT fk_obra FOREIGN KEY (id_obra)\n" +
                                        "REFERENCES engenharia_obra (id_obra) MATCH SIMPLE\n" +
                                        "ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
                                ")\n" +
                                " WITH (OIDS=FALSE);\n" +
                                "ALTER TABLE engenharia_movimento_informativo\n" +
                                "OWNER TO postgres;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }       
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }

        ,new Atualizacao() {
	        @Override
	        protected void atualizar() throws Exception {
	            Connection c = acesso.novaTransacao();
	            try {
	            	// Runs only where divida_item_historico_valor exists, because both the
	            	// function body and the index refer to it.
	            	if (acesso.tabelaExiste("divida_item_historico_valor")) {
	            		// Each output column is a separate scalar subquery that takes the most
	            		// recent row for the item dated on or before dataRef. Example: rows dated
	            		// d1 and d2 with d1 < d2, and dataRef between them, return d1's values.
	            		// With no row on or before dataRef, every column is NULL. create or
	            		// replace lets this statement run again without error.
	            		String sql =
	            			"create or replace function getDividaItemHistorico(id_divida_item integer, dataRef date)\n" +
	            			" returns table (vl_correcao numeric(10, 2), vl_correcao_pago numeric(10, 2),\n" +
	            			" vl_juros numeric(10, 2), vl_juros_pago numeric(10, 2), vl_multa numeric(10, 2),\n" + 
	            			" vl_multa_pago numeric(10, 2), vl_pago numeric(10, 2), vl_total numeric(10, 2))\n" +
	            			" as\n" +
	            			" $body$\n" +
	            			" select\n" +
	            			"     (select vl_correcao from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
	            			"     (select vl_correcao_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
	            			"     (select vl_juros from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
	            			"     (select vl_juros_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
	            			"     (select vl_multa from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
	            			"     (select vl_multa_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
	            			"     (select vl_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
	            			"     (select vl_total from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1)\n" +
	            			" $body$\n" +
	            			" language sql;";
	                    c.createStatement().executeUpdate(sql);
	                    c.commit();
	                    // The index on (id_divida_item, data) matches the function's filter and
	                    // its descending date order. Unlike the function, the CREATE INDEX has no
	                    // replace form, so it fails if an index of that name already exists.
	                    String sql2 =
	                    	" CREATE INDEX divida_item_historico_valor_idx\n" +
	                    	"ON divida_item_historico_valor\n" +
	                    	"USING btree\n" +
	                    	"(id_divida_item , data );";
	                    c.createStatement().executeUpdate(sql2);
	                    c.commit();
	            	}
	            } finally {
	                c.close();
	            }
	        }
	
	        @Override
	        protected boolean getAcessoExclusivo() {
	            return true;
	        }
        }
        
        ,new Atualizacao() {
	        @Override
	        protected void atualizar() throws Exception {
	            Connection c = acesso.novaTransacao();
	            try {
	            	// Drops pk_id_cnae_iss and re-adds it over id_cnae_iss in one string. The DROP
	            	// fails if no constraint of that name exists, and the ADD fails if id_cnae_iss
	            	// holds duplicates or NULLs.
	            	if (acesso.tabelaExiste("issqn_cnae_iss")) {
		                String sql =
	                        "ALTER TABLE issqn_cnae_iss\n" +
	                        "DROP CONSTRAINT pk_id_cnae_iss;\n\n" +
	
	                        "ALTER TABLE issqn_cnae_iss\n" +
	                        "ADD CONSTRAINT pk_id_cnae_iss PRIMARY KEY(id_cnae_iss);";
	                    c.createStatement().executeUpdate(sql);
		                c.commit();
	            	}
	            } finally {
	                c.close();
	            }
	        }
	
	        @Override
	        protected boolean getAcessoExclusivo() {
	            return true;
	        }
        }

       ,new Atualizacao() {
           
	        @Override
	        protected void atualizar() throws Exception {
	            Connection c = acesso.novaTransacao();
	            try {
	            	// Adds a varchar(500) column to engenharia_obra, guarded so reruns skip it.
	            	if (!acesso.campoExiste("engenharia_obra", "informativo_obs")) {
		                String sql =
	                        "ALTER TABLE engenharia_obra ADD COLUMN informativo_obs character varying(500);";
	                    c.createStatement().executeUpdate(sql);
		                c.commit();
	            	}
	            } finally {
	                c.close();
	            }
	        }
	
	        @Override
	        protected boolean getAcessoExclusivo() {
	            return true;
	        }
        }       

       ,new Atualizacao() {
           
	        @Override
	        protected void atualizar() throws Exception {
	            Connection c = acesso.novaTransacao();
	            try {
	            	// Relativo ao Habite-se
	            	if (!acesso.campoExiste("engenharia_obra", "nrohabitese")) {
		                // nrohabitese and nroprotocolo are each guarded and committed separately.
		                String sql =
	                        "ALTER TABLE engenharia_obra ADD COLUMN nrohabitese numeric(9,0);";
	                    c.createStatement().executeUpdate(sql);
		                c.commit();
	            	}
	            	if (!acesso.campoExiste("engenharia_obra", "nroprotocolo")) {
		                String sql =
	                        "ALTER TABLE engenharia_obra ADD COLUMN nroprotocolo character varying(50);";
	                    c.createStatement().executeUpdate(sql);
		                c.commit();
	            	}
	            	
            		// Runs whenever obra_nro exists. PostgreSQL accepts DROP NOT NULL on a column
            		// that is already nullable, so reruns succeed without changing anything.
            		if (acesso.campoExiste("engenharia_obra", "obra_nro")) {
		                String sql = "ALTER TABLE engenharia_obra ALTER COLUMN obra_nro DROP NOT NULL;";
			            c.createStatement().executeUpdate(sql);
			            c.commit();
			        }                  

	            	
	            } finally {
	                c.close();
	            }
	        }
	
	        @Override
	        protected boolean getAcessoExclusivo() {
	            return true;
	        }
     }
        
        ,new Atualizacao() {
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Because ADD COLUMN and SET DEFAULT are separate statements, existing
                    // divida_anistia rows keep NULL in usa_recred, and only rows inserted later
                    // receive 0.
                    if (!acesso.campoExiste("divida_anistia", "usa_recred")) {
                        String sql =
                            "ALTER TABLE divida_anistia ADD COLUMN usa_recred integer;\n" +
                            "ALTER TABLE divida_anistia ALTER COLUMN usa_recred SET DEFAULT 0;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }
            
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }

        ,new Atualizacao() {
        
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                        // dt_alvara and alvara_provisorio are added independently, each under its
                        // own guard.
                        if (!acesso.campoExiste("issqn", "dt_alvara")) {
                            String sql =
                                "ALTER TABLE issqn ADD COLUMN dt_alvara date;";
                            c.createStatement().executeUpdate(sql);
                            c.commit();
                        }
                    
                        // As with usa_recred, the default of 0 applies only to rows inserted after
                        // this statement; existing issqn rows keep NULL in alvara_provisorio.
                        if (!acesso.campoExiste("issqn", "alvara_provisorio")) {
                            String sql =
                                "ALTER TABLE issqn ADD COLUMN alvara_provisorio integer;\n" +
                                "ALTER TABLE issqn ALTER COLUMN alvara_provisorio SET DEFAULT 0";
                            c.createStatement().executeUpdate(sql);
                            c.commit();
                    }
                } finally {
                    c.close();
                }
            }
            
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }

        ,new Atualizacao() {
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Five columns across two tables, each guarded and committed on its own, so an
                    // interrupted run resumes at the first missing column.
                    if (!acesso.campoExiste("divida_item", "cobranca_1")) {
                        String sql =
                            "ALTER TABLE divida_item ADD COLUMN cobranca_1 numeric(18,2);";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    if (!acesso.campoExiste("divida_item", "cobranca_1_pago")) {
                        String sql =
                            "ALTER TABLE divida_item ADD COLUMN cobranca_1_pago numeric(18,2);";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    // Here DEFAULT is part of ADD COLUMN, so PostgreSQL fills every existing
                    // divida_configuracao row with 0. This differs from the ADD-then-SET DEFAULT
                    // form used for usa_recred, which leaves existing rows NULL.
                    if (!acesso.campoExiste("divida_configuracao", "calculo_valor_adicional")) {
                        String sql =
                            "ALTER TABLE divida_configuracao ADD COLUMN calculo_valor_adicional integer DEFAULT 0;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    if (!acesso.campoExiste("divida_configuracao", "txt_valor_adicional")) {
                        String sql =
                            "ALTER TABLE divida_configuracao ADD COLUMN txt_valor_adicional varchar(100);";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    // Like calculo_valor_adicional, the inline DEFAULT 0 backfills every existing
                    // row with 0.
                    if (!acesso.campoExiste("divida_configuracao", "porcentagem_valor_adicional")) {
                        String sql =
                            "ALTER TABLE divida_configuracao ADD COLUMN porcentagem_valor_adicional numeric(18,2) DEFAULT 0;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }

        ,new Atualizacao() {
           @Override
           protected void atualizar() throws Exception {
               Connection c = acesso.novaTransacao();
               try {
	               // The whole migration runs only while the target table is missing, so the copy
	               // step below happens just once. Once the table exists, later runs skip
	               // everything, including the rename.
	               if (!acesso.tabelaExiste("issqn_contribuinte_atividade")) {
	            	   String sql =
	            		   "CREATE TABLE issqn_contribuinte_atividade\n" +
	            		   "  (id_contribuinte_atividade integer NOT NULL,\n" +
	            		   "  id_iss integer,\n" +
	            		   "  id_atividade integer,\n" +
	            		   "  CONSTRAINT pk_id_contribuinte_atividade PRIMARY KEY (id_contribuinte_atividade))\n" +
	            		   " WITH\n" +
	            		   "  (OIDS=FALSE);\n" +
	            		   " ALTER TABLE issqn_contribuinte_atividade\n" +
	            		   "  OWNER TO postgres;\n" +
	            		   " CREATE INDEX idx_issqn_contribuinte_atividade_id_iss ON issqn_contribuinte_atividade USING btree (id_iss);\n" +
	            		   " CREATE INDEX idx_issqn_contribuinte_atividade_id_atividade ON issqn_contribuinte_atividade USING btree (id_atividade);";
	            	   c.createStatement().executeUpdate(sql);
	                   c.commit();
	                   // When the taxa table exists, its fk_id_iss constraint is dropped right
	                   // after the new table is created. The DROP names the constraint with no
	                   // existence check, so it fails if the taxa table has no constraint of that
	                   // name.
	                   if (acesso.tabelaExiste("issqn_contribuinte_atividade_taxa")) {
		            	   sql = "ALTER TABLE issqn_contribuinte_atividade_taxa drop constraint fk_id_iss;";
		            	   c.createStatement().executeUpdate(sql);
		                   c.commit();
	                   }
	            	   // Despite its name, this variable holds the next ID_CONTRIBUINTE_ATIVIDADE
	            	   // value, not an activity id.
	            	   int id_atividade = 0;
	            	   sql =
	            		   "SELECT ID_ISS, ID_ATIVIDADE FROM ISSQN\n" +
	            		   " WHERE ID_ATIVIDADE IS NOT NULL\n" +
	            		   " ORDER BY ID_ISS";
	            	   // Copies each ISSQN row that has an activity, in ID_ISS order, so the
	            	   // generated keys rise with ID_ISS.
	            	   ResultSet rs_iss = c.createStatement().executeQuery(sql);
		               while (rs_iss.next()) {
		            	   // Recomputes MAX + 1 for every row. An empty table yields NULL, which
		            	   // getInt reads as 0, so the first key is 1 and the next is 2. Each
		            	   // insert is committed before the next MAX is read.
		            	   String sql_count = "SELECT MAX(ID_CONTRIBUINTE_ATIVIDADE) AS ULTIMO FROM ISSQN_CONTRIBUINTE_ATIVIDADE";
			               ResultSet rs_count = c.createStatement().executeQuery(sql_count);
			               if (rs_count.next()) {
			                   id_atividade = rs_count.getInt("ULTIMO") + 1;
			               }
			               sql =
		                		"INSERT INTO ISSQN_CONTRIBUINTE_ATIVIDADE (ID_CONTRIBUINTE_ATIVIDADE, ID_ISS, ID_ATIVIDADE) VALUES (" +
		                		id_atividade + ", " + rs_iss.getInt("ID_ISS") + ", " + rs_iss.getInt("ID_ATIVIDADE") + ")";
		                	Statement s = c.createStatement();
		                	s = c.createStatement();
		             	    s.executeUpdate(sql);
		             	    s.close();
		             	    rs_count.close();
		            	   c.commit();
		               }
		               // The old column is renamed rather than dropped, so its values stay
		               // available under tmp_id_atividade while issqn no longer exposes
		               // id_atividade.
		               if (acesso.campoExiste("issqn", "id_atividade")) {
			               sql = "ALTER TABLE issqn RENAME COLUMN id_atividade TO tmp_id_atividade;";
			               c.createStatement().executeUpdate(sql);
			               c.commit();
		               }
	            	}
	            } finally {
	                c.close();
	            }
	        }
	   
	        @Override
	        protected boolean getAcessoExclusivo() {
	            return true;
	        }
        }

		,new Atualizacao() {

        @Override
        protected void atualizar() throws Exception {
        	Connection c = acesso.novaTransacao();
        	try {
                // Adds exercicio_execucao to divida_peticao. A later entry checks for the same
                // column, and that check makes it a no-op once this has run.
                if (!acesso.campoExiste("divida_peticao", "exercicio_execucao")) {
                    String sql =
                        "ALTER TABLE divida_peticao ADD COLUMN exercicio_execucao integer;";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
			} finally {
				c.close();
			}            
        }

        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
    }

        ,new Atualizacao() {              
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();               
                try {
                	// Two columns on issqn, an integer and a date, each added only if missing.
                	if (!acesso.campoExiste("issqn", "intr_simpliss")) {
	                    String sql = "ALTER TABLE issqn ADD COLUMN intr_simpliss integer;";
	                    c.createStatement().executeUpdate(sql);
	                    c.commit();
                	}
                	if (!acesso.campoExiste("issqn", "dt_intr_simpliss")) {
	                    String sql = "ALTER TABLE issqn ADD COLUMN dt_intr_simpliss date;";
	                    c.createStatement().executeUpdate(sql);
	                    c.commit();
                	}
                } finally {
                    c.close();
                }
            }
                
            @Override
            protected boolean getAcessoExclusivo() {
                return true;
            }
        }
    
        ,new Atualizacao() {
        	
            @Override
            protected void atualizar() throws Exception {
                Connection c = acesso.novaTransacao();
                try {
                    // Stores connection settings (host, port, database name, user, password) as
                    // plain varchar columns. The table has no primary key.
                    if (!acesso.tabelaExiste("acesso_simpliss")) {
                    	 String sql = "CREATE TABLE acesso_simpliss\n" +
                    	 		"(\n" +
                    	 		"  host character varying(15),\n"+
                    	 		"  porta character varying(5),\n"+
                    	 		"  nome_bd character varying(50),\n"+
                    	 		"  usuario character varying(50),\n"+
                    	 		"  senha character varying(50)\n"+
                    	 		")\n"+
                    	 		"WITH (\n"+
                    	 		"  OIDS=FALSE\n"+
                    	 		");\n"+
                    	 		"ALTER TABLE acesso_simpliss\n"+
                    	 		"  OWNER TO postgres;";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                } finally {
                    c.close();
                }
            }
        
        @Override
        protected boolean getAcessoExclusivo() {
             return true;
        }
        
    }
    
    ,new Atualizacao() {
        
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
                // The table and its two default models are created together, only while the table
                // is missing, so reruns never duplicate the models.
                if (!acesso.tabelaExiste("divida_modelo_carta_cobranca")) {
                     String sql = "CREATE TABLE divida_modelo_carta_cobranca\n"+
                    		"(\n"+ 
                    		"  id_modelo integer NOT NULL,\n"+ 
                    		"  descricao bytea NOT NULL,\n"+ 
                    		"  nome character varying(100) NOT NULL,\n"+ 
                    		"  CONSTRAINT divida_modelo_pkey PRIMARY KEY (id_modelo)\n"+ 
                    		");";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                    // Fixed text for the first default model. It is converted through the editor
                    // kit below, and the resulting bytes become DESCRICAO.
                    String txtPadrao = " VENHO  ATRAVÉS DESTA INFORMAR, QUE APÓS VERIFICAR NOSSOS CADASTROS, APUROU-SE QUE ENCONTRA-SE EM DÉBITO PARA COM OS COFRES MUNICIPAIS, INSCRITO EM DÍVIDA ATIVA.\n" +
                    					 "  SOLICITAMOS  O COMPARECIMENTO DE VOSSA SENHORIA COM A MÁXIMA URGÊNCIA, NO PRAZO DE 10(DEZ) DIAS.\n" +
                    					 " SEM MAIS, PARA O MOMENTO. \n\n\n"+
                    					 "  ATENCIOSAMENTE,\n\n\n"+
                    					 " SETOR DE DÍVIDA ATIVA\n\n\n"+
                    					 " OBS: CASO TENHA QUITADO O(S) DÉBITO(S) ACIMA, FAVOR APRESENTAR COMPROVANTE DE RECOLHIMENTO.\n";
                    // The kit reads from the reader into a new document, the full text is then
                    // inserted at offset 0, and the kit writes the document range from 0 to
                    // getLength() into out.
                    StringReader sr = new StringReader(txtPadrao);
                    RTFEditorKit rek = new RTFEditorKit();
                    Document doc = rek.createDefaultDocument();
                    rek.read(sr, doc, 0);
                    MemoryOutputStream out = new MemoryOutputStream();
                    doc.insertString(0, txtPadrao, null);
                    rek.write(out, doc, 0, doc.getLength());
                    
                    // ID_MODELO is computed inside the INSERT as COALESCE(MAX, 0) + 1. The new
                    // table gives the first model 1, and the second model, inserted after this
                    // commit, gets 2.
                    sql = "INSERT INTO DIVIDA_MODELO_CARTA_COBRANCA (ID_MODELO, NOME, DESCRICAO) VALUES(" +
                          "(SELECT COALESCE(MAX(ID_MODELO), 0) + 1 FROM DIVIDA_MODELO_CARTA_COBRANCA), " + Util.quotarStr("Modelo padrão") + ", ?)";
                    PreparedStatement ps = c.prepareStatement(sql);                  
                    // DESCRICAO is bound as bytes through a PreparedStatement rather than
                    // concatenated, because the column is bytea.
                    ps.setBytes(1, out.read());
                    ps.executeUpdate();
                    c.commit();
                    
                    // Second default model, the parcelamento variant. It goes through the same
                    // read, insert and write sequence and gets the next ID_MODELO.
                    txtPadrao = " VENHO  ATRAVÉS DESTA INFORMAR, QUE APÓS VERIFICAR NOSSOS CADASTROS, APUROU-SE QUE ENCONTRA-SE EM DÉBITO PARA COM OS COFRES MUNICIPAIS, O PARCELAMENTO DA DÍVIDA ATIVA.\n" +
					 "  SOLICITAMOS  O COMPARECIMENTO DE VOSSA SENHORIA COM A MÁXIMA URGÊNCIA, NO PRAZO DE 10(DEZ) DIAS.\n" +
					 " O NÃO COMPARECIMENTO, DENTRO DO PRAZO ACIMA, IMPLICARÁ NO PROSSEGUIMENTO Á  EXECUÇÃO FISCAL. \n\n\n"+
					 "  ATENCIOSAMENTE,\n\n\n"+
					 " SETOR DE DÍVIDA ATIVA\n\n\n"+
					 " OBS: CASO TENHA QUITADO O(S) DÉBITO(S) ACIMA, FAVOR APRESENTAR COMPROVANTE DE RECOLHIMENTO,\n COMPARECER NO SETOR DE DÍVIDA MUNIDO DO CARNÊ DE PARCELAMENTO.";
                    
                    rek = new RTFEditorKit();
                    doc = rek.createDefaultDocument();
                    rek.read(sr, doc, 0);
                    out = new MemoryOutputStream();
     
                    doc.insertString(0, txtPadrao, null);
                    rek.write(out, doc, 0, doc.getLength());      
                    
                    sql = "INSERT INTO DIVIDA_MODELO_CARTA_COBRANCA (ID_MODELO, NOME, DESCRICAO) VALUES(" +
                          "(SELECT COALESCE(MAX(ID_MODELO), 0) + 1 FROM DIVIDA_MODELO_CARTA_COBRANCA), " + Util.quotarStr("Modelo padrão - Parcelamento") + ", ?)";
                    ps = c.prepareStatement(sql);                  
                    ps.setBytes(1, out.read());
                    ps.executeUpdate();
                    c.commit();                                 
                }
            } finally {
                c.close();
            }
        }
    
    @Override
    protected boolean getAcessoExclusivo() {
         return true;
    }
    
}

    ,new Atualizacao() {
        
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
                // Creates the vinculo table with quoted upper-case primary key name PK_ID_VINCULO,
                // and sets its owner in the same string.
                if (!acesso.tabelaExiste("receita_orcamentaria_vinculo")) {
                   String sql = "CREATE TABLE receita_orcamentaria_vinculo\n"+
                	   	"(\n"+
						"  id_vinculo integer NOT NULL,\n"+
						"  tipo_receita character varying(6) NOT NULL,\n"+
						"  codigo_receita character varying(15),\n"+
						"  codigo_receita_juros character varying(15),\n"+					
						"  descricao_receita character varying(60),\n"+
						"  CONSTRAINT \"PK_ID_VINCULO\" PRIMARY KEY (id_vinculo)\n"+
						")\n"+
						"WITH (\n"+
						"  OIDS=FALSE\n"+
						");\n"+
						"ALTER TABLE receita_orcamentaria_vinculo\n"+
						"  OWNER TO postgres;";
                    c.createStatement().executeUpdate(sql);
                    c.commit();                                                         
                }
                
                // Independent of the table step: banco gets conta_orcamentaria even when
                // receita_orcamentaria_vinculo already existed.
                if(!acesso.campoExiste("banco", "conta_orcamentaria")) {
                	String sql = "ALTER TABLE banco ADD COLUMN conta_orcamentaria character varying(25);";
                	c.createStatement().executeUpdate(sql);
                	c.commit();
                }
            } finally {
                c.close();
            }
        }
    
    @Override
    protected boolean getAcessoExclusivo() {
         return true;
    }
    
}

    ,new Atualizacao() {
   
	   @Override
	   protected void atualizar() throws Exception {
		   Connection c = acesso.novaTransacao();
		   try {
		    	// Three divida_item columns, each guarded and committed separately. All start as
		    	// NULL on existing items.
		    	if (!acesso.campoExiste("divida_item", "n_cda")) {
		            String sql =
		                "ALTER TABLE divida_item ADD COLUMN n_cda integer;";
		            c.createStatement().executeUpdate(sql);
		            c.commit();
		        }
		    	
		       	if (!acesso.campoExiste("divida_item", "dt_cda")) {
		            String sql =
		            	"ALTER TABLE divida_item ADD COLUMN dt_cda date;";
		            c.createStatement().executeUpdate(sql);
		            c.commit();                	
		       	}
		
		       	if (!acesso.campoExiste("divida_item", "protocolo_cda")) {
		            String sql =
		            	"ALTER TABLE divida_item ADD COLUMN protocolo_cda character varying(15);";
		           c.createStatement().executeUpdate(sql);
		           c.commit();                	
		       	}
		 	} finally {
		        c.close();
		 	}
	    }
	
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
    }

    ,new Atualizacao() {
       
    @Override
    protected void atualizar() throws Exception {
        Connection c = acesso.novaTransacao();
        try {
            // Each id-based address column is dropped before its text replacement is added, and no
            // values are copied. Address data held in id_logradouro, id_cidade or id_bairro is
            // therefore lost. The drops run only while those columns exist, so reruns skip them.
            if (acesso.campoExiste("issqn_escritorio", "id_logradouro")) {
                String sql = "ALTER TABLE issqn_escritorio DROP COLUMN id_logradouro";
                c.createStatement().executeUpdate(sql);
                c.commit();          
            }
            if (!acesso.campoExiste("issqn_escritorio", "logradouro")) {
                String sql = "ALTER TABLE issqn_escritorio ADD COLUMN logradouro character varying(70);";
                c.createStatement().executeUpdate(sql);
                c.commit();
            }

            if (acesso.campoExiste("issqn_escritorio", "id_cidade")) {
                String sql = "ALTER TABLE issqn_escritorio DROP COLUMN id_cidade";
                c.createStatement().executeUpdate(sql);
                c.commit();          
            }
            if (!acesso.campoExiste("issqn_escritorio", "cidade")) {
                String sql = "ALTER TABLE issqn_escritorio ADD COLUMN cidade character varying(50);";
                c.createStatement().executeUpdate(sql);
                c.commit();
            }

            if (acesso.campoExiste("issqn_escritorio", "id_bairro")) {
                String sql = "ALTER TABLE issqn_escritorio DROP COLUMN id_bairro";
                c.createStatement().executeUpdate(sql);
                c.commit();          
            }
            if (!acesso.campoExiste("issqn_escritorio", "bairro")) {
                String sql = "ALTER TABLE issqn_escritorio ADD COLUMN bairro character varying(50);";
                c.createStatement().executeUpdate(sql);
                c.commit();
            }
            // uf and complemento have no id-based predecessor and are simply added when missing.
            if (!acesso.campoExiste("issqn_escritorio", "uf")) {
                String sql = "ALTER TABLE issqn_escritorio ADD COLUMN uf character(2);";
                c.createStatement().executeUpdate(sql);
                c.commit();
            }

            if (!acesso.campoExiste("issqn_escritorio", "complemento")) {
                String sql = "ALTER TABLE issqn_escritorio ADD COLUMN complemento character varying(30);";
                c.createStatement().executeUpdate(sql);
                c.commit();
            }
            // tp_pessoa is dropped outright, with no replacement column.
            if (acesso.campoExiste("issqn_escritorio", "tp_pessoa")) {
                String sql = "ALTER TABLE issqn_escritorio DROP COLUMN tp_pessoa";
                c.createStatement().executeUpdate(sql);
                c.commit();          
            }
        } finally {
            c.close();
        }
    }
    
    @Override
    protected boolean getAcessoExclusivo() {
        return true;
    }
 }

   ,new Atualizacao() {
   
    @Override
    protected void atualizar() throws Exception {
    	Connection c = acesso.novaTransacao();
		try {
			// Adds a varchar(80) motivo column to iptu_movimento when it is missing.
			if (!acesso.campoExiste("iptu_movimento", "motivo")) {
        		String sql = "ALTER TABLE iptu_movimento ADD COLUMN motivo character varying(80);";
        		c.createStatement().executeUpdate(sql);
        		c.commit();
        	}
    	} finally {
            c.close();
    	}
	}
     @Override
    protected boolean getAcessoExclusivo() {
        return true;
    }
 }    

 ,new Atualizacao() {
    
    @Override
    protected void atualizar() throws Exception {
       // No connection is opened in this entry. Each call passes acesso and one table name to
       // UsuarioRotinaPostgresql.criarTriggersUsuarioRotina, one table after another, so an
       // exception from any call stops the tables after it.
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_anistia");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_certidao");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_certidao_item");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_configuracao");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_item");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_parcelamento");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_parcelamento_cancelado");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_parcelamento_item");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_peticao");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_item");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_recibo");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_ocorrencia");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_historico");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_tipo_boleto");       
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "divida_recibo");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "bairro_logradouro");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "imovel");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "pessoa");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "pessoa_imovel");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "iptu_benfeitoria_imovel");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "iptu_movimento");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "iptu_movimento_parcela");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "iptu_parametro_imovel");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "iptu_benfeitoria");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "iptu_categoria");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "iptu_zona");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "iptu_imovel");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "iptu_tipo_cobranca");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "issqn");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "issqn_contribuinte_atividade");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "issqn_contribuinte_atividade_taxa");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "issqn_movimento");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "issqn_movimento_parcela");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "issqn_atividade");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "receita_diversa");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "receita_diversa_movimento");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "receita_diversa_movimento_parcela");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "receita_diversa_movimento_tipo_receita");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "baixa_baixas");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "baixa_baixas_item");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "baixa_lote_excluido");
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "engenharia_obra");
       
       // usuario is handled separately, after the debt, property, service tax, revenue, baixa and
       // engineering tables.
       UsuarioRotinaPostgresql.criarTriggersUsuarioRotina(acesso, "usuario");        
    }
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
 }    

   ,new Atualizacao() {
           
    @Override
    protected void atualizar() throws Exception {
    	Connection c = acesso.novaTransacao();
		try {
			// Adds an integer id_banco to receita_diversa_tipo_receita when it is missing.
			if (!acesso.campoExiste("receita_diversa_tipo_receita", "id_banco")) {
        		String sql =
        			"ALTER TABLE receita_diversa_tipo_receita ADD COLUMN id_banco integer;";
        		c.createStatement().executeUpdate(sql);
        		c.commit();
        	}
    	} finally {
            c.close();
    	}
	}
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
 }

    ,new Atualizacao() {
           
    @Override
    protected void atualizar() throws Exception {
    	Connection c = acesso.novaTransacao();
		try {
			// Adds EMAIL as varchar(70) to USUARIO when it is missing.
			if (!acesso.campoExiste("USUARIO", "EMAIL")) {
        		String sql =
        			"ALTER TABLE USUARIO ADD EMAIL VARCHAR(70);";
        		c.createStatement().executeUpdate(sql);
        		c.commit();
        	}
    	} finally {
            c.close();
    	}
	}
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
 }
 
    ,new Atualizacao() {
        
        @Override
        protected void atualizar() throws Exception {
        	Connection c = acesso.novaTransacao();
		    try {
			    // LTRIM with ' ' strips only leading spaces, so ' ANA ' becomes 'ANA ' and
			    // trailing spaces stay. There is no guard, so every run rewrites all rows, though
			    // values already trimmed stay the same. The three updates are committed together.
			    String sql = "UPDATE PESSOA SET NOME = LTRIM(NOME,' ')";
			    c.createStatement().executeUpdate(sql);
			    String sql2 = "UPDATE BAIRRO SET NOME = LTRIM(NOME,' ')";
			    c.createStatement().executeUpdate(sql2);
			    String sql3 = "UPDATE LOGRADOURO SET NOME = LTRIM(NOME,' ')";
			    c.createStatement().executeUpdate(sql3);
			    c.commit();
		    } finally {
		        c.close();
		    }
	    }
        
        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
    }
    
    ,new Atualizacao() {
            
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
                // Creates the monthly closing table with a foreign key to divida_tipo using ON
                // UPDATE CASCADE, so a changed id_tipo is carried into the closing rows. The
                // sequence is created only in the same run as the table.
                if (!acesso.tabelaExiste("divida_fechamento_mensal")) {
                    String sql = "CREATE TABLE divida_fechamento_mensal\n" +
                            "(\n" +
                            "  id_fechamento integer NOT NULL,\n" +
                            "  id_tipo integer,\n" +
                            "  vl_principal numeric(18,2),\n" +
                            "  vl_principal_pago numeric(18,2),\n" +
                            "  vl_principal_canc numeric(18,2),\n" +
                            "  vl_correcao numeric(18,2),\n" +
                            "  vl_correcao_pago numeric(18,2),\n" +
                            "  vl_correcao_canc numeric(18,2),\n" +
                            "  vl_multa numeric(18,2),\n" +
                            "  vl_multa_pago numeric(18,2),\n" +
                            "  vl_multa_canc numeric(18,2),\n" +
                            "  vl_juros numeric(18,2),\n" +
                            "  vl_juros_pago numeric(18,2),\n" +
                            "  vl_juros_canc numeric(18,2),\n" +
                            "  id_exercicio integer,\n" +
                            "  mes_ref integer,\n" +
                            "  dt_fechamento date,\n" +
                            "  CONSTRAINT pk_id_fechamento PRIMARY KEY (id_fechamento ),\n" +
                            "  CONSTRAINT \"FK_DIVIDA_TIPO\" FOREIGN KEY (id_tipo)\n" +
                            "      REFERENCES divida_tipo (id_tipo) MATCH SIMPLE\n" +
                            "      ON UPDATE CASCADE ON DELETE NO ACTION\n" +
                            ")\n" +
                            "WITH (\n" +
                            "  OIDS=FALSE\n" +
                            ");\n" +
                            "ALTER TABLE divida_fechamento_mensal\n" +
                            "  OWNER TO postgres;";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                    
                    // Sequence creation sits in its own try. If it fails, the stack trace is
                    // printed, acesso.reconectar is called and the entry continues to finally, so
                    // the table stays committed without the sequence.
                    try {
	                    // PostgreSQL accepts ALTER TABLE against a sequence for the owner change.
	                    // MAXVALUE is the largest signed 64-bit value.
	                    String sql2 = "CREATE SEQUENCE id_fechamento_seq\n"+
	                			"  INCREMENT 1\n"+
	                		  	"  MINVALUE 1\n"+ 
	                		 	"  MAXVALUE 9223372036854775807\n"+
	                		 	"  START 1\n"+
	                		 	"  CACHE 1;\n"+
	                		 	"ALTER TABLE id_fechamento_seq\n"+
	                		 	"  OWNER TO postgres;"; 
	                    c.createStatement().executeUpdate(sql2);
	                    c.commit();
                    } catch (Exception ex) {
                    	ex.printStackTrace();
                    	acesso.reconectar();                    	
                    }
                }
            } finally {
                c.close();
            }
        }       
        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
    }
    
    ,new Atualizacao() {
	    
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
                // The whole block depends only on issqn_retroativo existing, not on the tables the
                // triggers are created on.
                if (acesso.tabelaExiste("issqn_retroativo")) {
                    // Creates three BEFORE triggers per table, with names ending _bu for UPDATE,
                    // _bd for DELETE and _bi for INSERT, each executing the function of the same
                    // name plus _p. Those functions must already exist. The -- lines are SQL
                    // comments that end at their newline.
                    String sql =
                    	"--divida_item\n" +
                    	"CREATE TRIGGER usuario_rotina_divida_item_bu BEFORE UPDATE\n" +
                    	"ON divida_item FOR EACH ROW\n" +
                    	"EXECUTE PROCEDURE usuario_rotina_divida_item_bu_p();\n\n" +
                    
                        "CREATE TRIGGER usuario_rotina_divida_item_bd BEFORE DELETE\n" +
                    	"ON divida_item FOR EACH ROW\n" +
                    	"EXECUTE PROCEDURE usuario_rotina_divida_item_bd_p();\n\n" +
                    
                    	"CREATE TRIGGER usuario_rotina_divida_item_bi BEFORE INSERT\n" +
                    	"ON divida_item FOR EACH ROW\n" +
                    	"EXECUTE PROCEDURE usuario_rotina_divida_item_bi_p();\n\n" +
	                    
	                    "--divida_parcelamento\n" +
                    	"CREATE TRIGGER usuario_rotina_divida_parcelamento_bu BEFORE UPDATE\n" +
                    	"ON divida_parcelamento FOR EACH ROW\n" +
                    	"EXECUTE PROCEDURE usuario_rotina_divida_parcelamento_bu_p();\n\n" +
                    
                        "CREATE TRIGGER usuario_rotina_divida_parcelamento_bd BEFORE DELETE\n" +
                    	"ON divida_parcelamento FOR EACH ROW\n" +
                    	"EXECUTE PROCEDURE usuario_rotina_divida_parcelamento_bd_p();\n\n" +
                    
                    	"CREATE TRIGGER usuario_rotina_divida_parcelamento_bi BEFORE INSERT\n" +
                    	"ON divida_parcelamento FOR EACH ROW\n" +
                    	"EXECUTE PROCEDURE usuario_rotina_divida_parcelamento_bi_p();\n\n" +
	                    
	                    "--divida_parcelamento_cancelado\n" +
                    	"CREATE TRIGGER usuario_rotina_divida_parcelamento_cancelado_bu BEFORE UPDATE\n" +
                    	"ON divida_parcelamento_cancelado FOR EACH ROW\n" +
                    	"EXECUTE PROCEDURE usuario_rotina_divida_parcelamento_cancelado_bu_p();\n\n" +
                    
                        "CREATE TRIGGER usuario_rotina_divida_parcelamento_cancelado_bd BEFORE DELETE\n" +
                    	"ON divida_parcelamento_cancelado FOR EACH ROW\n" +
                    	"EXECUTE PROCEDURE usuario_rotina_divida_parcelamento_cancelado_bd_p();\n\n" +
                    
                    	"CREATE TRIGGER usuario_rotina_divida_parcelamento_cancelado_bi BEFORE INSERT\n" +
                    	"ON divida_parcelamento_cancelado FOR EACH ROW\n" +
                    	"EXECUTE PROCEDURE usuario_rotina_divida_parcelamento_cancelado_bi_p();\n\n" +
	                    
	                    "--divida_parcelamento_item\n" +
	                    "CREATE TRIGGER usuario_rotina_divida_parcelamento_item_bu BEFORE UPDATE\n" +
	                    "ON divida_parcelamento_item FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_parcelamento_item_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_parcelamento_item_bd BEFORE DELETE\n" +
	                    "ON divida_parcelamento_item FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_parcelamento_item_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_parcelamento_item_bi BEFORE INSERT\n" +
	                    "ON divida_parcelamento_item FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_parcelamento_item_bi_p();\n\n" +
	                    
	                    "--divida_peticao\n" +
	                    "CREATE TRIGGER usuario_rotina_divida_peticao_bu BEFORE UPDATE\n" +
	                    "ON divida_peticao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_peticao_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_peticao_bd BEFORE DELETE\n" +
	                    "ON divida_peticao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_peticao_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_peticao_bi BEFORE INSERT\n" +
	                    "ON divida_peticao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_peticao_bi_p();\n\n" +
	                    
	                    "--divida_recibo\n" +
	                    "CREATE TRIGGER usuario_rotina_divida_recibo_bu BEFORE UPDATE\n" +
	                    "ON divida_recibo FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_recibo_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_recibo_bd BEFORE DELETE\n" +
	                    "ON divida_recibo FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_recibo_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_recibo_bi BEFORE INSERT\n" +
	                    "ON divida_recibo FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_recibo_bi_p();\n\n" +
	                    
	                    "--divida_ocorrencia\n" +
	                    "CREATE TRIGGER usuario_rotina_divida_ocorrencia_bu BEFORE UPDATE\n" +
	                    "ON divida_ocorrencia FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_ocorrencia_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_ocorrencia_bd BEFORE DELETE\n" +
	                    "ON divida_ocorrencia FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_ocorrencia_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_ocorrencia_bi BEFORE INSERT\n" +
	                    "ON divida_ocorrencia FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_ocorrencia_bi_p();\n\n" +
	                    
	                    "--divida_historico\n" +
	                    "CREATE TRIGGER usuario_rotina_divida_historico_bu BEFORE UPDATE\n" +
	                    "ON divida_historico FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_historico_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_historico_bd BEFORE DELETE\n" +
	                    "ON divida_historico FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_historico_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_historico_bi BEFORE INSERT\n" +
	                    "ON divida_historico FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_historico_bi_p();\n\n" +
	                    
	                    "--divida_tipo_boleto\n" +
	                    "CREATE TRIGGER usuario_rotina_divida_tipo_boleto_bu BEFORE UPDATE\n" +
	                    "ON divida_tipo_boleto FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_tipo_boleto_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_tipo_boleto_bd BEFORE DELETE\n" +
	                    "ON divida_tipo_boleto FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_tipo_boleto_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_divida_tipo_boleto_bi BEFORE INSERT\n" +
	                    "ON divida_tipo_boleto FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_divida_tipo_boleto_bi_p();\n\n" +
	                    
	                    "--bairro_logradouro\n" +
	                    "CREATE TRIGGER usuario_rotina_bairro_logradouro_bu BEFORE UPDATE\n" +
	                    "ON bairro_logradouro FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_bairro_logradouro_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_bairro_logradouro_bd BEFORE DELETE\n" +
	                    "ON bairro_logradouro FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_bairro_logradouro_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_bairro_logradouro_bi BEFORE INSERT\n" +
	                    "ON bairro_logradouro FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_bairro_logradouro_bi_p();\n\n" +
	                    
	                    "--imovel\n" +
	                    "CREATE TRIGGER usuario_rotina_imovel_bu BEFORE UPDATE\n" +
	                    "ON imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_imovel_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_imovel_bd BEFORE DELETE\n" +
	                    "ON imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_imovel_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_imovel_bi BEFORE INSERT\n" +
	                    "ON imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_imovel_bi_p();\n\n" +
	                    
	                    "--pessoa\n" +
	                    "CREATE TRIGGER usuario_rotina_pessoa_bu BEFORE UPDATE\n" +
	                    "ON pessoa FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_pessoa_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_pessoa_bd BEFORE DELETE\n" +
	                    "ON pessoa FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_pessoa_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_pessoa_bi BEFORE INSERT\n" +
	                    "ON pessoa FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_pessoa_bi_p();\n\n" +
	                    
	                    "--pessoa_imovel\n" +
	                    "CREATE TRIGGER usuario_rotina_pessoa_imovel_bu BEFORE UPDATE\n" +
	                    "ON pessoa_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_pessoa_imovel_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_pessoa_imovel_bd BEFORE DELETE\n" +
	                    "ON pessoa_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_pessoa_imovel_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_pessoa_imovel_bi BEFORE INSERT\n" +
	                    "ON pessoa_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_pessoa_imovel_bi_p();\n\n" +
	                    
	                    "--iptu_benfeitoria_imovel\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_benfeitoria_imovel_bu BEFORE UPDATE\n" +
	                    "ON iptu_benfeitoria_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_benfeitoria_imovel_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_benfeitoria_imovel_bd BEFORE DELETE\n" +
	                    "ON iptu_benfeitoria_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_benfeitoria_imovel_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_benfeitoria_imovel_bi BEFORE INSERT\n" +
	                    "ON iptu_benfeitoria_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_benfeitoria_imovel_bi_p();\n\n" +
	                    
	                    "--iptu_movimento\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_movimento_bu BEFORE UPDATE\n" +
	                    "ON iptu_movimento FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_movimento_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_movimento_bd BEFORE DELETE\n" +
	                    "ON iptu_movimento FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_movimento_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_movimento_bi BEFORE INSERT\n" +
	                    "ON iptu_movimento FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_movimento_bi_p();\n\n" +
	                    
	                    "--iptu_movimento_parcela\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_movimento_parcela_bu BEFORE UPDATE\n" +
	                    "ON iptu_movimento_parcela FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_movimento_parcela_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_movimento_parcela_bd BEFORE DELETE\n" +
	                    "ON iptu_movimento_parcela FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_movimento_parcela_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_movimento_parcela_bi BEFORE INSERT\n" +
	                    "ON iptu_movimento_parcela FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_movimento_parcela_bi_p();\n\n" +
	                    
	                    "--iptu_parametro_imovel\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_parametro_imovel_bu BEFORE UPDATE\n" +
	                    "ON iptu_parametro_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_parametro_imovel_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_parametro_imovel_bd BEFORE DELETE\n" +
	                    "ON iptu_parametro_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_parametro_imovel_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_parametro_imovel_bi BEFORE INSERT\n" +
	                    "ON iptu_parametro_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_parametro_imovel_bi_p();\n\n" +
	                    
	                    "--iptu_benfeitoria\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_benfeitoria_bu BEFORE UPDATE\n" +
	                    "ON iptu_benfeitoria FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_benfeitoria_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_benfeitoria_bd BEFORE DELETE\n" +
	                    "ON iptu_benfeitoria FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_benfeitoria_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_benfeitoria_bi BEFORE INSERT\n" +
	                    "ON iptu_benfeitoria FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_benfeitoria_bi_p();\n\n" +
	                    
	                    "--iptu_categoria\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_categoria_bu BEFORE UPDATE\n" +
	                    "ON iptu_categoria FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_categoria_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_categoria_bd BEFORE DELETE\n" +
	                    "ON iptu_categoria FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_categoria_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_categoria_bi BEFORE INSERT\n" +
	                    "ON iptu_categoria FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_categoria_bi_p();\n\n" +
	                    
	                    "--iptu_zona\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_zona_bu BEFORE UPDATE\n" +
	                    "ON iptu_zona FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_zona_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_zona_bd BEFORE DELETE\n" +
	                    "ON iptu_zona FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_zona_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_zona_bi BEFORE INSERT\n" +
	                    "ON iptu_zona FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_zona_bi_p();\n\n" +
	                    
	                    "--iptu_imovel\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_imovel_bu BEFORE UPDATE\n" +
	                    "ON iptu_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_imovel_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_imovel_bd BEFORE DELETE\n" +
	                    "ON iptu_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_imovel_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_imovel_bi BEFORE INSERT\n" +
	                    "ON iptu_imovel FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_imovel_bi_p();\n\n" +
	                    
	                    "--iptu_tipo_cobranca\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_tipo_cobranca_bu BEFORE UPDATE\n" +
	                    "ON iptu_tipo_cobranca FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_tipo_cobranca_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_tipo_cobranca_bd BEFORE DELETE\n" +
	                    "ON iptu_tipo_cobranca FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_tipo_cobranca_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_tipo_cobranca_bi BEFORE INSERT\n" +
	                    "ON iptu_tipo_cobranca FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_tipo_cobranca_bi_p();\n\n" +
	                    
	                    "--issqn\n" +
	                    "CREATE TRIGGER usuario_rotina_issqn_bu BEFORE UPDATE\n" +
	                    "ON issqn FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_bd BEFORE DELETE\n" +
	                    "ON issqn FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_bi BEFORE INSERT\n" +
	                    "ON issqn FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_bi_p();\n\n" +
	                    
	                    "--issqn_contribuinte_atividade\n" +
	                    "CREATE TRIGGER usuario_rotina_issqn_contribuinte_atividade_bu BEFORE UPDATE\n" +
	                    "ON issqn_contribuinte_atividade FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_contribuinte_atividade_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_contribuinte_atividade_bd BEFORE DELETE\n" +
	                    "ON issqn_contribuinte_atividade FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_contribuinte_atividade_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_contribuinte_atividade_bi BEFORE INSERT\n" +
	                    "ON issqn_contribuinte_atividade FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_contribuinte_atividade_bi_p();\n\n" +
	                    
	                    "--issqn_contribuinte_atividade_taxa\n" +
	                    "CREATE TRIGGER usuario_rotina_issqn_contribuinte_atividade_taxa_bu BEFORE UPDATE\n" +
	                    "ON issqn_contribuinte_atividade_taxa FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_contribuinte_atividade_taxa_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_contribuinte_atividade_taxa_bd BEFORE DELETE\n" +
	                    "ON issqn_contribuinte_atividade_taxa FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_contribuinte_atividade_taxa_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_contribuinte_atividade_taxa_bi BEFORE INSERT\n" +
	                    "ON issqn_contribuinte_atividade_taxa FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_contribuinte_atividade_taxa_bi_p();\n\n" +
	                    
	                    "--issqn_movimento\n" +
	                    "CREATE TRIGGER usuario_rotina_issqn_movimento_bu BEFORE UPDATE\n" +
	                    "ON issqn_movimento FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_movimento_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_movimento_bd BEFORE DELETE\n" +
	                    "ON issqn_movimento FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_movimento_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_movimento_bi BEFORE INSERT\n" +
	                    "ON issqn_movimento FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_movimento_bi_p();\n\n" +
	                    
	                    "--issqn_movimento_parcela\n" +
	                    "CREATE TRIGGER usuario_rotina_issqn_movimento_parcela_bu BEFORE UPDATE\n" +
	                    "ON issqn_movimento_parcela FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_movimento_parcela_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_movimento_parcela_bd BEFORE DELETE\n" +
	                    "ON issqn_movimento_parcela FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_movimento_parcela_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_movimento_parcela_bi BEFORE INSERT\n" +
	                    "ON issqn_movimento_parcela FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_movimento_parcela_bi_p();\n\n" +
	                    
	                    "--issqn_atividade\n" +
	                    "CREATE TRIGGER usuario_rotina_issqn_atividade_bu BEFORE UPDATE\n" +
	                    "ON issqn_atividade FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_atividade_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_atividade_bd BEFORE DELETE\n" +
	                    "ON issqn_atividade FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_atividade_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_issqn_atividade_bi BEFORE INSERT\n" +
	                    "ON issqn_atividade FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_issqn_atividade_bi_p();\n\n" +
	                    
	                    "--receita_diversa\n" +
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_bu BEFORE UPDATE\n" +
	                    "ON receita_diversa FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_bd BEFORE DELETE\n" +
	                    "ON receita_diversa FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_bi BEFORE INSERT\n" +
	                    "ON receita_diversa FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_bi_p();\n\n" +
	                    
	                    "--receita_diversa_movimento\n" +
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_movimento_bu BEFORE UPDATE\n" +
	                    "ON receita_diversa_movimento FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_movimento_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_movimento_bd BEFORE DELETE\n" +
	                    "ON receita_diversa_movimento FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_movimento_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_movimento_bi BEFORE INSERT\n" +
	                    "ON receita_diversa_movimento FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_movimento_bi_p();\n\n" +
	                    
	                    "--receita_diversa_movimento_parcela\n" +
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_movimento_parcela_bu BEFORE UPDATE\n" +
	                    "ON receita_diversa_movimento_parcela FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_movimento_parcela_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_movimento_parcela_bd BEFORE DELETE\n" +
	                    "ON receita_diversa_movimento_parcela FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_movimento_parcela_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_movimento_parcela_bi BEFORE INSERT\n" +
	                    "ON receita_diversa_movimento_parcela FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_movimento_parcela_bi_p();\n\n" +
	                    
	                    "--receita_diversa_movimento_tipo_receita\n" +
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_movimento_tipo_receita_bu BEFORE UPDATE\n" +
	                    "ON receita_diversa_movimento_tipo_receita FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_movimento_tipo_receita_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_movimento_tipo_receita_bd BEFORE DELETE\n" +
	                    "ON receita_diversa_movimento_tipo_receita FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_movimento_tipo_receita_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_receita_diversa_movimento_tipo_receita_bi BEFORE INSERT\n" +
	                    "ON receita_diversa_movimento_tipo_receita FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_receita_diversa_movimento_tipo_receita_bi_p();\n\n" +
	                    
	                    "--baixa_baixas\n" +
	                    "CREATE TRIGGER usuario_rotina_baixa_baixas_bu BEFORE UPDATE\n" +
	                    "ON baixa_baixas FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_baixa_baixas_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_baixa_baixas_bd BEFORE DELETE\n" +
	                    "ON baixa_baixas FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_baixa_baixas_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_baixa_baixas_bi BEFORE INSERT\n" +
	                    "ON baixa_baixas FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_baixa_baixas_bi_p();\n\n" +
	                    
	                    "--baixa_baixas_item\n" +
	                    "CREATE TRIGGER usuario_rotina_baixa_baixas_item_bu BEFORE UPDATE\n" +
	                    "ON baixa_baixas_item FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_baixa_baixas_item_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_baixa_baixas_item_bd BEFORE DELETE\n" +
	                    "ON baixa_baixas_item FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_baixa_baixas_item_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_baixa_baixas_item_bi BEFORE INSERT\n" +
	                    "ON baixa_baixas_item FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_baixa_baixas_item_bi_p();\n\n" +
	                    
	                    "--baixa_lote_excluido\n" +
	                    "CREATE TRIGGER usuario_rotina_baixa_lote_excluido_bu BEFORE UPDATE\n" +
	                    "ON baixa_lote_excluido FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_baixa_lote_excluido_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_baixa_lote_excluido_bd BEFORE DELETE\n" +
	                    "ON baixa_lote_excluido FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_baixa_lote_excluido_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_baixa_lote_excluido_bi BEFORE INSERT\n" +
	                    "ON baixa_lote_excluido FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_baixa_lote_excluido_bi_p();\n\n" +
	                    
	                    "--engenharia_obra\n" +
	                    "CREATE TRIGGER usuario_rotina_engenharia_obra_bu BEFORE UPDATE\n" +
	                    "ON engenharia_obra FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_engenharia_obra_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_engenharia_obra_bd BEFORE DELETE\n" +
	                    "ON engenharia_obra FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_engenharia_obra_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_engenharia_obra_bi BEFORE INSERT\n" +
	                    "ON engenharia_obra FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_engenharia_obra_bi_p();\n\n" +
	                    
	                    "--iptu_configuracao\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_configuracao_bu BEFORE UPDATE\n" +
	                    "ON iptu_configuracao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_configuracao_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_configuracao_bd BEFORE DELETE\n" +
	                    "ON iptu_configuracao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_configuracao_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_configuracao_bi BEFORE INSERT\n" +
	                    "ON iptu_configuracao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_configuracao_bi_p();\n\n" +
	                    
	                    "--iptu_depreciacao\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_depreciacao_bu BEFORE UPDATE\n" +
	                    "ON iptu_depreciacao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_depreciacao_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_depreciacao_bd BEFORE DELETE\n" +
	                    "ON iptu_depreciacao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_depreciacao_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_depreciacao_bi BEFORE INSERT\n" +
	                    "ON iptu_depreciacao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_depreciacao_bi_p();\n\n" +
	                    
	                    "--iptu_divisao\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_divisao_bu BEFORE UPDATE\n" +
	                    "ON iptu_divisao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_divisao_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_divisao_bd BEFORE DELETE\n" +
	                    "ON iptu_divisao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_divisao_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_divisao_bi BEFORE INSERT\n" +
	                    "ON iptu_divisao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_divisao_bi_p();\n\n" +
	                    
	                    "--iptu_gleba\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_gleba_bu BEFORE UPDATE\n" +
	                    "ON iptu_gleba FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_gleba_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_gleba_bd BEFORE DELETE\n" +
	                    "ON iptu_gleba FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_gleba_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_gleba_bi BEFORE INSERT\n" +
	                    "ON iptu_gleba FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_gleba_bi_p();\n\n" +
	                    
	                    "--iptu_isencao\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_isencao_bu BEFORE UPDATE\n" +
	                    "ON iptu_isencao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_isencao_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_isencao_bd BEFORE DELETE\n" +
	                    "ON iptu_isencao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_isencao_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_isencao_bi BEFORE INSERT\n" +
	                    "ON iptu_isencao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_isencao_bi_p();\n\n" +
	                    
	                    "--iptu_parametro\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_parametro_bu BEFORE UPDATE\n" +
	                    "ON iptu_parametro FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_parametro_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_parametro_bd BEFORE DELETE\n" +
	                    "ON iptu_parametro FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_parametro_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_parametro_bi BEFORE INSERT\n" +
	                    "ON iptu_parametro FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_parametro_bi_p();\n\n" +
	                    
	                    "--iptu_secao\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_secao_bu BEFORE UPDATE\n" +
	                    "ON iptu_secao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_secao_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_secao_bd BEFORE DELETE\n" +
	                    "ON iptu_secao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_secao_bd_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_secao_bi BEFORE INSERT\n" +
	                    "ON iptu_secao FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_secao_bi_p();\n\n" +
	                    
	                    "--iptu_tipo_cobranca_item\n" +
	                    "CREATE TRIGGER usuario_rotina_iptu_tipo_cobranca_item_bu BEFORE UPDATE\n" +
	                    "ON iptu_tipo_cobranca_item FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_tipo_cobranca_item_bu_p();\n\n" +
	                    
	                    "CREATE TRIGGER usuario_rotina_iptu_tipo_cobranca_item_bd BEFORE DELETE\n" +
	                    "ON iptu_tipo_cobranca_item FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_tipo_cobranca_item_bd_p();\n\n" +
	                   
	                    "CREATE TRIGGER usuario_rotina_iptu_tipo_cobranca_item_bi BEFORE INSERT\n" +
	                    "ON iptu_tipo_cobranca_item FOR EACH ROW\n" +
	                    "EXECUTE PROCEDURE usuario_rotina_iptu_tipo_cobranca_item_bi_p();";
	                    
	                    // The whole script goes through a single executeUpdate and one commit. If
	                    // any CREATE TRIGGER fails, for example because a trigger of that name
	                    // already exists or a table or function is missing, the exception skips
	                    // the commit.
	                    c.createStatement().executeUpdate(sql);
	                    c.commit();
                    
                }
    		} finally {
                c.close();
    		}
	    }       
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
    }

    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
			try {
				// Verificar se a tabela existe; Senao Criar a Tabela
				String sql;
				// agua is created first because agua_movimento below references it. Its own
				// foreign keys require imovel and pessoa, and both referencing columns get btree
				// indexes in the same string.
				if (!acesso.tabelaExiste("agua")) {
		        	sql = "CREATE TABLE agua\n" +
		        			"(\n" +
		        			"  id_agua integer NOT NULL,\n" +
		        			"  id_pessoa integer,\n" +
		        			"  inscricao character varying(20),\n" +
		        			"  id_imovel integer,\n" +
		        			"  residencial integer,\n" +
		        			"  comercial integer,\n" +
		        			"  industrial integer,\n" +
		        			"  isento integer,\n" +
		        			"  CONSTRAINT pk_agua PRIMARY KEY (id_agua ),\n" +
		        			"  CONSTRAINT fk_imovel FOREIGN KEY (id_imovel)\n" +
		        			"      REFERENCES imovel (id_imovel) MATCH SIMPLE\n" +
		        			"      ON UPDATE NO ACTION ON DELETE NO ACTION,\n" +
		        			"  CONSTRAINT fk_pessoa FOREIGN KEY (id_pessoa)\n" +
		        			"      REFERENCES pessoa (id_pessoa) MATCH SIMPLE\n" +
		        			"      ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
		        			")\n" +
		        			"WITH (\n" +
		        			"  OIDS=FALSE\n" +
		        			");\n" +
		        			"ALTER TABLE agua\n" +
		        			"  OWNER TO postgres;\n" +
		        			"\n" +
		        			"CREATE INDEX fk_imovel_agua\n" +
		        			"  ON agua\n" +
		        			"  USING btree\n" +
		        			"  (id_imovel );\n" +
		        			"\n" +
		        			"CREATE INDEX fk_pessoa_agua\n" +
		        			"  ON agua\n" +
		        			"  USING btree\n" +
		        			"  (id_pessoa );";
		            c.createStatement().executeUpdate(sql);
					c.commit();                                                         
				}	            
	            // agua_cobranca has no foreign keys, so its creation does not depend on the other
	            // two tables.
	            if (!acesso.tabelaExiste("agua_cobranca")) {
		        	sql = "CREATE TABLE agua_cobranca\n" +
		        			"(\n" +
		        			"  id_agua_cobranca integer NOT NULL,\n" +
		        			"  tipo_cobranca integer,\n" +
		        			"  id_exercicio integer,\n" +
		        			"  valor numeric(18,2),\n" +
		        			"  dt_vencimento date,\n" +
		        			"  parcela integer,\n" +
		        			"  CONSTRAINT pk_agua_cobranca PRIMARY KEY (id_agua_cobranca )\n" +
		        			")\n" +
		        			"WITH (\n" +
		        			"  OIDS=FALSE\n" +
		        			");\n" +
		        			"ALTER TABLE agua_cobranca\n" +
		        			"  OWNER TO postgres;";
		            c.createStatement().executeUpdate(sql);
					c.commit();                                                  
	            }
	            // Requires both agua, created just above, and banco. The banco reference uses ON
	            // UPDATE CASCADE, while the agua reference refuses key changes.
	            if (!acesso.tabelaExiste("agua_movimento")) {
		        	sql = "CREATE TABLE agua_movimento\n" +
							"(\n" +
		        			"  id_movimento integer NOT NULL,\n" +
		        			"  id_agua integer,\n" +
		        			"  valor numeric(18,2),\n" +
		        			"  parcela integer,\n" +
		        			"  tipo_cobranca integer,\n" +
		        			"  dt_vencimento date,\n" +
		        			"  dt_pagamento date,\n" +
		        			"  id_exercicio integer,\n" +
		        			"  nosso_numero bigint,\n" +
		        			"  vl_pago numeric(18,2),\n" +
		        			"  dt_baixa date,\n" +
		        			"  id_banco integer,\n" +
		        			"  lote bigint,\n" +
		        			"  id_situacao_parcela_baixada integer,\n" +
		        			"  item_baixa integer,\n" +
		        			"  CONSTRAINT pk_id_agua_movimento PRIMARY KEY (id_movimento ),\n" +
		        			"  CONSTRAINT agua_movimento_banco_fk FOREIGN KEY (id_banco)\n" +
		        			"      REFERENCES banco (id_banco) MATCH SIMPLE\n" +
		        			"      ON UPDATE CASCADE ON DELETE NO ACTION,\n" +
		        			"  CONSTRAINT fk_id_agua FOREIGN KEY (id_agua)\n" +
		        			"      REFERENCES agua (id_agua) MATCH SIMPLE\n" +
		        			"      ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
		        			")\n" +
		        			"WITH (\n" +
		        			"  OIDS=FALSE\n" +
		        			");\n" +
		        			"ALTER TABLE agua_movimento\n" +
		        			"  OWNER TO postgres;";
		            c.createStatement().executeUpdate(sql);
					c.commit();                                                  
	            }
	    	} finally {
	            c.close();
	    	}
		}
	        
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
    }
    
    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
			try {
				// Mixed-case names in the guard and the unquoted AGUA ... DT_CADASTRO are folded
				// to lowercase by PostgreSQL.
				if (!acesso.campoExiste("agua", "DT_CADASTRO")) {
					String sql =
						"ALTER TABLE AGUA ADD DT_CADASTRO DATE;";
	            	c.createStatement().executeUpdate(sql);
	            	c.commit();
				}
	    	} finally {
	            c.close();
	    	}
		}
	        
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
    }    

    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
			try {
				// The column comment spans three lines inside the string literal, recording 0 for
				// manual, 1 for automatic baixas and 2 for the cashier system.
				if (!acesso.campoExiste("agua_movimento", "tp_arrecadacao")) {
					String sql =
						"ALTER TABLE agua_movimento ADD COLUMN tp_arrecadacao smallint;\n" +
						"COMMENT ON COLUMN agua_movimento.tp_arrecadacao IS '0 = manual\n" +
						"1 = automatico (sistema baixas)\n" +
						"2 = sistema de caixa';";
					c.createStatement().executeUpdate(sql);
	            	c.commit();
				}
	    	} finally {
	            c.close();
	    	}
		}
	        
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
    }    

    ,new Atualizacao() {
        
        @Override
        protected void atualizar() throws Exception {
        	Connection c = acesso.novaTransacao();
            try {
            	// DEFAULT 0 inside ADD COLUMN fills existing agua_movimento rows with 0, so every
            	// current movement starts as not cancelled.
            	if (!acesso.campoExiste("agua_movimento", "cancelado")) {
                    String sql =
                        "ALTER TABLE agua_movimento ADD COLUMN cancelado smallint DEFAULT 0;\n";                    
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
              
            	// dt_cancelamento and motivo have no defaults and stay NULL until a cancellation
            	// writes them.
            	if (!acesso.campoExiste("agua_movimento", "dt_cancelamento")) {
                    String sql =
                        "ALTER TABLE agua_movimento ADD COLUMN dt_cancelamento date";                    
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
                
            	if (!acesso.campoExiste("agua_movimento", "motivo")) {
                    String sql =
                        "ALTER TABLE agua_movimento ADD COLUMN motivo character varying(80)";                    
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
            	
        	} finally {
                c.close();
            }
        }
        
        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
    }

    ,new Atualizacao() {
        
        @Override
        protected void atualizar() throws Exception {
        	Connection c = acesso.novaTransacao();
            try {
            	// The new column is added before the backfill, which writes into it.
            	if (!acesso.campoExiste("agua", "id_iptu_imovel")) {
                    String sql =
                        "ALTER TABLE agua ADD COLUMN id_iptu_imovel integer;\n";             
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
                
            	// Backfills id_iptu_imovel by matching inscricao between AGUA and IPTU_IMOVEL.
            	// Rows with no match keep NULL, and if several IPTU_IMOVEL rows share an
            	// inscricao, PostgreSQL uses only one of them. The update has no guard and reads
            	// AGUA.inscricao, so it must run before the drop below removes that column.
            	String sql2 = 
                	"UPDATE AGUA\n" +
                	"SET id_iptu_imovel=i.id_iptu_imovel\n" +
                	"FROM IPTU_IMOVEL i\n" +
                	"WHERE AGUA.inscricao=i.inscricao;";
                c.createStatement().executeUpdate(sql2);
                c.commit();
                
            	// E removo todos os outros campos da tabela AGUA.
                if (acesso.campoExiste("agua", "id_pessoa")) {
                    // Drops id_pessoa, id_imovel and inscricao after the backfill, each only while
                    // it still exists. The person and property link then lives only in
                    // id_iptu_imovel.
                    String sql = "ALTER TABLE agua DROP COLUMN id_pessoa";
                    c.createStatement().executeUpdate(sql);
                    c.commit();          
                }
                if (acesso.campoExiste("agua", "id_imovel")) {
                    String sql = "ALTER TABLE agua DROP COLUMN id_imovel";
                    c.createStatement().executeUpdate(sql);
                    c.commit();          
                }
                if (acesso.campoExiste("agua", "inscricao")) {
                    String sql = "ALTER TABLE agua DROP COLUMN inscricao";
                    c.createStatement().executeUpdate(sql);
                    c.commit();          
                }
                
        	} finally {
                c.close();
            }
        }
        
        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
    }


    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
			try {
				// Adds an integer item_baixa column to divida_parcelamento_item when missing.
				if (!acesso.campoExiste("divida_parcelamento_item", "item_baixa")) {
					String sql = "ALTER TABLE divida_parcelamento_item ADD COLUMN item_baixa integer;";
			        c.createStatement().executeUpdate(sql);
			        c.commit();
				}
	    	} finally {
	            c.close();
	    	}
		}
	        
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
   }

    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
			try {
				// The delete and the two seed rows run only in the same run that creates the
				// table, so reruns never insert duplicate taxa rows. The table has no primary key.
				if (!acesso.tabelaExiste("receita_orcamentaria_taxa")) {				
                	String sql = "CREATE TABLE receita_orcamentaria_taxa\n" +
							"(\n" +
		        			"  id_taxa integer NOT NULL,\n" +
		        			"  descricao character varying(70)\n" +
		        			")\n" +
		        			"WITH (\n" +
		        			"  OIDS=FALSE\n" +
		        			");\n" +
		        			"ALTER TABLE receita_orcamentaria_taxa\n" +
		        			"  OWNER TO postgres;";    
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                    // Removes the divida_tipo row only when both id 9999 and that exact
                    // description match; a row with that id but another description is kept.
                    sql = "delete from divida_tipo where id_tipo = 9999 and descricao = 'DIVIDA ATIVA'";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                    // Seeds the taxa table with ids 1 and 2, each committed separately.
                    sql = "insert into receita_orcamentaria_taxa (id_taxa, descricao) values (1,'TAXA DE DIVIDA ATIVA')";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                    sql = "insert into receita_orcamentaria_taxa (id_taxa, descricao) values (2,'TAXA DE ITBI')";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
				}
	    	} finally {
	            c.close();
	    	}
		}
	        
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
    }
    
    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
			try {
				// iptu_distrito is created before the two foreign keys below reference it.
				if (!acesso.tabelaExiste("iptu_distrito")) {
	                String sql = 
	                	"create table iptu_distrito(\n" +
	               		"id_distrito integer NOT NULL,\n" +
	      		    	"nome varchar(100),\n" +
	      		    	"CONSTRAINT PK_IPTU_DISTRITO PRIMARY KEY(id_distrito)\n" +
	                	");";
                    c.createStatement().executeUpdate(sql);
	            	c.commit();    
				}
								 		    
				// Each ALTER pair adds the column and its foreign key together, guarded only by
				// the column. The unquoted constraint names are stored in lowercase.
				if (!acesso.campoExiste("iptu_secao", "id_distrito")) {
					String sql =
						"alter table iptu_secao add column id_distrito integer;\n" +
						"alter table iptu_secao add constraint FK_IPTU_SECAO_DISTRITO FOREIGN KEY (id_distrito) REFERENCES IPTU_DISTRITO(id_distrito);";						  
					c.createStatement().executeUpdate(sql);
	            	c.commit();
				}
				
				if (!acesso.campoExiste("iptu_imovel", "id_distrito")) {
					String sql =
						"alter table iptu_imovel add column id_distrito integer;\n" +
						"alter table iptu_imovel add constraint FK_IPTU_IMOVEL_DISTRITO FOREIGN KEY (id_distrito) REFERENCES IPTU_DISTRITO(id_distrito);";						  
					c.createStatement().executeUpdate(sql);
					c.commit();
				}				
	    	} finally {
	            c.close();
	    	}
		}


	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
    }
    
    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
			try {
				// IS_BENFEITORIA is added with no default, then set to 1 on every row present at
				// that moment. Rows inserted later get NULL unless they set it.
				if (!acesso.campoExiste("iptu_benfeitoria", "is_benfeitoria")) {					
					String sql = "ALTER TABLE IPTU_BENFEITORIA ADD COLUMN IS_BENFEITORIA INT;";
	            	c.createStatement().executeUpdate(sql);
	            	c.commit();
	            	sql = "UPDATE IPTU_BENFEITORIA SET IS_BENFEITORIA = 1";
	            	c.createStatement().executeUpdate(sql);
	            	c.commit();
				}				
	    	} finally {
	            c.close();
	    	}
		}

	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
 }

    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
			try {
		        // Both columns use DEFAULT inside ADD COLUMN, so existing divida_configuracao rows
		        // are filled with 0.
		        if (!acesso.campoExiste("divida_configuracao", "calculo_valor_honorario")) {
		            String sql =
		                "ALTER TABLE divida_configuracao ADD COLUMN calculo_valor_honorario integer DEFAULT 0;";
		            c.createStatement().executeUpdate(sql);
		            c.commit();
		        }
		        if (!acesso.campoExiste("divida_configuracao", "porcentagem_valor_honorario")) {
		            String sql =
		                "ALTER TABLE divida_configuracao ADD COLUMN porcentagem_valor_honorario numeric(18,2) DEFAULT 0;";
		            c.createStatement().executeUpdate(sql);
		            c.commit();
		        }				
	    	} finally {
	            c.close();
	    	}
		}

	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
  }

    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
			try {				
				// Table and sequence are created in the same branch, so the sequence exists only
				// if this run created the table. The foreign key requires divida_peticao.
				if (!acesso.tabelaExiste("divida_peticao_historico")) {
	                 String sql = 
	                 	"create table divida_peticao_historico(\n" +
	                 	"	id_peticao_historico INTEGER NOT NULL,\n" +
	                 	"	id_peticao INTEGER NOT NULL,\n" +
	                 	"	data date,\n" +
	                 	"	descricao varchar(255) NOT NULL,\n" +
	                 	"	CONSTRAINT PK_PETICAO_HISTORICO PRIMARY KEY(ID_PETICAO_HISTORICO),\n" +
	                 	"	CONSTRAINT divida_peticao_historico_id_peticao_fkey FOREIGN KEY (id_peticao)\n" +
	                 	" REFERENCES divida_peticao (id_peticao) MATCH SIMPLE\n" +
	                 	" ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
	                 	"	);";
	                 c.createStatement().executeUpdate(sql);	                 
	                 c.commit();

	               	String sql2 = 
	               		"CREATE SEQUENCE sq_divida_peticao_historico\n" +
	               		"  INCREMENT 1\n" + 
	               		"  MINVALUE 1\n" + 
	               		"  MAXVALUE 9223372036854775807\n" + 
	               		"  START 1\n" + 
	               		"  CACHE 1;\n" + 
	               		"ALTER TABLE sq_divida_peticao_historico\n" + 
	               		"  OWNER TO postgres;";	               
	               c.createStatement().executeUpdate(sql2);	               
	               c.commit();
				}	
			
		        // Same guarded column as an earlier entry, so this is a no-op wherever that entry
		        // already ran.
		        if (!acesso.campoExiste("divida_peticao", "exercicio_execucao")) {
		            String sql =
		                "ALTER TABLE divida_peticao ADD COLUMN exercicio_execucao integer;";
		            c.createStatement().executeUpdate(sql);
		            c.commit();
		        }				
	    	} finally {
	            c.close();
	    	}
		}

	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
  }
  
    ,new Atualizacao() {
       
        @Override
        protected void atualizar() throws Exception {
        	Connection c = acesso.novaTransacao();
        	try {
        		// VALOR is added with no default, and the update then sets existing rows to 0.
        		// Later inserts that omit VALOR get NULL.
        		if (!acesso.campoExiste("divida_taxa", "valor")) {
		         	String sql = "ALTER TABLE DIVIDA_TAXA ADD COLUMN VALOR NUMERIC(15, 2)";
		         	c.createStatement().executeUpdate(sql);
                 	c.commit();
                 	
                 	sql = "UPDATE DIVIDA_TAXA SET VALOR = 0 WHERE VALOR IS NULL";
			        c.createStatement().executeUpdate(sql);
			        c.commit();
        		}
        		
        		// TIPO_VALOR is added the same way, and existing rows are set to 'R'.
        		if (!acesso.campoExiste("divida_taxa", "tipo_valor")) {
		         	String sql = "ALTER TABLE DIVIDA_TAXA ADD COLUMN TIPO_VALOR VARCHAR(1)";
		         	c.createStatement().executeUpdate(sql);
                 	c.commit();
                 	
                 	sql = "UPDATE DIVIDA_TAXA SET TIPO_VALOR = 'R' WHERE TIPO_VALOR IS NULL";
			        c.createStatement().executeUpdate(sql);
			        c.commit();
        		}
        		
        		// This CREATE SEQUENCE sits outside every guard, so it succeeds only while
        		// sq_divida_taxa does not exist yet. It starts at 8, and the owner change is in
        		// the same string.
        		String sql = 
        			"CREATE SEQUENCE sq_divida_taxa\n" +
        			"  INCREMENT 1\n" + 
        			"  MINVALUE 1\n" + 
        			"  MAXVALUE 9223372036854775807\n" + 
        			"  START 8\n" + 
        			"  CACHE 1;\n" + 
        			"ALTER TABLE sq_divida_taxa\n" + 
        			"  OWNER TO postgres;";        		
                c.createStatement().executeUpdate(sql);
                c.commit();		
			} finally {
				c.close();
			}
        }
	        
        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
	}
    
    ,new Atualizacao() {                   
        @Override
        protected void atualizar() throws Exception {
        	Connection c = acesso.novaTransacao();
            try {
	       		// The table references both divida_peticao and divida_taxa, and its sequence is
	       		// created only in the run that creates the table.
	       		if (!acesso.tabelaExiste("divida_peticao_taxa")) {
		            String sql = 
		            	"create table divida_peticao_taxa(\n" +
		               	"	id_peticao_taxa INTEGER NOT NULL,\n" +
		               	"	id_peticao INTEGER NOT NULL,\n" +
		               	"	id_taxa INTEGER NOT NULL,\n" +
		               	"	dt_entrada date,\n" +
		               	"	dt_cobranca date,\n" +
		               	"	CONSTRAINT PK_PETICAO_TAXA PRIMARY KEY(ID_PETICAO_TAXA),\n" +
		               	"	CONSTRAINT divida_peticao_taxa_id_peticao_fkey FOREIGN KEY (id_peticao)\n" +
		               	" REFERENCES divida_peticao (id_peticao) MATCH SIMPLE\n" +
		               	" ON UPDATE NO ACTION ON DELETE NO ACTION,\n" +		               
						"	CONSTRAINT divida_peticao_taxa_id_taxa_fkey FOREIGN KEY (id_taxa)\n" +
		               	" REFERENCES divida_taxa (id_taxa) MATCH SIMPLE\n" +
		               	" ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
		               	"	);";
		            c.createStatement().executeUpdate(sql);
		            c.commit();
		            
			       	sql = 
			       		"CREATE SEQUENCE sq_divida_peticao_taxa\n" +
			       		" INCREMENT 1\n" + 
			       		" MINVALUE 1\n" + 
			       		" MAXVALUE 9223372036854775807\n" + 
			       		" START 1\n" + 
			       		" CACHE 1;\n" + 
			       		"ALTER TABLE sq_divida_peticao_taxa\n" + 
			       		"  OWNER TO postgres;";	               
			       	c.createStatement().executeUpdate(sql);	               
			       	c.commit();
	       		}
    		} finally {
                c.close();
    		}    		
        }	    	
        
        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }	
	}
 
	,new Atualizacao() {
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
                // Four numeric(18,2) columns on divida_parcelamento_cancelado, each guarded and
                // committed on its own, all NULL on existing rows.
                if (!acesso.campoExiste("divida_parcelamento_cancelado", "vl_correcao")) {
                    String sql =
                        "ALTER TABLE divida_parcelamento_cancelado ADD COLUMN vl_correcao numeric(18,2);";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
                if (!acesso.campoExiste("divida_parcelamento_cancelado", "vl_juros")) {
                    String sql =
                        "ALTER TABLE divida_parcelamento_cancelado ADD COLUMN vl_juros numeric(18,2);";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
                if (!acesso.campoExiste("divida_parcelamento_cancelado", "vl_multa")) {
                    String sql =
                        "ALTER TABLE divida_parcelamento_cancelado ADD COLUMN vl_multa numeric(18,2);";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
                if (!acesso.campoExiste("divida_parcelamento_cancelado", "vl_total")) {
                    String sql =
                        "ALTER TABLE divida_parcelamento_cancelado ADD COLUMN vl_total numeric(18,2);";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
            } finally {
                c.close();
            }
        }
        
        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
   }
   
   ,new Atualizacao() {
            
        @Override
        protected void atualizar() throws Exception {
            Connection c = acesso.novaTransacao();
            try {
            	// Adds an integer flag column with no default, so existing configuration rows hold
            	// NULL.
            	if (!acesso.campoExiste("divida_configuracao", "cobrar_taxa_separado")) {
                    String sql = "ALTER TABLE divida_configuracao ADD COLUMN cobrar_taxa_separado INTEGER;";                                                    
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                }
            } finally {
                c.close();
            }
        }
        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
    }

    ,new Atualizacao() {
        
        @Override
        protected void atualizar() throws Exception {
        	Connection c = acesso.novaTransacao();
            try {
                // Column additions are guarded, but the DROP FUNCTION below is not. It fails if
                // getdividaitemhistorico(integer, date) does not exist, and the new definition is
                // then never created.
                if (acesso.tabelaExiste("divida_item_historico_valor")) {
                    if (!acesso.campoExiste("divida_item_historico_valor", "vl_principal")) {
                        String sql =
                            "ALTER TABLE divida_item_historico_valor ADD COLUMN vl_principal numeric(10,2);";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }                    
                    if (!acesso.campoExiste("divida_item_historico_valor", "vl_principal_pago")) {
                        String sql =
                            "ALTER TABLE divida_item_historico_valor ADD COLUMN vl_principal_pago numeric(10,2);";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    if (!acesso.campoExiste("divida_item_historico_valor", "vl_cancelamento")) {
                        String sql =
                            "ALTER TABLE divida_item_historico_valor ADD COLUMN vl_cancelamento numeric(10,2);";
                        c.createStatement().executeUpdate(sql);
                        c.commit();
                    }
                    // The function is dropped first because PostgreSQL's CREATE OR REPLACE cannot
                    // change a function's result columns, and the new version adds vl_principal,
                    // vl_principal_pago and vl_cancelamento.
                    String sql = "DROP FUNCTION getdividaitemhistorico(integer, date);";
                    c.createStatement().executeUpdate(sql);
                    c.commit();
                                        
                    
                    // Same lookup as before, now returning eleven columns, each taken from the
                    // latest row for the item dated on or before dataRef.
                    String sql2 =
                        "create or replace function getDividaItemHistorico(id_divida_item integer, dataRef date)\n" +
                        " returns table (vl_principal numeric(10, 2), vl_principal_pago numeric(10, 2), \n" +
                        " vl_correcao numeric(10, 2), vl_correcao_pago numeric(10, 2),\n" +
                        " vl_juros numeric(10, 2), vl_juros_pago numeric(10, 2), vl_multa numeric(10, 2),\n" + 
                        " vl_multa_pago numeric(10, 2), vl_pago numeric(10, 2), vl_total numeric(10, 2), vl_cancelamento numeric(10, 2))\n" +
                        " as\n" +
                        " $body$\n" +
                        " select\n" +
                        "     (select vl_principal from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_principal_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_correcao from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_correcao_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_juros from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_juros_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_multa from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_multa_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_total from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1),\n" +
                        "     (select vl_cancelamento from DIVIDA_ITEM_HISTORICO_VALOR DH where data <= $2 and id_divida_item = $1 order by data desc limit 1)\n" +
                        " $body$\n" +
                        " language sql;";
                    c.createStatement().executeUpdate(sql2);
                    c.commit();
                }
            } finally {
                c.close();
            }
        }

        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
   }
   
   ,new Atualizacao() {
       
       @Override
       protected void atualizar() throws Exception {
       	Connection c = acesso.novaTransacao();
           try {
               // Adds id_divida to the history table, then defines a second lookup keyed by debt
               // instead of by item.
               if (acesso.tabelaExiste("divida_item_historico_valor")) {
                   if (!acesso.campoExiste("divida_item_historico_valor", "id_divida")) {
                       String sql =
                           "ALTER TABLE divida_item_historico_valor ADD COLUMN id_divida INTEGER;";
                       c.createStatement().executeUpdate(sql);
                       c.commit();
                   }
                       
                   // Unlike the per-item function, this one matches rows whose data equals dataRef
                   // exactly, with the id_divida argument typed bigint. A date with no history row
                   // for that debt returns NULL in every column.
                   String sql2 =
                       "create or replace function getDividaItemHistoricoPorDivida(id_divida bigint, dataRef date)\n" +
                       " returns table (vl_principal numeric(10, 2), vl_principal_pago numeric(10, 2), \n" +
                       " vl_correcao numeric(10, 2), vl_correcao_pago numeric(10, 2),\n" +
                       " vl_juros numeric(10, 2), vl_juros_pago numeric(10, 2), vl_multa numeric(10, 2),\n" + 
                       " vl_multa_pago numeric(10, 2), vl_pago numeric(10, 2), vl_total numeric(10, 2), vl_cancelamento numeric(10, 2))\n" +
                       " as\n" +
                       " $body$\n" +
                       " select\n" +
                       "     (select vl_principal from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_principal_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_correcao from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_correcao_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_juros from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_juros_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_multa from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_multa_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_pago from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_total from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1),\n" +
                       "     (select vl_cancelamento from DIVIDA_ITEM_HISTORICO_VALOR DH where data = $2 and id_divida = $1 order by data desc limit 1)\n" +
                       " $body$\n" +
                       " language sql;";
                   c.createStatement().executeUpdate(sql2);
                   c.commit();
                   
                   // The index name is reused, so the old (id_divida_item, data) definition is
                   // dropped first and then replaced by one on (id_divida, data), which matches
                   // the new function's filter. The DROP has no existence check.
                   String sql3 =
                   	"DROP INDEX divida_item_historico_valor_idx;";
                   c.createStatement().executeUpdate(sql3);
                   c.commit();
                   
                   sql3 =
                   	" CREATE INDEX divida_item_historico_valor_idx\n" +
                   	"ON divida_item_historico_valor\n" +
                   	"USING btree\n" +
                   	"(id_divida, data );";                    
                   c.createStatement().executeUpdate(sql3);
                   c.commit();                   
               }
           } finally {
               c.close();
           }
       }

       @Override
       protected boolean getAcessoExclusivo() {
           return true;
       }
   }

    ,new Atualizacao() {
        @Override
        protected void atualizar() throws Exception {
        	Connection c = acesso.novaTransacao();
            try {
            	// Adds the four commercial area columns as numeric(9,2), matching the existing
            	// hab_area_* columns.
            	if (!acesso.campoExiste("engenharia_obra", "hab_area_ini_construida_comercial")) {
	                String sql =
                        "ALTER TABLE engenharia_obra ADD COLUMN hab_area_ini_construida_comercial numeric(9,2);";
		            c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            		
            	if (!acesso.campoExiste("engenharia_obra", "hab_area_regularizar_comercial")) {
	                String sql =
                        "ALTER TABLE engenharia_obra ADD COLUMN hab_area_regularizar_comercial numeric(9,2);";
		            c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            	
            	if (!acesso.campoExiste("engenharia_obra", "hab_area_demolida_comercial")) {
	                String sql =
                        "ALTER TABLE engenharia_obra ADD COLUMN hab_area_demolida_comercial numeric(9,2);";
		            c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            	
            	if (!acesso.campoExiste("engenharia_obra", "hab_area_existente_comercial")) {
	                String sql =
                        "ALTER TABLE engenharia_obra ADD COLUMN hab_area_existente_comercial numeric(9,2);";
		            c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            	
            	// hab_obs6 to hab_obs9 extend the hab_obs1 to hab_obs5 series at the same
            	// varchar(50) width.
            	if (!acesso.campoExiste("engenharia_obra", "hab_obs6")) {
	                String sql =
                        "ALTER TABLE engenharia_obra ADD COLUMN hab_obs6 character varying(50);";
		            c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            	
            	if (!acesso.campoExiste("engenharia_obra", "hab_obs7")) {
	                String sql =
                        "ALTER TABLE engenharia_obra ADD COLUMN hab_obs7 character varying(50);";
		            c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            	
            	if (!acesso.campoExiste("engenharia_obra", "hab_obs8")) {
	                String sql =
                        "ALTER TABLE engenharia_obra ADD COLUMN hab_obs8 character varying(50);";
		            c.createStatement().executeUpdate(sql);
	                c.commit();
            	}
            	
            	if (!acesso.campoExiste("engenharia_obra", "hab_obs9")) {
	                String sql =
                        "ALTER TABLE engenharia_obra ADD COLUMN hab_obs9 character varying(50);";
		            c.createStatement().executeUpdate(sql);
	                c.commit();
            	}	            
        	} finally {
            	c.close();
        	}
        }
    
        @Override
        protected boolean getAcessoExclusivo() {
            return true;
        }
	}

    ,new Atualizacao() {
        @Override
        protected void atualizar() throws Exception {
           	Connection c = acesso.novaTransacao();
           	try {
	            // The table references bairro_logradouro with ON UPDATE CASCADE and issqn without
	            // it. Its sequence is created only in the run that creates the table.
	            if (!acesso.tabelaExiste("issqn_termo_fiscalizacao")) {
	                String sql = 
	                	"create table issqn_termo_fiscalizacao(\n" +
	               		"	id_termo_fiscalizacao INTEGER NOT NULL,\n" +
	               		"	data date,\n" +
	                	"	id_bairrologradouro integer,\n" +
	           			"	nr_imovel integer,\n" +
	           			"	complemento character varying(50),\n" +
	           			"	atividade character varying(500),\n" +
	           			"	estabelecimento character varying(300),\n" +
	           			"	nome_escritorio  character varying(50),\n" +
	           			"	fone_escritorio  character varying(20),\n" +
	           			"	fone  character varying(20),\n" +
	           			"	cnpj_cpf character varying(21),\n" +
	           			"	proprietario character varying(300),\n" +
	           			"	proprietario_profissao character varying(150),\n" +
	           			"	proprietario_cpf character varying(45),\n" +
	           			"	id_iss INTEGER,\n" +
	           			"	num_alvara character varying(20),\n" +
	           			"	apuracao character varying(1000),\n" +
	           			"	observacao character varying(1000),\n" +
	           			"	fiscal character varying(100),\n" +
	               		"	CONSTRAINT PK_TERMO_FISCALIZACAO PRIMARY KEY(id_termo_fiscalizacao),\n" +
	           			"CONSTRAINT fk_termo_fiscalizacao_bairrologradouro FOREIGN KEY (id_bairrologradouro)\n" +
	           			"      REFERENCES bairro_logradouro (id_bairrologradouro) MATCH SIMPLE\n" +
	           			"      ON UPDATE CASCADE ON DELETE NO ACTION,\n" +
	               		"	CONSTRAINT fk_issqn_termo_fiscalizacao_id_iss_fkey FOREIGN KEY (id_iss)\n" +
	                 	" REFERENCES issqn (id_iss) MATCH SIMPLE\n" +
	                 	" ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
	                 	"	);";
	                 c.createStatement().executeUpdate(sql);
	                 c.commit();

	               	sql = 
	               		"CREATE SEQUENCE sq_issqn_termo_fiscalizacao\n" +
	               		" INCREMENT 1\n" + 
	               		" MINVALUE 1\n" + 
	               		" MAXVALUE 9223372036854775807\n" + 
	               		" START 1\n" + 
	               		" CACHE 1;\n" + 
	               		"ALTER TABLE sq_issqn_termo_fiscalizacao\n" + 
	               		"  OWNER TO postgres;";

	               c.createStatement().executeUpdate(sql);	               
	               c.commit();

	            }
	            
	            // The configuration column is checked on its own, so it is added even when the
	            // fiscalização table already existed.
	            if (!acesso.campoExiste("issqn_configuracao", "lei_termo_fiscalizacao")) {
	               	String sql =
	               		"ALTER TABLE issqn_configuracao ADD COLUMN lei_termo_fiscalizacao character varying(100);";
	               	c.createStatement().executeUpdate(sql);
	               	c.commit();
	            }
    		} finally {
    			c.close();
    	    }
       }
        
       @Override
       protected boolean getAcessoExclusivo() {
           return true;
       }
	}

	,new Atualizacao() {
       @Override
       protected void atualizar() throws Exception {
          	Connection c = acesso.novaTransacao();
          	try {
	            // Same structure as the fiscalização table, with contribuinte and constatou in
	            // place of estabelecimento and apuracao, and its own sequence.
	            if (!acesso.tabelaExiste("issqn_auto_infracao")) {
	                String sql = 
	                	"create table issqn_auto_infracao(\n" +
	               		"	id_auto_infracao INTEGER NOT NULL,\n" +
	               		"	data date,\n" +
	                	"	id_bairrologradouro integer,\n" +
	           			"	nr_imovel integer,\n" +
	           			"	complemento character varying(50),\n" +
	           			"	atividade character varying(500),\n" +
	           			"	contribuinte character varying(300),\n" +
	           			"	nome_escritorio  character varying(50),\n" +
	           			"	fone_escritorio  character varying(20),\n" +
	           			"	fone  character varying(20),\n" +
	           			"	cnpj_cpf character varying(21),\n" +
	           			"	proprietario character varying(300),\n" +
	           			"	proprietario_profissao character varying(150),\n" +
	           			"	proprietario_cpf character varying(45),\n" +
	           			"	id_iss INTEGER,\n" +
	           			"	num_alvara character varying(20),\n" +
	           			"	constatou character varying(1000),\n" +
	           			"	observacao character varying(1000),\n" +
	           			"	fiscal character varying(100),\n" +
	               		"	CONSTRAINT PK_AUTO_INFRACAO PRIMARY KEY(id_auto_infracao),\n" +
	           			"CONSTRAINT fk_auto_infracao_bairrologradouro FOREIGN KEY (id_bairrologradouro)\n" +
	           			"      REFERENCES bairro_logradouro (id_bairrologradouro) MATCH SIMPLE\n" +
	           			"      ON UPDATE CASCADE ON DELETE NO ACTION,\n" +
	               		"	CONSTRAINT fk_issqn_auto_infracao_id_iss_fkey FOREIGN KEY (id_iss)\n" +
	                 	" REFERENCES issqn (id_iss) MATCH SIMPLE\n" +
	                 	" ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
	                 	"	);";
	                 c.createStatement().executeUpdate(sql);
	                 c.commit();

	               	sql = 
	               		"CREATE SEQUENCE sq_issqn_auto_infracao\n" +
	               		" INCREMENT 1\n" + 
	               		" MINVALUE 1\n" + 
	               		" MAXVALUE 9223372036854775807\n" + 
	               		" START 1\n" + 
	               		" CACHE 1;\n" + 
	               		"ALTER TABLE sq_issqn_auto_infracao\n" + 
	               		"  OWNER TO postgres;";

	               c.createStatement().executeUpdate(sql);	               
	               c.commit();

	            }
			} finally {
				c.close();
		    }
       }

       @Override
       protected boolean getAcessoExclusivo() {
           return true;
       }
	}

	,new Atualizacao() {
           @Override
           protected void atualizar() throws Exception {
              	Connection c = acesso.novaTransacao();
              	try {
		            // Because issqn_cnae_iss is recreated below, this check passes on every later
		            // run as well, and each run drops both tables together with their rows.
		            if (acesso.tabelaExiste("issqn_cnae_iss")) {
		                // issqn_cnae_iss is dropped before issqn_cnae, matching the
		                // fk_cnae_id_cnae reference it carries in the new definition.
		                String sql =
		                    "DROP TABLE ISSQN_CNAE_ISS;DROP TABLE ISSQN_CNAE;";
		                c.createStatement().executeUpdate(sql);
		                c.commit();

		                // issqn_cnae is recreated first, so the link table below can reference it.
		                String sql2 =
			    			"CREATE TABLE issqn_cnae\n" +
						    "(\n" +
						    "  id_cnae integer NOT NULL,\n" +
						    "  nome character varying(512),\n" +
						    "  codigo_cnae integer,\n" +
						    "  CONSTRAINT pk_cnae_id_cnae PRIMARY KEY (id_cnae )\n" +
						    ")\n" +
						    "WITH (\n" +
						    "  OIDS=FALSE\n" +
						    ");\n" +
						    "ALTER TABLE issqn_cnae\n" +
						    "  OWNER TO postgres;";

			                c.createStatement().executeUpdate(sql2);
			                c.commit();          	

	            		// The link table references both issqn_cnae and issqn, and keeps
	            		// pk_id_cnae_iss on id_cnae_iss.
	            		String sql3 =
		    				"CREATE TABLE issqn_cnae_iss\n" +
							"(\n" +
							"  id_iss integer,\n" +
							"  id_cnae integer NOT NULL,\n" +
							"  id_cnae_iss integer NOT NULL,\n" +
							"  CONSTRAINT pk_id_cnae_iss PRIMARY KEY (id_cnae_iss ),\n" +
							"  CONSTRAINT fk_cnae_id_cnae FOREIGN KEY (id_cnae)\n" +
							"      REFERENCES issqn_cnae (id_cnae) MATCH SIMPLE\n" +
							"      ON UPDATE NO ACTION ON DELETE NO ACTION,\n" +
							"  CONSTRAINT fk_iss_id_iss FOREIGN KEY (id_iss)\n" +
							"      REFERENCES issqn (id_iss) MATCH SIMPLE\n" +
							"      ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
							")\n" +
							"WITH (\n" +
							"  OIDS=FALSE\n" +
							");\n" +
							"ALTER TABLE issqn_cnae_iss\n" +
							"  OWNER TO postgres;";

		                c.createStatement().executeUpdate(sql3);
		                c.commit();
		            }
    		} finally {
                c.close();
		    }
	   }

	   @Override
	   protected boolean getAcessoExclusivo() {
	       return true;
	   }
   }

    ,new Atualizacao() {
       @Override
       protected void atualizar() throws Exception {
          	Connection c = acesso.novaTransacao();
          	try {
	            // The alvará table references bairro_logradouro and issqn, and its sequence is
	            // created only in the same run as the table.
	            if (!acesso.tabelaExiste("issqn_alvara_diversoes_publicas")) {
	                String sql = 
	                	"create table issqn_alvara_diversoes_publicas(\n" +
	               		"	id_alvara_diversoes_publicas INTEGER NOT NULL,\n" +
	               		"	data date,\n" +
	                	"	id_bairrologradouro integer,\n" +
	           			"	nr_imovel integer,\n" +
	           			"	complemento character varying(50),\n" +
	           			"	contribuinte character varying(300),\n" +
	           			"	fone  character varying(20),\n" +
	           			"	cnpj_cpf character varying(21),\n" +
	           			"	id_iss INTEGER,\n" +
	           			"	processo character varying(20),\n" +
	           			"	texto character varying(1000),\n" +
	           			"	tipo_alvara character varying(100),\n" +
	           			"	CONSTRAINT PK_alvara_diversoes_publicas PRIMARY KEY(id_alvara_diversoes_publicas),\n" +
	           			"CONSTRAINT fk_alvara_diversoes_publicas_bairrologradouro FOREIGN KEY (id_bairrologradouro)\n" +
	           			"      REFERENCES bairro_logradouro (id_bairrologradouro) MATCH SIMPLE\n" +
	           			"      ON UPDATE CASCADE ON DELETE NO ACTION,\n" +
	               		"	CONSTRAINT fk_issqn_alvara_diversoes_publicas_id_iss_fkey FOREIGN KEY (id_iss)\n" +
	                 	" REFERENCES issqn (id_iss) MATCH SIMPLE\n" +
	                 	" ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
	                 	"	);";
	                 c.createStatement().executeUpdate(sql);
	                 c.commit();

	               	sql = 
	               		"CREATE SEQUENCE sq_issqn_alvara_diversoes_publicas\n" +
	               		" INCREMENT 1\n" + 
	               		" MINVALUE 1\n" + 
	               		" MAXVALUE 9223372036854775807\n" + 
	               		" START 1\n" + 
	               		" CACHE 1;\n" + 
	               		"ALTER TABLE sq_issqn_alvara_diversoes_publicas\n" + 
	               		"  OWNER TO postgres;";

	               c.createStatement().executeUpdate(sql);	               
	               c.commit();
	            }
	            
	            // Checked independently of the table step, so the configuration column is added
	            // whenever it is missing.
	            if (!acesso.campoExiste("issqn_configuracao", "observacao_diversao")) {
	               	String sql =
	               		"ALTER TABLE issqn_configuracao ADD COLUMN observacao_diversao character varying(100);";
	               	c.createStatement().executeUpdate(sql);
	               	c.commit();
	            }
    		} finally {
                c.close();
    	    }
       }
       
       @Override
       protected boolean getAcessoExclusivo() {
           return true;
       }
	}
    
    
    ,new Atualizacao() {
        
	    @Override
	    protected void atualizar() throws Exception {
	    	Connection c = acesso.novaTransacao();
		    try {    
		    	// Both columns use DEFAULT inside ADD COLUMN, so existing iptu_imovel rows get 0
		    	// rather than NULL.
		    	if(!acesso.campoExiste("iptu_imovel", "vl_predial_pesq")) {
		    		String sql = "ALTER TABLE iptu_imovel ADD COLUMN vl_predial_pesq numeric(18,2) DEFAULT 0;";
		    		c.createStatement().executeUpdate(sql);
	            	c.commit();
		    	}
		    	if(!acesso.campoExiste("iptu_imovel", "vl_territorial_pesq")) {
		    		String sql = "ALTER TABLE iptu_imovel ADD COLUMN vl_territorial_pesq numeric(18,2) DEFAULT 0;";
		    		c.createStatement().executeUpdate(sql);
	            	c.commit();
		    	}	
		    } finally {
		        c.close();
		    }
		}
	    
	    @Override
	    protected boolean getAcessoExclusivo() {
	        return true;
	    }
   }

   };
   }
}
