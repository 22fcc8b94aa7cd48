/*
 * Swing dialog that merges duplicate person records. The user picks one origin person who stays,
 * then adds other people to a table. On F6, each added person's rows in the debt tables, ISSQN and
 * PESSOA_IMOVEL are repointed to the origin ID, and then that person's PESSOA row is deleted. The
 * origin comes from one DlgBuscaPessoa callback into the two origin fields, and the others come
 * from a second callback that appends to both dadosPessoa and lista, which must stay in step. ok()
 * runs every statement on the transaction connection c, reads the shared atualizacaoOk flag after
 * each update method, and commits once per merged person. A separate button runs
 * excluiPessoasDuplicadas, which deletes same-named PESSOA rows on connections of its own and
 * repoints nothing.
 */
package comum.cadastro;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import comum.DlgBuscaPessoa;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.ListSelectionModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog built on HotkeyDialog. Its working state lives in the two origin text fields, the
 * substitute table model, lista and pessoa, and limparCampos is the one method that resets all of
 * them together.
 */
public class DlgMesclarPessoa_teste extends HotkeyDialog {

    /**
     * Source of every connection: getConexao feeds the search dialogs, novaConexao serves
     * dividaNova, and novaTransacao supplies c and each connection used by
     * excluiPessoasDuplicadas.
     */
    private Acesso acesso;
    private Frame parente;
    /**
     * Model behind tblPrincipal that lists the people to be merged into the origin; rows are added
     * only by the eventoF10 callback and removed only by limparCampos.
     */
    private EddyTableModel dadosPessoa = new EddyTableModel();

    /**
     * IDs of the people shown in dadosPessoa, in the same order. ok() iterates this list rather
     * than the table, so a row in one must have its ID in the other. The raw list holds whatever
     * getId_pessoa returns, which is why verificaListaTabela compares string forms.
     */
    ArrayList lista = new ArrayList();
    /**
     * Year passed on to every DlgBuscaPessoa this dialog creates.
     */
    private int exercicio;

    private JButton btnCancelar;
    private JButton btnVisualizar;
    private ButtonGroup buttonGroup1;
    private JButton jButton1;   
    private JLabel jLabel1;
    private JLabel jLabel2;    
    private JLabel jLabel3;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JToggleButton jbLimpar;
    private JLabel labTitulo;
    public EddyLinkLabel lblBuscarOrigem;
    public EddyLinkLabel lblBuscarSubs;
    private JPanel pnlCorpo;
    private JTable tblPrincipal;
    private JTextField txtIdPessoaOrigem;
    private EddyFormattedTextField txtPessoaOrigem;
    /**
     * Transaction connection from acesso.novaTransacao(). Every UPDATE and DELETE in ok() runs on
     * it, so a rollback undoes only what is still uncommitted for the person being processed.
     */
    private Connection c;
    /**
     * Outcome of the last atualizaPessoa* call. Each of those methods sets it false on entry and
     * true only after all its statements ran, so ok() must read it right after each call.
     */
    private boolean atualizacaoOk;

    /**
     * Lays out a white title header at the top, the button bar at the bottom, and in the center
     * the origin panel above the substitute table; every listener only forwards to a handler
     * method further down.
     */
    private void initComponents() {
        this.buttonGroup1 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.labTitulo = new JLabel();
        this.jLabel2 = new JLabel();
        this.jPanel2 = new JPanel();
        this.jPanel4 = new JPanel();
        this.btnCancelar = new JButton();
        this.btnVisualizar = new JButton();
        this.jSeparator3 = new JSeparator();
        this.jbLimpar = new JToggleButton();
        this.jButton1 = new JButton();
        this.pnlCorpo = new JPanel();
        this.jSeparator1 = new JSeparator();
        this.jPanel5 = new JPanel();
        this.txtPessoaOrigem = new EddyFormattedTextField();
        this.txtIdPessoaOrigem = new JTextField();
        this.jLabel3 = new JLabel();
        this.jLabel1 = new JLabel();
        this.lblBuscarOrigem = new EddyLinkLabel();
        this.jLabel7 = new JLabel();
        this.jScrollPane1 = new JScrollPane();
        this.tblPrincipal = new JTable();
        this.lblBuscarSubs = new EddyLinkLabel();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        this.jPanel1.setBackground(new Color(255, 255, 255));
        this.jPanel1.setPreferredSize(new Dimension(100, 65));

        this.labTitulo.setFont(new Font("Dialog", 1, 14));
        this.labTitulo.setText("Mesclar Pessoas");

        this.jLabel2.setFont(new Font("Dialog", 0, 12));
        this.jLabel2.setText("Escolha as Pessoas para efetuar a mesclagem");

        GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(this.labTitulo).add(this.jLabel2)).addContainerGap(563, Short.MAX_VALUE)));

        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(this.labTitulo).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel2).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // "First", "South" and "Center" are the BorderLayout constraint strings for page start,
        // south and center.
        getContentPane().add(this.jPanel1, "First");

        this.jPanel2.setPreferredSize(new Dimension(100, 50));
        this.jPanel2.setLayout(new BorderLayout());

        this.jPanel4.setBackground(new Color(237, 237, 237));
        this.jPanel4.setOpaque(false);

        this.btnCancelar.setFont(new Font("Dialog", 0, 11));
        this.btnCancelar.setMnemonic('C');
        this.btnCancelar.setText("F5 - Fechar");
        this.btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgMesclarPessoa_teste.this.btnCancelarActionPerformed(evt);
            }
        });
        this.btnVisualizar.setFont(new Font("Dialog", 0, 11));
        this.btnVisualizar.setMnemonic('O');
        this.btnVisualizar.setText("F6 - Mesclar");
        this.btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgMesclarPessoa_teste.this.btnVisualizarActionPerformed(evt);
            }
        });
        this.jSeparator3.setBackground(new Color(238, 238, 238));
        this.jSeparator3.setForeground(new Color(183, 206, 228));

        this.jbLimpar.setFont(new Font("Dialog", 0, 11));
        this.jbLimpar.setText("Limpar");
        this.jbLimpar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgMesclarPessoa_teste.this.jbLimparActionPerformed(evt);
            }
        });
        this.jButton1.setFont(new Font("Dialog", 0, 11));
        this.jButton1.setText("Exclui pessoas");
        // Starts the whole-table duplicate deletion, which ignores the origin and the substitutes
        // chosen in this dialog.
        this.jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DlgMesclarPessoa_teste.this.jButton1ActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(this.jPanel4);
        this.jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator3, GroupLayout.DEFAULT_SIZE, 838, Short.MAX_VALUE).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(this.btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(this.jbLimpar).addPreferredGap(LayoutStyle.RELATED).add(this.btnCancelar).addPreferredGap(LayoutStyle.RELATED, 445, Short.MAX_VALUE).add(this.jButton1).addContainerGap()));

        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup().add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 3, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(this.btnVisualizar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.jbLimpar).add(this.btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(this.jButton1)).add(16, 16, 16)));

        this.jPanel2.add(this.jPanel4, "Center");

        getContentPane().add(this.jPanel2, "South");

        this.pnlCorpo.setBackground(new Color(250, 250, 250));

        this.jSeparator1.setBackground(new Color(239, 243, 231));
        this.jSeparator1.setForeground(new Color(183, 206, 228));

        this.jPanel5.setBackground(new Color(255, 255, 255));
        // The titled border states the rule that ok() enforces: the origin keeps its PESSOA row,
        // while every listed person is repointed to it and then deleted.
        this.jPanel5.setBorder(BorderFactory.createTitledBorder("Pessoa Principal Origem ( fica no sistema)"));

        this.txtPessoaOrigem.setFont(new Font("Dialog", 0, 11));
        this.txtPessoaOrigem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                DlgMesclarPessoa_teste.this.txtPessoaOrigemKeyPressed(evt);
            }
        });
        this.jLabel3.setText("Nome:");

        this.jLabel1.setText("Id.");

        this.lblBuscarOrigem.setBackground(new Color(255, 255, 255));
        this.lblBuscarOrigem.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));  // NOI18N
        this.lblBuscarOrigem.setText("F9");
        this.lblBuscarOrigem.setFont(new Font("Dialog", 1, 11));
        this.lblBuscarOrigem.setName("");
        this.lblBuscarOrigem.setOpaque(false);
        this.lblBuscarOrigem.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                DlgMesclarPessoa_teste.this.lblBuscarOrigemMouseClicked(evt);
            }
        });
        this.lblBuscarOrigem.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                DlgMesclarPessoa_teste.this.lblBuscarOrigemKeyPressed(evt);
            }
        });
        GroupLayout jPanel5Layout = new GroupLayout(this.jPanel5);
        this.jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel5Layout.createSequentialGroup().addContainerGap().add(this.jLabel1).addPreferredGap(LayoutStyle.RELATED).add(this.txtIdPessoaOrigem, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel3).addPreferredGap(LayoutStyle.RELATED).add(this.txtPessoaOrigem, GroupLayout.PREFERRED_SIZE, 481, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.lblBuscarOrigem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(102, 102, 102)));

        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel1).add(this.txtIdPessoaOrigem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(this.jLabel3).add(this.txtPessoaOrigem, GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE).add(this.lblBuscarOrigem, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE));

        this.jLabel7.setText("Obs: Escolha as Pessoa para serem substituida pela principal origem.");

        this.tblPrincipal.setFont(new Font("Dialog", 0, 11));
        this.tblPrincipal.setModel(new EddyTableModel());
        // Multiple-interval selection only affects highlighting; no handler reads the selected
        // rows.
        this.tblPrincipal.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.tblPrincipal.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                DlgMesclarPessoa_teste.this.tblPrincipalMouseClicked(evt);
            }
        });
        this.jScrollPane1.setViewportView(this.tblPrincipal);

        this.lblBuscarSubs.setBackground(new Color(255, 255, 255));
        this.lblBuscarSubs.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));  // NOI18N
        this.lblBuscarSubs.setText("F10");
        this.lblBuscarSubs.setFont(new Font("Dialog", 1, 11));
        this.lblBuscarSubs.setName("");
        this.lblBuscarSubs.setOpaque(false);
        this.lblBuscarSubs.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                DlgMesclarPessoa_teste.this.lblBuscarSubsMouseClicked(evt);
            }
        });
        this.lblBuscarSubs.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                DlgMesclarPessoa_teste.this.lblBuscarSubsKeyPressed(evt);
            }
        });
        GroupLayout pnlCorpoLayout = new GroupLayout(this.pnlCorpo);
        this.pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.jSeparator1, GroupLayout.DEFAULT_SIZE, 838, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(this.jLabel7, GroupLayout.PREFERRED_SIZE, 406, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.lblBuscarSubs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(376, Short.MAX_VALUE)).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(this.jPanel5, GroupLayout.DEFAULT_SIZE, 814, Short.MAX_VALUE).addContainerGap()).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 814, Short.MAX_VALUE).addContainerGap()));

        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(this.jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(this.jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(this.lblBuscarSubs, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(this.jLabel7)).addPreferredGap(LayoutStyle.RELATED).add(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 238, Short.MAX_VALUE).addContainerGap()));

        getContentPane().add(this.pnlCorpo, "Center");

        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    private void btnVisualizarActionPerformed(ActionEvent evt) {
        eventoF6();
    }

    /**
     * Limpar is a toggle button, but its action only clears the form; the toggle state is never
     * read.
     */
    private void jbLimparActionPerformed(ActionEvent evt) {
        limparCampos();
    }

    private void txtPessoaOrigemKeyPressed(KeyEvent evt) {
        // Key code 10 is KeyEvent.VK_ENTER. Enter in the name field runs eventoF9, which passes a
        // nonblank typed name straight to buscar.
        if (evt.getKeyCode() == 10) {
            eventoF9();
        }
    }

    /**
     * If an origin is already chosen, the user must confirm, and then everything is cleared,
     * because the substitutes in lista were checked against the old origin ID when they were
     * added.
     */
    private void lblBuscarOrigemMouseClicked(MouseEvent evt) {

        if (!txtIdPessoaOrigem.getText().isEmpty()) {
            if (Util.confirmado("Se escolher outra pessoa, os dados já escolhidos serão apagados!\nTem certeza de que deseja escolher outra pessoa?")) {
                limparCampos();
                eventoF9();
            }
        } else {
            eventoF9();
        }
    }

    private void lblBuscarOrigemKeyPressed(KeyEvent evt) {
        // 120 is KeyEvent.VK_F9.
        if (evt.getKeyCode() == 120) {
            eventoF9();
        }
    }

    private void lblBuscarSubsMouseClicked(MouseEvent evt) {
        // Substitutes need an origin first, because the eventoF10 callback parses
        // txtIdPessoaOrigem as an int to compare with each pick; both tests here reject only the
        // empty string.
        if ((this.txtIdPessoaOrigem.getText().length() == 0) || (this.txtIdPessoaOrigem.getText().equals(""))) {
            Util.mensagemAlerta("Escolha primeiro a pessoa origem!!");
        } else {
            eventoF10();
        }
    }

    private void lblBuscarSubsKeyPressed(KeyEvent evt) {
        // Also keyed to 120 (VK_F9); this path calls eventoF10 directly, without the origin check
        // done on a mouse click.
        if (evt.getKeyCode() == 120) {
            eventoF10();
        }
    }

    private void tblPrincipalMouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
        }
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        excluiPessoasDuplicadas();
    }

    /**
     * Same action as the F5 - Fechar button.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * Same action as the F6 - Mesclar button; ok() does both the validation and the merge.
     */
    protected void eventoF6() {
        ok();
    }

    /**
     * Only passes parent and modal to the base class and stores exercicio. It builds no
     * components, and acesso and c stay null, so searching and merging rely on the other
     * constructor.
     */
    public DlgMesclarPessoa_teste(Frame parent, boolean modal, int exercicio) {
        super(parent, modal);
        this.exercicio = exercicio;
    }

    /**
     * Non-modal. initComponents must run before iniciarTabela, which installs dadosPessoa on
     * tblPrincipal. c is opened once here and reused for every merge done while the dialog stays
     * open.
     */
    public DlgMesclarPessoa_teste(Frame parent, Acesso acesso, int exercicio) {
        super(parent, false);

        initComponents();
        this.exercicio = exercicio;
        centralizar();

        this.c = acesso.novaTransacao();
        this.acesso = acesso;
        this.parente = parent;

        iniciarTabela();
    }

    /**
     * Resets the origin fields, the table rows, lista and the remembered substitute name in one
     * place, so the table and lista never drift apart.
     */
    private void limparCampos() {
        txtPessoaOrigem.setText("");
        txtIdPessoaOrigem.setText("");
        dadosPessoa.clearRows();

        lista.clear();
        // With pessoa empty, the next F10 opens the search dialog blank instead of rerunning the
        // last search.
        pessoa = "";
        
    }

    private void fechar() {
        dispose();
    }

    /**
     * Searches for the origin person; DlgBuscaPessoa reports the choice through acao, which fills
     * both origin fields.
     */
    protected void eventoF9() {

        DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
            public void acao(DlgBuscaPessoa.Pessoa p) {

                // The name is cleared first, so when p is null the name ends up empty while the ID
                // field keeps its previous value.
                txtPessoaOrigem.setText("");
                if (p != null) {
                    txtPessoaOrigem.setText(p.getNome());
                    txtIdPessoaOrigem.setText(String.valueOf(p.getId_pessoa()));

                }
            }
        }, "", "Busca de Pessoas", exercicio);
        // If a name is already in the field, buscar(nome, 0) runs instead of opening an empty
        // dialog. For example, typing MARIA and pressing Enter searches for MARIA directly.
        String nome = txtPessoaOrigem.getText().trim();
        if (nome.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(nome, 0);
        }
    }

    /**
     * Declares the seven table columns; their order must match the setCellData indexes 0 to 6 used
     * in eventoF10.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c = new EddyTableModel.Column();

        c = new EddyTableModel.Column();
        c.setColumn("Cod.Pessoa");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(2);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(12);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("RG");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(12);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("CPF/CNPJ");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(12);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("INSC_EST");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(12);
        dadosPessoa.addColumn(c);
      

        c = new EddyTableModel.Column();
        c.setColumn("Dt.Nasc./Abert.");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(12);
        dadosPessoa.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cartão");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(2);
        dadosPessoa.addColumn(c);

        
        tblPrincipal.setModel(dadosPessoa);

         // One width per column, seven values for the seven columns. A column added without a
         // width here makes tamanhoColunas[i] throw ArrayIndexOutOfBoundsException in the loop
         // below.
         int[] tamanhoColunas = {50, 200, 70, 90, 70, 50, 30};

        for (int i = 0; i < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            // Each column gets its own EddyTableCellRenderer instance.
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    /**
     * Name of the last person chosen through F10. eventoF10 reads it to decide between showing the
     * dialog and searching by that name directly.
     */
    String pessoa = "";

    /**
     * Adds one person to the substitute list, refusing the origin itself and anyone already
     * listed.
     */
    protected void eventoF10() {

        DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
            public void acao(DlgBuscaPessoa.Pessoa p) {
                
                if (p != null) {
                    // Set before the checks, so even a refused pick becomes the search term for
                    // the next F10.
                    pessoa = p.getNome();
                    
                    // Compares the pick with the origin ID parsed from the text field. With origin
                    // 15 and a pick of 15, the person is refused; otherwise ok() would repoint 15
                    // to 15 and then delete the origin's own PESSOA row.
                    if (p.getId_pessoa() == Integer.parseInt(txtIdPessoaOrigem.getText())) {
                        Util.mensagemAlerta("Esta pessoa está selecionada no campo pessoa origem!\n Favor escolher outra pessoa.");                        
                    } else if (verificaListaTabela(p.getId_pessoa())) {
                        Util.mensagemAlerta("Pessoa já selecionada!\n Favor escolher outra pessoa.");
                    } else {
                        // The table row and the ID in lista are added in the same branch, which
                        // keeps both in the same order.
                        EddyTableModel.Row r = dadosPessoa.addRow(false);
                        lista.add(p.getId_pessoa());                        
                        r.setCellData(0,p.getId_pessoa());
                        r.setCellData(1,p.getNome());
                        r.setCellData(2,p.getRg());
                        r.setCellData(3,p.getCpf());
                        r.setCellData(4,p.getInscr_estatual());
                        r.setCellData(5,p.getDt_nasc());
                        r.setCellData(6,p.getCartao());
                        // A full data-changed event makes the table repaint with the new row.
                        dadosPessoa.fireTableDataChanged();
                    }
                }
            }
        }, "", "Busca de Pessoas", exercicio);
         
         
        // The first F10 after opening or clearing shows the dialog. Later ones search by the last
        // chosen name: after picking JOSE SILVA, the next F10 calls buscar("JOSE SILVA", 0).
        if (pessoa.length() == 0) {
            dlg.setVisible(true);
        } else {
            dlg.buscar(pessoa, 0);
        }
    }

    /**
     * Linear scan of lista that compares toString forms, so an id of 57 matches a stored 57
     * whatever its boxed type. It returns false for an empty list and does not stop at the first
     * match.
     */
    private boolean verificaListaTabela(Object id_pessoa) {
        boolean flag = false;
        for (int i = 0; i < lista.size(); i++) {
            if (id_pessoa.toString().equals(lista.get(i).toString())) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Accepts only an origin ID that parses as an int: "120" passes, while "12a" shows the invalid
     * alert and "" shows the empty alert, both returning false. The value is concatenated into
     * every statement of the merge.
     */
    public boolean permitirSalvar() {
        if ((!txtIdPessoaOrigem.getText().equals("")) && (txtIdPessoaOrigem.getText().length() != 0)) {
            try {
                Integer.parseInt(txtIdPessoaOrigem.getText());
                return true;
            } catch (NumberFormatException e) {
                Util.mensagemAlerta("CAMPO ID_PESSOA ORIGEM INVÁLIDO!!");
                return false;
            }
        } else {
            Util.mensagemAlerta("CAMPO ID_PESSOA ORIGEM ESTÁ VAZIO!!");
        }
        return false;
    }

    /**
     * Rolls back whatever c still has pending, which is the work for the person being processed
     * when the failure happened; an error during rollback is only printed.
     */
    private void desfazerTransacao() {
        try {
            c.rollback();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For each person in lista, in order: repoint debt rows (new or old model), then ISSQN, then
     * PESSOA_IMOVEL, then delete the PESSOA row and commit. Any failed step rolls back and ends
     * the loop; people handled in earlier iterations stay merged because they were already
     * committed.
     */
    public void ok() {

        if (!permitirSalvar()) {
            return;
        }
        if (Util.confirmado("ATENÇÃO!!!\n\nVocê tem certeza que deseja mesclar essas pessoas?\nLembrando que após a mesclagem a(s) pessoa(s) da tabela será\nexcluida do sistema.\nDESEJA CONTINUAR ???")) {


            // An empty lista runs no SQL, yet still shows the success message and clears the form.
            for (int i = 0; i < lista.size(); i++) {
                System.out.println(lista.get(i));
                // dividaNova opens a fresh connection and queries DIVIDA_CONFIGURACAO on every
                // iteration; its answer chooses which set of debt tables is repointed.
                if (dividaNova()) {
                    atualizaPessoaDividaNova(lista.get(i));
                } else {
                    atualizaPessoaDivida(lista.get(i));
                }
                // The update methods have already shown their own error message, so ok() only
                // rolls back and stops.
                if (!atualizacaoOk) {
                    desfazerTransacao();
                    return;
                }

                atualizaPessoaISSQN(lista.get(i));
                if (!atualizacaoOk) {
                    desfazerTransacao();
                    return;
                }
                atualizaPessoaIPTU(lista.get(i));
                if (!atualizacaoOk) {
                    desfazerTransacao();
                    return;
                }

                // The delete runs after all repointing, so the listed tables already hold the
                // origin ID before this person's row goes. The commit below is the only one in the
                // merge, which makes each person an all-or-nothing unit.
                String deleteIdPessoa = "DELETE FROM PESSOA WHERE ID_PESSOA = " + lista.get(i);
                try {
                    Statement qry = c.createStatement();
                    qry.executeUpdate(deleteIdPessoa);
                    qry.close();
                    c.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.mensagemErro("Falha ao deletar PESSOA: " + e.toString());
                    // A failing delete or commit also rolls back this person's repointing, and the
                    // remaining people in lista are not processed.
                    desfazerTransacao();
                    return;
                }

            }
           
            Util.mensagemInformacao("MESCLADO COM SUCESSO");
            // Clearing after success empties lista and the table, so pressing F6 again does
            // nothing harmful.
            limparCampos();
        }
    }

    /**
     * Moves this person's PESSOA_IMOVEL rows to the origin ID. The change stays uncommitted on c
     * until ok() commits after the delete.
     */
    public void atualizaPessoaIPTU(Object id_pessoa) {
        atualizacaoOk = false;

        // The origin text was checked as an int by permitirSalvar, and id_pessoa is taken from
        // lista.
        String updatePessImovel = "UPDATE PESSOA_IMOVEL SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;
        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updatePessImovel);
            qry.close();

        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb PESSOA_IMOVEL: " + e.toString());
            return;
        }
        atualizacaoOk = true;

    }

    /**
     * Debt repointing used when dividaNova() is true: thirteen statements over DIVIDA and its
     * related tables. They run in order and stop at the first failure, which leaves atualizacaoOk
     * false and the earlier statements pending on c for ok() to roll back.
     */
    public void atualizaPessoaDividaNova(Object id_pessoa) {
        // Cleared first, so every early return below reports failure to ok().
        atualizacaoOk = false;

        String updateRequerente = "UPDATE DIVIDA_REQUERENTE SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateRequerente);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_REQUERENTE: " + e.toString());
            return;
        }

        String updateDividaEndereco = "UPDATE DIVIDA_ENDERECO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaEndereco);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_ENDERECO: " + e.toString());
            return;
        }

        String updateDividaParcelamento = "UPDATE DIVIDA_PARCELAMENTO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaParcelamento);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_PARCELAMENTO: " + e.toString());
            return;
        }

        String updateDivida = "UPDATE DIVIDA SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDivida);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA: " + e.toString());
            return;
        }

        String updateDividaPeticao = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaPeticao);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_PARCELAMENTO_ITEM: " + e.toString());
            return;
        }

        String updateDividaCertidao = "UPDATE DIVIDA_PARCELAMENTO_PETICAO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaCertidao);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_PARCELAMENTO_PETICAO: " + e.toString());
            return;
        }

        String updateDividaParcCancelado = "UPDATE DIVIDA_PARCELAMENTO_CANCELADO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaParcCancelado);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_PARCELAMENTO_CANCELADO: " + e.toString());
            return;
        }

        String updateDividaRecibo = "UPDATE DIVIDA_RECIBO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaRecibo);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_RECIBO: " + e.toString());
            return;
        }

        String updateDividaItemP = "UPDATE DIVIDA_ITEM_PARCELAMENTO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaItemP);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_ITEM_PARCELAMENTO: " + e.toString());
            return;
        }

        String updateDividaAnItem = "UPDATE DIVIDA_DIVIDA_ANISTIA_ITEM SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaAnItem);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_DIVIDA_ANISTIA_ITEM: " + e.toString());
            return;
        }

        String updateDividaParc = "UPDATE DIVIDA_DIVIDA_PARCELAMENTO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaParc);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_DIVIDA_PARCELAMENTO: " + e.toString());
            return;
        }

        // DIVIDA_TRANSFERENCIA has two person columns, and both are repointed. For example, a
        // transfer from 40 to 52, with 40 merged into 15, ends as a transfer from 15 to 52.
        String updateDividaTrans = "UPDATE DIVIDA_TRANSFERENCIA SET ID_PESSOA_ATUAL = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA_ATUAL = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaTrans);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_TRANSFERENCIA: " + e.toString());
            return;
        }

        String updateDividaTrans2 = "UPDATE DIVIDA_TRANSFERENCIA SET ID_PESSOA_ANTERIOR = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA_ANTERIOR = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaTrans2);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_TRANSFERENCIA: " + e.toString());
            return;
        }
        // Reached only when every statement above succeeded.
        atualizacaoOk = true;

    }

    /**
     * Repoints ISSQN and ISSQN_SOCIO rows, with the same flag protocol as the debt methods.
     */
    public void atualizaPessoaISSQN(Object id_pessoa) {
        atualizacaoOk = false;

        String updateISSQN = "UPDATE ISSQN SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateISSQN);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb ISSQN: " + e.toString());
            return;
        }

        String updateISSSOCIO = "UPDATE ISSQN_SOCIO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateISSSOCIO);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb ISSQN SOCIO: " + e.toString());
            return;
        }
        atualizacaoOk = true;


    }

    /**
     * Debt repointing used when dividaNova() is false: twelve statements. It shares
     * DIVIDA_REQUERENTE, DIVIDA_ENDERECO, DIVIDA_PARCELAMENTO, DIVIDA,
     * DIVIDA_PARCELAMENTO_CANCELADO, DIVIDA_RECIBO and DIVIDA_PARCELAMENTO_ITEM with the new-model
     * method, and adds DIVIDA_PETICAO, DIVIDA_CERTIDAO, DIVIDA_CREDITO_DEBITO, DIVIDA_ITEM and
     * DIVIDA_PARCELAMENTO_TIPO.
     */
    public void atualizaPessoaDivida(Object id_pessoa) {
        atualizacaoOk = false;

        String updateRequerente = "UPDATE DIVIDA_REQUERENTE SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateRequerente);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_REQUERENTE: " + e.toString());
            return;
        }

        String updateDividaEndereco = "UPDATE DIVIDA_ENDERECO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaEndereco);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_ENDERECO: " + e.toString());
            return;
        }

        String updateDividaParcelamento = "UPDATE DIVIDA_PARCELAMENTO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaParcelamento);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_PARCELAMENTO: " + e.toString());
            return;
        }

        String updateDivida = "UPDATE DIVIDA SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDivida);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA: " + e.toString());
            return;
        }

        String updateDividaPeticao = "UPDATE DIVIDA_PETICAO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaPeticao);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_PETICAO: " + e.toString());
            return;
        }

        String updateDividaCertidao = "UPDATE DIVIDA_CERTIDAO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaCertidao);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_CERTIDAO: " + e.toString());
            return;
        }

        String updateDividaParcCancelado = "UPDATE DIVIDA_PARCELAMENTO_CANCELADO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaParcCancelado);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_PARCELAMENTO_CANCELADO: " + e.toString());
            return;
        }

        String updateDividaRecibo = "UPDATE DIVIDA_RECIBO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaRecibo);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_RECIBO: " + e.toString());
            return;
        }

        String updateDividaCre = "UPDATE DIVIDA_CREDITO_DEBITO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaCre);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_CREDITO_DEBITO: " + e.toString());
            return;
        }

        String updateDividaItem = "UPDATE DIVIDA_ITEM SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaItem);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_ITEM: " + e.toString());
            return;
        }

        String updateDividaParcItem = "UPDATE DIVIDA_PARCELAMENTO_ITEM SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaParcItem);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_PARCELAMENTO_ITEM: " + e.toString());
            return;
        }

        String updateDividaParcTipo = "UPDATE DIVIDA_PARCELAMENTO_TIPO SET ID_PESSOA = " + txtIdPessoaOrigem.getText() + " WHERE ID_PESSOA = " + id_pessoa;

        try {
            Statement qry = c.createStatement();
            qry.executeUpdate(updateDividaParcTipo);
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.mensagemErro("Falha ao atualizar tb DIVIDA_PARCELAMENTO_TIPO: " + e.toString());
            return;
        }
        // Reached only when all twelve statements succeeded.
        atualizacaoOk = true;
    }

    // Código FEBRABAN diferente de 4153 indica o modelo novo de dívida
    private boolean dividaNova() {
        // Only the first row returned is read. With no row the method returns false, and a NULL
        // FEBRABAN reads as 0 through getInt, which is not 4153 and so selects the new model.
        String sql = " SELECT FEBRABAN  FROM DIVIDA_CONFIGURACAO ";
        try {
            Connection con = acesso.novaConexao();
            ResultSet rs = con.createStatement().executeQuery(sql);
            try {
                if (rs.next()) {
                    if (rs.getInt(1) != 4153) {
                        return true;
                    }
                }
                return false;
            } finally {
                // Runs on both return paths, closing the statement and this separate connection.
                rs.getStatement().close();
                con.close();
            }
        } catch (SQLException ex) {
            // SQL errors are rethrown unchecked, so they propagate out of ok() rather than showing
            // a message.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Scans every PESSOA row and, for each one, deletes the other PESSOA rows with exactly the
     * same name, keeping the row being scanned. Every query and delete gets its own new
     * transaction connection, and unlike ok() no dependent table is repointed first.
     */
    private void excluiPessoasDuplicadas() {
        String sqlPessoaGeral = "SELECT * FROM PESSOA ORDER BY NOME DESC";

        try {
            // Sorted by name descending. The query fixes no order among equal names, so the
            // duplicate that survives is whichever one the database returns first.
            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sqlPessoaGeral);

            while (rs.next()) {

                // BUSCA PESSOA DUPLICADA
                String sqlPessoa = "SELECT * FROM PESSOA WHERE NOME LIKE " + Util.quotarStr("%" + rs.getString("NOME").trim() + "%") + "ORDER BY 1";
                // rs3 holds every row whose name contains the scanned name; scanning ANA also
                // matches MARIANA. Its row count only sets how many times the inner block runs.
                ResultSet rs3 = acesso.novaTransacao().createStatement().executeQuery(sqlPessoa);
               
                while (rs3.next()) {
                   
                    rs.getString("NOME").trim();
                    // The kept ID comes from the outer row rs, not from rs3, so every pass of the
                    // inner loop builds the same statements.
                    int id_pessoa = rs.getInt("ID_PESSOA");

                    //BUSCA QUAL A PESSOA QUER SER EXCLUIDA
                    String sqlPessoa2 = "SELECT * FROM PESSOA WHERE NOME LIKE " + Util.quotarStr("%" + rs.getString("NOME").trim() + "%") + " AND ID_PESSOA <> "+id_pessoa;
                    // rs2 is read to the end and its connection closed; none of its data is used.
                    ResultSet rs2 = acesso.novaTransacao().createStatement().executeQuery(sqlPessoa2);                    
                    while (rs2.next()) {
                    }
                    rs2.getStatement().getConnection().close();
                    
                      //EXCLUI AS PESSOAS COM O MESMO NOME, MANTENDO O ID_PESSOA ATUAL
                    String deletePessoa = "DELETE FROM PESSOA WHERE NOME = " + Util.quotarStr(rs.getString("NOME")) + " AND ID_PESSOA <> "+ id_pessoa;
                    // The delete matches NOME exactly and untrimmed, while the searches above put
                    // the trimmed name inside LIKE, so scanning ANA never deletes MARIANA. Each
                    // delete commits on its own, and a failure shows a message and the scan
                    // continues.
                    try {
                            Connection con = acesso.novaTransacao();
                            Statement qry = con.createStatement();
                            qry.executeUpdate(deletePessoa);
                            con.commit();
                            qry.close();
                            con.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.mensagemErro("Falha ao DELETAR PESSOA: " + e.toString());                             
                    }
                    
                    
                    
                }
                rs3.getStatement().getConnection().close();
            }
            rs.getStatement().getConnection().close();

        } catch (Exception e) {
            // A failure outside the inner delete, such as a NULL NOME reaching trim, is only
            // printed and ends the whole scan.
            e.printStackTrace();
        }

    }

}
