/*
 * Searches the RECEITA_DIVERSA_TIPO_RECEITA table by code or by part of the name, lists the
 * matches in a two-column table and passes the chosen row to a caller-supplied Callback. The
 * constructor builds the widgets and the table columns. Each search builds its SQL, stops any
 * earlier load and fills both the table model and the chavesItens list in the same order, so a
 * selected table row index picks the matching Receita. Confirming through the OK handler reports
 * the selection and disposes the dialog; closing it any other way reports null. In auto-select
 * mode a single match is reported at once and the dialog is never shown.
 */
package comum.receitadiversa;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import javax.swing.SwingConstants;

public class DlgBuscaReceita extends HotkeyDialog {
    /**
     * Receives the chosen Receita, or null when nothing was selected or the window closed without
     * confirming; when null, confirming just closes the dialog.
     */
    private Callback callback;
    /**
     * Set once a result has been delivered, so the windowClosed handler that runs on dispose does
     * not send an extra null to the callback.
     */
    private boolean ok = false;
    /**
     * Model of tblPrincipal, taken in iniciarTabela; it must be set before any search, since the
     * loader clears it and adds rows to it.
     */
    private EddyTableModel dadosCategoria;
    /**
     * Connection used to prepare the statement for each search.
     */
    protected Connection transacao;
    /**
     * Parallel to the table rows: element i is the Receita shown in row i. It is cleared and
     * refilled together with the model on every search.
     */
    private ArrayList<Receita> chavesItens = new ArrayList<Receita>(50);
    /**
     * Raw SQL condition joined to the WHERE clause with AND; null or empty adds nothing.
     */
    private String condExtra;

    /**
     * One result row: ID_TIPO_RECEITA read as a string, NOME, and VL_RECEITA as a double.
     */
    public class Receita {
        private String id_receita;
        private String nome;
        private double vl_receita;

        public double getVl_receita() {
            return vl_receita;
        }

        public void setVl_receita(double vl_receita) {
            this.vl_receita = vl_receita;
        }

        public String getId_receita() {
            return id_receita;
        }

        public void setId_receita(String id_receita) {
            this.id_receita = id_receita;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }

    /**
     * Implemented by callers to receive the result; acao may get null, as described on the
     * callback field.
     */
    public static abstract class Callback {
        public abstract void acao(Receita v);
    }

    /**
     * dispose fires windowClosed, so formWindowClosed runs after every close made here.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Adds the code and name columns to the table model. Widths are indexed by column position, so
     * the width array needs one entry per column added above: code gets 40 and name 300.
     */
    private void iniciarTabela() {
        // *** Adiciona as colunas ***
        dadosCategoria = (EddyTableModel) tblPrincipal.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);
        dadosCategoria.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Receita");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosCategoria.addColumn(c);

        // Criar o vetor de colunas
        int[] tamanhoColunas = {40, 300};

        // Define o renderizador e o tamanho das colunas
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared by an auto-select search that found exactly one row; from then on setVisible(true)
     * does nothing, so a dialog that already answered never appears.
     */
    private boolean exibir = true;

    /**
     * Runs a synchronous auto-select search with the current search mode: one match goes straight
     * to the callback and disposes the dialog, otherwise the results stay in the table.
     */
    public void setBusca(String busca) {
        txtBusca.setText(busca);
        buscar(true);
    }

    /**
     * Only a request to show passes through, and only while exibir is true; setVisible(false) is
     * ignored, so the dialog is closed through dispose instead.
     */
    @Override
    public void setVisible(boolean b) {
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * initComponents must run before iniciarTabela, which reads tblPrincipal's model. setSize
     * after the pack in initComponents overrides the packed size. A null descricaoJanela keeps the
     * default heading text.
     */
    public DlgBuscaReceita(Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        this.transacao = transacao;
        initComponents();
        setSize(600, 400);
        this.callback = callback;
        this.condExtra = condExtra;
        super.centralizar();
        iniciarTabela();
        if (descricaoJanela != null) {
            lblTexto.setText(descricaoJanela);
        }
        pbProgresso.setVisible(false);
    }

    /**
     * Forces name mode and runs a synchronous auto-select search. A single match is already
     * reported inside buscar(true), which clears exibir, so the setVisible(true) in the else
     * branch is ignored. Zero or several matches leave exibir true and show the dialog for the
     * user to choose.
     */
    public void buscar(String descricao) {
        txtBuscarPor.setSelectedIndex(1);
        txtBusca.setText(descricao);
        buscar(true);
        if (exibir && dadosCategoria.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * Maps the combo index to the column compared in code mode: 0 is the id column, 1 the name
     * column; any other index gives null.
     */
    private String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return "ID_TIPO_RECEITA";
            case 1:
                return "NOME";
            default:
                return null;
        }
    }

    /**
     * Index 0 turns the typed text into an integer literal through Util.parseSqlInt; index 1
     * builds a quoted LIKE pattern in upper case. buscar inlines only the code-mode value, since
     * name mode uses a bind parameter.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return Util.parseSqlInt(txtBusca.getText()) + "";
            case 1:
                return Util.quotarStr('%' + txtBusca.getText().toUpperCase() + '%');
            default:
                return null;
        }
    }

    /**
     * Hook called for each row after its cells are set and its Receita is added to chavesItens,
     * and before the row-inserted event; empty here, so subclasses can add to the row.
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, Receita chave) {
    }

    /**
     * The load currently running, or null when idle; a load that finishes without being
     * interrupted sets it back to null itself.
     */
    private Thread thread = null;
    private javax.swing.JButton btnOk;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblTexto;
    private javax.swing.JProgressBar pbProgresso;
    protected javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox txtBuscarPor;

    /**
     * Asynchronous search without auto-select, used by the Enter key.
     */
    private void buscar() {
        buscar(false);
    }

    /**
     * Example: name mode with text "agua" and condExtra "X = 1" gives the parameter "%AGUA%" and
     * the SQL "... WHERE (upper(NOME) like ?) AND X = 1 ORDER BY NOME". When the flag is true, a
     * single result is reported and the dialog closes.
     */
    private void buscar(final boolean selecionarPrimeiroEFechar) {
        String sql = " SELECT ID_TIPO_RECEITA, NOME, VL_RECEITA "
                + " FROM   RECEITA_DIVERSA_TIPO_RECEITA";
        String parametroNome = null;
        // Name mode binds the pattern as a parameter; code mode inlines the column and value from
        // getCampo and getBusca.
        if (txtBuscarPor.getSelectedIndex() == 1) {
            sql += "\nWHERE (upper(NOME) like ?)";
            parametroNome = "%" + txtBusca.getText().toUpperCase() + "%";
        } else {
            sql += "\nWHERE " + getCampo() + " = " + getBusca();
        }
        // Appended after the WHERE clause and before ORDER BY, so condExtra must be a complete
        // boolean expression.
        if (condExtra != null && condExtra.length() != 0) {
            sql += " AND " + condExtra;
        }
        sql += "\nORDER BY NOME";
        //<editor-fold defaultstate="collapsed" desc="Se a thread já existe, para ela por causa do interrupt. ">
        final Thread anterior = thread;
        // The loader's interrupt only sets its flag, so the old thread stops after its current row
        // rather than at once; the new loader joins it first.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        //</editor-fold>
        final String sql_ = sql;
        // Copies in final locals so the anonymous thread can read them.
        final String parametroNome_ = parametroNome;
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        //<editor-fold defaultstate="collapsed" desc="Preenche os dados">
        thread = new Thread() {
            // volatile so a flag set from the Swing thread is seen by the loader loop.
            private volatile boolean interrompido = false;

            // Replaces Thread.interrupt: it only raises the flag checked by the loop and wakes no
            // blocked call.
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                // Waits for the previous load to end before clearing, so two loaders never fill
                // the shared model and list at once.
                if (anterior != null) {
                    try {
                        anterior.join();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                // Clearing the model and the list together keeps row indexes and list indexes
                // aligned.
                dadosCategoria.clearRows(true);
                chavesItens.clear();

                ResultSet qry = null;

                pbProgresso.setVisible(true);
                try {
                    System.out.println(sql_);
                    PreparedStatement ps = transacao.prepareStatement(sql_);
                    if (parametroNome_ != null) {
                        ps.setString(1, parametroNome_);
                    }
                    qry = ps.executeQuery();
                    EddyTableModel.Row r;
                    int idx = 0;
                    Receita re;
                    // An interrupt ends the loop before the next row is read, leaving a partial
                    // result that the newer search then clears.
                    while (!interrompido && qry.next()) {
                        r = dadosCategoria.addRow(false);
                        //<editor-fold defaultstate="collapsed" desc="DADOS">
                        r.setCellData(0, qry.getString(1));
                        r.setCellData(1, qry.getString(2));
                        re = new Receita();
                        re.setId_receita(qry.getString(1));
                        re.setNome(qry.getString(2));
                        re.setVl_receita(qry.getDouble(3));
                        chavesItens.add(re);

                        //</editor-fold>
                        aposLinhaSerInserida(r, re);
                        // Post-increment fires the event for the row just added and then advances:
                        // the first row reports 0 to 0, the next 1 to 1.
                        dadosCategoria.fireTableRowsInserted(idx, idx++);
                    }
                    // Only in auto-select mode with exactly one row. exibir is cleared before the
                    // callback so any later setVisible(true) is ignored, and ok is set so the
                    // close caused by fechar sends no null.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        callback.acao(chavesItens.get(0));
                        ok = true;
                        fechar();
                    }
                    // An interrupted load leaves the progress bar and the thread field to the
                    // newer search; only a completed load hides the bar and clears the field.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        //<editor-fold defaultstate="collapsed" desc="Para  a thread por boa vontade.">
                        thread = null;
                        //</editor-fold>
                    }
                } catch (Exception e) {
                    // Any failure is rethrown unchecked: in the synchronous mode it reaches the
                    // caller of buscar, in the threaded mode it ends that thread.
                    throw new RuntimeException(e);
                } finally {
                    // Closing the statement also closes its result set under JDBC; if preparing or
                    // executing failed, qry is still null and nothing is closed.
                    try {
                        if (qry != null) {
                            qry.getStatement().close();
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        //</editor-fold>
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * Same path as the OK button, labelled "F5 - Ok", and a double-click on a row.
     */
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    /**
     * Builds the layout: a heading with title and icon at the top, the mode combo, text field and
     * table in the centre, and the progress bar with the OK button at the bottom. The table starts
     * with an empty EddyTableModel that iniciarTabela fills with columns.
     */
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox<>();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // Closing the window disposes it, which fires windowClosed, where an unconfirmed dialog
        // reports null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }

            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // The first entry is code mode and the second name mode, matching the indexes tested in
        // getCampo, getBusca and buscar.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"CÃ³digo", "Receita"}));

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(jLabel2)
                        .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)
                        .add(jLabel1))
                        .addContainerGap())
                .add(pnlCorpoLayout.createSequentialGroup().addContainerGap()
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)
                        .addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jLabel2)
                        .add(jLabel1))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE)
                        .addContainerGap()));

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        pbProgresso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Indeterminate bar with text, visible only while a load runs.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(btnOk)
                        .add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))
                        .addContainerGap()));

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTexto.setText("Busca de Taxas");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(lblTexto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                .add(jPanel2Layout.createSequentialGroup()
                        .add(23, 23, 23)
                        .add(lblTexto)
                        .addContainerGap()));

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Puts the cursor in the search field as soon as the dialog appears.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        //<editor-fold defaultstate="collapsed" desc="Foco inicial no campo de busca. ">
        txtBusca.requestFocus();
        //</editor-fold>
    }

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    /**
     * Enter starts a background search; the up and down arrows move the table selection while
     * focus stays in the text field. Example: with row 0 selected, up gives -1, so nothing
     * changes; with nothing selected, down gives 0 and selects the first row.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER: //<editor-fold defaultstate="collapsed" desc="Enter">
                buscar();
                break; //</editor-fold>
            case KeyEvent.VK_UP: //<editor-fold defaultstate="collapsed" desc="Seta para cima">
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break; //</editor-fold>
            case KeyEvent.VK_DOWN: //<editor-fold defaultstate="collapsed" desc="Seta para baixo">
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break; //</editor-fold>
        }
        // Scrolls the table so the newly selected row is visible.
        if (i != -1) {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt) {
    }

    /**
     * Reports null when closed without a delivered result, then stops any load still running.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        //<editor-fold defaultstate="collapsed" desc="Atribui nulo ao callback se não clicou em Ok. ">
        if (callback != null && !ok) {
            callback.acao(null);
        }
        //</editor-fold>
        //<editor-fold defaultstate="collapsed" desc="Se a thread já exite, para por causa do interrupt.">
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        //</editor-fold>
    }

    private void formWindowActivated(java.awt.event.WindowEvent evt) {
    }

    /**
     * The selected row index is used directly in chavesItens, relying on the table rows and the
     * list staying in the same order. ok is set after the callback, then any load is stopped and
     * the dialog disposed.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        //<editor-fold defaultstate="collapsed" desc="Callback">
        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao(chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }
        }
        //</editor-fold>
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }

    /**
     * Double-click confirms the clicked row like the OK button.
     */
    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {
        //<editor-fold defaultstate="collapsed" desc="Duplo clique equivale a teclar F5">
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
        //</editor-fold>
    }
}
