/*
 * Modal search dialog that looks up neighbourhoods in the BAIRRO table through the given JDBC
 * connection, lists them in a two-column table and passes the chosen one to a Callback. A search
 * filters either by numeric code or by a case-insensitive substring of the name, optionally
 * prefixed by a joined abbreviation. Pressing Enter in the text field runs the search on a
 * background thread. setBusca and buscar(String) run it on the calling thread, and they pick and
 * close on their own when exactly one row comes back. The table model and chavesItens are filled
 * in step, so a table row index is also the index of its Bairro. The callback receives the
 * selected Bairro on confirm, or null when nothing is selected or the window closes unconfirmed.
 */
package comum;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Rectangle;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.SwingConstants;

public class DlgBuscaBairro extends HotkeyDialog {

    /**
     * Receives the outcome; may be null, in which case confirming or closing just disposes the
     * dialog.
     */
    private Callback callback;
    /**
     * Set just before the dialog closes after a confirmation, so formWindowClosed does not send a
     * second, null result.
     */
    private boolean ok = false;
    /**
     * Same object as tblPrincipal's model, cast once in iniciarTabela.
     */
    private EddyTableModel dadosBairro;
    /**
     * Used to prepare every query; this class never closes it.
     */
    protected java.sql.Connection transacao;
    /**
     * Holds one Bairro per table row, in the same order, so the selected row index picks the
     * matching Bairro.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * Raw SQL condition that buscar joins to the WHERE clause with AND; null or empty adds
     * nothing.
     */
    private String condExtra;

    /**
     * Objeto do Bairro
     */
    public class Bairro {

        /**
         * Filled from the first result column, the same value shown in the Código column.
         */
        private int id_bairro;
        private int id_cidade;
        /**
         * Holds the display name, which may carry the abbreviation prefix built by the query.
         */
        private String nome;

        public int getId_bairro() {
            return id_bairro;
        }

        public void setId_bairro(int id_bairro) {
            this.id_bairro = id_bairro;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public int getId_cidade() {
            return id_cidade;
        }

        public void setId_cidade(int id_cidade) {
            this.id_cidade = id_cidade;
        }
    }

    /**
     * Implemented by the caller; acao gets the chosen Bairro, or null when the search ends without
     * a choice.
     */
    public static abstract class Callback {

        public abstract void acao(Bairro b);
    }

    private void fechar() {
        dispose();
    }

    /**
     * Must run after initComponents, which installs the EddyTableModel that is cast here.
     */
    private void iniciarTabela() {
        dadosBairro = (EddyTableModel) tblPrincipal.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosBairro.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Bairro");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosBairro.addColumn(c);
     
        // Two widths for the two columns just added: 40 for the code and 400 for the name; the
        // loop below reads them by column index.
        int[] tamanhoColunas = {40, 400};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared when a synchronous search picks its single result, which stops the dialog from being
     * shown afterwards.
     */
    private boolean exibir = true;

    /**
     * Runs a synchronous search with the current search-by choice; one match closes the dialog
     * through the callback without showing it.
     */
    public void setBusca(String busca) {
        txtBusca.setText(busca);
        buscar(true);
    }

    /**
     * Calls with false are ignored, and calls with true are ignored once exibir is false, so the
     * dialog is closed only through dispose.
     */
    @Override
    public void setVisible(boolean b) {
        if (b) {
            if (exibir) {
                super.setVisible(true);
            }
        }
    }

    /**
     * Creates new form DlgBuscaBairro
     */
    public DlgBuscaBairro(java.awt.Window parent, java.sql.Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        // Modal dialog; initComponents must come before iniciarTabela and before the progress bar
        // is hidden, since both use components it creates.
        super(parent, true);
        this.transacao = transacao;
        initComponents();
        // Runs after the pack inside initComponents, so this fixed size replaces the packed one.
        this.setSize(600, 400);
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
     * Forces search by name, then runs the search on this thread so the row count is known before
     * the check below.
     */
    public void buscar(String descricao) {

        // Index 1 is the "Bairro" entry of the combo model, which sends buscar down the
        // bound-parameter LIKE path.
        txtBuscarPor.setSelectedIndex(1);// buscar por bairro
        txtBusca.setText(descricao);
        buscar(true);
        // If the synchronous search already chose its only row, exibir is false and the setVisible
        // call below does nothing.
        if (exibir && dadosBairro.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {

            this.setVisible(true);
        }
    }

    /**
     * Retorna o campo que será utilizado na busca
     *
     * @return Campo do banco
     */
    private String getCampo() {
        // Indexes follow the combo model order set in initComponents: 0 is "Código", 1 is
        // "Bairro".
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return "B.ID_BAIRRO";
            case 1:
                return "B.NOME";
            default:
                return null;
        }
    }

    /**
     * Retorna o complemento de busca para o comando where
     *
     * @return string com o valor de busca
     */
    private String getBusca() {
        // Pairs with getCampo; for "centro" searched by name it yields " LIKE " plus
        // Util.quotarStr of "%CENTRO%".
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return " = " + Util.parseSqlInt(txtBusca.getText()) + "";
            case 1:
                return " LIKE " + Util.quotarStr('%' + txtBusca.getText().toUpperCase() + '%');
            default:
                return null;
        }
    }

    /**
     * Runs on whichever thread executes the search: the caller's thread for setBusca and
     * buscar(String), a background thread for Enter.
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, Bairro bairro) {
        // sobrescrever esse método para fazer intervenções na linha. Ela já vem preenchida.
    }
    /**
     * The loader for the search in progress; replaced by each new search and reset to null when a
     * search ends uninterrupted or the dialog closes.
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
     * Realiza uma busca a partir do campo de busca
     */
    private void buscar() {
        // Used by the Enter key: runs in the background and never auto-selects.
        buscar(false);
    }

    /**
     * Builds the SQL, stops any earlier loader, then runs a new loader either inline (true) or as
     * a started thread (false).
     */
    private void buscar(boolean selecionarPrimeiroEFechar) {

        // The second column is the display name: with abbreviation "Jd" and name "Europa" it
        // becomes "Jd Europa"; with no matching abbreviation the plain name is used.
        String sql = " SELECT B.ID_BAIRRO, case when a.nome is null then B.NOME else a.nome || ' ' || B.NOME end, B.ID_CIDADE  FROM BAIRRO B "
                + " LEFT JOIN ABREVIATURA A ON B.ID_ABREVIATURA=A.ID_ABREVIATURA";

        // Stays null for a code search, which tells the loader there are no parameters to bind.
        String termo = null;
        if (txtBuscarPor.getSelectedIndex() == 1) {
            // Upper-cased and wrapped in %, so typing "cen" matches any name containing "CEN".
            termo = "%" + txtBusca.getText().toUpperCase() + "%";
            // The second condition matches the bare name, which also covers neighbourhoods with no
            // joined abbreviation; the same term is bound to both placeholders.
            sql += "\nWHERE (upper(A.NOME || ' ' || B.NOME) like ? or upper(B.NOME) like ?)";
        } else {
            // For a code search this gives "WHERE B.ID_BAIRRO" followed by " = " and
            // Util.parseSqlInt's rendering of the typed text.
            sql += "\nWHERE " + getCampo() + "" + getBusca();
        }

        // For a name search the two LIKE tests are in parentheses, so this extra condition applies
        // to both of them and not only to the second.
        if (condExtra != null && condExtra.length() != 0) {
            sql += " AND " + condExtra;
        }


        // Sorts by the bare name, so "Jd Europa" sorts among names starting with E.
        sql += "\nORDER BY B.NOME";
        // Kept so the new loader can wait for the old one to finish before it touches the shared
        // table and list.
        final Thread anterior = thread;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        // sql and termo are reassigned above and so cannot be captured by the anonymous class
        // directly; these final copies carry them in.
        final String sql_ = sql;
        final String termo_ = termo;
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        thread = new Thread() {

            // Written by other threads through interrupt and read by the loading loop, hence
            // volatile.
            private volatile boolean interrompido = false;

            // Overrides Thread.interrupt to only raise the flag, so a running loader stops at its
            // next row check and join in the next search returns once it does.
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                // Waiting here keeps two loaders from filling dadosBairro and chavesItens at the
                // same time.
                if (anterior != null) {
                    try {
                        anterior.join();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                // Both lists are cleared together so their indexes stay aligned for
                // btnOkActionPerformed.
                dadosBairro.clearRows(true);
                chavesItens.clear();
                java.sql.ResultSet qry = null;
                pbProgresso.setVisible(true);
                try {
                    System.out.println(sql_);
                    java.sql.PreparedStatement ps = transacao.prepareStatement(sql_);
                    // Only the name search has placeholders; both receive the same %TERM% value.
                    if (termo_ != null) {
                        ps.setString(1, termo_);
                        ps.setString(2, termo_);
                    }
                    qry = ps.executeQuery();
                    int idx = 0;
                    // The flag is checked before each row, so an interrupted loader stops adding
                    // rows, leaves this loop and then closes the statement.
                    while (!interrompido && qry.next()) {
                        EddyTableModel.Row r = dadosBairro.addRow(false);
                        // The table shows the first two columns as strings, while the Bairro below
                        // takes the ids as ints.
                        r.setCellData(0, qry.getString(1));
                        r.setCellData(1, qry.getString(2));

                        Bairro b = new Bairro();
                        b.setId_bairro(qry.getInt(1));
                        b.setNome(qry.getString(2));
                        b.setId_cidade(qry.getInt(3));
                        chavesItens.add(b);

                        // Called after the row's cells are set and before the insert event below
                        // fires.
                        DlgBuscaBairro.this.aposLinhaSerInserida(r, b);

                        // Post-increment passes the same index twice: the first row fires (0, 0)
                        // and leaves idx at 1.
                        dadosBairro.fireTableRowsInserted(idx, idx++);
                    }
                    // Only the synchronous path asks for this; with one result it marks the dialog
                    // not to show, reports the Bairro, marks it confirmed and disposes it.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        callback.acao((Bairro) chavesItens.get(0));
                        ok = true;
                        fechar();
                    }
                    // An interrupted loader has been superseded, so it leaves the progress bar and
                    // the thread field, which may already point to the newer loader, alone.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    // Any failure is rethrown unchecked; on the synchronous path it reaches the
                    // caller of setBusca or buscar(String), otherwise it ends the background
                    // thread.
                    throw new RuntimeException(e);
                } finally {
                    try {
                        if (qry != null) {
                            // Closes the statement that produced the result set.
                            qry.getStatement().close();
                        }
                    } catch (java.sql.SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        // run executes the loader on this thread, so results and any auto-selection are done
        // before buscar returns; start hands it to a new thread.
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }

    }

    /**
     * Gives the F5 hotkey the same effect as the "F5 - Ok" button.
     */
    @Override
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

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

        jLabel1.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        txtBusca.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11));
        // Entry order here fixes the index values that getCampo, getBusca and buscar switch on.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Código", "Bairro"}));
        // Name search is the default choice.
        txtBuscarPor.setSelectedIndex(1);

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // iniciarTabela casts this model to EddyTableModel and adds the columns to it.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel2).add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE).add(jLabel1)).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel2).add(jLabel1)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 186, Short.MAX_VALUE).addContainerGap()));


        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setFont(new java.awt.Font("Dialog", 0, 11));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        pbProgresso.setFont(new java.awt.Font("Dialog", 0, 11));
        // Indeterminate, because the loader does not know the row count in advance; it is shown
        // only while a search runs.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap().add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap()).add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(btnOk).add(pbProgresso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)).addContainerGap()));


        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTexto.setText("Busca de Bairros");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup().addContainerGap().add(lblTexto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 321, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE).add(jPanel2Layout.createSequentialGroup().add(23, 23, 23).add(lblTexto).addContainerGap()));


        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);


        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);


        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Puts the cursor in the search field so the user can type as soon as the dialog appears.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    /**
     * Enter starts a background search; Up and Down move the table selection while focus stays in
     * the text field.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        int i = -1;
        switch (evt.getKeyCode()) {
            case java.awt.event.KeyEvent.VK_ENTER:
                this.buscar();
                break;
            case java.awt.event.KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // At the first row this gives -1 and the selection is left unchanged.
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case java.awt.event.KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // With nothing selected getSelectedRow is -1, so Down selects row 0; at the
                    // last of 3 rows it gives 3 and nothing changes.
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
        }

        // Scrolls so the row just moved to is in view.
        if (i != -1) {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
    }//GEN-LAST:event_txtBuscaKeyReleased

    /**
     * Runs on dispose, whether from a confirmation or from the window's close button.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Reports "no choice" only when the dialog was closed without a confirmation.
        if (callback != null && !ok) {
            callback.acao(null);
        }
        // Stops a loader still running so it does not keep filling the table after the window has
        // gone.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
    }//GEN-LAST:event_formWindowActivated

    /**
     * Also reached from F5, a double click and buscar(String).
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed

        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                // Works because row i of the table and element i of chavesItens come from the same
                // result row.
                callback.acao((Bairro) chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }
        }

        // Set before fechar so the windowClosed handler it triggers skips the null callback.
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        this.fechar();

    }//GEN-LAST:event_btnOkActionPerformed

    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        // A double click confirms the clicked row, which the table has already selected.
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked
}
