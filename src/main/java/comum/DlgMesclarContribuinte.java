/*
 * Lets a user choose, row by row, a replacement person for each person in a table. It then moves
 * the original person's references in many tables to the replacement and deletes the original
 * PESSOA row. The constructor fills a three-column table with every named person. A single click
 * on the third column validates the row and fills a shared combo editor with candidates; when
 * JTable removes that editor, the choice is recorded as a MesclarContribuinte keyed by row index.
 * Confirm runs all recorded updates and deletes on one transaction connection opened at
 * construction, stores the executed script in a log table and commits there, then rolls back and
 * closes that connection. A release flag of zero or null, read at start, disables the confirm
 * button.
 */
package comum;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class DlgMesclarContribuinte extends JDialog {

    /**
     * Model with ID, current name and substitute columns; its row indices, in the order
     * preencherTabela loaded them, are the keys of mapContribuinte and the values of idxEdicao.
     */
    private EddyTableModel mdl1;
    /**
     * Created by the confirm handler just before mesclar and disposed when it returns or fails.
     */
    private DlgProgresso progress;
    /**
     * Holds the last row added while loading; only preencherTabela writes it.
     */
    private EddyTableModel.Row linhaEdicao1;
    private final Acesso acesso;
    /**
     * Transaction connection opened in the constructor. mesclar and inserirLog both run on it, so
     * the commit in inserirLog also commits the merge statements. mesclar closes it when it
     * finishes.
     */
    private final Connection c;
    /**
     * One combo shared as the column 2 editor; preencherGrid refills it on every click, and its
     * removal from the table marks the end of an edit.
     */
    private JComboBox comboContribuinte;
    /**
     * Row index of the last clicked substitute cell. The click handler sets it; validar and
     * tblContribuintesComponentRemoved read it, so it must be set before either runs.
     */
    private Integer idxEdicao;
    /**
     * Gains one entry for each recorded choice, including repeated edits of the same row; the code
     * only checks it for emptiness, in the confirm handler.
     */
    private final List<MesclarContribuinte> mesclarContribuintes;
    /**
     * Recorded choices keyed by table row index, so editing a row again replaces its earlier
     * entry. Its values drive the candidate exclusions, validar and the merge itself.
     */
    private final HashMap<Integer, MesclarContribuinte> mapContribuinte;

    /**
     * One recorded choice: idPessoa is the person whose references are moved and whose PESSOA row
     * is deleted, and idPessoaSubs is the person who receives them.
     */
    public class MesclarContribuinte {

        private Integer idPessoa;
        private Integer idPessoaSubs;

        public Integer getIdPessoa() {
            return idPessoa;
        }

        public void setIdPessoa(Integer idPessoa) {
            this.idPessoa = idPessoa;
        }

        public Integer getIdPessoaSubs() {
            return idPessoaSubs;
        }

        public void setIdPessoaSubs(Integer idPessoaSubs) {
            this.idPessoaSubs = idPessoaSubs;
        }
    }

    public DlgMesclarContribuinte(java.awt.Frame parent, boolean modal, final Acesso acesso) {
        super(parent, modal);
        this.acesso = acesso;
        initComponents();
        iniciarTabela();
        preencherTabela();
        setTitle("Mesclar Contribuintes");
        setLocationRelativeTo(null);
        this.c = acesso.novaTransacao();
        this.mesclarContribuintes = new ArrayList<>();
        this.mapContribuinte = new HashMap<>();
        // When the check reports a block, the dialog still opens and lists people, but confirm
        // stays disabled.
        if (verificaBloqueio()) {
            btnConfirmar.setEnabled(false);
        }
    }

    /**
     * Replaces the placeholder model from initComponents with the three-column model and installs
     * the combo editor on the substitute column.
     */
    private void iniciarTabela() {

        tblContribuintes.setFont(new java.awt.Font("Dialog", 0, 11));
        mdl1 = new EddyTableModel();
        tblContribuintes.setModel(mdl1);

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("ID:");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.INTEGER);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome Atual:");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl1.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Substituir Por:");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        mdl1.addColumn(c);

        // Indexed by column position, so a new column needs a matching width or the loop throws
        // ArrayIndexOutOfBoundsException.
        int[] tamanhoColunas = {50, 200, 200};
        for (int i = 0; i < tblContribuintes.getColumnModel().getColumnCount(); i++) {
            tblContribuintes.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblContribuintes.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        comboContribuinte = new javax.swing.JComboBox<>();
        comboContribuinte.setFont(new java.awt.Font("Dialog", 0, 11));

        // editors
        DefaultCellEditor celleditor = new DefaultCellEditor(comboContribuinte);
        tblContribuintes.getColumnModel().getColumn(2).setCellEditor(celleditor);
    }

    /**
     * Builds a comma-terminated list of the source ids already chosen, for the NOT IN clause in
     * preencherGrid, which drops the trailing comma. Sources 5 and 9 give "5,9," and the caller
     * turns this into "5,9". With no choices it returns "0,", so the clause never gets an empty
     * list, which SQL would reject.
     */
    private StringBuilder idsSelecionados() {
        StringBuilder ids = new StringBuilder();
        for (MesclarContribuinte idPessoaSelecionada : mapContribuinte.values()) {
            ids.append(idPessoaSelecionada.getIdPessoa()).append(",");
        }
        if (ids.length() == 0) {
            ids.append("0,");
        }
        return ids;
    }

    /**
     * Adds one row per person with a non-empty name, sorted by trimmed name. It fills only the ID
     * and name columns, so the substitute column starts empty. A failure is printed and leaves the
     * rows read up to that point.
     */
    private void preencherTabela() {
        try {
            String sql = "SELECT ID_PESSOA, TRIM(NOME) AS NOME FROM PESSOA\n"
                    + " WHERE NOME IS NOT NULL AND CHAR_LENGTH(NOME) > 0\n"
                    + " ORDER BY 2";
            // This runs before the constructor opens c, so it reads through acesso directly.
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            while (rs.next()) {
                linhaEdicao1 = mdl1.addRow();
                linhaEdicao1.setCellData(0, rs.getInt("ID_PESSOA"));
                linhaEdicao1.setCellData(1, rs.getString("NOME"));
            }
            rs.getStatement().close();
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the release flag from the first CONTABIL_ORGAO row, counting null as 0. A value of 0
     * shows a message and returns true, meaning blocked; any other value returns false. Any
     * exception is printed and also returns false, which leaves confirm enabled.
     */
    private boolean verificaBloqueio() {
        try {
            String sql = "SELECT coalesce(LOG_LIBERACAO,0) as LOG_LIBERACAO FROM CONTABIL_ORGAO";
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            rs.next();
            if (rs.getInt("LOG_LIBERACAO") == 0) {
                Util.mensagemInformacao("FAVOR ENTRAR EM CONTATO COM O ADMINISTRADOR PARA LIBERAR A MESCLAGEM");
                return true;
            }
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Refills the shared combo with every named person except the row's own person and every
     * source already chosen, as id and name pairs sorted by name. Because chosen sources are left
     * out, a person already set to be deleted is never offered as a substitute. A row index of -1,
     * which JTable reports with no selection, leaves the combo unchanged. Database errors are
     * rethrown unchecked.
     */
    private void preencherGrid(int idx_edicao, int id_pessoa_selecionado) {
        if (idx_edicao != -1) {
            comboContribuinte.removeAllItems();
            // idsSelecionados is called twice here. The map does not change between the calls, so
            // both give the same string; the second call only supplies the length used to cut the
            // trailing comma.
            String sql = "SELECT ID_PESSOA, TRIM(NOME) AS NOME FROM PESSOA\n"
                    + " WHERE NOME IS NOT NULL AND CHAR_LENGTH(NOME) > 0 AND ID_PESSOA <> " + id_pessoa_selecionado + " \n"
                    + " AND ID_PESSOA NOT IN (" + idsSelecionados().substring(0, idsSelecionados().length() - 1) + ")\n"
                    + " ORDER BY 2";
            try {
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // Pairs the id with the name; tblContribuintesComponentRemoved later reads the
                    // id back through getValor.
                    Valor cv = new Valor(rs.getInt(1), rs.getString(2));
                    comboContribuinte.addItem(cv);
                }
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Takes the next id from the sequence, then inserts a log row with that id, today's date and
     * the whole quoted script, all on c. If the sequence query returns no row, the id stays 0. The
     * commit at the end is the only commit on c in this class, so it saves the merge statements
     * together with the log row.
     */
    private void inserirLog(StringBuffer sql_log) {
        try {
            String sql = "select nextval('sq_pessoa_log_alteracao'::regclass)";
            ResultSet rs = c.createStatement().executeQuery(sql);
            int id_log = 0;
            if (rs.next()) {
                id_log = rs.getInt(1);
            }
            rs.getStatement().close();
            sql = "INSERT INTO PESSOA_LOG_ALTERACAO (ID_PESSOA_LOG, LOG_DATA, LOG_SCRIPT)\n"
                    + "VALUES (" + id_log + ", " + Util.parseSqlDate(Util.hoje()) + ","
                    + Util.quotarStr(sql_log) + ")";
            Statement s = c.createStatement();
            s.executeUpdate(sql);
            s.close();
            // An exception thrown before this line leaves the merge statements uncommitted, and
            // mesclar's finally block rolls them back.
            c.commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Rejects the edit when the clicked row's person is already the substitute in some recorded
     * choice, alerts with that row's name and resets the combo to its first item. Example: after
     * recording 5 to 9, clicking the substitute cell on person 9's row fails here, while person
     * 5's row passes and can be changed.
     */
    private boolean validar() {
        for (MesclarContribuinte idPessoaSelecionada : mapContribuinte.values()) {
            if (idPessoaSelecionada.getIdPessoaSubs().equals(((Integer) mdl1.getRow(idxEdicao).getCell(0).getData()))) {
                Util.mensagemAlerta("O contribuinte " + ((String) mdl1.getRow(idxEdicao).getCell(1).getData()) + " não pode ser mesclado");
                comboContribuinte.setSelectedIndex(0);
                return false;
            }
        }
        return true;
    }

    /**
     * For each choice, points every listed reference column from the source id to the substitute
     * id, then deletes the source's PESSOA row, running each statement on c and appending it to
     * one script. inserirLog then stores the script and commits. Errors are shown and rethrown
     * unchecked.
     */
    private void mesclar() {
        try {
            try {
                // Collects every executed statement, one per line, as the script stored by
                // inserirLog.
                StringBuffer sql_log = new StringBuffer();
                for (MesclarContribuinte mesclar : mapContribuinte.values()) {
                    String sql = "UPDATE PESSOA_IMOVEL SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    // This table stores the person in ID_PROPRIETARIO_ARQUIVADO rather than
                    // ID_PESSOA, so both the SET and the WHERE use that column.
                    sql = "UPDATE IPTU_IMOVEL SET ID_PROPRIETARIO_ARQUIVADO = " + mesclar.getIdPessoaSubs() + " WHERE ID_PROPRIETARIO_ARQUIVADO = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE ALUNO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE ALUNO_RETIRADA_PASSE SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE ESCOLA SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE CEMITERIO_COBRANCA SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE CEMITERIO_EXUMACAO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE CEMITERIO_INUMACAO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE CEMITERIO_PESSOA_TUMULO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_CREDITO_DEBITO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_PARCELAMENTO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_DIVIDA_ANISTIA_ITEM SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_DIVIDA_ITEM_PARCELAMENTO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_ENDERECO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_ITEM_PARCELAMENTO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_PARCELAMENTO_CANCELADO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_PARCELAMENTO_PETICAO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_PARCELAMENTO_TAXA SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_RECIBO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE DIVIDA_REQUERENTE SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE ENGENHARIA_OBRA SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE ISSQN SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE ISSQN_SOCIO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE PROTOCOLO_INTERESSADO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE RECEITA_DIVERSA SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    sql = "UPDATE RECEITA_DIVERSA_MOVIMENTO SET ID_PESSOA = " + mesclar.getIdPessoaSubs() + " WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");

                    // Runs after every update for this choice, so the listed tables already point
                    // at the substitute when the source row is removed.
                    sql = "DELETE FROM PESSOA WHERE ID_PESSOA = " + mesclar.getIdPessoa() + ";";
                    c.createStatement().executeUpdate(sql);
                    sql_log.append(sql + "\n");
                }
                // Called once after all choices, so an error in any statement skips the log row
                // and its commit.
                inserirLog(sql_log);
            } finally {
                // Runs on both paths. After the commit in inserirLog there is nothing left to
                // undo; after a failure it discards every statement of the run. Either way, c is
                // closed once mesclar returns.
                c.rollback();
                c.close();
            }
        } catch (Exception ex) {
            Util.erro("Erro ao atualizar.", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Shared by the close button and the successful confirm path.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Builds the form with GroupLayout: a title and icon on top, the scrolled table in the middle
     * and the two buttons at the bottom. It also wires the table and button listeners.
     * iniciarTabela later replaces the table model set here.
     */
    private void initComponents() {

        pnlFundo = new javax.swing.JPanel();
        pnlBaixo = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblContribuintes = new javax.swing.JTable();
        jLabel7 = new javax.swing.JLabel();
        labTitulo = new javax.swing.JLabel();
        btnConfirmar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();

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
            .addGap(0, 45, Short.MAX_VALUE)
        );

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        javax.swing.GroupLayout pnlCentroLayout = new javax.swing.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 302, Short.MAX_VALUE)
        );

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jLabel8.setFont(new java.awt.Font("DejaVu Sans", 1, 12)); // NOI18N

        javax.swing.GroupLayout pnlTopoLayout = new javax.swing.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlTopoLayout.createSequentialGroup()
                .addGap(26, 26, 26)
                .addComponent(jLabel8, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel8, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        tblContribuintes.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        tblContribuintes.setModel(new EddyTableModel());
        // Clicks start a substitute choice for a row.
        tblContribuintes.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblContribuintesMouseClicked(evt);
            }
        });
        // JTable removes its editor component from itself when an edit ends, so this listener is
        // where a combo choice gets recorded.
        tblContribuintes.addContainerListener(new java.awt.event.ContainerAdapter() {
            public void componentRemoved(java.awt.event.ContainerEvent evt) {
                tblContribuintesComponentRemoved(evt);
            }
        });
        jScrollPane1.setViewportView(tblContribuintes);

        jLabel7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar2_48.png"))); // NOI18N

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("MESCLAR CONTRIBUINTES");

        btnConfirmar.setBackground(new java.awt.Color(245, 245, 245));
        btnConfirmar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnConfirmar.setMnemonic('C');
        btnConfirmar.setText("Confirmar");
        btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(245, 245, 245));
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout pnlFundoLayout = new javax.swing.GroupLayout(pnlFundo);
        pnlFundo.setLayout(pnlFundoLayout);
        pnlFundoLayout.setHorizontalGroup(
            pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlFundoLayout.createSequentialGroup()
                .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addComponent(pnlBaixo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnConfirmar, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 128, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(pnlFundoLayout.createSequentialGroup()
                                .addGap(199, 199, 199)
                                .addComponent(pnlTopo, javax.swing.GroupLayout.PREFERRED_SIZE, 36, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(pnlFundoLayout.createSequentialGroup()
                                .addGap(22, 22, 22)
                                .addComponent(labTitulo)))
                        .addGap(282, 282, 282)
                        .addComponent(jLabel7)
                        .addGap(0, 10, Short.MAX_VALUE))
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jScrollPane1)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlCentro, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlFundoLayout.setVerticalGroup(
            pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlFundoLayout.createSequentialGroup()
                .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addComponent(pnlTopo, javax.swing.GroupLayout.PREFERRED_SIZE, 21, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(labTitulo))
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel7)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 18, Short.MAX_VALUE)
                .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(pnlCentro, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(pnlFundoLayout.createSequentialGroup()
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 240, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(pnlBaixo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(pnlFundoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(btnCancelar)
                                .addComponent(btnConfirmar)))))
                .addContainerGap())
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
    }

    /**
     * Only a single click on the substitute column starts a choice. The row index is stored first
     * because validar reads it. If validar passes, the cell becomes editable and the combo is
     * filled with candidates, excluding this row's person.
     */
    private void tblContribuintesMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() == 1) {
            if (tblContribuintes.getSelectedColumn() == 2) {
                idxEdicao = tblContribuintes.getSelectedRow();
                if (validar()) {
                    mdl1.getCellAt(idxEdicao, 2).setEditable(true);
                    preencherGrid(idxEdicao, (Integer) mdl1.getRow(idxEdicao).getCell(0).getData());
                }
            }
        }
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Needs at least one recorded choice. The prompt counts entries in the map, not the list, so
     * two edits of the same row show as 1.
     */
    private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {
        if (!mesclarContribuintes.isEmpty()) {
            if (Util.confirmado("Tem certeza que deseja mesclar o(s) " + mapContribuinte.size() + " contribuinte(s)?\nO contribuinte anterior será excluído")) {
                progress = new DlgProgresso(null, 0, 0);
                progress.getLabel().setText("Aguarde...");
                progress.setVisible(true);
                // The merge runs on this same event thread, so the progress label is painted
                // directly here before the work blocks the thread.
                progress.paint(progress.getGraphics());

                try {
                    mesclar();
                } catch (RuntimeException ex) {
                    progress.dispose();
                    return;
                }

                progress.dispose();
                Util.mensagemInformacao("Mesclagem realizada com sucesso!");
                fechar();
            }
        } else {
            Util.mensagemInformacao("Selecione ao menos um contribuinte para mesclar");
        }
    }

    /**
     * Fires for every child removed from the table; it acts only when the shared combo is removed
     * with an item selected. It locks the cell again and records the row's id with the chosen
     * Valor's id. The record is added to the list and replaces any earlier map entry for that row.
     */
    private void tblContribuintesComponentRemoved(java.awt.event.ContainerEvent evt) {
        if (evt.getChild().equals(comboContribuinte) && comboContribuinte.getSelectedItem() != null) {
            mdl1.getCellAt(idxEdicao, 2).setEditable(false);
            MesclarContribuinte mesclar = new MesclarContribuinte();
            mesclar.setIdPessoa((Integer) mdl1.getRow(idxEdicao).getCell(0).getData());
            mesclar.setIdPessoaSubs((Integer) ((Valor) comboContribuinte.getSelectedItem()).getValor());
            mesclarContribuintes.add(mesclar);
            mapContribuinte.put(idxEdicao, mesclar);
        }
    }

    /**
     * Components created in initComponents; outside it, only btnConfirmar and tblContribuintes are
     * used.
     */
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnConfirmar;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlFundo;
    private javax.swing.JPanel pnlTopo;
    public javax.swing.JTable tblContribuintes;
}
