/*
 * Loads Swing combo boxes with address and registry choices read over a JDBC connection: states,
 * cities, neighborhoods, streets, abbreviations, districts, activities and companies. Each loader
 * clears its target combos, runs one query and wraps every row as a Valor. The Valor's value is
 * the row key and its alias is the display text, and it is then added to the combo. Several
 * loaders take a combo code that picks one of four parallel combos: 0 the main one, 1 the Clone, 2
 * the Residencia and 3 the Entrega copy, so one screen can keep separate address selections. The
 * agua flag set at construction narrows the neighborhood and city lists to places linked to a
 * water record, and the static padraoUF and padraoCidade defaults stand in when a caller passes
 * null.
 */
package comum.cadastro;

import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.sql.Connection;

import javax.swing.JComboBox;

/**
 * Every combo is a public field so screens can read and bind them directly; an instance keeps each
 * combo's contents between calls, and refilling one combo leaves the others untouched.
 */
public class ComboGlobal {

    public JComboBox cmbCidade = new JComboBox(); //Todas as cidades
    public JComboBox cmbCidadeClone = new JComboBox(); //Cidades da UF para possibilitar a manipulacao
    public JComboBox cmbCidadeResidencia = new JComboBox(); // [só pra residência]
    public JComboBox cmbCidadeEntrega = new JComboBox(); // [só pros itens de entrega]
    public JComboBox cmbCidadeUF = new JComboBox(); // Cidades de cada UF
    public JComboBox cmbAbrevBairro = new JComboBox(); //apenas abreviaturas que são específicas de bairro
        /**
         * Filled only by preencherCmbDistrito, from the iptu_distrito table.
         */
        public JComboBox cmbDistrito = new JComboBox();
    public JComboBox cmbAbrevRua = new JComboBox(); //apenas abreviaturas que são específicas de rua
    public JComboBox cmbBairro = new JComboBox(); //recebe os bairros
    public JComboBox cmbBairroClone = new JComboBox(); //recebe os bairros para manipulacao
    /**
     * Combo code 2 in both preencherCmbBairro overloads; entries show as "id - name".
     */
    public JComboBox cmbBairroResidencia = new JComboBox();
    /**
     * Combo code 3; unlike the other neighborhood combos, its entries carry the bare neighborhood
     * name without the abbreviation.
     */
    public JComboBox cmbBairroEntrega = new JComboBox();
    public JComboBox cmbUF = new JComboBox(); //recebe todas as UFs
    public JComboBox cmbUFClone = new JComboBox(); //recebe todas as UFs para manipulacao
    /**
     * These four UF combos receive the very same Valor objects from preencherCmbUF, so each entry
     * is one shared reference across all of them.
     */
    public JComboBox cmbUFResidencia = new JComboBox();
    public JComboBox cmbUFEntrega = new JComboBox();
    public JComboBox cmbLog = new JComboBox(); //recebe os logradouros
    public JComboBox cmbLogClone = new JComboBox();//recebe os logradouros para a manipulacao
    public JComboBox cmbLogResidencia = new JComboBox();  // [só pros itens de residencia]
    public JComboBox cmbLogEntrega = new JComboBox();// [só pros itens de endereco de entrega]
    /**
     * Filled by fillcmbCnae from the atividade table.
     */
    public JComboBox cmbCnae = new JComboBox();
    /**
     * Filled by preencherCmbEmpresa with the persons whose tp_pessoa is 1.
     */
    public JComboBox cmbEmpresa = new JComboBox();
    /**
     * Static, so every instance shares it; preencherCmbCidade(Connection, String, int) uses it
     * when uf is null, and it matches index 24 that preencherCmbUF selects.
     */
    public static String padraoUF = "SP"; //"UF" padrao, para quando nao houver
    /**
     * Starts null. preencherCmbBairro substitutes it for a null city, and while it is still null
     * the query compares id_cidade to null, which is never true in SQL, so the combo ends empty.
     * preencherCmbCidade also hands it to ModeloCadastro.selecionarItemCombo after filling.
     */
    public static Integer  padraoCidade = null; //"Cidade" padrao, para quando nao houver
    public static String padraoNomeCidade = "";
    public boolean[] NeighOn = {false};
    public boolean[] PropertyOn = {false, false, false};
    public boolean[] LogOn = {false, false};
    public boolean[] peopleOn = {false, false, false, false};
    public boolean[] SectionOn = {false, false};
    public boolean[] IptuOn = {false, false, false, false};
    /**
     * Set only through the one-argument constructor. When true, the neighborhood and city loaders
     * join through imovel, iptu_imovel and agua so that only places with at least one water record
     * are listed; the street loaders and the street-filtered neighborhood overload ignore it.
     */
    private boolean agua = false;
    /**
     * Static list of eight relation labels, shared by all instances.
     */
    public static String[] vinculos = {"Domicílio", "Trabalho", "Proprietário", "Compromissário", "Estudo", "Locatário", "Possuidor", "Responsável"};

    /**
     * Leaves agua false, so the loaders list every neighborhood and city.
     */
    public ComboGlobal() {
    }

    public ComboGlobal(boolean agua) {
        this.agua = agua;
    }

    /**
     * Adds one entry per atividade row, with id_atividade as value and nome as alias; with no
     * order by, the entries follow whatever order the database returns. Errors are printed and the
     * method returns with whatever rows were added before the failure.
     */
    public void fillcmbCnae(Connection transaction) {
        cmbCnae.removeAll();
        String sql = "select id_atividade, nome from atividade ";
        try {
            // Each query runs on a new Statement taken from the caller's connection; the caller
            // keeps ownership of the connection, and this class never closes it.
            java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
            while (qry.next()) {
                eddydata.sql.Valor v = new eddydata.sql.Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2));
                cmbCnae.addItem(v);
            }
            // Closing the statement also closes its result set under JDBC, so the qry.close() that
            // follows finds it already closed; the same pair ends every loader in this class.
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the streets linked to one neighborhood in one city through bairro_logradouro, filling
     * the combo picked by combo (0 main, 1 Clone, 2 Residencia, 3 Entrega); any other code does
     * nothing. A null id_bairro returns at once and leaves the current entries in place.
     */
    public void preencherCmbLog(Connection transaction, Integer id_bairro, int combo, int id_cidade) {
        if (id_bairro == null) {
            return;
        }
        if (combo == 0) {
            // removeAllItems empties the model first, so a refill replaces the previous
            // neighborhood's streets instead of appending to them.
            cmbLog.removeAllItems();
            cmbLog.removeAll();

            // The inner join on both id_logradouro and id_cidade keeps only streets of that city
            // that are linked to the neighborhood, and the left join keeps streets with no
            // abbreviation. Sorting by column 2 and then 3 groups streets by abbreviation first
            // and by name second; where null abbreviations land depends on the database's default
            // ordering.
            String sql = "select l.id_logradouro, a.nome, l.nome "
                    + "from logradouro l "
                    + "left join abreviatura a on l.id_abreviatura=a.id_abreviatura "
                    + "inner join bairro_logradouro bl on l.id_logradouro=bl.id_logradouro and l.id_cidade=bl.id_cidade "
                    + "where bl.id_bairro=" + id_bairro + " and bl.id_cidade = " + id_cidade + " order by 2,3";

            try {
                java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                while (qry.next()) {
                    eddydata.sql.Valor v = new eddydata.sql.Valor();
                    v.setValor(qry.getInt(1));
                    // The alias joins abbreviation and name with a space when an abbreviation
                    // exists: abbreviation "R." and name "Sete" give "R. Sete", while a null
                    // abbreviation gives just "Sete". The value is id_logradouro.
                    v.setAlias(qry.getObject(2) != null ? qry.getString(2) + " " + qry.getString(3) : qry.getString(3));
                    cmbLog.addItem(v);
                }
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                // Failures are printed, and the combo keeps any rows added before the error.
                e.printStackTrace();
            }

        } else if (combo == 1) {

            // Same query and alias as case 0, written into the Clone combo.
            cmbLogClone.removeAll();
            cmbLogClone.removeAllItems();

            String sql = "select l.id_logradouro, a.nome, l.nome "
                    + "from logradouro l "
                    + "left join abreviatura a on l.id_abreviatura=a.id_abreviatura "
                    + "inner join bairro_logradouro bl on l.id_logradouro=bl.id_logradouro and l.id_cidade=bl.id_cidade "
                    + "where bl.id_bairro=" + id_bairro + " and bl.id_cidade = " + id_cidade + " order by 2,3";

            try {
                java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                while (qry.next()) {
                    eddydata.sql.Valor v = new eddydata.sql.Valor();
                    v.setValor(qry.getInt(1));
                    v.setAlias(qry.getObject(2) != null ? qry.getString(2) + " " + qry.getString(3) : qry.getString(3));
                    cmbLogClone.addItem(v);
                }
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (combo == 2) {
            cmbLogResidencia.removeAllItems();
            cmbLogResidencia.removeAll();

            String sql = "select l.id_logradouro, a.nome, l.nome "
                    + "from logradouro l "
                    + "left join abreviatura a on l.id_abreviatura=a.id_abreviatura "
                    + "inner join bairro_logradouro bl on l.id_logradouro=bl.id_logradouro and l.id_cidade=bl.id_cidade "
                    + "where bl.id_bairro=" + id_bairro + " and bl.id_cidade = " + id_cidade + " order by 2,3";

            try {
                java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                while (qry.next()) {
                    eddydata.sql.Valor v = new eddydata.sql.Valor();
                    v.setValor(qry.getInt(1));
                    v.setAlias(qry.getObject(2) != null ? qry.getString(2) + " " + qry.getString(3) : qry.getString(3));
                    cmbLogResidencia.addItem(v);
                }
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (combo == 3) {
            cmbLogEntrega.removeAllItems();
            cmbLogEntrega.removeAll();

            String sql = "select l.id_logradouro, a.nome, l.nome "
                    + "from logradouro l "
                    + "left join abreviatura a on l.id_abreviatura=a.id_abreviatura "
                    + "inner join bairro_logradouro bl on l.id_logradouro=bl.id_logradouro and l.id_cidade=bl.id_cidade "
                    + "where bl.id_bairro=" + id_bairro + " and bl.id_cidade = " + id_cidade + " order by 2,3";

            try {
                java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                while (qry.next()) {
                    eddydata.sql.Valor v = new eddydata.sql.Valor();
                    v.setValor(qry.getInt(1));
                    v.setAlias(qry.getObject(2) != null ? qry.getString(2) + " " + qry.getString(3) : qry.getString(3));
                    cmbLogEntrega.addItem(v);
                }
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists every street of a city regardless of neighborhood, into the combo chosen by combo with
     * the same 0..3 codes. Codes outside that range fall through the switch and change nothing,
     * and a null id_cidade returns immediately.
     */
    public void preencherCmbLogCidade(Connection transaction, Integer id_cidade, int combo) {
        if (id_cidade == null) {
            return;
        }
        String sql = "";
        switch (combo) {
            case 0:
                cmbLog.removeAllItems();
                cmbLog.removeAll();

                // distinct drops repeated rows. length(l.nome) > 0 drops empty names, and a null
                // name drops out too, because length(null) is null and the condition is then not
                // true.
                sql = "select distinct l.id_logradouro, a.nome, l.nome "
                        + "from logradouro l "
                        + "left join abreviatura a on l.id_abreviatura=a.id_abreviatura "
                        + "where l.id_cidade=" + id_cidade + " and length(l.nome) > 0 order by 2,3";

                // Unlike preencherCmbLog, a failure here is swallowed without any trace, leaving
                // the combo empty or partly filled; the same holds for every case of this switch.
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getObject(2) != null ? qry.getString(2) + " " + qry.getString(3) : qry.getString(3));
                        cmbLog.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            case 1:
                cmbLogClone.removeAll();
                cmbLogClone.removeAllItems();
                sql = "select distinct l.id_logradouro, a.nome, l.nome "
                        + "from logradouro l "
                        + "left join abreviatura a on l.id_abreviatura=a.id_abreviatura "
                        + "where l.id_cidade=" + id_cidade + " and length(l.nome) > 0 order by 2,3";
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getObject(2) != null ? qry.getString(2) + " " + qry.getString(3) : qry.getString(3));
                        cmbLogClone.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            case 2:
                cmbLogResidencia.removeAllItems();
                cmbLogResidencia.removeAll();
                sql = "select distinct l.id_logradouro, a.nome, l.nome "
                        + "from logradouro l "
                        + "left join abreviatura a on l.id_abreviatura=a.id_abreviatura "
                        + "where l.id_cidade=" + id_cidade + " and length(l.nome) > 0 order by 2,3";
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getObject(2) != null ? qry.getString(2) + " " + qry.getString(3) : qry.getString(3));
                        cmbLogResidencia.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            case 3:
                cmbLogEntrega.removeAllItems();
                cmbLogEntrega.removeAll();
                sql = "select distinct l.id_logradouro, a.nome, l.nome "
                        + "from logradouro l "
                        + "left join abreviatura a on l.id_abreviatura=a.id_abreviatura "
                        + "where l.id_cidade=" + id_cidade + " and length(l.nome) > 0 order by 2,3";
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getObject(2) != null ? qry.getString(2) + " " + qry.getString(3) : qry.getString(3));
                        cmbLogEntrega.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * Lists a city's neighborhoods into the combo picked by combo (0 main, 1 Clone, 2 Residencia,
     * 3 Entrega); any other code throws before any combo is touched. A null id_city falls back to
     * the static padraoCidade.
     */
    public void preencherCmbBairro(Connection transaction, Integer id_city, int combo) {
        if (id_city == null) {
            id_city = padraoCidade;
        }
        String sql = "";
        switch (combo) {
            case 0:
                cmbBairro.removeAllItems();
                cmbBairro.removeAll();

                // The case expression prefixes the abbreviation when there is one, and order by 2
                // sorts on that displayed text, not on the id.
                sql = "select id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end from bairro "
                    + "b left join abreviatura a on b.id_abreviatura=a.id_abreviatura where b.id_cidade=" + id_city
                    + " and length(b.nome) > 0 order by 2";
                if (agua) {
                    // With agua set, the query walks from bairro_logradouro to imovel, iptu_imovel
                    // and agua, so only neighborhoods with at least one water-linked property
                    // appear. distinct collapses the one row per matching property that these
                    // joins produce.
                    sql = "select distinct b.id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end from bairro b\n" +
"left join abreviatura a on b.id_abreviatura=a.id_abreviatura\n" +
"inner join bairro_logradouro bl on bl.id_bairro = b.id_bairro\n" +
"inner join imovel i on i.id_bairrologradouro = bl.id_bairrologradouro\n" +
"inner join iptu_imovel ii on ii.id_imovel = i.id_imovel\n" +
"inner join agua ag on ag.id_iptu_imovel = ii.id_iptu_imovel\n" +
"where b.id_cidade=" + id_city + " and length(b.nome) > 0 order by 2";
                }
                // Errors are swallowed silently in every case of this switch, leaving the combo
                // empty or partly filled.
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        // The alias puts the id before the name: id 12 with abbreviation "Jd." and
                        // name "Alfa" gives "12 - Jd. Alfa". The value stays the plain id.
                        v.setAlias(qry.getInt(1) + " - " + qry.getString(2));
                        cmbBairro.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            case 1:
                cmbBairroClone.removeAll();
                cmbBairroClone.removeAllItems();
                sql = "select distinct id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end from "
                    + "bairro b left join abreviatura a on b.id_abreviatura=a.id_abreviatura "
                    + "where b.id_cidade=" + id_city + " and length(b.nome) > 0 order by 2";
                if (agua) {
                    sql = "select distinct b.id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end from bairro b\n" +
"left join abreviatura a on b.id_abreviatura=a.id_abreviatura\n" +
"inner join bairro_logradouro bl on bl.id_bairro = b.id_bairro\n" +
"inner join imovel i on i.id_bairrologradouro = bl.id_bairrologradouro\n" +
"inner join iptu_imovel ii on ii.id_imovel = i.id_imovel\n" +
"inner join agua ag on ag.id_iptu_imovel = ii.id_iptu_imovel\n" +
"where b.id_cidade=" + id_city + " and length(b.nome) > 0 order by 2";
                }
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getInt(1) + " - " + qry.getString(2));
                        cmbBairroClone.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            case 2:
                cmbBairroResidencia.removeAllItems();
                cmbBairroResidencia.removeAll();
                sql = "select distinct b.id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end from "
                    + "bairro b left join abreviatura a on b.id_abreviatura=a.id_abreviatura where b.id_cidade=" + id_city
                    + " and length(b.nome) > 0 order by 2";
                if (agua) {
                    sql = "select distinct b.id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end from bairro b\n" +
"left join abreviatura a on b.id_abreviatura=a.id_abreviatura\n" +
"inner join bairro_logradouro bl on bl.id_bairro = b.id_bairro\n" +
"inner join imovel i on i.id_bairrologradouro = bl.id_bairrologradouro\n" +
"inner join iptu_imovel ii on ii.id_imovel = i.id_imovel\n" +
"inner join agua ag on ag.id_iptu_imovel = ii.id_iptu_imovel\n" +
"where b.id_cidade=" + id_city + " and length(b.nome) > 0 order by 2";
                }
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getInt(1) + " - " + qry.getString(2));
                        cmbBairroResidencia.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            case 3:
                cmbBairroEntrega.removeAllItems();
                cmbBairroEntrega.removeAll();
                // The Entrega copy selects b.nome alone, so its aliases never carry the
                // abbreviation, and the same row shows as "12 - Alfa". The abbreviation join stays
                // in the query, but none of its columns are read.
                sql = "select distinct b.id_bairro, b.nome from bairro b left join abreviatura a on b.id_abreviatura=a.id_abreviatura "
                    + "where b.id_cidade=" + id_city + " and length(b.nome) > 0 order by 2";
                if (agua) {
                    sql = "select distinct b.id_bairro, b.nome from bairro b\n" +
"left join abreviatura a on b.id_abreviatura=a.id_abreviatura\n" +
"inner join bairro_logradouro bl on bl.id_bairro = b.id_bairro\n" +
"inner join imovel i on i.id_bairrologradouro = bl.id_bairrologradouro\n" +
"inner join iptu_imovel ii on ii.id_imovel = i.id_imovel\n" +
"inner join agua ag on ag.id_iptu_imovel = ii.id_iptu_imovel\n" +
"where b.id_cidade=" + id_city + " and length(b.nome) > 0 order by 2";
                }
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getInt(1) + " - " + qry.getString(2));
                        cmbBairroEntrega.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            // Throws an Error subclass rather than an Exception, so a caller's catch (Exception)
            // will not stop it.
            default:
                throw new IllegalAccessError("Tipo de combo desconhecido (0..3).");
        }
    }

    /**
     * Lists the neighborhoods that one street passes through in the given city, using the same
     * 0..3 combo codes. The city falls back to padraoCidade when null, but a null id_log returns
     * before any combo is cleared. The agua flag does not apply to this overload.
     */
    public void preencherCmbBairro(Connection transaction, Integer id_city, Integer id_log, int combo) {
        if (id_city == null) {
            id_city = padraoCidade;
        }
        if (id_log == null) {
            return;
        }
        String sql = "";

        switch (combo) {
            case 0:
                cmbBairro.removeAllItems();
                cmbBairro.removeAll();

                // Both inner joins repeat the city match, so a street id found in several cities
                // links only to neighborhoods of id_city. There is no distinct, so each
                // bairro_logradouro row matching the pair yields its own entry.
                sql = "select b.id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end from bairro b\n"
                    + "left join abreviatura a on b.id_abreviatura=a.id_abreviatura\n"
                    + "inner join bairro_logradouro bl on bl.id_bairro = b.id_bairro and bl.id_cidade = b.id_cidade\n"
                    + "inner join logradouro l on l.id_logradouro = bl.id_logradouro and bl.id_cidade = l.id_cidade\n"
                    + "where b.id_cidade=" + id_city + " and l.id_logradouro=" + id_log + " and length(b.nome) > 0\n"
                    + "order by 2";

                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getInt(1) + " - " + qry.getString(2));
                        cmbBairro.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            case 1:
                cmbBairroClone.removeAll();
                cmbBairroClone.removeAllItems();
                sql = "select b.id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end from bairro b\n"
                    + "left join abreviatura a on b.id_abreviatura=a.id_abreviatura\n"
                    + "inner join bairro_logradouro bl on bl.id_bairro = b.id_bairro and bl.id_cidade = b.id_cidade\n"
                    + "inner join logradouro l on l.id_logradouro = bl.id_logradouro and bl.id_cidade = l.id_cidade\n"
                    + "where b.id_cidade=" + id_city + " and l.id_logradouro=" + id_log + " and length(b.nome) > 0\n"
                    + "order by 2";
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getInt(1) + " - " + qry.getString(2));
                        cmbBairroClone.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            case 2:
                cmbBairroResidencia.removeAllItems();
                cmbBairroResidencia.removeAll();
                sql = "select b.id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end from bairro b\n"
                    + "left join abreviatura a on b.id_abreviatura=a.id_abreviatura\n"
                    + "inner join bairro_logradouro bl on bl.id_bairro = b.id_bairro and bl.id_cidade = b.id_cidade\n"
                    + "inner join logradouro l on l.id_logradouro = bl.id_logradouro and bl.id_cidade = l.id_cidade\n"
                    + "where b.id_cidade=" + id_city + " and l.id_logradouro=" + id_log + " and length(b.nome) > 0\n"
                    + "order by 2";
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getInt(1) + " - " + qry.getString(2));
                        cmbBairroResidencia.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            case 3:
                cmbBairroEntrega.removeAllItems();
                cmbBairroEntrega.removeAll();
                // As in the other Entrega case, only b.nome is displayed, without the
                // abbreviation.
                sql = "select b.id_bairro, b.nome from bairro b "
                    + "left join abreviatura a on b.id_abreviatura=a.id_abreviatura "
                    + "inner join bairro_logradouro bl on bl.id_bairro = b.id_bairro and bl.id_cidade = b.id_cidade "
                    + "inner join logradouro l on l.id_logradouro = bl.id_logradouro and bl.id_cidade = l.id_cidade "
                    + "where b.id_cidade=" + id_city + " and l.id_logradouro=" + id_log + " and length(b.nome) > 0 order by 2";
                try {
                    java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
                    while (qry.next()) {
                        eddydata.sql.Valor v = new eddydata.sql.Valor();
                        v.setValor(qry.getInt(1));
                        v.setAlias(qry.getInt(1) + " - " + qry.getString(2));
                        cmbBairroEntrega.addItem(v);
                    }
                    qry.getStatement().close();
                    qry.close();
                } catch (Exception e) {
                }
                break;
            default:
                throw new IllegalAccessError("Tipo de combo desconhecido (0..3).");
        }
    }

    /**
     * Starts the combo with a "Nulo" placeholder whose value is -1, so index 0 always means no
     * abbreviation and real entries begin at index 1. It then adds the abbreviations with tp_abrev
     * 0, sorted by short name.
     */
    public void preencherCmbAbrevBairro(Connection transaction) {
        cmbAbrevBairro.removeAllItems();
        cmbAbrevBairro.removeAll();
        eddydata.sql.Valor v1 = new eddydata.sql.Valor();
        v1.setAlias("Nulo");
        v1.setValor(-1);
        cmbAbrevBairro.addItem(v1);
        String sql = "select id_abreviatura, nome, nome_extenso from abreviatura where tp_abrev=0 order by 2";
        try {
            java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
            while (qry.next()) {
                eddydata.sql.Valor v = new eddydata.sql.Valor();
                v.setValor(qry.getInt(1));
                // The alias is the short form, then space-hyphen-space, then the long form, such
                // as "Jd - Jardim"; a null column shows as the text "null", because Java string
                // concatenation prints null that way.
                v.setAlias(qry.getString(2) + " - " + qry.getString(3));
                cmbAbrevBairro.addItem(v);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every district of iptu_distrito sorted by name, with id_distrito as value. Errors are
     * printed and leave whatever rows were added.
     */
    public void preencherCmbDistrito(Connection transaction) {
        cmbDistrito.removeAllItems();
        cmbDistrito.removeAll();

        String sql = "select id_distrito, nome from iptu_distrito order by 2";
        try {
            java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
            while (qry.next()) {
                eddydata.sql.Valor v = new eddydata.sql.Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2));
                cmbDistrito.addItem(v);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Street abbreviations use tp_abrev 1 and, unlike the neighborhood list, get no "Nulo"
     * placeholder. Nulls First puts rows without a short name at the top, where they show as "null
     * - " followed by the long form.
     */
    public void preencherCmbAbrevRua(Connection transaction) {
        cmbAbrevRua.removeAllItems();
        cmbAbrevRua.removeAll();
        String sql = "select id_abreviatura, nome, nome_extenso from abreviatura where tp_abrev=1 order by 2 Nulls First";
        try {
            java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
            while (qry.next()) {
                eddydata.sql.Valor v = new eddydata.sql.Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2) + " - " + qry.getString(3));
                cmbAbrevRua.addItem(v);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the four UF combos from fixed arrays with no database access; the display text and the
     * stored value are both the two-letter code. Nothing is removed first, so each call appends
     * another 26 entries to each combo.
     */
    public void preencherCmbUF() {
        String[] siglaEstados = new String[]{"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MG", "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"};
        String[] nomeEstados = new String[]{"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MG", "MS", "MT", "PA", "PB", "PE", "PI",
            "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"};
        for (int i = 0; i < nomeEstados.length; i++) {
            eddydata.sql.Valor valor = new eddydata.sql.Valor();
            valor.setAlias(nomeEstados[i]);     // Adiciona o texto exibido
            valor.setValor(siglaEstados[i]);    //Adiciona a sigla 
            // One Valor instance goes into all four combos, so a change to an entry shows in every
            // one of them.
            cmbUF.addItem(valor);
            cmbUFClone.addItem(valor);
            cmbUFResidencia.addItem(valor);
            cmbUFEntrega.addItem(valor);
        }
        // Index 24 is "SP" in the alphabetical list (AC is 0, TO is 25), the same as padraoUF;
        // reordering the arrays moves this default.
        cmbUF.setSelectedIndex(24);
        cmbUFClone.setSelectedIndex(24);
        cmbUFResidencia.setSelectedIndex(24);
        cmbUFEntrega.setSelectedIndex(24);
    }

    /**
     * Lists the persons with tp_pessoa 1 sorted by nome; the alias is nome alone and the value is
     * id_pessoa.
     */
    public void preencherCmbEmpresa(Connection transaction) {
        cmbEmpresa.removeAllItems();
        cmbEmpresa.removeAll();

        String sql = "select id_pessoa, nome, nome_fantasia from pessoa where tp_pessoa = 1 order by 2";
        try {
            java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
            while (qry.next()) {
                eddydata.sql.Valor v = new eddydata.sql.Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2));
                cmbEmpresa.addItem(v);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills only cmbCidade, with every city of every state. The alias is the name and the state
     * joined by a slash, such as "Alfa/SP", and the agua flag is not applied here.
     */
    public void preencherCmbCidade(Connection transaction) {
        cmbCidade.removeAllItems();
        cmbCidade.removeAll();

        String sql = "select id_cidade, (nome ||'/'|| uf) as nome from cidade order by 2";
        try {
            java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
            while (qry.next()) {
                eddydata.sql.Valor v = new eddydata.sql.Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2));
                cmbCidade.addItem(v);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one or more city combos with the cities of a state, with a null uf meaning padraoUF.
     * The code picks the target group: -2 means Residencia and Entrega, and -1 means those two
     * plus Clone and UF. 0 means cmbCidadeUF, 1 Clone, 2 Residencia and 3 Entrega. Any other code
     * throws IllegalArgumentException before any combo is cleared. cmbCidade itself is never a
     * target here.
     */
    public void preencherCmbCidade(Connection transaction, String uf, int combo) {
        if (uf == null) {
            uf = padraoUF;
        }
        JComboBox[] jcombos;
        switch (combo) {
            case -2:
                jcombos = new JComboBox[]{cmbCidadeResidencia, cmbCidadeEntrega};
                break;
            case -1:
                jcombos = new JComboBox[]{cmbCidadeResidencia, cmbCidadeEntrega, cmbCidadeClone, cmbCidadeUF};
                break;
            case 0:
                jcombos = new JComboBox[]{cmbCidadeUF};
                break;
            case 1:
                jcombos = new JComboBox[]{cmbCidadeClone};
                break;
            case 2:
                jcombos = new JComboBox[]{cmbCidadeResidencia};
                break;
            case 3:
                jcombos = new JComboBox[]{cmbCidadeEntrega};
                break;
            default:
                throw new IllegalArgumentException("Combo " + combo + " inválido para o intervalo [-1..3].");
        }

        // uf passes through Util.quotarStr before it is spliced into the SQL text.
        String sql = "select id_cidade, nome from cidade where uf=" + Util.quotarStr(uf) + " order by 2";
        // All targets are cleared before the query runs, so a failing query leaves them empty or
        // partly filled.
        for (JComboBox jcombo : jcombos) {
            jcombo.removeAllItems();
            jcombo.removeAll();
        }
        sql = "select id_cidade, nome from cidade where uf=" + Util.quotarStr(uf) + " order by 2";
        if (agua) {
            // With agua set, only cities that have a property linked to a water record are listed,
            // with distinct removing the repeats that the joins produce.
            sql = "select distinct c.id_cidade, c.nome from cidade c\n" +
                "inner join bairro_logradouro bl on bl.id_cidade = c.id_cidade\n" +
                "inner join imovel i on i.id_bairrologradouro = bl.id_bairrologradouro\n" +
                "inner join iptu_imovel ii on ii.id_imovel = i.id_imovel\n" +
                "inner join agua a on a.id_iptu_imovel = ii.id_iptu_imovel\n" +
                "where c.uf=" + Util.quotarStr(uf) + " order by 2";
        }

        try {
            java.sql.ResultSet qry = transaction.createStatement().executeQuery(sql);
            while (qry.next()) {
                eddydata.sql.Valor v = new eddydata.sql.Valor();
                v.setValor(qry.getInt(1));
                // The alias is the id, then the name, such as "7 - Alfa", and the one Valor is
                // added to every target combo.
                v.setAlias(qry.getInt(1) + " - " + qry.getString(2));
                for (JComboBox jcombo : jcombos) {
                    jcombo.addItem(v);
                }
            }
            qry.getStatement().close();
            qry.close();
            // After filling, each target is handed with padraoCidade to
            // ModeloCadastro.selecionarItemCombo. This runs only when the query succeeded, since
            // an exception jumps straight to the catch.
            for (JComboBox jcombo : jcombos) {
                ModeloCadastro.selecionarItemCombo(jcombo, padraoCidade);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
