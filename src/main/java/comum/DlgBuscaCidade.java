/*
 * Lets the user pick a row of the CIDADE table in a modal dialog and passes the chosen city to a
 * Callback. A search builds a SQL query from the "Buscar por" combo and the text field. A worker
 * then fills the table model and the chavesItens list in the same row order, so the selected table
 * row indexes the matching Cidade. Pressing Enter runs the query on a new background thread.
 * setBusca and the public buscar overloads instead run it on the calling thread, and on exactly
 * one match they fire the callback and dispose the dialog without showing it. Confirming with the
 * button, F5 or a double click sets ok before disposing, while closing the window without
 * confirming reports null to the callback.
 */
package comum;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Needs its Connection for as long as it is open, since every search creates a new Statement on
 * it.
 */
public class DlgBuscaCidade extends HotkeyDialog {

    

    /**
     * Value holder for one result row, built by the search worker and handed to Callback.acao. As
     * a non-static inner class, each instance belongs to the enclosing dialog.
     */
    public class Cidade{
        
        private int id_cidade;
        private String nome;
        private String uf;

        public int getId_cidade() {
            return id_cidade;
        }

        public void setId_cidade(int id_cidade) {
            this.id_cidade = id_cidade;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        
        
    }
    /**
     * Receives a Cidade when a row is confirmed or a single match is auto-selected. It receives
     * null when OK is pressed with no row selected or when the window closes without confirmation.
     */
    public abstract static class Callback {

        public abstract void acao(Cidade cidade);
    }
    private Callback callback;
    /**
     * Set to true before a confirmation disposes the dialog; formWindowClosed checks it so a
     * confirmed close does not also report null.
     */
    private boolean ok = false;
    /**
     * Model of tblPrincipal, cached by iniciarTabela; the search worker clears it and appends to
     * it.
     */
    private EddyTableModel dadosCidade;
    protected Connection transacao;
    /**
     * Cidade objects in the same order as the table rows. btnOkActionPerformed looks up the
     * selected row index here, so this list and the model must always be cleared and filled
     * together.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * Optional SQL fragment appended with AND to every query; null or empty adds nothing.
     */
    private String condExtra;

    /**
     * Disposing fires windowClosed, which runs formWindowClosed. Callers set ok first so that
     * handler does not also send a null city.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Must run after initComponents, because it casts and fills the EddyTableModel that
     * initComponents installs on tblPrincipal.
     */
    private void iniciarTabela() {
        dadosCidade = (EddyTableModel) tblPrincipal.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(java.sql.Types.NUMERIC);
        dadosCidade.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        dadosCidade.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("UF");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.VARCHAR);
        dadosCidade.addColumn(c);
        
        // Widths are matched to columns by index, so adding a fourth column above needs a fourth
        // entry here or the loop below goes out of bounds.
        int[] tamanhoColunas = {40, 400, 50};
        
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); ++i) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared by auto-selection, so the later setVisible(true) in the buscar overloads cannot show
     * a dialog that has already been disposed.
     */
    private boolean exibir = true;

    /**
     * Runs the search on the calling thread with auto-selection on, so a single match fires the
     * callback and disposes the dialog; this method never opens the dialog itself.
     */
    public void setBusca(String busca) {
        txtBusca.setText(busca);

        buscar(true);
    }

    /**
     * Only showing passes through, and only while exibir is true; setVisible(false) is ignored, so
     * the dialog is closed with dispose instead.
     */
    @Override
    public void setVisible(boolean b) {
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * The connection is stored before initComponents, and the columns are added only after it,
     * because iniciarTabela needs the model created there. The fixed 600 by 400 size replaces the
     * size chosen by pack.
     */
    public DlgBuscaCidade(java.awt.Window parent, Connection transacao, Callback callback, String condExtra, String descricaoJanela) {
        super(parent, true);
        this.transacao = transacao;
        initComponents();
        setSize(600, 400);
        this.callback = callback;
        this.condExtra = condExtra;
        super.centralizar();
        iniciarTabela();
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }

    /**
     * Switches to name search (combo index 1) and runs the query synchronously. After an
     * auto-selection exibir is false, so the setVisible call in the else branch does nothing and
     * the dialog stays closed.
     */
    public void buscar(String descricao) {
        txtBuscarPor.setSelectedIndex(1);
        txtBusca.setText(descricao);
        buscar(true);
        if (exibir && dadosCidade.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * Same flow as the name overload, but searches by code (combo index 0), with the number turned
     * into text for the field.
     */
    public void buscar(int codigo) {
        txtBuscarPor.setSelectedIndex(0);
        txtBusca.setText(String.valueOf(codigo));
        buscar(true);
        if (exibir && dadosCidade.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * Column to filter on, chosen by the same combo index that getBusca reads, so both switches
     * must keep the same index order.
     */
    private String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return "C.ID_CIDADE";
            case 1:
                return "C.NOME";
            case 2:
                return "C.UF";
            default:
                return null;
        }
    }

    /**
     * Builds the operator and value for the filter. For name searches the input is upper-cased and
     * wrapped in percent signs before Util.quotarStr, so typing sao gives the pattern %SAO%. Code
     * searches put an equals sign before Util.parseSqlInt of the text.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return " = " + Util.parseSqlInt(txtBusca.getText()) + "";
                case 1:                
                return " LIKE " + Util.quotarStr('%' + txtBusca.getText().toUpperCase() + '%');
            case 2:
                return " LIKE " + Util.quotarStr('%' + txtBusca.getText().toUpperCase() + '%');
            default:
                return null;
        }
    }

    protected void aposLinhaSerInserida(EddyTableModel.Row linha, Cidade cidade) {
    }

    private Thread thread = null;

    /**
     * Asynchronous variant used by the Enter key: the worker runs on a started thread and never
     * auto-selects.
     */
    private void buscar() {
        buscar(false);
    }

    /**
     * Example: in name mode, text rio with condExtra C.UF = 'RJ' gives WHERE LENGTH(C.NOME) > 0
     * AND C.NOME LIKE the quoted %RIO% AND C.UF = 'RJ' ORDER BY C.NOME. When the flag is true the
     * worker runs on the calling thread; otherwise it runs in the background.
     */
    private void buscar(boolean selecionarPrimeiroEFechar) {
        String sql = "SELECT C.ID_CIDADE, C.NOME, C.UF FROM  CIDADE C \n" +
                        "WHERE LENGTH(C.NOME) > 0 AND " + getCampo() + " " + getBusca();
        if (condExtra != null && condExtra.length() != 0) {
            sql += " AND " + condExtra;
        }
        sql += "\nORDER BY C.NOME";

        // The previous worker is kept so the new one can join it. Its interrupt only raises its
        // stop flag, so it finishes the row it is adding and then ends.
        final Thread anterior = thread;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        final String sql_ = sql;
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        // The field holds the latest worker so that a later search, the OK action or the window
        // close can flag it.
        thread = new Thread() {

            private volatile boolean interrompido = false;

            // apenas sinaliza; o laço de leitura verifica a flag
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                // Waiting here stops an older worker from adding rows after this one has cleared
                // the model.
                if (anterior != null) {
                    try {
                        anterior.join();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                // The model and the key list are cleared at the same point, so row indexes stay
                // aligned.
                dadosCidade.clearRows(true);
                chavesItens.clear();
                ResultSet qry = null;
                pbProgresso.setVisible(true);
                try {
                    System.out.println(sql_);
                    qry = transacao.createStatement().executeQuery(sql_);
                    int idx = 0;
                    // The stop flag is checked before each fetch, so a flagged worker stops
                    // between rows and keeps the rows it has already added.
                    while (!interrompido && qry.next()) {
                        EddyTableModel.Row r = dadosCidade.addRow(false);
                        r.setCellData(0, qry.getString(1));
                        r.setCellData(1, qry.getString(2));
                        r.setCellData(2, qry.getString(3));
                        DlgBuscaCidade.Cidade c = new DlgBuscaCidade.Cidade();
                        c.setId_cidade(qry.getInt(1));
                        c.setNome(qry.getString(2));
                        c.setUf(qry.getString(3));
                        chavesItens.add(c);
                        // idx is passed first and then incremented, so both arguments carry the
                        // same index: the first row notifies 0 to 0, and idx becomes 1.
                        dadosCidade.fireTableRowsInserted(idx, idx++);
                    }
                    // Auto-selection needs both the flag and exactly one row. exibir is cleared so
                    // no later setVisible can show the dialog, and ok is set before fechar so
                    // windowClosed does not add a null callback.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        callback.acao((DlgBuscaCidade.Cidade) chavesItens.get(0));
                        ok = true;
                        fechar();
                    }
                    // A flagged worker leaves the progress bar visible and does not touch the
                    // field, which may already point to the newer worker that replaced it.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    // Any failure is rethrown unchecked; on the synchronous path it reaches the
                    // caller of setBusca or buscar.
                    throw new RuntimeException(e);
                } finally {
                    try {
                        if (qry != null) {
                            // The statement is closed through the result set, and under JDBC that
                            // also closes the result set.
                            qry.getStatement().close();
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
        // run() executes the worker on the current thread, so the row count is final when the
        // buscar overloads check it; start() hands it to a new thread instead.
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * Same confirm path as the OK button, whose label shows F5 - Ok.
     */
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }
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
     * Builds the widget tree: a header with the title label and icon at NORTH, the search fields
     * and results table in the center, and the progress bar and OK button at the bottom.
     */
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox<String>();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pbProgresso = new javax.swing.JProgressBar();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // Closing from the window frame disposes the dialog, which fires windowClosed and so
        // reaches formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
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
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 255));
        txtBuscarPor.setFont(new java.awt.Font("Dialog", 0, 11));
        txtBuscarPor.setForeground(new java.awt.Color(0, 0, 102));
        // Index 0 is code search and index 1 is name search; getCampo and getBusca rely on this
        // order, and name search is preselected.
        txtBuscarPor.setModel(new DefaultComboBoxModel<String>(new String[]{"Código", "Cidade"}));
        txtBuscarPor.setSelectedIndex(1);

        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // A fresh model with no columns; iniciarTabela adds the three columns later.
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtBusca, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
                    .add(jLabel1))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setFont(new java.awt.Font("Dialog", 0, 11));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        pbProgresso.setFont(new java.awt.Font("Dialog", 0, 11));
        // Indeterminate mode, since the worker reports no row counts; the bar is shown only while
        // a search runs.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 273, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(btnOk)
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        lblTexto.setText("Busca de Cidades");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto)
                .addPreferredGap(LayoutStyle.RELATED, 202, Short.MAX_VALUE)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }

    /**
     * Focus goes to the search text whenever the dialog is shown, so the user can type and press
     * Enter at once.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        txtBusca.requestFocus();
    }

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
    }

    /**
     * Enter starts a background search, and Up and Down move the table selection without leaving
     * the text field. With no row selected, getSelectedRow is -1, so Down selects row 0 while Up
     * computes -2 and changes nothing.
     */
    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {
        int i = -1;
        switch (evt.getKeyCode()) {
            case java.awt.event.KeyEvent.VK_ENTER:
                buscar();
                break;
            case java.awt.event.KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case java.awt.event.KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
        }
        // Scrolls only when a row index was computed; Up on row 0 gives -1, so it neither selects
        // nor scrolls.
        if (i != -1) {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }

    private void txtBuscaKeyReleased(java.awt.event.KeyEvent evt) {
    }

    /**
     * Reports null unless a confirmation already set ok, then flags any running worker so it stops
     * fetching after its current row.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        if (callback != null && !ok) {
            callback.acao(null);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void formWindowActivated(java.awt.event.WindowEvent evt) {
    }

    /**
     * Sends the Cidade at the selected row index in chavesItens, or null when no row is selected.
     * It then sets ok, flags any running worker and disposes the dialog. It is also reached from
     * F5, a double click and auto-selection in the buscar overloads.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {
        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao((Cidade) chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }

        }
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

        fechar();
    }

    /**
     * Only a double click confirms; a single click just selects the row.
     */
    private void tblPrincipalMouseClicked(java.awt.event.MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }
}
