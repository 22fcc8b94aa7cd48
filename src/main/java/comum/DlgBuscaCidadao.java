/*
 * A modal dialog that searches the PESSOA table by name, code, CPF/CNPJ or birth date and hands
 * the chosen record to a caller-supplied callback. The constructor builds the form and the four
 * table columns; pressing Enter in the search field runs buscar, which rebuilds the table and, in
 * step with it, a list of Cidadao objects, so a table row index also indexes that list. OK, F5 or
 * a double-click passes the selected Cidadao (or null) to the callback and disposes the window,
 * while closing it any other way passes null. setBusca can run a search before the dialog is
 * shown, and a single match is delivered at once and keeps the dialog hidden.
 */
package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DlgBuscaCidadao extends HotkeyDialog {
   
    /**
     * Receives the result; it is called with null when the user closes the window without
     * confirming or confirms with no row selected.
     */
    private Callback callback;
    /**
     * Set by btnOkActionPerformed so that formWindowClosed, which runs after the dispose, does not
     * call the callback a second time with null.
     */
    private boolean ok = false;
    /**
     * The table's own model, cast back from tblPrincipal in iniciarTabela; it holds only the
     * display strings.
     */
    private EddyTableModel dadosMaterial;
    private Acesso acesso;
    /**
     * One Cidadao per table row, in the same order; buscar clears and refills both together, and
     * selection handlers index it with the table's selected row.
     */
    private ArrayList chavesItens = new ArrayList(50);
    
    /**
     * Carries the values of one result row; cpf and nascimento hold the formatted display text,
     * not the raw column values. Being an inner class, instances are created only through the
     * dialog, in buscar.
     */
    public class Cidadao{
        public int id_cidadao;
        public String nome;
        public String cpf;
        public String nascimento;
        public String insc_municipal;
    }
    
    /**
     * Implemented by callers to receive the selection; see the callback field for when acao gets
     * null.
     */
    public static abstract class Callback {

        public abstract void acao(Cidadao civ);
    }

    /**
     * Disposing, rather than hiding, is what fires windowClosed and so formWindowClosed.
     */
    private void fechar() {
        this.dispose();
    }

    
    /**
     * Defines four columns: code, name, CPF/CNPJ and birth date. tamanhoColunas must hold at least
     * as many widths as there are columns, because the loop indexes it by column number; adding a
     * fifth column without a fifth width throws ArrayIndexOutOfBoundsException.
     */
    private void iniciarTabela() {
        dadosMaterial = (EddyTableModel) tblPrincipal.getModel();
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Cód.");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        dadosMaterial.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosMaterial.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CPF");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosMaterial.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nascimento");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dadosMaterial.addColumn(c);

        int[] tamanhoColunas = {100, 400, 200, 100};
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Cleared by setBusca when a preset search finds exactly one person, so a later
     * setVisible(true) does nothing.
     */
    private boolean exibir = true;
    
    /**
     * Lets a caller search before showing the dialog. With exactly one row the match goes straight
     * to the callback and the dialog stays hidden; with zero or several rows the dialog shows
     * normally, with the text already filled in.
     */
    public void setBusca(String busca) {
        txtBusca.setText(busca);
        buscar();
        if(dadosMaterial.getRowCount() == 1) {
            exibir = false;
            callback.acao((Cidadao) chavesItens.get(0));
        }        
    }
    
    /**
     * Only a show request with exibir still true reaches the superclass; setVisible(false) is
     * ignored entirely, so closing must go through fechar/dispose.
     */
    @Override
    public void setVisible(boolean visivel) {
        if (visivel && exibir) super.setVisible(true);
    }
    
    /**
     * Creates new form DlgBuscaCidadao
     */
    public DlgBuscaCidadao(Acesso acesso, Callback callback, String descricaoJanela) {
        // Modal with no owner frame, so setVisible(true) blocks the caller until the dialog is
        // disposed.
        super((Frame) null, true);
        this.acesso = acesso;

        // Must run first: it creates tblPrincipal, lblTexto and the other components the following
        // lines use.
        initComponents();        

        // Overrides the size chosen by pack in initComponents; centralizar comes after it so
        // centering uses 600x400.
        this.setSize(600, 400);

        this.callback = callback;

        this.centralizar();
        
        iniciarTabela();
        
        lblTexto.setText(descricaoJanela);        
    }

    /**
     * Maps the combo index to the SQL expression to match, in the same order as the combo items
     * Nome, Código, CPF/CNPJ, Nascimento; any other index returns null. Birth date is turned into
     * DD/MM/YYYY text so a typed fragment such as 05/1980 can match part of it.
     */
    private String getCampo() {
        switch (this.txtBuscarPor.getSelectedIndex()) {
            case 0: return "NOME";                
            case 1: return "ID_PESSOA";
            case 2: return "CPF_CNPJ";
            case 3: return "TO_CHAR(DT_NASCIMENTO, 'DD/MM/YYYY')";                
        }
        return null;
    }

    /**
     * Builds the right-hand side of the LIKE for the same index. Text searches wrap the
     * upper-cased input in % on both sides, so typing silva gives the pattern %SILVA% passed
     * through Util.quotarStr. The code search uses the number from Util.parseSqlInt with no
     * wildcards, so the LIKE works as an exact match on the id's text form.
     */
    private String getBusca() {
        switch (this.txtBuscarPor.getSelectedIndex()) {
            case 0: return Util.quotarStr('%' + this.txtBusca.getText().toUpperCase() + '%');
            case 1: return Util.parseSqlInt(this.txtBusca.getText())+"";
            case 2: return Util.quotarStr('%' + this.txtBusca.getText().toUpperCase() + '%');
            case 3: return Util.quotarStr('%' + this.txtBusca.getText().toUpperCase() + '%');
        }
        return null;
    }

    /**
     * Replaces the current results with a new query. Both sides are cast to TEXT and upper-cased
     * so the one LIKE works for the numeric id, the date text and the names. Rows always come
     * ordered by NOME, whatever field was searched.
     */
    private void buscar(){
        dadosMaterial.clearRows(false);
        chavesItens.clear();
        
        String sql = " SELECT NOME, ID_PESSOA, CPF_CNPJ, DT_NASCIMENTO, INSC_MUNICIPAL, TP_PESSOA "
                + " FROM PESSOA "
                + " WHERE UPPER(" + this.getCampo() + "::TEXT) LIKE " + this.getBusca() + "::TEXT"
                + " ORDER BY NOME";
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        // Result columns are read by position in the SELECT list: 1 NOME, 2 ID_PESSOA, 3 CPF_CNPJ,
        // 4 DT_NASCIMENTO, 5 INSC_MUNICIPAL, 6 TP_PESSOA.
        while(qry.next()){
            EddyTableModel.Row r = dadosMaterial.addRow(false);            
            // Zero-padded to six digits, so id 42 is shown as 000042.
            String id = Util.formatarDecimal("000000", qry.getInt(2));
            String nome = qry.getString(1);            
            String cpf = "";
            
            // TP_PESSOA 0 gets the 11-digit CPF mask; any other value gets the 14-digit CNPJ mask.
            if(qry.getInt(6) == 0){
                cpf = Util.mascarar("###.###.###-##", qry.getString(3));
            }else{
                cpf = Util.mascarar("##.###.###/####-##", qry.getString(3));
            }
            
            String nascimento = Util.parseSqlToBrDate(qry.getString(4));
            String insc_municipal = qry.getString(5);
            
            r.setCellData(0, id);
            r.setCellData(1, nome);
            r.setCellData(2, cpf);
            r.setCellData(3, nascimento);            
            
            // Built in the same loop pass as the table row so list index and row index stay
            // aligned; the id is read back from the padded text shown in the table.
            Cidadao d = new Cidadao();
            d.id_cidadao = Util.extrairInteiro(id);
            d.nome = nome;
            d.cpf = cpf;
            d.nascimento = nascimento;
            d.insc_municipal = insc_municipal;
            
            chavesItens.add(d);
        }

        // Rows were added with addRow(false); this single call makes the table show the whole new
        // result set.
        this.dadosMaterial.fireTableDataChanged();        
    }
    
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
        jPanel2 = new JPanel();
        lblTexto = new JLabel();
        jLabel6 = new JLabel();

        // Closing from the title bar disposes the dialog, which leads to formWindowClosed and a
        // null callback unless OK was pressed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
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
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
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

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel1.setText("Busca:");

        txtBusca.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // All searching and row navigation is driven from this field's keystrokes; see
        // txtBuscaKeyPressed.
        txtBusca.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtBuscaKeyReleased(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // getCampo and getBusca switch on this item order, so reordering or inserting items here
        // changes which column each option searches.
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[] { "Nome", "Código", "CPF/CNPJ", "Nascimento" }));

        tblPrincipal.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // iniciarTabela casts this model back to EddyTableModel, so it must stay of that type.
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtBusca, GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)
                    .add(jLabel1))
                .addContainerGap())
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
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
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setFont(new Font("Dialog", 0, 11)); // NOI18N
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(281, Short.MAX_VALUE)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOk)
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Dialog", 1, 14)); // NOI18N
        lblTexto.setText("Busca de cidadãos");

        // The icon is loaded from the classpath resource path, so the image has to ship alongside
        // the classes.
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png"))); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto)
                .addPreferredGap(LayoutStyle.RELATED, 186, Short.MAX_VALUE)
                .add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(19, 19, 19)
                .add(lblTexto)
                .addContainerGap(29, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Sizes the window from the layouts; the constructor then replaces that size with 600x400.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Focus goes to the search field on every show, so typing and Enter work at once.
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
               
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
                
    }//GEN-LAST:event_formFocusGained

    /**
     * Enter runs the search; Up and Down move the table selection one row while focus stays in the
     * text field. With no row selected getSelectedRow is -1, so Down gives i = 0 and selects the
     * first row. For Enter i stays -1, which skips the scroll step below.
     */
    private void txtBuscaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        int i = -1;

        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                this.buscar();
                break;

            case KeyEvent.VK_UP:
                // The empty check keeps the keys from acting on an empty result.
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

        // After a move, scrolls the table so the newly chosen row is in view.
        if (i != -1) {
            Rectangle r;
            r = tblPrincipal.getCellRect(i, i, true);
            this.tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    private void txtBuscaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyReleased
               
    }//GEN-LAST:event_txtBuscaKeyReleased

    /**
     * Runs after dispose; ok is still false only when the window was closed without the OK path,
     * so the caller is told nothing was chosen.
     */
    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (this.callback != null && !ok) {
            this.callback.acao(null);
        }        
    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
               
    }//GEN-LAST:event_formWindowActivated

    /**
     * The selected view row is used directly as the index into chavesItens, which holds only while
     * the table has no sorting or filtering of its own. ok is set before fechar so the
     * windowClosed handler does not send a second, null, result.
     */
    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        if (this.callback != null) {
            if(tblPrincipal.getSelectedRow() != -1)
                this.callback.acao((Cidadao) chavesItens.get(tblPrincipal.getSelectedRow()));
            else
                this.callback.acao(null);
        }                
        this.ok = true;
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * The first click of the double-click selects the row, so the OK path then finds the row that
     * was clicked.
     */
    private void tblPrincipalMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblPrincipalMouseClicked
        if(evt.getClickCount() == 2){
            this.btnOkActionPerformed(null);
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
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    /**
     * Its selected row index is the key into chavesItens.
     */
    private JTable tblPrincipal;
    private JTextField txtBusca;
    /**
     * The selected index decides, in getCampo and getBusca, which column buscar searches.
     */
    private JComboBox<String> txtBuscarPor;
    // End of variables declaration//GEN-END:variables
}
