/*
 * Provides a search dialog over auto-notification records, looked up by code or by owner name
 * through a query that joins the notification, its property, the property's active owner link of
 * type 2 and the person. Each result row is shown in the table and kept as a Notificacao in a
 * parallel list. The chosen record goes to the Callback, or null when nothing is chosen or the
 * window closes without OK. The public buscar methods run the query on the calling thread, and on
 * exactly one match they deliver it and dispose the dialog without showing it. Pressing Enter runs
 * the query on a background thread instead, which flags any earlier search to stop and joins it
 * before touching the shared table. The ok flag keeps the close handler from sending null after a
 * result was already delivered.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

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
 * Each instance serves one selection: OK, a single-match search or closing ends with the callback
 * invoked and the dialog disposed.
 */
public class DlgBuscaAutoNotificacao extends HotkeyDialog
{

    /**
     * The OK and close handlers test this for null before calling it; the single-match path in
     * buscar(boolean) calls it directly.
     */
    private Callback callback;

    /**
     * Set once a selection has been delivered, by OK or by a single-match search, so
     * formWindowClosed does not send a second, null result.
     */
    private boolean ok = false;

    /**
     * Table model created in initComponents and fetched by iniciarTabela, so it is null until the
     * constructor has run that step.
     */
    private EddyTableModel dados;

    /**
     * Connection every query is prepared on; only each statement is closed here, never the
     * connection.
     */
    protected Connection transacao;

    /**
     * Holds the Notificacao for each table row in the same order, so a selected table row index
     * doubles as an index into this list; it is cleared and refilled on every search.
     */
    private ArrayList chavesItens = new ArrayList(50); //Guarda as notificações retornadas pela pesquisa

    /**
     * Added after the search test as WHERE <field> <test> AND <condExtra>; null or empty adds
     * nothing.
     */
    private String condExtra;	//Permite passar uma condição SQL para limitar a pesquisa

    /**
     * Value object for one search result, filled from one query row; the date fields keep the SQL
     * dates while the table shows formatted text.
     */
    public class Notificacao
    {

        private String id;

        private Date dtNotificacao;

        private Date dtPrazo;

        private String idIptuImovel;

        private String proprietario;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public Date getDtNotificacao()
        {
            return dtNotificacao;
        }

        public void setDtNotificacao(Date dtNotificacao)
        {
            this.dtNotificacao = dtNotificacao;
        }

        public Date getDtPrazo()
        {
            return dtPrazo;
        }

        public void setDtPrazo(Date dtPrazo)
        {
            this.dtPrazo = dtPrazo;
        }

        public String getIdIptuImovel()
        {
            return idIptuImovel;
        }

        public void setIdIptuImovel(String idIptuImovel)
        {
            this.idIptuImovel = idIptuImovel;
        }



        public String getProprietario()
        {
            return proprietario;
        }

        public void setProprietario(String proprietario)
        {
            this.proprietario = proprietario;
        }

    }

    /**
     * Receiver of the outcome; acao gets the chosen Notificacao, or null when OK is pressed with
     * no row selected or the window closes without OK.
     */
    public static abstract class Callback
    {

        public abstract void acao(Notificacao IptuNotCommit);

    }

    /**
     * Procedimento usado para fechar uma janela.
     */
    private void fechar()
    {
        // dispose leads Swing to fire windowClosed, which formWindowClosed handles.
        dispose();
    }

    /**
     * Must run after initComponents, which installs the EddyTableModel. Adds four columns in the
     * order the search loop fills cells 0 to 3, then gives each a renderer and a preferred width
     * from tamanhoColunas, which needs one entry per column.
     */
    private void iniciarTabela()
    {
        dados = (EddyTableModel)tblPrincipal.getModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("C\u00f3digo");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
        dados.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Dt. Notifica\u00e7\u00e3o");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dados.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Dt. Prazo");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dados.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Proprietario");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        dados.addColumn(c);

        int tamanhoColunas[] =
        {
            40, 40, 40, 100
        };
        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++)
        {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Cleared by a single-match search so the overridden setVisible refuses to show a dialog whose
     * result has already been delivered.
     */
    private boolean exibir = true;

    /**
     * Runs a synchronous search on the given text with whatever field is selected, without showing
     * the dialog; with exactly one match the callback fires and the dialog is disposed.
     */
    public void setBusca(String busca)
    {


        txtBusca.setText(busca);
        buscar(true);

    }

    /**
     * Exibe a janela somente se a entrada for true e a exibição estiver permitida.
     *
     * @param b
     */
    @Override
    public void setVisible(boolean b)
    {
        // setVisible(false) never reaches the superclass, so only dispose removes the dialog.
        if (b && exibir)
        {
            super.setVisible(true);
        }
    }

    /**
     * Creates new form DlgBuscaAutoNotificacao
     */
    public DlgBuscaAutoNotificacao(Window parent, Connection transacao, Callback callback,
                                   String condExtra, String descricaoJanela)
    {
        super(parent, true);

        this.transacao = transacao;

        // initComponents must precede iniciarTabela, which reads the table model it creates.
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
     * Searches owner names containing the text and runs synchronously. With one match the search
     * has already delivered it and set exibir to false, so control reaches setVisible(true), which
     * then does nothing; with zero or several matches the dialog is shown for the user to choose.
     */
    public void buscar(String descricao)
    {
        txtBuscarPor.setSelectedIndex(1); //Buscar por proprietário
        txtBusca.setText(descricao);
        buscar(true);

        if (exibir && dados.getRowCount() == 1)
        {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);
        }
        else
        {
            setVisible(true);
        }

    }

    /**
     * Searches by notification code and behaves like buscar(String): a code matching one record
     * closes without display, and any other count opens the dialog.
     */
    public void buscar(int codigo)
    {

        txtBuscarPor.setSelectedIndex(0); //Buscar por código
        txtBusca.setText(String.valueOf(codigo));

        buscar(true);

        if (exibir && dados.getRowCount() == 1)
        {
            tblPrincipal.setRowSelectionInterval(0, 0);
            btnOkActionPerformed(null);

        }
        else
        {
            setVisible(true);
        }
    }

    /**
     * Column tested in the WHERE clause, chosen by combo index: 0 is the code, 1 the owner name,
     * and any other index yields null.
     */
    private String getCampo()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0:
                return "AN.ID_AUTO_NOTIFICACAO";
            case 1:
                return "P.NOME";
            default:
                return null;
        }
    }

    /**
     * Comparison that follows getCampo: the code is inlined through Util.parseSqlInt, while the
     * name uses a placeholder bound from getParametroBusca. All three switches must stay in step
     * with the combo order.
     */
    private String getBusca()
    {
        switch (txtBuscarPor.getSelectedIndex())
        {
            case 0:
                return " = " + Util.parseSqlInt(txtBusca.getText()) + "";
            case 1:
                return " LIKE ?";
            default:
                return null;
        }
    }

    /**
     * Value for the LIKE placeholder: typing joao gives %JOAO%, matching JOAO anywhere as the
     * database compares it. Null for a code search tells the query thread not to bind a parameter.
     */
    private String getParametroBusca()
    {
        if (txtBuscarPor.getSelectedIndex() == 1)
        {
            return '%' + txtBusca.getText().toUpperCase() + '%';
        }
        return null;
    }

    /**
     * Current search, or null when none is running; replaced on each search and cleared when a
     * search ends uninterrupted, OK is pressed or the window closes.
     */
    private Thread thread = null;

    /**
     * Enter-key search, which runs in the background and never auto-selects.
     */
    private void buscar()
    {
        buscar(false);
    }

    /**
     * Builds the SQL and the LIKE parameter on the calling thread, then wraps the query in a
     * Thread subclass. With selecionarPrimeiroEFechar it calls run() directly, so the caller waits
     * for the rows and the single-match check; otherwise start() keeps the dialog responsive while
     * rows arrive.
     */
    private void buscar(boolean selecionarPrimeiroEFechar)
    {
        String sql
            = "SELECT AN.ID_AUTO_NOTIFICACAO, AN.DT_PRAZO, AN.DT_NOTIFICACAO, II.ID_IPTU_IMOVEL, P.NOME FROM IPTU_AUTO_NOTIFICACAO AN\n"
              + "INNER JOIN IPTU_IMOVEL II ON II.ID_IPTU_IMOVEL = AN.ID_IPTU_IMOVEL\n"
              + "INNER JOIN PESSOA_IMOVEL PI ON PI.ID_IMOVEL = II.ID_IMOVEL AND PI.ID_EXERCICIO = II.ID_EXERCICIO AND PI.TP_VINCULO = 2 AND PI.DT_BAIXA IS NULL\n"
              + "INNER JOIN PESSOA P ON P.ID_PESSOA = PI.ID_PESSOA\n"
              + "WHERE " + getCampo() + ' ' + getBusca();

        if (condExtra != null && condExtra.length() != 0)
        {
            sql += " AND " + condExtra;
        }

        sql += "\nORDER BY AN.ID_AUTO_NOTIFICACAO";

        // The earlier search is kept so the new one can join it before clearing the shared table
        // and list; it is only flagged here, not waited for.
        final Thread anterior = thread;
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }

        final String sql_ = sql;

        final String parametro_ = getParametroBusca();

        final boolean selecionarPrimeiroEFechar_ = selecionarPrimeiroEFechar;

        thread = new Thread()
        {

            // Stop flag read before each row. interrupt() below only sets it and does not call the
            // Thread version, so a thread waiting in join or executeQuery keeps waiting and stops
            // at its next row check.
            private volatile boolean interrompido = false;

            @Override
            public void interrupt()
            {
                interrompido = true;
            }

            @Override
            public void run()
            {
                // Waiting for the previous search keeps two threads from adding rows to dados and
                // chavesItens at the same time.
                if (anterior != null)
                {
                    try
                    {
                        anterior.join();
                    }
                    catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }
                }
                // Both collections are cleared together so row indexes keep matching list
                // positions.
                dados.clearRows(true);
                chavesItens.clear();

                ResultSet qry = null;

                pbProgresso.setVisible(true);

                try
                {
                    System.out.println(sql_);

                    // The statement is prepared fresh for each search, and only the name search
                    // has a placeholder to bind.
                    PreparedStatement ps = transacao.prepareStatement(sql_);

                    if (parametro_ != null)
                    {
                        ps.setString(1, parametro_);
                    }

                    qry = ps.executeQuery();

                    int idx = 0;

                    // Stops reading as soon as a newer search, OK or closing has flagged this one.
                    while (!interrompido && qry.next())
                    {

                        EddyTableModel.Row r = dados.addRow(false);

                        // Result columns are 1 id, 2 prazo, 3 notification date, 4 property id, 5
                        // owner name; the table shows the notification date before the prazo,
                        // hence reading 3 then 2.
                        r.setCellData(0, qry.getString(1));
                        r.setCellData(1, Util.parseSqlToBrDate(qry.getDate(3)));
                        r.setCellData(2, Util.parseSqlToBrDate(qry.getDate(2)));
                        r.setCellData(3, qry.getString(5));

                        Notificacao c = new Notificacao();

                        c.setId(qry.getString(1));

                        c.setDtPrazo(qry.getDate(2));

                        c.setDtNotificacao(qry.getDate(3));

                        c.setIdIptuImovel(qry.getString(4));

                        c.setProprietario(qry.getString(5));

                        chavesItens.add(c);

                        // Fires for the row just added: on the first pass idx++ yields 0 and
                        // leaves idx at 1, so the call is (0, 0), then (1, 1) and so on.
                        dados.fireTableRowsInserted(idx, idx++);

                    }
                    // Only the synchronous path auto-selects: with exactly one row it delivers it,
                    // marks ok and disposes. Zero rows leave the decision to the caller.
                    if (selecionarPrimeiroEFechar_ && chavesItens.size() == 1)
                    {
                        exibir = false;

                        callback.acao((Notificacao)chavesItens.get(0));

                        ok = true;
                        fechar();
                    }

                    // An interrupted search leaves the progress bar and the thread field alone,
                    // since they now belong to whatever replaced or ended it.
                    if (!interrompido)
                    {
                        pbProgresso.setVisible(false);
                        thread = null;
                    }
                }
                catch (Exception e)
                {
                    // Any failure, including SQLException, becomes unchecked. On the synchronous
                    // path it reaches the buscar caller; in the background it ends this thread.
                    throw new RuntimeException(e);
                }
                finally
                {
                    try
                    {
                        if (qry != null)
                        {
                            // Closing the statement also closes its result set. If executeQuery
                            // was never reached, qry is null and nothing is closed here.
                            qry.getStatement().close();
                        }
                    }
                    catch (SQLException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        };
        if (selecionarPrimeiroEFechar)
        {
            thread.run();
        }
        else
        {
            thread.start();
        }
    }

    /**
     * Same as pressing OK, which the button label shows as F5.
     */
    protected void eventoF5()
    {
        btnOkActionPerformed(null);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {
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

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addWindowListener(new WindowAdapter()
        {
            public void windowActivated(WindowEvent evt)
            {
                formWindowActivated(evt);
            }
            public void windowClosed(WindowEvent evt)
            {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent evt)
            {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new ComponentAdapter()
        {
            public void componentShown(ComponentEvent evt)
            {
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

        txtBusca.setFont(new Font("Dialog", 0, 11));
        txtBusca.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                txtBuscaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt)
            {
                txtBuscaKeyReleased(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new Color(250, 250, 255));
        txtBuscarPor.setFont(new Font("Dialog", 0, 11));
        txtBuscarPor.setForeground(new Color(0, 0, 102));
        txtBuscarPor.setModel(new DefaultComboBoxModel<>(new String[]
        {
            "Código", "Proprietario"
        }));

        tblPrincipal.setFont(new Font("Dialog", 0, 11));
        tblPrincipal.setModel(new EddyTableModel());
        tblPrincipal.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                tblPrincipalMouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(tblPrincipal);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator1, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel2).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtBusca, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE).add(jLabel1))).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE)).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel2).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(txtBusca, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE).addContainerGap()));

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setFont(new Font("Dialog", 0, 11));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        pbProgresso.setFont(new Font("Dialog", 0, 11));
        pbProgresso.setIndeterminate(true);
        pbProgresso.setString("Pesquisando...");
        pbProgresso.setStringPainted(true);
        pbProgresso.setVisible(false);

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().addContainerGap().add(pbProgresso, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).addContainerGap()).add(jSeparator3, GroupLayout.DEFAULT_SIZE, 398, Short.MAX_VALUE));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(btnOk).add(pbProgresso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        jPanel1.add(pnlBaixo, BorderLayout.PAGE_END);

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Bitstream Vera Sans", 1, 12));
        lblTexto.setText("Busca de Auto Notificação");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().addContainerGap().add(lblTexto).addPreferredGap(LayoutStyle.RELATED, 143, Short.MAX_VALUE).add(jLabel6, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jLabel6, GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE).add(jPanel2Layout.createSequentialGroup().add(23, 23, 23).add(lblTexto).addContainerGap(26, Short.MAX_VALUE)));

        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(ComponentEvent evt)//GEN-FIRST:event_formComponentShown
    {//GEN-HEADEREND:event_formComponentShown
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(ComponentEvent evt)//GEN-FIRST:event_jPanel1ComponentShown
    {//GEN-HEADEREND:event_jPanel1ComponentShown

    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
        //evento não utilizado
    }//GEN-LAST:event_formFocusGained

    /**
     * Enter runs a background search. Up and Down move the table selection while focus stays in
     * the text field, ignoring moves past the first or last row; Down with nothing selected picks
     * row 0.
     */
    private void txtBuscaKeyPressed(KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyPressed
    {//GEN-HEADEREND:event_txtBuscaKeyPressed
        int i = -1;
        switch (evt.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                buscar();
                break;
            case KeyEvent.VK_UP:
                if (tblPrincipal.getModel().getRowCount() != 0)
                {
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0)
                    {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;
            case KeyEvent.VK_DOWN:

                if (tblPrincipal.getModel().getRowCount() != 0)
                {
                    i = tblPrincipal.getSelectedRow() + 1;
                    if (i < tblPrincipal.getModel().getRowCount())
                    {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }
                break;

        }

        // When an arrow branch computed an index, the table is scrolled so that cell rectangle is
        // visible.
        if (i != -1)
        {
            Rectangle r = tblPrincipal.getCellRect(i, i, true);
            tblPrincipal.scrollRectToVisible(r);
        }

    }//GEN-LAST:event_txtBuscaKeyPressed

    private void txtBuscaKeyReleased(KeyEvent evt)//GEN-FIRST:event_txtBuscaKeyReleased
    {//GEN-HEADEREND:event_txtBuscaKeyReleased

    }//GEN-LAST:event_txtBuscaKeyReleased

    /**
     * Runs once the dialog is disposed. Without a prior OK the caller still gets null, and any
     * running search is flagged so it stops filling the model.
     */
    private void formWindowClosed(WindowEvent evt)//GEN-FIRST:event_formWindowClosed
    {//GEN-HEADEREND:event_formWindowClosed
        if (callback != null && !ok)
        {
            callback.acao(null); //O callback é executado MESMO QUANDO A JANELA É FECHADA SEM QUE OCORRA UMA AÇÃO DE OK!
        }
        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }
    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(WindowEvent evt)//GEN-FIRST:event_formWindowActivated
    {//GEN-HEADEREND:event_formWindowActivated

    }//GEN-LAST:event_formWindowActivated

    /**
     * Delivers the selected row's Notificacao, looked up in chavesItens by the same index, or null
     * with no selection. Setting ok before fechar keeps formWindowClosed from sending a second
     * null, and the running search is flagged before disposing.
     */
    private void btnOkActionPerformed(ActionEvent evt)//GEN-FIRST:event_btnOkActionPerformed
    {//GEN-HEADEREND:event_btnOkActionPerformed
        if (callback != null)
        {
            if (tblPrincipal.getSelectedRow() != -1)
            {
                callback.acao((Notificacao)chavesItens.get(tblPrincipal.getSelectedRow()));
            }
            else //sem seleção
            {
                callback.acao(null);
            }
        }
        ok = true;

        if (thread != null)
        {
            thread.interrupt();
            thread = null;
        }

        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    /**
     * A double-click acts as OK on the row its first click selected.
     */
    private void tblPrincipalMouseClicked(MouseEvent evt)//GEN-FIRST:event_tblPrincipalMouseClicked
    {//GEN-HEADEREND:event_tblPrincipalMouseClicked
        if (evt.getClickCount() == 2)
        {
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

    protected JPanel pnlBaixo;

    private JPanel pnlCentro;

    private JPanel pnlCorpo;

    private JTable tblPrincipal;

    private JTextField txtBusca;

    private JComboBox txtBuscarPor;
    // End of variables declaration//GEN-END:variables

}
