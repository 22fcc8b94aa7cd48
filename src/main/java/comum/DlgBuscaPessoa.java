/*
 * Modal dialog that searches the PESSOA table by name or by code, lists the matches and hands the
 * chosen person to a Callback. Each search builds one SQL statement from the text field, the
 * "Buscar por" combo and an optional extra condition. It then fills the table model and the
 * parallel list chavesItens row by row, on a worker thread or, when a lone result should be picked
 * automatically, on the calling thread. A new search tells the previous worker to stop and waits
 * for it before clearing the shared table and list. The OK button, F5, a double click or closing
 * the window end the dialog, and the ok flag keeps the callback from firing twice.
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
import java.sql.PreparedStatement;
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
import javax.swing.WindowConstants;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaPessoa extends componente.HotkeyDialog {

    /**
     * Receives the chosen Pessoa, or null when the dialog ends without a selected row; it is
     * checked for null before each call except on the auto-pick path.
     */
    private Callback callback;
    /**
     * Set to true once a result has been delivered through the callback; formWindowClosed reads it
     * so that closing after a choice does not send an extra null.
     */
    private boolean ok = false;
    private EddyTableModel dadosPessoa = new EddyTableModel();
    protected Connection transacao;
    /**
     * Holds one Pessoa per table row, in row order, so the selected row index of tblPrincipal is
     * also the index into this list; both are cleared together before each search fills them.
     */
    private ArrayList chavesItens = new java.util.ArrayList(50);
    /**
     * Raw SQL fragment appended to the WHERE clause of every search; null or empty adds nothing.
     */
    private String condExtra;

    /**
     * One search result as read from PESSOA, built by the search worker and passed to the
     * callback.
     */
    public class Pessoa {

        private int id_pessoa;
        private String nome;
        private String cpf;
        private String dt_nasc;
        private int tp_pessoa;
        private int cartao;
        private String rg;
        /**
         * Stays null unless the imóvel lookups run (getImovel true) and one of them returns a
         * non-null id.
         */
        private Integer idImovel;
        private String inscr_estatual;
        private String inscr_municipal;
        /**
         * Set together with idImovel; the PESSOA_IMOVEL lookup stores the same id in both.
         */
        private Integer idImovelCobranca;

        public String getInscr_estatual() {
            return inscr_estatual;
        }

        public void setInscr_estatual(String inscr_estatual) {
            this.inscr_estatual = inscr_estatual;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public int getId_pessoa() {
            return id_pessoa;
        }

        public void setId_pessoa(int id_pessoa) {
            this.id_pessoa = id_pessoa;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public String getDt_nasc() {
            return dt_nasc;
        }

        public void setDt_nasc(String dt_nasc) {
            this.dt_nasc = dt_nasc;
        }

        public int getTp_pessoa() {
            return tp_pessoa;
        }

        public void setTp_pessoa(int tp_pessoa) {
            this.tp_pessoa = tp_pessoa;
        }

        public int getCartao() {
            return cartao;
        }

        public void setCartao(int cartao) {
            this.cartao = cartao;
        }

        public Integer getIdImovel() {
            return idImovel;
        }

        public void setIdImovel(Integer idImovel) {
            this.idImovel = idImovel;
        }

        public Integer getIdImovelCobranca() {
            return idImovelCobranca;
        }

        public void setIdImovelCobranca(Integer idImovelCobranca) {
            this.idImovelCobranca = idImovelCobranca;
        }

        public String getInsc_municipal() {
            return inscr_municipal;
        }

        public void setInscr_municipal(String inscr_municipal) {
            this.inscr_municipal = inscr_municipal;
        }
    }

    /**
     * Implemented by callers to receive the outcome of the dialog.
     */
    public static abstract class Callback {

        public abstract void acao(Pessoa pessoa);
    }

    private void fechar() {
        dispose();
    }

    /**
     * Defines the three columns whose indexes 0, 1 and 2 the search worker fills; the width array
     * must keep one entry per column, or the loop reads past its end.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();
        c = new EddyTableModel.Column();
        c.setColumn("Cód. Pessoa");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CPF/CNPJ");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosPessoa.addColumn(c);

        tblPrincipal.setModel(dadosPessoa);
        int[] tamanhoColunas = {5, 200, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Cleared by an auto-pick search so that a later setVisible(true) keeps the already closed
     * dialog from appearing.
     */
    private boolean exibir = true;

    /**
     * Keeps the current "Buscar por" choice and runs the search synchronously, so a single match
     * is delivered and the dialog closed before this returns.
     */
    public void setBusca(String busca) {
        this.txtBusca.setText(busca);
        buscar(true);
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            if (exibir) {
                super.setVisible(true);
            }
        }
    }

    /**
     * Builds the components before iniciarTabela, since that method installs the model on the
     * table created there. No search runs here, so the table starts empty until a buscar call or
     * Enter.
     */
    public DlgBuscaPessoa(Connection transacao, Callback callback, String condExtra, String descricaoJanela, int exercicio) {
        super(null, true);
        this.exercicio = exercicio;
        this.transacao = transacao;
        initComponents();
        setSize(750, 450);
        this.callback = callback;
        this.condExtra = condExtra;
        super.centralizar();
        iniciarTabela();
        this.lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }
    /**
     * When true, each result also gets imóvel ids from the follow-up queries in the worker.
     */
    private boolean getImovel = false;
    /**
     * When true, the PESSOA_IMOVEL lookup runs even after a receita diversa movement already gave
     * an imóvel, and its result replaces that one.
     */
    private boolean getByIPTU = false;
    /**
     * Year value used to filter the PESSOA_IMOVEL and ISSQN lookups.
     */
    private int exercicio = 0;

    public DlgBuscaPessoa(Connection transacao, Callback callback, String condExtra, String descricaoJanela, boolean getImovel, int exercicio) {
        super(null, true);
        this.exercicio = exercicio;
        this.transacao = transacao;
        initComponents();
        setSize(750, 450);
        this.callback = callback;
        this.condExtra = condExtra;
        this.getImovel = getImovel;
        super.centralizar();
        iniciarTabela();
        this.lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }

    public DlgBuscaPessoa(Connection transacao, Callback callback, String condExtra, String descricaoJanela, boolean getImovel, boolean getByIPTU, int exercicio) {
        // getByIPTU is set after the chained constructor returns; no search has run by then, so
        // every search sees the final value.
        this(transacao, callback, condExtra, descricaoJanela, getImovel, exercicio);
        this.getByIPTU = getByIPTU;
    }

    /**
     * Forces the "Nome" mode (index 0) before searching, so the text is matched with LIKE.
     */
    public void buscar(String descricao) {

        txtBuscarPor.setSelectedIndex(0);
        txtBusca.setText(descricao);
        buscar(true);
    }

    /**
     * Runs the search synchronously, then decides whether to show the dialog. If the auto-pick
     * inside buscar(true) already delivered a lone result, ok is true and nothing more happens.
     * Otherwise a single row is selected and confirmed as if OK were pressed, and any other count
     * opens the dialog for the user.
     */
    public void buscar(String descricao, int idx_busca) {
        txtBuscarPor.setSelectedIndex(idx_busca);
        txtBusca.setText(descricao);
        buscar(true);
        if (dadosPessoa.getRowCount() == 1 && !ok) {
            this.tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }
    }

    /**
     * The three switches below share the combo index and must stay in step with the item order
     * {"Nome", "Código"} set in initComponents; any other index yields null.
     */
    private String getCampo() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                return "P.NOME";
            case 1:
                return "P.ID_PESSOA";
        }
        return null;
    }

    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                // A single placeholder, bound later by ps.setString in the worker.
                return " LIKE ?";
            case 1:
                // The code arrives as text and is cast to INTEGER by the database, so non-numeric
                // text makes the query fail.
                return " = CAST(? AS INTEGER)";

        }
        return null;
    }

    private String getValorBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0:
                // Upper-cases the text and wraps it for a contains match, e.g. "silva" becomes
                // "%SILVA%".
                return "%" + this.txtBusca.getText().toUpperCase() + "%";
            case 1:
                return txtBusca.getText();
        }
        return null;
    }

    /**
     * Hook called once per row after its Pessoa is stored and before the table is notified; runs
     * on the search thread in the background case.
     */
    protected void aposLinhaSerInserida(EddyTableModel.Row linha, Pessoa p) {
    }

    /**
     * Background search with no auto-pick; used by the Enter key.
     */
    private void buscar() {
        buscar(false);
    }
    /**
     * The worker of the current search, or null once a search finishes without being interrupted
     * or the dialog stops it.
     */
    private Thread thread = null;

    private void buscar(boolean selecionarPrimeiroEFechar) {
        String sql = "select P.ID_PESSOA, P.NOME, P.RG, P.CPF_CNPJ, INSC_ESTADUAL, P.DT_NASCIMENTO, P.TP_PESSOA, P.CARTAO_CIDADAO, P.INSC_MUNICIPAL \n"
                + "from PESSOA p";
        String valorBusca = null;
        // For a "Nome" search of "ana" with no extra condition, the statement ends "WHERE P.NOME
        // LIKE ?" with "%ANA%" bound, followed by ORDER BY P.NOME.
        if (txtBusca.getText().length() > 0) {
            sql += "\nWHERE " + getCampo() + getBusca() + "";
            valorBusca = getValorBusca();
        }
        if (condExtra != null && condExtra.length() != 0) {
            // The extra condition joins with AND only when a search clause was added above;
            // otherwise it starts the WHERE itself.
            sql += (txtBusca.getText().length() > 0 ? " AND " : "\nWHERE ") + condExtra;
        }
        // Only a blank search is capped at 100 rows. Text made of spaces still adds the WHERE
        // clause above, yet trims to empty and so also gets the cap.
        if (txtBusca.getText().trim().length() == 0) {
            sql += "\nORDER BY P.NOME\n LIMIT 100";
        } else {
            sql += "\nORDER BY P.NOME";
        }
        // Captured before the field is replaced so that the new worker can wait for the old one to
        // finish.
        final Thread anterior = thread;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        final String sql_ = sql;
        final String valorBusca_ = valorBusca;
        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;
        // Anonymous worker whose interrupt only raises a flag, so stopping it never breaks a
        // blocking JDBC call; the reading loop notices the flag at its next row.
        thread = new Thread() {
            // Volatile because it is set from the dialog's thread and read in the worker's loop.
            private volatile boolean interrompido = false;

            // apenas sinaliza o laço de leitura para parar
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                if (anterior != null) {
                    try {
                        // Waits until the previous loop has stopped, so two searches never fill
                        // the table and chavesItens at the same time.
                        anterior.join();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                dadosPessoa.clearRows(true);
                // Cleared together with the table rows to keep row index and list index aligned.
                chavesItens.clear();
                ResultSet qry = null;
                pbProgresso.setVisible(true);
                try {
                    System.out.println(sql_);
                    PreparedStatement ps = transacao.prepareStatement(sql_);
                    // A parameter exists only when search text was given, matching the single
                    // placeholder added to the statement.
                    if (valorBusca_ != null) {
                        ps.setString(1, valorBusca_);
                    }
                    qry = ps.executeQuery();

                    int idx = 0;
                    // The flag is checked before each row, so an interrupted search stops within
                    // one row and leaves its partial results in place.
                    while (!interrompido && qry.next()) {
                        EddyTableModel.Row r = dadosPessoa.addRow(false);
                        r.setCellData(0, qry.getInt("ID_PESSOA"));
                        r.setCellData(1, qry.getString("NOME"));

                        String cpf_cnpj = "";
                        // TP_PESSOA 0 gets the CPF mask, any other value the CNPJ mask; a null
                        // CPF_CNPJ leaves the cell as an empty string.
                        if (qry.getInt("TP_PESSOA") == 0) {
                            if (qry.getObject("CPF_CNPJ") != null) {
                                cpf_cnpj = Util.mascarar("###.###.###-##", qry.getString("CPF_CNPJ"));
                            }
                        } else {
                            if (qry.getObject("CPF_CNPJ") != null) {
                                cpf_cnpj = Util.mascarar("##.###.###/####-##", qry.getString("CPF_CNPJ"));
                            }
                        }
                        r.setCellData(2, cpf_cnpj);

                        Pessoa p = new Pessoa();
                        p.setCartao(qry.getInt("CARTAO_CIDADAO"));
                        p.setNome(qry.getString("NOME"));
                        p.setCpf(qry.getString("CPF_CNPJ"));
                        p.setRg(qry.getString("RG"));
                        p.setDt_nasc(Util.parseSqlToBrDate(qry.getDate("DT_NASCIMENTO")));
                        p.setId_pessoa(qry.getInt("ID_PESSOA"));
                        p.setTp_pessoa(qry.getInt("TP_PESSOA"));
                        p.setInscr_estatual(qry.getString("INSC_ESTADUAL"));
                        p.setInscr_municipal(qry.getString("INSC_MUNICIPAL"));
                        // Looks up an imóvel in up to three steps: the most recent receita diversa
                        // movement (highest ID_MOVIMENTO), then an active PESSOA_IMOVEL link in
                        // the year ordered by TP_VINCULO, then ISSQN in the year. Only the first
                        // row of each query is used.
                        if (getImovel) {
                            String sqlAux = "SELECT ID_IMOVEL, ID_IMOVEL_COBRANCA FROM RECEITA_DIVERSA_MOVIMENTO WHERE ID_PESSOA = " + qry.getInt("ID_PESSOA") + "\n ORDER BY ID_MOVIMENTO DESC";
                            ResultSet rs = transacao.createStatement().executeQuery(sqlAux);

                            // imóvel do movimento de receita diversa mais recente da pessoa
                            if (rs.next() && rs.getObject(1) != null) {
                                p.setIdImovel(rs.getInt(1));
                                p.setIdImovelCobranca(rs.getInt(2));
                            }
                            // Reached when the first lookup found nothing or getByIPTU asks for
                            // the property link regardless.
                            if (getByIPTU || p.getIdImovel() == null) {
                                sqlAux = "SELECT PI.ID_IMOVEL FROM PESSOA_IMOVEL PI "
                                        + "\nINNER JOIN IMOVEL I ON I.ID_IMOVEL = PI.ID_IMOVEL"
                                        + "\nWHERE ID_PESSOA=" + qry.getInt("ID_PESSOA") + " AND DT_BAIXA IS NULL AND ID_EXERCICIO = " + exercicio + "\n ORDER BY TP_VINCULO";
                                rs = transacao.createStatement().executeQuery(sqlAux);
                                // imóvel ativo vinculado à pessoa no exercício; senão, o do ISSQN
                                if (rs.next() && rs.getObject(1) != null) {
                                    p.setIdImovel(rs.getInt(1));
                                    // The link table yields one id, used both as imóvel and as
                                    // billing imóvel.
                                    p.setIdImovelCobranca(rs.getInt(1));
                                } else if (p.getIdImovel() == null) {
                                    sqlAux = "SELECT ID_IMOVEL, ID_IMOVEL_COBRANCA FROM ISSQN WHERE ID_PESSOA = " + qry.getInt("ID_PESSOA") + " AND ID_EXERCICIO = " + exercicio;
                                    rs = transacao.createStatement().executeQuery(sqlAux);
                                    if (rs.next() && rs.getObject(1) != null) {
                                        p.setIdImovel(rs.getInt(1));
                                        p.setIdImovelCobranca(rs.getInt(2));
                                    }
                                }
                            }

                            rs.getStatement().close();
                            rs.close();
                        }

                        // Added before the table is notified, so any row the table shows already
                        // has its Pessoa at the same index.
                        chavesItens.add(p);
                        aposLinhaSerInserida(r, p);
                        // Post-increment passes the same value twice, e.g. (0, 0) for the first
                        // row and then (1, 1), announcing one row at a time while the counter
                        // advances.
                        dadosPessoa.fireTableRowsInserted(idx, idx++);
                    }
                    // Auto-pick: with exactly one result, exibir stops the dialog from appearing,
                    // the callback gets that Pessoa, and ok is set before dispose so that closing
                    // sends no null.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1) {
                        exibir = false;
                        callback.acao((Pessoa) chavesItens.get(0));
                        ok = true;
                        fechar();
                    }
                    // An interrupted worker leaves the progress bar and the thread field alone,
                    // because a newer search or the closing dialog now owns them.
                    if (!interrompido) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                } catch (Exception e) {
                    // Any SQL or masking error is rethrown unchecked. It reaches the caller of
                    // buscar(true) directly, and in the background case it ends the worker thread.
                    throw new RuntimeException(e);
                } finally {
                    try {
                        if (qry != null) {
                            qry.getStatement().close();
                        }
                    } catch (SQLException e) {
                    }
                }

            }
        };
        // Auto-pick searches run on the calling thread so that the row count and ok can be checked
        // as soon as buscar returns; other searches run in the background.
        if (selecionarPrimeiroEFechar) {
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * Same action as the OK button, whose label advertises F5.
     */
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        txtBusca = new JTextField();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }

            @Override
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11));
        jLabel1.setText("Busca:");

        txtBusca.setFont(new Font("DejaVu Sans", 1, 12));
        txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }

            @Override
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new Color(250, 250, 250));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        // Item order here fixes the indexes used by getCampo, getBusca and getValorBusca.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[]{"Nome", "Código"}));

        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel2)
                                                .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(txtBusca, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE)
                                                .add(jLabel1)))
                                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE))
                        .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel2)
                                .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(txtBusca, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 188, Short.MAX_VALUE)
                        .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setBackground(new Color(250, 250, 250));
        btnOk.setFont(new Font("Dialog", 0, 11));
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        pbProgresso.setFont(new Font("Dialog", 0, 11));
        // Indeterminate bar shown by the worker while a search runs and hidden when it completes.
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())
                .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(btnOk)
                                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE))
                        .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Dialog", 1, 14));
        lblTexto.setText("Busca de Pessoas");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(lblTexto, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
                .add(jPanel2Layout.createSequentialGroup()
                        .add(23, 23, 23)
                        .add(lblTexto)
                        .addContainerGap(23, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }

    private void formComponentShown(ComponentEvent evt) {
        // Puts the cursor in the search field each time the dialog is shown, so typing and Enter
        // work at once.
        txtBusca.requestFocus();
    }

    private void jPanel1ComponentShown(ComponentEvent evt) {
    }

    private void formFocusGained(FocusEvent evt) {

    }

    /**
     * Enter starts a background search; Up and Down move the table selection while focus stays in
     * the text field. With no row selected, Down computes -1 + 1 = 0 and selects the first row.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
        }
        // Scrolls so that the newly selected row is in view.
        if (i != -1) {
            java.awt.Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }

    private void txtBuscaKeyReleased(KeyEvent evt) {
    }

    private void formWindowClosed(WindowEvent evt) {
        // Closing without a prior choice reports null to the callback; then any running search is
        // told to stop.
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

    private void btnOkActionPerformed(ActionEvent evt) {
        if (callback != null) {
            // The selected row index picks the matching Pessoa from chavesItens; with no selection
            // the callback gets null.
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao((Pessoa) chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }
        }
        // Set before fechar so that the windowClosed handler, which runs after dispose, does not
        // call the callback again with null.
        ok = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }

    private void tblPrincipalMouseClicked(MouseEvent evt) {
        // A double click confirms the row under selection just like the OK button.
        if (evt.getClickCount() == 2) {
            btnOkActionPerformed(null);
        }
    }

    // Variables declaration - do not modify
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
     * Protected so that subclasses can reach the bottom button panel.
     */
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JTable tblPrincipal;
    private JTextField txtBusca;
    /**
     * Its selected index drives which column and operator every search uses.
     */
    private JComboBox txtBuscarPor;
    // End of variables declaration
}
