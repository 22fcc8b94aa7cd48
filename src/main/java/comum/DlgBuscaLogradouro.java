/*
 * Shows a modal dialog for searching street records by code, street, neighbourhood or city, and
 * hands the chosen record to a Callback. Each search builds one SQL query from the chosen
 * criterion, the typed text and an optional extra condition. It fills the JTable's model and, in
 * step, a list holding one Logradouro per table row; a row's index is its position in that list. A
 * search runs on a new worker thread when typed interactively, or on the calling thread when the
 * dialog may pick a single match and close itself. Confirming passes the selected record to the
 * callback; closing without confirming passes null.
 */
package comum;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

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
 * Subclasses can hook into each loaded row through aposLinhaSerInserida and add components through
 * the protected panels pnlExtra and pnlBaixo.
 */
public class DlgBuscaLogradouro extends HotkeyDialog{
    /**
     * Receives the chosen record, or null on cancel or when nothing is selected;
     * btnOkActionPerformed and formWindowClosed skip it when it is null.
     */
    private Callback callback;
    /**
     * Set once a result has been delivered, so formWindowClosed does not send a second, null
     * callback when dispose fires windowClosed.
     */
    private boolean ok=false;
    /**
     * The table's own model, taken in iniciarTabela; it is null until the constructor has called
     * that method.
     */
    private EddyTableModel dadosLogradouro;    
    protected Connection transacao;
    /**
     * Kept parallel to the table rows: element i is the Logradouro for row i. Both are cleared
     * together at the start of each search, and btnOkActionPerformed indexes this list by the
     * selected row.
     */
    private ArrayList chavesItens = new ArrayList(50);
    /**
     * A raw SQL fragment that is ANDed into the WHERE clause; null or an empty string adds no
     * filter.
     */
    private String condExtra;
    
    /**
     * Holds one result row: the ids come from query columns 1, 5, 6 and 7, the display names from
     * 2 and 3, and the CEP from 8.
     */
    public class Logradouro{        
        
        private int id_logradouro;
        private String nome;
        private int id_bairro;
        private int id_cidade;
        private int id_bairrologradouro;
        private String nome_bairro;
        private String cep;
                
        public int getId_Logradouro() {
            return id_logradouro;
        }
        public void setId_logradouro(int id) {
            this.id_logradouro = id;
        }
        
        public String getNome() {
            return nome;
        }
        public void setNome(String nome) {
            this.nome = nome;
        }
        
        public int getId_bairro() {
            return id_bairro;
        }
        public void setId_bairro(int id) {
            this.id_bairro = id;
        }
        
        public int getId_cidade() {
            return id_cidade;
        }
        public void setId_cidade(int id) {
            this.id_cidade = id;
        }
        
        public int getId_bairrologradouro() {
            return id_bairrologradouro;
        }
        public void setId_bairrologradouro(int id) {
            this.id_bairrologradouro = id;
        }
        
        public String getNome_bairro() {
            return nome_bairro;
        }
        public void setNome_bairro(String nome) {
            this.nome_bairro = nome;
        }
        
        public String getCep() {
            return cep;
        }
        public void setCep(String cep) {
            this.cep = cep;
        }
    }        
    
    /**
     * acao gets the selected record, or null when the dialog closes without a selection.
     */
    public static abstract class Callback{
        public abstract void acao(DlgBuscaLogradouro.Logradouro logradouro);
    }    

    /**
     * dispose fires windowClosed, so formWindowClosed's callback and worker-stop logic run after
     * this call.
     */
    private void fechar(){
        this.dispose();
    }

    /**
     * Defines five columns in the order code, street, CEP, neighbourhood, city; buscar fills cells
     * 0 to 4 in that same order, so the two must change together.
     */
    private void iniciarTabela(){
        dadosLogradouro = (EddyTableModel)tblPrincipal.getModel();        
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("C\u00f3digo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosLogradouro.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Logradouro");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType( Types.VARCHAR );          // formato de visualizacao
        dadosLogradouro.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("CEP");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType( Types.VARCHAR );          // formato de visualizacao     
        dadosLogradouro.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Bairro");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType( Types.VARCHAR );          // formato de visualizacao
        dadosLogradouro.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Cidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType( Types.VARCHAR );          // formato de visualizacao
        dadosLogradouro.addColumn(c);

        // One width per column, indexed by column position; a sixth column without a sixth width
        // would make the loop throw ArrayIndexOutOfBoundsException.
        int []tamanhoColunas = {45,300,180,180,100};
        for (int i=0;i<tblPrincipal.getColumnModel().getColumnCount();i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * When false, setVisible(true) is ignored. The worker clears it after auto-selecting a single
     * match, so a later show request cannot reopen a dialog that has already closed.
     */
    private boolean exibir =true;

    /**
     * Keeps the current criterion and searches synchronously with auto-selection, so exactly one
     * match is delivered to the callback and the dialog closes before this returns.
     */
    public void setBusca(String busca){
        txtBusca.setText(busca);
        buscar(true);
    }

    /**
     * Calls with false do nothing here; the dialog closes through dispose in fechar instead.
     */
    @Override
    public void setVisible(boolean b) {
        if ( b && exibir ){
            super.setVisible(true);
        }
    }

    /**
     * initComponents must run before iniciarTabela, because iniciarTabela casts the model that
     * initComponents installs on tblPrincipal.
     */
    public DlgBuscaLogradouro(Window parent, Connection transacao, DlgBuscaLogradouro.Callback callback, String condExtra, String descricaoJanela){
        super(parent,true);
        this.transacao =transacao;
        initComponents();
        setSize(600, 400);
        this.callback =callback;
        this.condExtra =condExtra;        
        super.centralizar();
        iniciarTabela();
        lblTexto.setText(descricaoJanela);
        pbProgresso.setVisible(false);
    }    

    /**
     * Forces the street criterion (index 1) and searches synchronously. After a single match the
     * worker has already called back, closed the dialog and cleared exibir, so the else branch's
     * setVisible does nothing. With zero or several rows the modal dialog opens for the user to
     * choose.
     */
    public void buscar(String descricao){
        txtBuscarPor.setSelectedIndex(1);
        txtBusca.setText(descricao);
        buscar(true);
        if ( exibir && dadosLogradouro.getRowCount() == 1 ){
            tblPrincipal.setRowSelectionInterval(0,0);
            btnOkActionPerformed(null);
        } else {            
            setVisible(true);
        }
    }

    /**
     * Returns the WHERE predicate for the selected criterion, with getBusca supplying the operator
     * and value. For Logradouro with text "centro", each side is compared LIKE the quoted
     * %CENTRO%. The name is tested both with its abbreviation prepended and bare: in standard SQL,
     * concatenating with NULL gives NULL, so the bare-name test matches rows that have no
     * abbreviation. Indices outside 0 to 3 give null.
     */
    private String getCampo(){
        switch (txtBuscarPor.getSelectedIndex()){
            case 0: return " L.ID_LOGRADOURO" + getBusca();
            case 1: return " (upper (AL.NOME || ' ' || L.NOME)" + getBusca() + " or upper (L.NOME)" + getBusca() + " )";
            case 2: return " (upper (AB.NOME || ' ' || B.NOME) " + getBusca() + "or upper(B.NOME)" + getBusca() + " )";
            case 3: return " C.NOME" + getBusca();
        }
        return null;
    }

    /**
     * Code searches compare for equality with the text parsed by Util.parseSqlInt. Text searches
     * upper-case the input and wrap it in % for a substring match, in line with the upper()
     * applied to the column side in getCampo.
     */
    private String getBusca(){
        switch (txtBuscarPor.getSelectedIndex()){
            case 0: return " = " + Util.parseSqlInt(txtBusca.getText()) + "";
            case 1: return " LIKE " + Util.quotarStr("%"+txtBusca.getText().toUpperCase()+"%");
            case 2: return " LIKE " + Util.quotarStr("%"+txtBusca.getText().toUpperCase()+"%");
            case 3: return " LIKE " + Util.quotarStr("%"+txtBusca.getText().toUpperCase()+"%");
        }
        return null;
    }

    /**
     * Called on the searching thread for each row, after the row and its record are stored and
     * before the table is notified; subclasses can decorate the row here.
     */
    protected void aposLinhaSerInserida(final EddyTableModel.Row linha ,final Logradouro logradouro){        
    }

    private void buscar(){
        buscar(false);
    }    

    /**
     * The worker of the latest search; set back to null when that worker finishes without being
     * interrupted, or when the dialog confirms or closes.
     */
    private Thread thread =null;

    /**
     * Result columns: 1 id, 2 street display name, 3 neighbourhood display name, 4 city, 5
     * neighbourhood id, 6 city id, 7 street-neighbourhood link id, 8 CEP. The LEFT JOIN to IMOVEL
     * can repeat a street once per property, and DISTINCT merges rows whose selected values match.
     * COALESCE takes the property CEP when there is one, else the link's CEP.
     */
    private void buscar(boolean selecionarPrimeiroEFechar){
        StringBuffer sql =new StringBuffer(
            " SELECT distinct L.ID_LOGRADOURO, " +
            "  CASE WHEN AL.NOME IS NULL THEN L.NOME ELSE AL.NOME || ' ' || L.NOME END , " +
            "  CASE WHEN AB.NOME IS NULL THEN B.NOME ELSE AB.NOME || ' ' || B.NOME END," +
            "  C.NOME, B.ID_BAIRRO, C.ID_CIDADE, BL.ID_BAIRROLOGRADOURO, COALESCE(I.CEP, BL.CEP)  AS CEP  "+
            "  FROM LOGRADOURO L" +
            "  INNER JOIN BAIRRO_LOGRADOURO BL ON L.ID_LOGRADOURO=BL.ID_LOGRADOURO " +
            " AND L.ID_CIDADE=BL.ID_CIDADE "+
            "  INNER JOIN BAIRRO B ON BL.ID_BAIRRO=B.ID_BAIRRO AND BL.ID_CIDADE = B.ID_CIDADE "+
            "  INNER JOIN CIDADE C ON B.ID_CIDADE=C.ID_CIDADE " +
            " LEFT JOIN ABREVIATURA AL ON L.ID_ABREVIATURA=AL.ID_ABREVIATURA " +
            " LEFT JOIN ABREVIATURA AB ON B.ID_ABREVIATURA=AB.ID_ABREVIATURA "+
            " LEFT JOIN IMOVEL I ON I.ID_BAIRROLOGRADOURO = BL.ID_BAIRROLOGRADOURO"
        );
       
        sql.append(" WHERE " + getCampo());
        if ( condExtra != null && condExtra.length() !=0 ){
            sql.append(" AND " + condExtra);
        }
        // Sorts by street display name, then neighbourhood display name.
        sql.append("\nORDER BY 2,3");

        // The previous worker is captured before it is replaced, so the new worker can join it.
        // This keeps two workers from clearing and filling the shared model and list at the same
        // time.
        final Thread anterior = thread;
        if ( thread != null ){
            thread.interrupt();
            thread =null;
        }
        final String sql_ =sql.toString();
        final boolean selecionarPrimeiroEFechar_ =selecionarPrimeiroEFechar;

        // interrupt is overridden to set only the flag, without calling Thread.interrupt. So a
        // worker stops only at its next row check, and a query still executing is not cut short.
        thread = new Thread(){

            private volatile boolean interrompido=false;

            @Override
            public void interrupt(){
                interrompido =true;
            }
            
            @Override
            public void run() {
                // Waits for the superseded worker to leave its loop before this worker clears the
                // rows it may still be adding.
                if (anterior != null) {
                    try {
                        anterior.join();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                dadosLogradouro.clearRows(true);
                chavesItens.clear();
                ResultSet qry =null;

                pbProgresso.setVisible(true);
                try{
                    System.out.println(sql_);
                    qry = transacao.createStatement().executeQuery(sql_);                    
                    int idx=0;
                    while ( ! interrompido && qry.next() ){                        
                        // Cell indices follow the column order from iniciarTabela, so the CEP from
                        // result column 8 goes into table column 2.
                        EddyTableModel.Row r =dadosLogradouro.addRow(false);
                        r.setCellData(0,qry.getString(1));
                        r.setCellData(1,qry.getString(2));
                        r.setCellData(2,qry.getString(8));
                        r.setCellData(3,qry.getString(3));
                        r.setCellData(4,qry.getString(4));                                                

                        Logradouro l = new Logradouro();
                        l.setId_logradouro(qry.getInt(1));
                        l.setNome(qry.getString(2));
                        l.setId_bairro(qry.getInt(5));
                        l.setId_cidade(qry.getInt(6));
                        l.setId_bairrologradouro(qry.getInt(7));
                        l.setNome_bairro(qry.getString(3));
                        l.setCep(qry.getString(8));
                        
                        chavesItens.add(l);

                        // Runs before the insert notification, so changes made in the hook appear
                        // when the row is first painted.
                        aposLinhaSerInserida(r, l);

                        // Post-increment sends the same index twice: on the first row both
                        // arguments are 0, and idx then becomes 1, so each call announces exactly
                        // one new row.
                        dadosLogradouro.fireTableRowsInserted(idx, idx++);                                                
                    }                    
                    // Auto-select applies only in synchronous mode and only when exactly one row
                    // was loaded. Setting ok before fechar stops formWindowClosed from sending a
                    // null callback after this one.
                    if ( selecionarPrimeiroEFechar_ && chavesItens.size() == 1){
                        exibir = false;
                        callback.acao((Logradouro)chavesItens.get(0));
                        ok = true;
                        fechar();
                    }
                    // Only a worker that was not superseded hides the bar and clears the field; an
                    // interrupted one leaves them alone, because the field may already hold its
                    // replacement.
                    if ( ! interrompido ){
                        pbProgresso.setVisible(false);
                        thread =null;
                    }
                } catch(Exception e){
                    throw new RuntimeException(e);
                } finally {                    
                    try { 
                        if ( qry != null ){
                            // Closes the statement created for the query, which under JDBC also
                            // closes its ResultSet.
                            qry.getStatement().close();
                        }
                      } catch (SQLException ex) {
                        ex.printStackTrace ( );
                      }
                    
                }
            }
        };
        // run executes the search on the calling thread, so the row count is final when buscar
        // returns; buscar(String) depends on that. start runs it in the background for typed
        // searches.
        if ( selecionarPrimeiroEFechar ){
            thread.run();
        } else {
            thread.start();
        }
    }

    /**
     * Gives F5 the same confirmation as the Ok button, whose label reads "F5 - Ok".
     */
    protected void eventoF5(){
        btnOkActionPerformed(null);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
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
        pnlExtra = new JPanel();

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
        // The order of these options is the index that getCampo and getBusca switch on: 0 code, 1
        // street, 2 neighbourhood, 3 city.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "C\u00f3digo", "Logradouro", "Bairro", "Cidade" }));
        txtBuscarPor.setSelectedIndex(1);
        tblPrincipal.setFont(new java.awt.Font("Dialog", 0, 11));
        // This is the model instance that iniciarTabela later casts and configures.
        tblPrincipal.setModel(new eddydata.modelo.tabela.EddyTableModel());
        tblPrincipal.addMouseListener(new java.awt.event.MouseAdapter() {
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
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 185, Short.MAX_VALUE)
                .addContainerGap())
        );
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
                    .add(pbProgresso, GroupLayout.DEFAULT_SIZE, 26, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));
        lblTexto.setFont(new java.awt.Font("Dialog", 1, 14));
        lblTexto.setText("Busca de Logradouros");
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N
        pnlExtra.setOpaque(false);
        pnlExtra.setLayout(new java.awt.BorderLayout());

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTexto)
                    .add(pnlExtra, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlExtra, GroupLayout.DEFAULT_SIZE, 17, Short.MAX_VALUE)
                .add(2, 2, 2))
        );
        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
        
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        
    }//GEN-LAST:event_formFocusGained

    /**
     * Enter starts a background search. Up and Down move the table selection while focus stays in
     * the text field. With no selection getSelectedRow is -1, so Down gives i = 0 and selects the
     * first row, while Up gives -2, which is not applied.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed

        int i=-1;
        switch ( evt.getKeyCode() ){
            case KeyEvent.VK_ENTER:  buscar(); break;
            case KeyEvent.VK_DOWN: if ( tblPrincipal.getModel().getRowCount()!=0 ){ i= tblPrincipal.getSelectedRow() + 1 ; if ( i < tblPrincipal.getModel().getRowCount() ) tblPrincipal.setRowSelectionInterval(i, i); }break;
            case KeyEvent.VK_UP: if ( tblPrincipal.getModel().getRowCount()!=0 ) { i = tblPrincipal.getSelectedRow() - 1; if ( i >=0 ) tblPrincipal.setRowSelectionInterval(i, i);} break;
        }
        // Scrolls so that the newly selected row is visible.
        if ( i != -1 ){
            Rectangle r = tblPrincipal.getCellRect(i, 0, true );
            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
        
    }//GEN-LAST:event_txtBuscaKeyReleased

    /**
     * Runs after dispose, whether from fechar or from the window's close button. It reports a
     * cancel only when no result was delivered, then signals any running worker to stop.
     */
    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if ( callback != null && !ok ){
            callback.acao(null);
        }
        if ( thread != null ){
            thread.interrupt();
            thread =null;
        }
    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
        
    }//GEN-LAST:event_formWindowActivated

    /**
     * The selected row index is used directly as an index into chavesItens, which relies on the
     * two staying in step; with no selection the callback gets null. ok is set before dispose so
     * the close handler stays silent.
     */
    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        if ( callback != null ){            
            if ( tblPrincipal.getSelectedRow() != -1 ){
                callback.acao((Logradouro)chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }
            
        }
        ok =true;
        if ( thread != null ){
            thread.interrupt();
            thread =null;
        }
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * A double-click confirms the clicked row, which the first click has already selected.
     */
    private void tblPrincipalMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        if ( evt.getClickCount() == 2 ){
            btnOkActionPerformed(null);
        }
    }//GEN-LAST:event_tblPrincipalMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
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
     * Protected so subclasses can add controls to the bottom bar beside the progress bar and Ok
     * button.
     */
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    /**
     * Protected, empty panel below the title in the header, where subclasses can place extra
     * components.
     */
    protected JPanel pnlExtra;
    private JTable tblPrincipal;
    private JTextField txtBusca;
    /**
     * Its selected index picks the search criterion; initComponents starts it at 1, street.
     */
    private JComboBox txtBuscarPor;
    // End of variables declaration//GEN-END:variables
}
