/*
 * Lets the user assign ficha numbers (main, juros, multa, correção) and a revenue type to each
 * tributo of one chosen category for a fixed exercicio, stored in FICHA_CONTABIL_VINCULO. Choosing
 * a category rebuilds the grid through tributoSel, which sets id_sistema and returns the query
 * that preencherTabela loads. A single click in columns 2 to 6 opens that row for editing. When
 * the JTable then drops its cell editor, the row's values are copied into a Ficha kept in mapFicha
 * under the row index. Confirmar runs salvarFichas, which updates or inserts each pending Ficha on
 * the transaction connection c, commits, and reloads the grid; Fechar closes c and disposes the
 * dialog.
 */
package comum;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Font;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

/**
 * Holds one connection for its whole life, from the constructor until fechar closes it, and writes
 * all pending edits through it.
 */
public class DlgVinculoFichaContabil extends javax.swing.JDialog {

    /**
     * Grid model. iniciarTabela replaces it with a fresh, empty one on every category change, so
     * row indexes only have meaning for the current load.
     */
    private EddyTableModel mdl;
    /**
     * Scratch reference to the row being filled inside preencherTabela; no other method reads it.
     */
    private EddyTableModel.Row linhaEdicao;
    private final Acesso acesso;
    /**
     * Connection from acesso.novaTransacao(). salvarFichas writes and commits on it, and fechar
     * closes it.
     */
    private final Connection c;
    /**
     * Model row index of the last single click in an editable column. tblTaxasComponentRemoved
     * reads this row and uses it as the mapFicha key; it stays null until the first such click.
     */
    private Integer idxEdicao;
    /**
     * Edits captured but not yet saved, keyed by row index, so editing the same row twice keeps
     * only the latest Ficha.
     */
    private HashMap<Integer, Ficha> mapFicha;
    /**
     * exercicio is the year given to the constructor and used in every query. id_sistema is set by
     * tributoSel for the chosen category and stamped onto each Ficha when it is captured.
     */
    private int exercicio, id_sistema;

    /**
     * Snapshot of one grid row ready to be written: the tributo id from column 0, the system and
     * year current at capture time, the four ficha strings and the revenue type code.
     */
    public class Ficha {

        private Integer idTributo;
        private Integer idSistema;
        private Integer idExercicio;
        private String vlFicha;
        private String vlFichaMulta;
        private String vlFichaJuros;
        private String vlFichaCorrecao;
        private String tipoReceita;

        public Integer getIdTributo() {
            return idTributo;
        }

        public void setIdTributo(Integer idTributo) {
            this.idTributo = idTributo;
        }

        public Integer getIdSistema() {
            return idSistema;
        }

        public void setIdSistema(Integer idSistema) {
            this.idSistema = idSistema;
        }

        public Integer getIdExercicio() {
            return idExercicio;
        }

        public void setIdExercicio(Integer idExercicio) {
            this.idExercicio = idExercicio;
        }

        public String getVlFichaMulta() {
            return vlFichaMulta;
        }

        public void setVlFichaMulta(String vlFichaMulta) {
            this.vlFichaMulta = vlFichaMulta;
        }

        public String getVlFichaJuros() {
            return vlFichaJuros;
        }

        public void setVlFichaJuros(String vlFichaJuros) {
            this.vlFichaJuros = vlFichaJuros;
        }

        public String getVlFichaCorrecao() {
            return vlFichaCorrecao;
        }

        public void setVlFichaCorrecao(String vlFichaCorrecao) {
            this.vlFichaCorrecao = vlFichaCorrecao;
        }

        public String getVlFicha() {
            return vlFicha;
        }

        public void setVlFicha(String vlFicha) {
            this.vlFicha = vlFicha;
        }

        public String getTipoReceita() {
            return tipoReceita;
        }

        public void setTipoReceita(String tipoReceita) {
            this.tipoReceita = tipoReceita;
        }

    }

    /**
     * Creates new form DlgVinculoFichaContabil
     */
    public DlgVinculoFichaContabil(java.awt.Frame parent, boolean modal, Acesso acesso, int exercicio) {
        super(parent, modal);
        this.acesso = acesso;
        this.exercicio = exercicio;
        // initComponents must run first so that tblTaxas exists before iniciarTabela installs the
        // model and columns on it.
        initComponents();
        iniciarTabela();
        this.setTitle("CADASTRO FICHA CONTÁBIL - EXERCÍCIO " + exercicio);
        this.setLocationRelativeTo(null);
        // Nothing is pending yet; tblTaxasComponentRemoved enables the button once an edit is
        // captured.
        btnConfirmar.setEnabled(false);
        // The connection is opened only after the form is built. salvarFichas commits on it once
        // per Ficha.
        c = acesso.novaTransacao();
        mapFicha = new HashMap<Integer, Ficha>();
    }

    /**
     * Replaces the table model with an empty seven-column one (ID, tributo, three ficha number
     * columns plus correção, tipo) and installs renderers, widths and a fresh combo editor on
     * column 6. It is called from the constructor and from tributoSel, so every category change
     * discards the rows and cell editability of the previous load.
     */
    private void iniciarTabela() {
        tblTaxas.setFont(new Font("Dialog", Font.PLAIN, 11));
        mdl = new EddyTableModel();
        tblTaxas.setModel(mdl);

        // This local c is a column descriptor and hides the Connection field of the same name
        // inside this method.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID:");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tributo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nº Ficha");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nº Juros");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nº Multa");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nº Correção");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl.addColumn(c);

        // One width per column, in the order the columns were added. The array must grow with any
        // new column, or the loop reads past its end.
        int[] tamanhoColunas = new int[]{5, 50, 10, 10, 10, 10, 20};
        for (int i = 0; i < tblTaxas.getColumnModel().getColumnCount(); i++) {
            tblTaxas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblTaxas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // A new combo is made on each reset. It starts empty, and preencherCombo fills it on the
        // click that opens a row for editing.
        comboTipoReceita = new JComboBox();
        comboTipoReceita.setFont(new Font("Dialog", Font.PLAIN, 11));
        DefaultCellEditor celleditor = new DefaultCellEditor(comboTipoReceita);
        // Column 6 is edited through the combo, so after an edit its cell data is the chosen Valor
        // object.
        tblTaxas.getColumnModel().getColumn(6).setCellEditor(celleditor);
    }

    /**
     * Runs the given SELECT through acesso and appends one row per result: the id, the upper-cased
     * description, the four ficha numbers and a Valor pairing the TIPO_RECEITA code with its
     * label. Rows are appended to whatever mdl holds, so the caller resets the model first through
     * tributoSel. Any exception, such as the empty query for index 0 or a null DESCRICAO, is
     * printed and ends the load, leaving the rows added so far.
     */
    private void preencherTabela(String sql) {
        try (ResultSet rs = acesso.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                linhaEdicao = mdl.addRow();
                linhaEdicao.setCellData(0, rs.getInt("ID_TAXA"));
                linhaEdicao.setCellData(1, rs.getString("DESCRICAO").toUpperCase());
                linhaEdicao.setCellData(2, rs.getString("NUM_FICHA"));
                linhaEdicao.setCellData(3, rs.getString("NUM_FICHA_JUROS"));
                linhaEdicao.setCellData(4, rs.getString("NUM_FICHA_MULTA"));
                linhaEdicao.setCellData(5, rs.getString("NUM_FICHA_CORRECAO"));
                // Every query coalesces TIPO_RECEITA to 'O', so getAlias gets a non-null code
                // here. A tributo with no link row shows as Orçamentária.
                linhaEdicao.setCellData(6, new Valor(rs.getString("TIPO_RECEITA"), getAlias(rs.getString("TIPO_RECEITA"))));
            }
            // Closes the statement behind the result set; try-with-resources only closes the
            // result set itself.
            rs.getStatement().close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Rebuilds the combo items as two Valor entries: code O with label Orçamentária and code E
     * with label Extraorçamentária. The code is what reaches TIPO_RECEITA on save.
     */
    private void preencherCombo() {
        comboTipoReceita.removeAllItems();
        String[] codSituacao = {"O", "E"};
        String[] descricaoSituacao = {"Orçamentária", "Extraorçamentária"};
        for (int i = 0; i < descricaoSituacao.length; i++) {
            Valor valor = new Valor();
            valor.setAlias(descricaoSituacao[i]);
            valor.setValor(codSituacao[i]);
            comboTipoReceita.addItem(valor);
        }
    }

    /**
     * Maps a code to its label. Only O gives Orçamentária; every other code, E included, gives
     * Extraorçamentária. A null code throws here, which the coalesce in the queries prevents for
     * loaded rows.
     */
    private String getAlias(String cod) {
        if (cod.equals("O")) {
            return "Orçamentária";
        } else {
            return "Extraorçamentária";
        }
    }

    /**
     * Resets the grid, sets id_sistema for the selected category and returns its SELECT, with
     * every column aliased to the names preencherTabela reads. The cases follow the item order of
     * cmbTributo: for example, index 2 (ISSQN) sets id_sistema 3 and index 5 (ENOTA) sets 33.
     * Index 0 matches no case, so the empty string is returned, id_sistema keeps its old value,
     * and preencherTabela's query fails into an empty grid.
     */
    private String tributoSel() {
        String sql = "";
        iniciarTabela();
        switch (cmbTributo.getSelectedIndex()) {
            case 1: //IPTU
                id_sistema = 1;
                // Lists only top-level benfeitorias of the year (ID_PARENTE null). Year and system
                // sit in the ON clause, so benfeitorias with no link row still appear with null
                // fichas instead of being filtered out.
                sql = "SELECT IP.ID_BENFEITORIA AS ID_TAXA, IP.DESCRICAO, NUM_FICHA,\n"
                        + "NUM_FICHA_JUROS, NUM_FICHA_MULTA, NUM_FICHA_CORRECAO, coalesce(FCV.TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM IPTU_BENFEITORIA IP\n"
                        + " LEFT JOIN FICHA_CONTABIL_VINCULO FCV ON (IP.ID_BENFEITORIA = FCV.ID_TRIBUTO AND FCV.ID_EXERCICIO = " + exercicio + " AND FCV.ID_SISTEMA = 1)\n"
                        + " WHERE IP.ID_EXERCICIO = " + exercicio + " AND ID_PARENTE IS NULL\n"
                        + " ORDER BY 1";
                break;
            case 2: //ISSQN
                id_sistema = 3;
                // ID_TAXA is cast to integer for the join with ID_TRIBUTO. Only taxes whose
                // ID_PARENTE is '0' are listed.
                sql = "SELECT IT.ID_TAXA, IT.NOME AS DESCRICAO, FCV.NUM_FICHA,\n"
                        + " FCV.NUM_FICHA_JUROS, FCV.NUM_FICHA_MULTA, FCV.NUM_FICHA_CORRECAO, coalesce(FCV.TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM ISSQN_TAXA IT\n"
                        + " LEFT JOIN FICHA_CONTABIL_VINCULO FCV ON ((cast(IT.ID_TAXA as integer)) = FCV.ID_TRIBUTO AND FCV.ID_EXERCICIO = " + exercicio + " AND FCV.ID_SISTEMA = 3)\n"
                        + " WHERE IT.ID_PARENTE = '0'\n"
                        + " ORDER BY 1";
                break;
            case 3: //DIVIDA ATIVA
                id_sistema = 4;
                // Lists every divida tipo, sorted by description (column 2) rather than by id.
                sql = "SELECT PC.ID_TIPO AS ID_TAXA, PC.DESCRICAO, FCV.NUM_FICHA,\n"
                        + " FCV.NUM_FICHA_JUROS, FCV.NUM_FICHA_MULTA, FCV.NUM_FICHA_CORRECAO, coalesce(FCV.TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM DIVIDA_TIPO PC\n"
                        + " LEFT JOIN FICHA_CONTABIL_VINCULO FCV ON (PC.ID_TIPO = FCV.ID_TRIBUTO AND FCV.ID_EXERCICIO = " + exercicio + " AND FCV.ID_SISTEMA = 4)\n"
                        + " ORDER BY 2";
                break;
            case 4: //RECEITA DIVERSA
                id_sistema = 5;
                // Tipos with a null name are left out. A null DESCRICAO would throw in
                // preencherTabela's toUpperCase and end the load.
                sql = "SELECT RD.ID_TIPO_RECEITA AS ID_TAXA, RD.NOME AS DESCRICAO, FCV.NUM_FICHA,\n"
                        + " FCV.NUM_FICHA_JUROS,FCV.NUM_FICHA_MULTA, FCV.NUM_FICHA_CORRECAO, coalesce(FCV.TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM RECEITA_DIVERSA_TIPO_RECEITA RD\n"
                        + " LEFT JOIN FICHA_CONTABIL_VINCULO FCV ON (RD.ID_TIPO_RECEITA = FCV.ID_TRIBUTO AND FCV.ID_EXERCICIO = " + exercicio + " AND FCV.ID_SISTEMA = 5)\n"
                        + " WHERE RD.NOME IS NOT NULL\n"
                        + " ORDER BY 1";
                break;
            case 5: // ENOTA
                id_sistema = 33;
                // Categories without a tributo table read FICHA_CONTABIL_VINCULO directly under
                // the fixed id 1. The grid therefore shows only link rows that already exist for
                // that year and system, and it is empty when there are none.
                sql = "SELECT 1 AS ID_TAXA, 'ENOTA' as DESCRICAO, NUM_FICHA,\n"
                        + " NUM_FICHA_JUROS, NUM_FICHA_MULTA, NUM_FICHA_CORRECAO, coalesce(TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM FICHA_CONTABIL_VINCULO \n"
                        + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_SISTEMA = 33\n"
                        + " ORDER BY 1";
                break;
            case 6: //ITBI
                id_sistema = 9;
                // Same fixed-id pattern as ENOTA, here for system 9.
                sql = "SELECT 1 AS ID_TAXA, 'ITBI' as DESCRICAO, NUM_FICHA,\n"
                        + " NUM_FICHA_JUROS, NUM_FICHA_MULTA, NUM_FICHA_CORRECAO, coalesce(TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM FICHA_CONTABIL_VINCULO \n"
                        + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_SISTEMA = 9\n"
                        + " ORDER BY 1";
                break;
            case 7: // PROTOCOLO
                id_sistema = 8;
                sql = "SELECT 1 AS ID_TAXA, 'PROTOCOLO' as DESCRICAO, NUM_FICHA,\n"
                        + " NUM_FICHA_JUROS, NUM_FICHA_MULTA, NUM_FICHA_CORRECAO, coalesce(TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM FICHA_CONTABIL_VINCULO \n"
                        + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_SISTEMA = 8\n"
                        + " ORDER BY 1";
                break;
            case 8: //CEMITÉRIO
                id_sistema = 7;
                sql = "SELECT 1 AS ID_TAXA, 'CEMITÉRIO' as DESCRICAO, NUM_FICHA,\n"
                        + " NUM_FICHA_JUROS, NUM_FICHA_MULTA, NUM_FICHA_CORRECAO, coalesce(TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM FICHA_CONTABIL_VINCULO \n"
                        + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_SISTEMA = 7\n"
                        + " ORDER BY 1";
                break;
            case 9: // DIVIDA ATIVA JUROS PAG.
                id_sistema = 41;
                sql = "SELECT 1 AS ID_TAXA, 'DIVIDA ATIVA JUROS' as DESCRICAO, NUM_FICHA,\n"
                        + " NUM_FICHA_JUROS, NUM_FICHA_MULTA, NUM_FICHA_CORRECAO, coalesce(TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM FICHA_CONTABIL_VINCULO \n"
                        + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_SISTEMA = 41\n"
                        + " ORDER BY 1";
                break;
            case 10: //DIVIDA ATIVA TAXAS
                id_sistema = 42;
                // Lists every divida taxa joined on ID_TAXA, with year and system 42 in the ON
                // clause, as in the other joined categories.
                sql = "SELECT DT.ID_TAXA, DT.NOME AS DESCRICAO, FCV.NUM_FICHA AS NUM_FICHA,\n"
                        + " FCV.NUM_FICHA_JUROS, FCV.NUM_FICHA_MULTA, FCV.NUM_FICHA_CORRECAO, coalesce(FCV.TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM DIVIDA_TAXA DT\n"
                        + " LEFT JOIN FICHA_CONTABIL_VINCULO FCV ON (DT.ID_TAXA = FCV.ID_TRIBUTO AND FCV.ID_EXERCICIO = " + exercicio + " AND FCV.ID_SISTEMA = 42)\n"
                        + " ORDER BY 1";
                break;
            case 11: //ISSQN Simples Nacional
                id_sistema = 34;
                sql = "SELECT 1 AS ID_TAXA, 'ISSQN SIMPLES NACIONAL' as DESCRICAO, NUM_FICHA,\n"
                        + " NUM_FICHA_JUROS, NUM_FICHA_MULTA, NUM_FICHA_CORRECAO, coalesce(TIPO_RECEITA, 'O') as TIPO_RECEITA\n"
                        + " FROM FICHA_CONTABIL_VINCULO \n"
                        + " WHERE ID_EXERCICIO = " + exercicio + " AND ID_SISTEMA = 34\n"
                        + " ORDER BY 1";
                break;
        }
        return sql;
    }

    /**
     * Writes every pending Ficha. update decides between an UPDATE of the existing row, keyed by
     * tributo, system and year, and an INSERT of a new one. Each Ficha is committed on c right
     * after its statement, so if a later one fails the earlier ones stay saved. In that case the
     * error goes to Util.erro and the button and grid are left as they were; on success the button
     * is disabled and the current category is reloaded.
     */
    private void salvarFichas() {
        String sql = "";
        try {
            // HashMap iteration order, not row order, decides the order of the writes.
            for (Ficha ficha : mapFicha.values()) {
                if (update(ficha.getIdTributo(), ficha.getIdSistema())) {
                    // The UPDATE text is built by concatenation, with each ficha string passed
                    // through Util.quotarStr. The key values are the Integers captured in the
                    // Ficha.
                    sql = "UPDATE FICHA_CONTABIL_VINCULO SET NUM_FICHA = " + Util.quotarStr(ficha.getVlFicha()) + ", NUM_FICHA_JUROS = " + Util.quotarStr(ficha.getVlFichaJuros())
                            + ", NUM_FICHA_MULTA = " + Util.quotarStr(ficha.getVlFichaMulta()) + ", NUM_FICHA_CORRECAO = " + Util.quotarStr(ficha.getVlFichaCorrecao())
                            + ", TIPO_RECEITA = " + Util.quotarStr(ficha.getTipoReceita())
                            + " WHERE ID_TRIBUTO = " + ficha.getIdTributo() + " AND ID_SISTEMA = " + ficha.getIdSistema() + " AND ID_EXERCICIO = " + ficha.getIdExercicio();
                    c.createStatement().executeUpdate(sql);
                } else {
                    sql = "INSERT INTO FICHA_CONTABIL_VINCULO (ID_TRIBUTO, ID_SISTEMA, ID_EXERCICIO, NUM_FICHA, NUM_FICHA_JUROS, NUM_FICHA_MULTA, NUM_FICHA_CORRECAO, TIPO_RECEITA)"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?) ";
                    try (PreparedStatement ps = c.prepareStatement(sql)) {
                        // setInt unboxes the Integer ids, so a null id throws here and stops the
                        // remaining saves.
                        ps.setInt(1, ficha.getIdTributo());
                        ps.setInt(2, ficha.getIdSistema());
                        ps.setInt(3, ficha.getIdExercicio());
                        ps.setString(4, ficha.getVlFicha());
                        ps.setString(5, ficha.getVlFichaJuros());
                        ps.setString(6, ficha.getVlFichaMulta());
                        ps.setString(7, ficha.getVlFichaCorrecao());
                        ps.setString(8, ficha.getTipoReceita());
                        ps.executeUpdate();
                    }
                }
                c.commit();
            }
            btnConfirmar.setEnabled(false);
            // tributoSel rebuilds the model before the reload, so the grid shows what the database
            // now holds.
            preencherTabela(tributoSel());
        } catch (Exception ex) {
            Util.erro("Erro ", ex);
        }
    }

    /**
     * Reports whether a link row already exists for the current exercicio and the given tributo
     * and system, by counting matching rows. The year comes from the field, not from the Ficha.
     * Any exception returns false, which makes salvarFichas choose the INSERT.
     */
    private boolean update(int id_tributo, int id_sistema) {
        String sql = "SELECT COUNT(*) as QTD FROM FICHA_CONTABIL_VINCULO WHERE ID_EXERCICIO = " + exercicio
                + " AND ID_TRIBUTO = " + id_tributo + " AND ID_SISTEMA = " + id_sistema + "";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            rs.next();
            if (rs.getInt("QTD") > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Closes the transaction connection before disposing. A close error is printed and the dialog
     * still disposes.
     */
    private void fechar() {
        try {
            c.close();
        } catch (Exception e) {
            System.out.println(e);
        }
        this.dispose();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        pnlFundo = new javax.swing.JPanel();
        pnlBaixo = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblTaxas = new javax.swing.JTable();
        jLabel7 = new javax.swing.JLabel();
        btnConfirmar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        jLabel33 = new javax.swing.JLabel();
        cmbTributo = new javax.swing.JComboBox<>();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        pnlFundo.setBackground(new java.awt.Color(255, 255, 255));

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        javax.swing.GroupLayout pnlBaixoLayout = new javax.swing.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 42, Short.MAX_VALUE)
        );

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        javax.swing.GroupLayout pnlCentroLayout = new javax.swing.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 4, Short.MAX_VALUE)
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 302, Short.MAX_VALUE)
        );

        tblTaxas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // This placeholder model is replaced by iniciarTabela right after initComponents returns.
        tblTaxas.setModel(new eddydata.modelo.tabela.EddyTableModel());
        tblTaxas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblTaxasMouseClicked(evt);
            }
        });
        // A JTable removes its editor component when editing stops or is canceled. This listener
        // is what captures edited rows into mapFicha.
        tblTaxas.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentRemoved(java.awt.event.ContainerEvent evt) {
                tblTaxasComponentRemoved(evt);
            }
        });
        jScrollPane1.setViewportView(tblTaxas);

        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar2_48.png"))); // NOI18N

        btnConfirmar.setBackground(new java.awt.Color(245, 245, 245));
        btnConfirmar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnConfirmar.setMnemonic('C');
        btnConfirmar.setText("Confirmar");
        btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(245, 245, 245));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jLabel33.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel33.setForeground(new java.awt.Color(255, 0, 0));
        jLabel33.setText("RECEITA:");

        // Item order must match the case numbers in tributoSel; inserting an item shifts every
        // category after it.
        cmbTributo.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Selecione...", "IPTU", "ISSQN", "DIVIDA ATIVA", "RECEITA DIVERSA", "ENOTA", "ITBI", "PROTOCOLO", "CEMITÉRIO", "DIVIDA ATIVA JUROS PAG.", "DIVIDA ATIVA TAXAS", "ISSQN SIMPLES NACIONAL" }));
        cmbTributo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbTributoActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlFundoLayout = new javax.swing.GroupLayout(pnlFundo);
        pnlFundo.setLayout(pnlFundoLayout);
        pnlFundoLayout.setHorizontalGroup(
            pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlFundoLayout.createSequentialGroup()
                .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel33)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cmbTributo, javax.swing.GroupLayout.PREFERRED_SIZE, 221, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel7))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlFundoLayout.createSequentialGroup()
                        .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(pnlFundoLayout.createSequentialGroup()
                                .addGap(0, 11, Short.MAX_VALUE)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 681, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(pnlFundoLayout.createSequentialGroup()
                                .addComponent(pnlBaixo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnConfirmar, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 126, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addGap(2, 2, 2)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlCentro, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlFundoLayout.setVerticalGroup(
            pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, pnlFundoLayout.createSequentialGroup()
                .addGap(31, 31, 31)
                .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel33)
                            .addComponent(cmbTributo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(42, 42, 42)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 263, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(btnCancelar)
                            .addComponent(btnConfirmar)
                            .addComponent(pnlBaixo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addGap(18, 18, Short.MAX_VALUE)
                        .addComponent(pnlCentro, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlFundo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlFundo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }// </editor-fold>                        

    /**
     * A single click on any column after the description marks the row as the one being edited and
     * opens its five value cells, while ID and description stay read-only. The cells stay editable
     * until the next category load replaces the model. The combo is refilled on every such click
     * so that column 6 offers both revenue types.
     */
    private void tblTaxasMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() == 1 && tblTaxas.getSelectedColumn() > 1) {
            idxEdicao = tblTaxas.getSelectedRow();
            mdl.getCellAt(idxEdicao, 2).setEditable(true);
            mdl.getCellAt(idxEdicao, 3).setEditable(true);
            mdl.getCellAt(idxEdicao, 4).setEditable(true);
            mdl.getCellAt(idxEdicao, 5).setEditable(true);
            mdl.getCellAt(idxEdicao, 6).setEditable(true);
            preencherCombo();
        }
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        // Goes through fechar so the connection is closed as well as the dialog.
        fechar();
    }

    private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {
        // Saves all captured rows at once. Only rows whose editor has already been removed are in
        // mapFicha.
        salvarFichas();
    }

    /**
     * Runs when the table drops its editor. JTable stores the editor value in the model before
     * removing the component, so the row already holds the new text. The whole row idxEdicao is
     * copied into a new Ficha and put under that index, replacing any earlier capture of the same
     * row, and Confirmar is enabled. A canceled edit also removes the editor and captures the row
     * as it stands.
     */
    private void tblTaxasComponentRemoved(java.awt.event.ContainerEvent evt) {
        if (!mdl.isEmpty()) {
            Ficha ficha = new Ficha();
            ficha.setIdTributo((Integer) mdl.getRow(idxEdicao).getCell(0).getData());
            ficha.setIdSistema(id_sistema);
            ficha.setIdExercicio(exercicio);
            ficha.setVlFicha((String) mdl.getRow(idxEdicao).getCell(2).getData());
            ficha.setVlFichaCorrecao((String) mdl.getRow(idxEdicao).getCell(5).getData());
            ficha.setVlFichaJuros((String) mdl.getRow(idxEdicao).getCell(3).getData());
            ficha.setVlFichaMulta((String) mdl.getRow(idxEdicao).getCell(4).getData());
            // The column 6 cell holds a Valor, either loaded or picked from the combo, and its
            // code is saved. An empty cell falls back to the string "0".
            ficha.setTipoReceita((String) (String) ((mdl.getRow(idxEdicao).getCell(6).getData() != null) ? ((Valor) mdl.getRow(idxEdicao).getCell(6).getData()).getValor() : "0"));
            mapFicha.put(idxEdicao, ficha);
            btnConfirmar.setEnabled(true);
        }
    }

    /**
     * Every selection, the Selecione item included, reloads the grid for the chosen category.
     */
    private void cmbTributoActionPerformed(java.awt.event.ActionEvent evt) {
        preencherTabela(tributoSel());
    }

    // Variables declaration - do not modify                     
    private javax.swing.JComboBox comboTipoReceita;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnConfirmar;
    private javax.swing.JComboBox<String> cmbTributo;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlFundo;
    public javax.swing.JTable tblTaxas;
    // End of variables declaration                   
}
