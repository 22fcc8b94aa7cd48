/*
 * Shows a modal search dialog that looks up people with their current property address and hands
 * the chosen row to a caller-supplied Callback. The caller picks a search field in the combo box
 * and types a value. The buscar methods build a SELECT from that choice, an optional extra
 * condition and the exercise year, then run it on a worker thread (or inline for automatic
 * selection). Each result fills one table row and a parallel Pessoa in chavesItens. Confirming,
 * double-clicking or F5 sends the selected Pessoa to the callback and disposes the window, while
 * closing without confirming sends null.
 */
package comum;

import componente.EddyFormattedTextField;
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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaPessoaEndereco extends HotkeyDialog {

    /**
     * Receives exactly one acao call per confirmation; also receives null from formWindowClosed
     * when the window closes with ok still false.
     */
    private Callback callback; // classe que sera usada para avisar o resultado para a janela
    /**
     * Set to true before every dispose that follows a real selection, so that formWindowClosed
     * does not send a second, null result.
     */
    private boolean ok = false; // campo utilizado internamente para saber se o botao ok (seleção) foi pressionado.
    /**
     * This initial instance is replaced in iniciarTabela by the model the table actually uses, so
     * rows added later are the ones shown.
     */
    private EddyTableModel dadosPessoa = new EddyTableModel(); // dados oficiais baseados na query do SELECT
    protected Connection transacao; // conexão com o banco de dados
    /**
     * Holds one Pessoa per table row, in insertion order, so that a table row index is also the
     * index of its Pessoa here; it is cleared together with the table rows.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * Appended verbatim after the search filter with AND; a null or empty value adds nothing.
     */
    private String condExtra; // condição sql EXTRA a ser usada no SELECT
    
    /**
     * Plain holder for one result row, filled column by column in the search loop; as an inner
     * class it can only be created through an instance of the dialog.
     */
    public class Pessoa {
        // dados da pessoa e do endereço
        private int id_pessoa;
        private String nome;
        /**
         * Address ids are read with ResultSet.getInt, so a person with no linked property for the
         * exercise gets 0 here, and the String address fields stay null.
         */
        private int id_imovel;
        private int id_cidade;
        private int id_bairro;
        private int id_logradouro;
        private int nr_imovel;
        private String ponto_referencia;
        private String cep;
        private String complemento;
        private String uf;
        private String cpf;
        private Date dt_nascimento;
        private int tp_pessoa;
        private String rg;
        private String ie;
        private String uf_rg;
        private String tel;
        
        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getPonto_referencia() {
            return ponto_referencia;
        }

        public void setPonto_referencia(String ponto_referencia) {
            this.ponto_referencia = ponto_referencia;
        }
 
        public int getId_bairro() {
            return id_bairro;
        }

        public void setId_bairro(int id_bairro) {
            this.id_bairro = id_bairro;
        }

        public int getId_cidade() {
            return id_cidade;
        }

        public void setId_cidade(int id_cidade) {
            this.id_cidade = id_cidade;
        }

        public int getId_imovel() {
            return id_imovel;
        }

        public void setId_imovel(int id_imovel) {
            this.id_imovel = id_imovel;
        }

        public int getId_logradouro() {
            return id_logradouro;
        }

        public void setId_logradouro(int id_logradouro) {
            this.id_logradouro = id_logradouro;
        }

        public int getNr_imovel() {
            return nr_imovel;
        }

        public void setNr_imovel(int nr_imovel) {
            this.nr_imovel = nr_imovel;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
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

        public Date getDt_nascimento() {
            return dt_nascimento;
        }

        public void setDt_nascimento(Date dt_nascimento) {
            this.dt_nascimento = dt_nascimento;
        }

        public String getCpf() {
            return cpf;
        }

        public void setCpf(String cpf) {
            this.cpf = cpf;
        }

        public int getTp_pessoa() {
            return tp_pessoa;
        }

        public void setTp_pessoa(int tp_pessoa) {
            this.tp_pessoa = tp_pessoa;
        }

        public String getRg() {
            return rg;
        }

        public void setRg(String rg) {
            this.rg = rg;
        }

        public String getIe() {
            return ie;
        }

        public void setIe(String ie) {
            this.ie = ie;
        }

        public String getUf_rg() {
            return uf_rg;
        }

        public void setUf_rg(String uf_rg) {
            this.uf_rg = uf_rg;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
    
    /**
     *  Classe que deve ser implementada pelo componente para
     *  receber a pessoa selecionada
     */
    public abstract static class Callback {
        /**
         * Called with the chosen Pessoa, or with null when OK is pressed with no row selected or
         * the window is closed without confirming.
         */
        public abstract void acao( Pessoa pessoa );
    }

    /**
     * Closes through dispose, which fires windowClosed; callers must set ok first when the result
     * was already delivered.
     */
    private void fechar() {
        dispose();
    }

    /**
     *  Inicializa a Tabela de dados
     */
    private void iniciarTabela() {
        // Needs initComponents to have run, because it takes the model installed on tblPrincipal
        // there.
        dadosPessoa = (EddyTableModel) tblPrincipal.getModel();

        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign( SwingConstants.RIGHT );
        c.setDataType( Types.NUMERIC );
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign( SwingConstants.LEFT );
        c.setDataType( Types.VARCHAR );
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Endereço");
        c.setAlign( SwingConstants.LEFT );
        c.setDataType( Types.VARCHAR );
        dadosPessoa.addColumn(c);

        // One width per column, by position; the loop below indexes this array by column, so it
        // must have an entry for every column added above.
        int[] tamanhoColunas = {5, 150, 300};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer( new EddyTableCellRenderer() );
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

    }

    /**
     * Cleared only when the inline search auto-selects a single result; after that,
     * setVisible(true) no longer shows the dialog.
     */
    private boolean exibir = true;
    /**
     * Concatenated into the PESSOA_IMOVEL join so that only links for this exercise count as the
     * person's address.
     */
    private int exercicio= 0;

    /**
     * Runs the search inline with auto-selection, so a single match is delivered to the callback
     * and the dialog closes without ever being shown.
     */
    public void setBusca (String busca){
        txtBusca.setText(busca);
        buscar(true);
    }

    /**
     * Requests with false are ignored, and so is true once exibir is false; closing is done
     * through dispose instead.
     */
    @Override
    public void setVisible( boolean b ){
        if (b && exibir)
            super.setVisible(true);
    }

    /** 
     * Construtor da janela de busca
     * @param parent janela proprietaria
     * @param transacao transação com o banco
     * @param callback implementador da callback da janela
     * @param condExtra condição sql extra a ser usada para filtrar a busca
     * @param descricaoJanela texto que será colocado no canto superior esquerdo como sendo o título da tabela
     * @param exercicio exercício usado para filtrar os imóveis da pessoa
     */
    public DlgBuscaPessoaEndereco(Window parent, Connection transacao, Callback callback, String condExtra, String descricaoJanela, int exercicio) {
        // Modal dialog, so a setVisible(true) that passes the guard blocks the caller until the
        // window is disposed.
        super(parent, true);
        
        this.exercicio = exercicio;
        this.transacao = transacao;
        // Components must exist before iniciarTabela and before the label and progress bar below
        // are touched.
        initComponents();
        // Overrides the packed size from initComponents.
        this.setSize(780, 450);
        this.callback = callback;
        this.condExtra = condExtra;

        super.centralizar();
        iniciarTabela();

        lblTexto.setText(descricaoJanela);

        // The bar is shown again only while a search is running.
        pbProgresso.setVisible(false);

    }

    /**
     * Faz a busca
     * @param descricao descrição a ser pesquisada
     * @param idx_busca campo selecionado para pesquisa na busca (0=Cartão Cidadão, 1=Nome, 2=CPF/CNPJ, 3=Data de nascimento/abertura)
     */
    public void buscar( String descricao, int idx_busca ) {

        // seta o campo que sera usado
        txtBuscarPor.setSelectedIndex( idx_busca );

        // seta a descricao (que sera pesquisada)
        txtBusca.setText(descricao);

        // executa a busca
        buscar(true);

        // After buscar(true), a single match has already been delivered: the inline run set exibir
        // to false, so setVisible(true) in the else branch shows nothing. With zero or several
        // matches, the dialog opens for the user to choose.
        if ( exibir && dadosPessoa.getRowCount() == 1 ) {
            // apenas um resultado: seleciona e confirma
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        } else {
            setVisible(true);
        }

    }

    /**
     * Gives the SQL expression compared in the WHERE clause; the positions match the combo box
     * items, and getBusca and getValorBusca must follow the same order.
     */
    private String getCampo() {
        switch( txtBuscarPor.getSelectedIndex() ) {
            case 0: return "CAST(P.CARTAO_CIDADAO AS VARCHAR)";
            case 1: return "UPPER(P.NOME)";
            case 2: return "P.CPF_CNPJ";
            case 3: return "P.DT_NASCIMENTO";
            default: return null;
        }
    }

    /**
     * For the three text fields, leaves one placeholder filled by getValorBusca. For the date
     * field, the value from Util.parseSqlDate is written straight into the SQL and no parameter is
     * bound.
     */
    private String getBusca() {
        switch( txtBuscarPor.getSelectedIndex() ) {
            case 0: return " LIKE ?";
            case 1: return " LIKE ?";
            case 2: return " LIKE ?";
            case 3: return " = " + Util.parseSqlDate( txtBusca.getText() );
            default: return null;
        }
    }

    /**
     * Wraps the typed text in % for a substring match. For example, Nome with "silva" binds
     * "%SILVA%" against UPPER(P.NOME), so case does not matter. Index 3 returns null, which tells
     * the runner to bind nothing.
     */
    private String getValorBusca() {
        switch( txtBuscarPor.getSelectedIndex() ) {
            case 0: return '%'+txtBusca.getText()+'%';
            case 1: return '%'+txtBusca.getText().toUpperCase()+'%';
            case 2: return '%'+txtBusca.getText()+'%';
            default: return null;
        }
    }

    /**
     * Método a ser utilizado por subclasses para persistir dados no EddyTableModel.Row "linha"
     * @param linha linha a ser persistida no Model
     * @param pessoa pessoa correspondente a linha
     */
    protected void aposLinhaSerInserida( EddyTableModel.Row linha, Pessoa pessoa ) {
        
    }

    // variaveis de uso no front-end
    private Thread thread = null;
    /**
     * Generated Swing fields below are created and laid out in initComponents; thread holds the
     * search currently running, or null.
     */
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
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JTable tblPrincipal;
    private EddyFormattedTextField txtBusca;
    private JComboBox txtBuscarPor;

    /**
     * Used by Enter in the search box; runs in the background and never auto-selects.
     */
    private void buscar() {
        buscar(false);
    }

    /**
     * With true, runs the query on the calling thread and auto-selects a lone result. With false,
     * starts a new thread after stopping the previous search, so typing Enter repeatedly never
     * leaves two searches filling the table at once.
     */
    private void buscar( final boolean selecionarPrimeiroEFechar ) {
        // The LEFT JOINs keep every matching person even without a property for the exercise. A
        // person with several active property links for that year yields one row per property.
        // ENDERECO is built as id - [abbreviation] street, number[, complement] - city/UF. For
        // example, property 12 on an avenue Central, number 100, complement ap 3, in a city in SP
        // gives "12 - Av. Central, 100, ap 3 - City/SP".
        String sql = " SELECT P.ID_PESSOA, P.NOME, B.ID_LOGRADOURO, B.ID_BAIRRO, I.ID_IMOVEL, I.NR_IMOVEL, B.ID_CIDADE, C.UF, "
            + " (CASE WHEN A.NOME IS NULL THEN I.ID_IMOVEL || ' - ' || L.NOME ||', '||I.NR_IMOVEL"
            + " ELSE I.ID_IMOVEL || ' - ' || A.NOME ||' '|| L.NOME ||', '||I.NR_IMOVEL END "
            + " ||  CASE WHEN I.COMPLEMENTO <>'' THEN ', '||I.COMPLEMENTO ELSE '' END || ' - '|| C.NOME ||'/'||C.UF) AS ENDERECO, "
            + " I.CEP, I.COMPLEMENTO, I.PONTO_REFERENCIA, P.CPF_CNPJ, P.DT_NASCIMENTO, P.TP_PESSOA, P.RG, P.INSC_ESTADUAL, P.UF_RG, P.TEL1 "
            + " FROM PESSOA P"
            + " LEFT JOIN PESSOA_IMOVEL PI ON (PI.ID_PESSOA=P.ID_PESSOA AND DT_BAIXA IS NULL) AND PI.ID_EXERCICIO = " + exercicio
            + "  LEFT JOIN IMOVEL I ON PI.ID_IMOVEL = I.ID_IMOVEL "
            + " LEFT JOIN BAIRRO_LOGRADOURO B ON B.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO"
            + " LEFT JOIN LOGRADOURO L ON L.ID_LOGRADOURO = B.ID_LOGRADOURO AND L.ID_CIDADE = B.ID_CIDADE "
            + " LEFT JOIN CIDADE C ON C.ID_CIDADE = B.ID_CIDADE "
            + " LEFT JOIN ABREVIATURA A ON A.ID_ABREVIATURA = L.ID_ABREVIATURA "
            + " WHERE " + getCampo() + getBusca();
            // Prints the statement to standard output before the extra condition and ordering are
            // added.
            System.out.println(sql);
        // Added after the search filter so the extra condition further narrows results and never
        // replaces the main filter.
        if (!(( condExtra == null ) || ( condExtra.length() == 0 )))
            sql += " AND " + condExtra;

        sql += "\nORDER BY P.NOME";

        // The previous search is remembered so the new one can wait for it to finish before
        // touching the shared table and list.
        final Thread anterior = thread;
        if ( thread != null ) {
            thread.interrupt();
            thread = null;
        }

        // Final copies are needed because the anonymous thread below reads them; the search value
        // is captured now, so later edits to the text box do not affect this run.
        final String sqlExecutar = sql;
        final String valorBusca = getValorBusca();
        final boolean selecionarPrimeiro = selecionarPrimeiroEFechar;

        thread = new Thread() {
            // Replaces the standard interrupt flag. It is checked once per fetched row, so a
            // stopped search ends at the next row boundary rather than mid-row.
            private volatile boolean interrompido = false;

            // Only sets the flag, so a thread blocked in join or in the database call is not
            // woken; it stops when it next checks the flag.
            @Override
            public void interrupt() {
                interrompido = true;
            }

            @Override
            public void run() {
                // Waiting here means the old search has left its loop before the rows are cleared,
                // so its late rows cannot mix into the new result.
                if (anterior != null) {
                    try {
                        anterior.join();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }

                // Table rows and chavesItens are cleared together to keep their indexes aligned.
                dadosPessoa.clearRows(true);
                chavesItens.clear();

                ResultSet qry = null;

                pbProgresso.setVisible(true);

                try{

                    System.out.println( sqlExecutar );
                        // Only the text search fields use a parameter; the date search has its
                        // value already in the SQL.
                        PreparedStatement stmt = transacao.prepareStatement(sqlExecutar);
                        if ( valorBusca != null )
                            stmt.setString(1, valorBusca);
                        qry = stmt.executeQuery();


                    // Tracks the model index of the row just added, for the insertion event below.
                    int idx = 0;
                    // Checking the flag before next stops fetching as soon as a newer search or a
                    // close asks this one to stop.
                    while (( !interrompido ) && ( qry.next() )) {

                        // The false argument is followed by an explicit fireTableRowsInserted for
                        // the same row further down.
                        EddyTableModel.Row r = dadosPessoa.addRow(false);

                        // Table columns are code (column 1), name (column 2) and the composed
                        // ENDERECO (column 9), matching the three columns from iniciarTabela.
                        r.setCellData(0, qry.getString(1));
                        r.setCellData(1, qry.getString(2));
                        r.setCellData(2, qry.getString(9));

                       Pessoa p = new Pessoa();

                        // Column positions follow the SELECT list; column 9 is skipped because the
                        // composed address is only displayed.
                        p.setId_pessoa(qry.getInt(1));
                        p.setNome(qry.getString(2));
                        p.setId_logradouro(qry.getInt(3));
                        p.setId_bairro(qry.getInt(4));
                        p.setId_imovel(qry.getInt(5));
                        p.setNr_imovel(qry.getInt(6));
                        p.setId_cidade(qry.getInt(7));
                        p.setUf(qry.getString(8));
                        p.setCep(qry.getString(10));
                        p.setComplemento(qry.getString(11));
                        p.setPonto_referencia(qry.getString(12));
                        p.setCpf(qry.getString(13));
                        p.setDt_nascimento(qry.getDate(14));
                        p.setTp_pessoa(qry.getInt(15));
                        p.setRg(qry.getString(16));
                        p.setIe(qry.getString(17));
                        p.setUf_rg(qry.getString(18));
                        p.setTel(qry.getString(19));

                        // Added before the row event fires, so by the time the table shows a row
                        // its Pessoa is already at the same index.
                        chavesItens.add( p );

                        // Hook for subclasses to fill extra cells of the row from the Pessoa; it
                        // runs on the search thread.
                        aposLinhaSerInserida( r, p );

                        // Post-increment passes the same index twice and then advances it. The
                        // first row fires (0, 0) and leaves idx at 1.
                        dadosPessoa.fireTableRowsInserted( idx, idx++ );

                    }

                    // se houver apenas um resultado, seleciona-o e fecha a janela
                    if ( selecionarPrimeiro && chavesItens.size() == 1 ) {
                        // exibir is cleared before the callback and ok is set before fechar. The
                        // first makes a later setVisible(true) a no-op; the second stops
                        // formWindowClosed from also sending null.
                        exibir = false;
                        callback.acao( (Pessoa) chavesItens.get(0) );
                        ok = true;
                        fechar();
                    }

                    // An interrupted search leaves the bar and the thread field alone, because the
                    // search that replaced it has already taken them over.
                    if ( !interrompido ) {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }

                } catch ( Exception e ) {
                    // Any SQL or callback failure escapes as an unchecked exception on whichever
                    // thread ran this search.
                    throw new RuntimeException(e);
                } finally {
                    // Closes the statement through the result set; when the query never returned a
                    // result set, there is nothing to close here.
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

        // Runs synchronously so the caller can check right away whether a lone match was already
        // chosen; run, not start, keeps it on the current thread.
        if ( selecionarPrimeiroEFechar ) {
            // roda na mesma thread
            thread.run();
        } else {
            // Background search for interactive use; the dialog stays responsive while rows
            // arrive.
            thread.start();
        }
    }

    /**
     * Confirms the current selection exactly as the OK button does, whose label advertises F5.
     */
    protected void eventoF5() {
         btnOkActionPerformed( null );
    }

    /**
     * Builds three areas: a white header with the title label and an icon, a body with the field
     * selector, the search box and the result table, and a bottom bar with the progress bar and
     * OK. Then it wires every listener to the handler methods below.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtBuscarPor = new JComboBox<>();
        jScrollPane1 = new JScrollPane();
        tblPrincipal = new JTable();
        txtBusca = new EddyFormattedTextField();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        pbProgresso = new JProgressBar();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        // Disposing on close makes the window fire windowClosed, where a null result is sent if
        // nothing was confirmed.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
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

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca:");

        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new Color(250, 250, 250));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Item order fixes the indexes used by getCampo, getBusca, getValorBusca and the mask
        // switch; reordering items changes which SQL each one runs.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[] { "Cartão Cidadão", "Nome", "CPF/CNPJ", "Dt. Nasc / Abert" }));
        txtBuscarPor.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        tblPrincipal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Placeholder model; iniciarTabela later adopts this same instance and adds its columns.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        // Key handling lives on the search box, so the user can type, press Enter and move through
        // results without leaving it.
        txtBusca.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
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
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel1)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE))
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
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(txtBuscarPor, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                    .add(txtBusca, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setBackground(new Color(250, 250, 250));
        btnOk.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        pbProgresso.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Indeterminate because the result count is unknown while rows are still being fetched.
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
                .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE)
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
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE))
                .addContainerGap())
        );

        // Placed at the bottom edge of jPanel1.
        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Dialog", 1, 14)); // NOI18N
        lblTexto.setText("Busca de Pessoas");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        // The header with the title label sits above the body.
        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Packs to preferred sizes; the constructor then sets a fixed size.
        pack();
    }                        

    /**
     * Puts the cursor in the search box as soon as the dialog appears.
     */
    private void formComponentShown(ComponentEvent evt) {                                    
        txtBusca.requestFocus();
    }                                   

    /**
     * Empty handler; registered in initComponents but does nothing.
     */
    private void jPanel1ComponentShown(ComponentEvent evt) {                                       

    }                                      

    /**
     * Empty handler; registered in initComponents but does nothing.
     */
    private void formFocusGained(FocusEvent evt) {                                 

    }                                

    /**
     * Runs for every close, including the dispose after a confirmed selection; the ok check keeps
     * that case from sending a second, null result.
     */
    private void formWindowClosed(WindowEvent evt) {                                  

        if ( ( callback != null ) && ( !ok ) )
            callback.acao( null );

        // Stops any background search so it does not keep filling a closed dialog's table.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }

    }                                 

    /**
     * Empty handler; registered in initComponents but does nothing.
     */
    private void formWindowActivated(WindowEvent evt) {                                     

    }                                    

    /**
     * Uses the selected table row as an index into chavesItens, which relies on rows appearing in
     * the order they were added. With no selection, the callback receives null but the dialog
     * still closes as confirmed.
     */
    private void btnOkActionPerformed(ActionEvent evt) {                                      
        // executa o callback de acordo com a linha selecionada
        if (( callback != null ) ) {
            if ( tblPrincipal.getSelectedRow() != -1 )
                callback.acao( (Pessoa) chavesItens.get(tblPrincipal.getSelectedRow()) );
            else
                callback.acao( null );
        }
        // Must come before fechar, whose windowClosed handler would otherwise send an extra null
        // result.
        ok = true;

        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        fechar();
    }                                     

    /**
     * A double click on any row confirms it, because the first click of the pair has already
     * selected that row.
     */
    private void tblPrincipalMouseClicked(MouseEvent evt) {                                          
        if ( evt.getClickCount() == 2 )
            btnOkActionPerformed(null);
    }                                         

    /**
     * i stays -1 unless an arrow key computed a target row, and scrolling happens only in that
     * case. For example, with row 3 selected, Down selects row 4 when the table has more than four
     * rows, then scrolls it into view.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {                                    
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                if ( tblPrincipal.getModel().getRowCount() != 0 ) {
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:
                if ( tblPrincipal.getModel().getRowCount() != 0 ) {
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
        }
        if (i != -1) {
            Rectangle r = tblPrincipal.getCellRect(i, 0, true);
            tblPrincipal.scrollRectToVisible(r);
        }
    }                                   

    /**
     * The date field gets a dd/mm/yyyy style mask and keeps its text. Any other field clears both
     * the mask and the text, so leftover date input is not searched as a name or number.
     */
    private void txtBuscarPorActionPerformed(ActionEvent evt) {                                             

        if ( txtBuscarPor.getSelectedIndex() == 3 )
            txtBusca.setMask("##/##/####");
        else {
            txtBusca.setMask(null);
            txtBusca.setText("");
        }

    }                                            



}
