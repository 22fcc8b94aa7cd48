/*
 * Modal Swing dialog for finding property records by code, street, neighbourhood or city, listing
 * matches in a table and handing the chosen one to a Callback. A search builds its WHERE clause
 * from the selected criterion (getCampo and getBusca) plus an optional extra condition, then fills
 * the table model and the parallel chavesItens list row by row, either on a worker thread or
 * synchronously on the caller's thread when auto-pick is wanted. OK, F5 or a double click passes
 * the chavesItens entry at the selected row to the callback, sets ok and disposes the dialog.
 * Closing without that choice sends null instead. The exibir flag keeps the dialog from appearing
 * after an auto-pick has already answered and closed it.
 */
package comum;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Subclasses can fill rows further through aposLinhaSerInserida and add widgets to the protected
 * pnlExtra (under the header title) and pnlBaixo (the bottom bar).
 */
public class DlgBuscaImovel extends HotkeyDialog {
    /**
     * Receives the chosen record, or null when nothing is selected or the dialog closes
     * unconfirmed; the OK and window-closed paths skip it when it is null.
     */
    private Callback callback;
    /**
     * Set to true once a choice has been delivered, so that formWindowClosed does not send a
     * second, null answer.
     */
    private boolean ok = false;
    /**
     * Model of tblPrincipal, taken in iniciarTabela; row i of this model must describe the same
     * record as chavesItens entry i.
     */
    private EddyTableModel dadosLogradouro;
    protected Connection transacao;
    /**
     * Holds one Imovel per table row in the same order; btnOkActionPerformed indexes it by the
     * selected row, so it is always cleared and filled together with the table model. The 50 only
     * presizes it.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * Extra SQL condition ANDed onto the WHERE clause; null or empty adds nothing.
     */
    private String condExtra;
    /**
     * Value holder for one result row, built in the search loop from the query columns; int fields
     * left unset stay 0.
     */
    public class Imovel {
        private int id_logradouro;
        private String logradoruo;
        private int id_bairro;
        private String bairro;
        private int id_cidade;
        private String cidade;
        private int id_bairrologradouro;
        private int nr_imovel;
        private String cep;
        private String complemento;
        private int id_imovel;
        public int getId_imovel() {
            return id_imovel;
        }

        public void setId_imovel(int id_imovel) {
            this.id_imovel = id_imovel;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }


        public int getId_bairro() {
            return id_bairro;
        }

        public void setId_bairro(int id_bairro) {
            this.id_bairro = id_bairro;
        }

        public int getId_bairrologradouro() {
            return id_bairrologradouro;
        }

        public void setId_bairrologradouro(int id_bairrologradouro) {
            this.id_bairrologradouro = id_bairrologradouro;
        }

        public int getId_cidade() {
            return id_cidade;
        }

        public void setId_cidade(int id_cidade) {
            this.id_cidade = id_cidade;
        }

          public int getId_logradouro() {
            return id_logradouro;
        }

        public void setId_logradouro(int id_logradouro) {
            this.id_logradouro = id_logradouro;
        }

        /**
         * Holds the LOGRADOURO column, which already carries the abbreviation prefix when the
         * street has one.
         */
        public String getLogradoruo() {
            return logradoruo;
        }

        public void setLogradoruo(String logradoruo) {
            this.logradoruo = logradoruo;
        }

        public int getNr_imovel() {
            return nr_imovel;
        }

        public void setNr_imovel(int nr_imovel) {
            this.nr_imovel = nr_imovel;
        }


    }
    /**
     * acao receives null when the dialog closes without a confirmed row or OK is pressed with no
     * row selected.
     */
    public static abstract class Callback {
        public abstract void acao(Imovel logradouro);
    }

    /**
     * Disposing fires windowClosed, so formWindowClosed runs next; callers set ok first when they
     * have already answered the callback.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Must run after initComponents, because it reads the model installed there. Columns are added
     * in the order 0 to 6 used by setCellData in the search loop.
     */
    private void iniciarTabela() {
        dadosLogradouro = (EddyTableModel) tblPrincipal.getModel();
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosLogradouro.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Logradouro");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosLogradouro.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Numero");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.NUMERIC);
        dadosLogradouro.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Bairro");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosLogradouro.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Cidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosLogradouro.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("CEP");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosLogradouro.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Complemento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosLogradouro.addColumn(c);
        // One preferred width per column added above, in the same order; the loop reads the column
        // model's count, so this array must stay the same length as the column list.
        int[] tamanhoColunas = new int[]{45, 230, 50, 175, 100, 60, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Goes false only after an auto-pick has answered and closed the dialog; from then on
     * setVisible(true) is ignored.
     */
    private boolean exibir = true;

    /**
     * Runs the search synchronously with auto-pick on the currently selected criterion (Logradouro
     * by default). With exactly one match, the callback fires and the dialog is disposed before it
     * is ever shown.
     */
    public void setBusca(String busca) {
        txtBusca.setText(busca);
        buscar(true);
    }

    /**
     * Only the showing case is honoured: setVisible(false) does nothing, so hiding goes through
     * dispose, and showing happens only while exibir is true.
     */
    @Override
    public void setVisible(boolean b) {
        if (b && exibir) {
            super.setVisible(true);
        }
    }

    /**
     * initComponents must come before iniciarTabela, which reads the table model it creates.
     * setSize comes before centralizar is called. descricaoJanela replaces the default header
     * text.
     */
    public DlgBuscaImovel(Window parent, Connection transacao, DlgBuscaImovel.Callback callback, String condExtra, String descricaoJanela) {
        super(parent, true);
        this.transacao = transacao;
        initComponents();
        setSize(800, 450);
        this.callback = callback;
        this.condExtra = condExtra;
        super.centralizar();
        iniciarTabela();
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }

    /**
     * Forces the Logradouro criterion and searches synchronously. On a single match the search has
     * already called back and set exibir to false, so the setVisible in the else branch is
     * ignored. With zero or several matches the dialog opens showing them.
     */
    public void buscar(String descricao) {
        txtBuscarPor.setSelectedIndex(1);
        txtBusca.setText(descricao);
        buscar(true);
        if (exibir && dadosLogradouro.getRowCount() == 1) {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }


    /**
     * Builds the WHERE predicate for the selected criterion, with getBusca supplying the
     * right-hand side. For example, Bairro with text "centro" gives " B.NOME LIKE " followed by
     * the quoted %CENTRO%. The Logradouro case tests both the abbreviation-plus-name text and the
     * bare name.
     */
    private String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return " I.ID_IMOVEL = " + getBusca();
            case 1:
                return " (upper (AL.NOME || ' ' || L.NOME)" + getBusca() + " or upper (L.NOME)" + getBusca() + " )";
            case 2:
                return " B.NOME" + getBusca();
            case 3:
                return " C.NOME" + getBusca();
            default:
                return null;
        }
    }

    /**
     * Code searches use the text converted by Util.parseSqlInt as an equality value. The text
     * criteria upper-case the input and wrap it in % so it matches anywhere in the name, e.g.
     * "flor" becomes %FLOR%, passed through Util.quotarStr.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return Util.parseSqlInt(txtBusca.getText()) + "";
            case 1:
                return " LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%");
            case 2:
                return " LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%");
            case 3:
                return " LIKE " + Util.quotarStr("%" + txtBusca.getText().toUpperCase() + "%");

            default:
                return null;
        }
    }

    /**
     * Empty hook, called for every row right after its cells and its Imovel are filled and before
     * the row-inserted event. It runs on the search thread, which is a worker thread for
     * asynchronous searches.
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, DlgBuscaImovel.Imovel logradouro) {

    }
    /**
     * The search currently running, or null. Each new search replaces it, and it is cleared when a
     * search ends uninterrupted, on confirmation, or on close.
     */
    private Thread thread = null;

    /**
     * Enter-key path: asynchronous and never auto-picks.
     */
    private void buscar() {
        buscar(false);
    }

    /**
     * Joins each property through BAIRRO_LOGRADOURO to its street and neighbourhood, both also
     * matched on city, then to the city. The two LEFT JOINs on ABREVIATURA keep rows whose street
     * or neighbourhood has no abbreviation. ORDER BY 2,3 sorts by the street text, then the house
     * number.
     */
    private void buscar(final boolean selecionarPrimeiroEFechar) {
        StringBuffer sql = new StringBuffer(" SELECT DISTINCT L.ID_LOGRADOURO, \n" +
                " CASE WHEN AL.NOME IS NULL THEN L.NOME ELSE AL.NOME || ' ' || L.NOME END "
                + " AS LOGRADOURO, \n" +
                " I.NR_IMOVEL,\n" +
                " CASE WHEN AB.NOME IS NULL THEN B.NOME ELSE AB.NOME || ' ' || B.NOME END"
                + " AS BAIRRO,   \n" +
                " C.NOME AS CIDADE, I.CEP, I.COMPLEMENTO, I.ID_IMOVEL, B.ID_BAIRRO, C.ID_CIDADE, \n BL.ID_BAIRROLOGRADOURO"
                + " FROM IMOVEL I\n INNER JOIN BAIRRO_LOGRADOURO BL ON BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO "
                + "\n INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO = BL.ID_LOGRADOURO AND L.ID_CIDADE=BL.ID_CIDADE    "
                + "\n INNER JOIN BAIRRO B ON BL.ID_BAIRRO=B.ID_BAIRRO AND BL.ID_CIDADE = B.ID_CIDADE   "
                + "\n INNER JOIN CIDADE C ON B.ID_CIDADE=C.ID_CIDADE  "
                + "\n LEFT JOIN ABREVIATURA AL ON L.ID_ABREVIATURA=AL.ID_ABREVIATURA  "
                + "\n LEFT JOIN ABREVIATURA AB ON B.ID_ABREVIATURA=AB.ID_ABREVIATURA  ");
        sql.append(" WHERE " + getCampo());
        if (condExtra != null && condExtra.length() != 0) {
            sql.append(" AND " + condExtra);
        }
        sql.append("\nORDER BY 2,3");
        // The previous search is kept as anterior so the new thread can join it. interrupt is
        // overridden to only set a flag, so the old loop stops at its next row, and the new one
        // waits for it before clearing the shared model and list.
        final Thread anterior = thread;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        // Final copies so the anonymous thread below can capture them.
        final String sql_ = sql.toString();
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        thread = new Thread() {
            // Written from the UI thread by interrupt and read by the result loop, hence volatile.
            private volatile boolean interrompido = false;

            // Only flags the search as cancelled; the result loop checks the flag
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                // Waits until the replaced search has left its loop, so two searches never add
                // rows at the same time.
                if (anterior != null) {
                    try {
                        anterior.join();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                // Rows and Imovel list are emptied together to keep their indices aligned.
                dadosLogradouro.clearRows(true);
                chavesItens.clear();
                ResultSet qry = null;
                // Hidden again only by a search that finishes uninterrupted; an interrupted one
                // leaves it to the search that replaced it.
                pbProgresso.setVisible(true);
                try {
                    System.out.println(sql_);
                    qry = transacao.createStatement().executeQuery(sql_);
                    // Counts inserted rows. fireTableRowsInserted(idx, idx++) passes the same
                    // index as both bounds, then increments, since Java evaluates arguments left
                    // to right: the first row fires (0,0) and idx becomes 1.
                    int idx = 0;
                    while (!interrompido && qry.next()) {
                        // Cells follow the column order set in iniciarTabela: code, street,
                        // number, neighbourhood, city, CEP, complement.
                        EddyTableModel.Row r = dadosLogradouro.addRow(false);
                        r.setCellData(0, qry.getInt("ID_IMOVEL"));
                        r.setCellData(1, qry.getString("LOGRADOURO"));
                        r.setCellData(2, qry.getInt("NR_IMOVEL"));
                        r.setCellData(3, qry.getString("BAIRRO"));
                        r.setCellData(4, qry.getString("CIDADE"));
                        r.setCellData(5, qry.getString("CEP"));
                        r.setCellData(6, qry.getString("COMPLEMENTO"));
                        // Built in step with the row so chavesItens.get(i) matches table row i.
                        Imovel l = new DlgBuscaImovel.Imovel();
                        l.setId_logradouro(qry.getInt("ID_LOGRADOURO"));
                        l.setLogradoruo(qry.getString("LOGRADOURO"));
                        l.setId_bairro(qry.getInt("ID_BAIRRO"));
                        l.setBairro(qry.getString("BAIRRO"));
                        l.setId_cidade(qry.getInt("ID_CIDADE"));
                        l.setCidade(qry.getString("CIDADE"));
                        l.setId_bairrologradouro(qry.getInt("ID_BAIRROLOGRADOURO"));
                        l.setNr_imovel(qry.getInt("NR_IMOVEL"));
                        l.setId_imovel(qry.getInt("ID_IMOVEL"));
                        l.setCep(qry.getString("CEP"));
                        l.setComplemento(qry.getString("COMPLEMENTO"));
                        chavesItens.add(l);
                        aposLinhaSerInserida(r, l);
                        dadosLogradouro.fireTableRowsInserted(idx, idx++);
                    }
                    // Auto-pick happens only when it was requested and exactly one row came back.
                    // exibir is cleared first so a later setVisible(true) is ignored, and ok is
                    // set before fechar so the window-closed handler sends no null.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        callback.acao((Imovel) chavesItens.get(0));
                        ok = true;
                        fechar();
                    }
                    // Only an uninterrupted search clears the field, since an interrupted one may
                    // already have been replaced and thread may point to its successor.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    // Any failure is rethrown unchecked: it ends the worker thread in the
                    // asynchronous case and reaches the caller of buscar(true) in the synchronous
                    // one.
                    throw new RuntimeException(e);
                } finally {
                    // Closes the statement created for this query; the connection in transacao
                    // belongs to the caller and stays open.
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
        // For auto-pick, run executes on the calling thread, so rows, callback and close are done
        // when buscar returns; buscar(String) reads the row count right after. Otherwise start
        // runs it on a new thread.
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * Same as pressing OK, matching the F5 label on the button.
     */
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    private JButton btnOk;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblTexto;
    private JProgressBar pbProgresso;
    /**
     * Bottom bar holding the progress bar and the OK button.
     */
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    /**
     * Transparent slot under the header title.
     */
    protected JPanel pnlExtra;
    private JTable tblPrincipal;
    private JTextField txtBusca;
    private JComboBox txtBuscarPor;

    /**
     * Lays out the header (title, pnlExtra, icon) at the top, the criterion combo, search field
     * and table in the centre, and the progress bar with OK at the bottom. The listeners forward
     * events to the form handler methods.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtBusca = new JTextField();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();
        pnlExtra = new JPanel();

        // Closing disposes the dialog, which fires windowClosed and so formWindowClosed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        txtBusca.setFont(new Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // Item order must match the switch indices in getCampo and getBusca: 0 code, 1 street, 2
        // neighbourhood, 3 city.
        txtBuscarPor.setModel(new DefaultComboBoxModel(new String[]{"Código", "Logradouro", "Bairro", "Cidade"}));
        txtBuscarPor.setSelectedIndex(1);

        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        // iniciarTabela later reads this model back and adds the columns to it.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtBusca, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE).add(jLabel1)).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 670, Short.MAX_VALUE).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel2).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE).addContainerGap()));

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));
        btnOk.setFont(new Font("Dialog", 0, 11));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        pbProgresso.setFont(new Font("Dialog", 0, 11));
        // Indeterminate bar with a text label, shown only while a search runs.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap().add(pbProgresso, GroupLayout.DEFAULT_SIZE, 569, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(btnOk).add(pbProgresso, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE)).addContainerGap()));

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));
        lblTexto.setFont(new Font("Dialog", 1, 14));
        lblTexto.setText("Busca de Imovel");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        pnlExtra.setOpaque(false);
        pnlExtra.setLayout(new BorderLayout());

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().addContainerGap().add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(lblTexto).add(pnlExtra, GroupLayout.DEFAULT_SIZE, 611, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE).add(jPanel2Layout.createSequentialGroup().add(23, 23, 23).add(lblTexto).addPreferredGap(LayoutStyle.RELATED).add(pnlExtra, GroupLayout.DEFAULT_SIZE, 15, Short.MAX_VALUE).add(2, 2, 2)));

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }

    /**
     * Lets the user type right away when the dialog appears.
     */
    private void formComponentShown(ComponentEvent evt) {
        txtBusca.requestFocus();
    }


    private void jPanel1ComponentShown(ComponentEvent evt) {
    }

    private void formFocusGained(FocusEvent evt) {
    }

    /**
     * Enter starts an asynchronous search. Up and Down move the table selection while focus stays
     * in the text field. With no selection getSelectedRow is -1, so Down selects row 0 and Up
     * selects nothing. i remains -1 for any other key, so no scroll follows.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() == 0) {
                    break;
                }
                i = tblPrincipal.getSelectedRow() - 1;
                if (i >= 0) {
                    tblPrincipal.setRowSelectionInterval(i, i);
                }
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() == 0) {
                    break;
                }
                i = tblPrincipal.getSelectedRow() + 1;
                if (i < tblPrincipal.getModel().getRowCount()) {
                    tblPrincipal.setRowSelectionInterval(i, i);
                }
                break;
        }
        if (i != -1) {
            // Scrolls so the newly selected row is visible.
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }

    private void txtBuscaKeyReleased(KeyEvent evt) {
    }

    /**
     * Without a confirmed choice the callback is told null, so the caller always gets an answer.
     * Any running search is flagged to stop.
     */
    private void formWindowClosed(WindowEvent evt){
        if (callback != null && !ok) {
            callback.acao(null);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void formWindowActivated(WindowEvent evt) {
    }


    /**
     * Takes the Imovel at the selected row's index in chavesItens, relying on table rows and list
     * entries sharing one order; no selection sends null. It then marks the dialog answered, flags
     * the running search and disposes the dialog.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao((DlgBuscaImovel.Imovel) chavesItens.get(tblPrincipal.getSelectedRow()));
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
     * A double click on a row confirms it like OK.
     */
    private void tblPrincipalMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }
}
