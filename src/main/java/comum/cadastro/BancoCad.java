/*
 * Edits one row of the banco table through a Swing form built on ModeloCadastro. The constructor
 * builds the controls, then iniciarCadastro registers the table, the primary key and the
 * hand-mapped CampoValor fields, loads the row when a key is given, and copies the CNAB choice,
 * the two online radios and the nine check boxes into the controls. Saving runs permitirSalvar,
 * copies those controls back into their fields, runs an insert or an update in the transaction
 * from getTransacao, and commits or rolls back by affected row count. The operacao field picks
 * insert or update and novoRegistro resets it; fechar then runs the optional callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * The buttons call eventoF3, eventoF4 and eventoF5, so a click runs the same save and cancel code
 * as any other caller of those protected methods.
 */
public class BancoCad extends ModeloCadastro
{
    /**
     * Optional listener that fechar runs after the base close. It stays null unless setCallback is
     * called, and fechar skips it while null.
     */
    private Callback callback;
    /**
     * Kept apart from the copy handed to the base class so that salvarRegistro can run the MAX id
     * query and the insert or update statements through it directly.
     */
    private Acesso acesso;
    /**
     * Set once in iniciarCadastro from whether a key was given, and set back to insercao by
     * novoRegistro. salvarRegistro uses it both to pick the statement and to decide what a zero
     * row count means.
     */
    private TipoOperacao operacao;

    /**
     * Builds the whole widget tree: a thin top strip with a separator, a bottom strip with the
     * three buttons, and the centre panel pnlCentro inside jScrollPane2, jPanel3 and jPanel2.
     * Every listener only forwards to a handler method further down. It has to run before
     * iniciarCadastro, which reads and sets these controls and registers pnlCentro with the base
     * class.
     */
    private void initComponents()
    {

        buttonGroup1 = new ButtonGroup();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtNome = new JTextField();
        txtNumero = new JTextField();
        txtAgencia = new JTextField();
        txtConta = new JTextField();
        txtGerente = new JTextField();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        txtFone = new EddyFormattedTextField();
        jLabel13 = new JLabel();
        txtFax = new EddyFormattedTextField();
        jPanel1 = new JPanel();
        jLabel5 = new JLabel();
        txtLocalPagto = new JTextField();
        jLabel16 = new JLabel();
        txtCarteira = new JTextField();
        jLabel17 = new JLabel();
        txtEspecieDocumento = new JTextField();
        jLabel12 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jLabel18 = new JLabel();
        txtNumeroConvenio = new JTextField();
        jLabel14 = new JLabel();
        txtAgencia1 = new JTextField();
        jLabel15 = new JLabel();
        txtContaOrcamentaria = new JTextField();
        txtConta2 = new JTextField();
        jLabel19 = new JLabel();
        jLabel20 = new JLabel();
        rb240 = new JRadioButton();
        rb400 = new JRadioButton();
        jPanel4 = new JPanel();
        jLabel23 = new JLabel();
        jLabel22 = new JLabel();
        txtApiRegistro = new JTextField();
        rbRegistro = new JRadioButton();
        txtToken = new JTextField();
        jPanel5 = new JPanel();
        jLabel24 = new JLabel();
        jLabel25 = new JLabel();
        txtApiConbracaPIX = new JTextField();
        rbCobrancaPIX = new JRadioButton();
        txtClientID = new JTextField();
        jLabel26 = new JLabel();
        txtClientSecret = new JTextField();
        txtApiAuthPIX = new JTextField();
        jLabel27 = new JLabel();
        jLabel28 = new JLabel();
        txtCodigoPIX = new JTextField();
        jLabel29 = new JLabel();
        txtChaveApiPIX = new JTextField();
        jPanel6 = new JPanel();
        ckSimplesNacional = new JCheckBox();
        ckIptu = new JCheckBox();
        ckIssqn = new JCheckBox();
        ckDivida = new JCheckBox();
        ckItbi = new JCheckBox();
        ckProtocolo = new JCheckBox();
        ckCemiterio = new JCheckBox();
        ckReceitas = new JCheckBox();
        ckNota = new JCheckBox();
        txtConta3 = new JTextField();
        jLabel21 = new JLabel();

        // When the form itself receives focus, focus is passed straight on to the name field, so
        // typing starts there and not on the container.
        addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusGained(FocusEvent evt)
            {
                formFocusGained(evt);
            }
        });
        // BorderLayout puts pnlTopo north, pnlBaixo south and jPanel2 in the centre, so only the
        // centre block takes up extra height when the window grows.
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 0, 102));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        // The separator stretches across the full width. In the vertical group it sits at the
        // bottom of the strip, pushed down by a container gap of at least 17 pixels inside the
        // preferred height of 23.
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 906, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(17, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo, BorderLayout.NORTH);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        // The mnemonic lets Alt plus F press this button. The F4 in the caption is only text as
        // far as this method goes; it binds no function key.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Each of the three buttons forwards to a handler that calls one eventoF method: Salvar &
        // Novo calls F3, Salvar & Fechar calls F4 and Cancelar calls F5.
        btnSalvarFechar.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // The three buttons sit left-aligned in the order Novo, Fechar, Cancelar. The trailing gap
        // of at least 547 pixels absorbs any extra width, and the separator above them spans the
        // full width.
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(btnSalvarNovo)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnSalvarFechar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                .addContainerGap(547, Short.MAX_VALUE))
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 906, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnSalvarFechar)
                                .add(btnSalvarNovo)
                                .add(btnCancelar))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlBaixo, BorderLayout.SOUTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        // The preferred height of 780 is larger than the 522 given to jScrollPane2 in jPanel3's
        // layout, so at the default window size the centre panel scrolls vertically.
        pnlCentro.setPreferredSize(new Dimension(800, 780));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel4.setText("Nome:");

        txtNome.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Text fields get a name through setName. Unlike the check boxes and radio buttons, this
        // class never reads or writes them by hand. They are reached only through pnlCentro, which
        // iniciarCadastro passes to addContainer, so keep each name string unchanged when editing
        // the layout.
        txtNome.setName("nome"); // NOI18N
        txtNome.setPreferredSize(new Dimension(114, 21));
        // Enter or Down moves focus from the name to the bank number. Every other key, Right
        // included, is left to the field's normal handling.
        txtNome.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtNomeKeyPressed(evt);
            }
        });

        txtNumero.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtNumero.setName("numero"); // NOI18N
        txtNumero.setPreferredSize(new Dimension(114, 21));
        // Pressing Enter fires this action as well as the key listener below. The action handler
        // is empty, so moving focus from the number field is done only by txtNumeroKeyPressed.
        txtNumero.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                txtNumeroActionPerformed(evt);
            }
        });
        txtNumero.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtNumeroKeyPressed(evt);
            }
        });

        txtAgencia.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtAgencia.setName("agencia"); // NOI18N
        txtAgencia.setPreferredSize(new Dimension(114, 21));
        txtAgencia.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtAgenciaKeyPressed(evt);
            }
        });

        txtConta.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtConta.setName("conta"); // NOI18N
        txtConta.setPreferredSize(new Dimension(114, 21));
        txtConta.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtContaKeyPressed(evt);
            }
        });

        txtGerente.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtGerente.setName("gerente"); // NOI18N
        txtGerente.setPreferredSize(new Dimension(114, 21));
        txtGerente.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtGerenteKeyPressed(evt);
            }
        });

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel6.setText("Agência:");

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel7.setText("Conta:");

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel9.setText("Gerente:");

        jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel10.setText("Telefone:");

        jLabel11.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel11.setText("Fax:");

        // The mask string is handed to EddyFormattedTextField as written. Telephone and fax use
        // the same pattern, so a change to one normally needs the same change in the other.
        txtFone.setMask("(##)####-####"); // NOI18N
        txtFone.setName("telefone"); // NOI18N
        txtFone.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtFoneKeyPressed(evt);
            }
        });

        jLabel13.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel13.setText("Número:");

        txtFax.setMask("(##)####-####"); // NOI18N
        txtFax.setName("fax"); // NOI18N
        txtFax.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtFaxKeyPressed(evt);
            }
        });

        // Groups the payment slip settings: local, carteira, espécie, convênio and the free body
        // text. Of these, only carteira and convênio are required by permitirSalvar.
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Boleto", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel1.setOpaque(false);

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel5.setText("Local pagamento:");

        txtLocalPagto.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtLocalPagto.setName("BOLETO_LOCAL_PAGTO_1"); // NOI18N
        txtLocalPagto.setPreferredSize(new Dimension(114, 21));
        txtLocalPagto.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtLocalPagtoKeyPressed(evt);
            }
        });

        jLabel16.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel16.setText("Carteira:");

        txtCarteira.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCarteira.setName("BOLETO_CARTEIRA"); // NOI18N
        txtCarteira.setPreferredSize(new Dimension(114, 21));
        txtCarteira.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtCarteiraKeyPressed(evt);
            }
        });

        jLabel17.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel17.setText("Espécie documento:");

        txtEspecieDocumento.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtEspecieDocumento.setName("BOLETO_ESPECIE_DOCUMENTO"); // NOI18N
        txtEspecieDocumento.setPreferredSize(new Dimension(114, 21));
        txtEspecieDocumento.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtEspecieDocumentoKeyPressed(evt);
            }
        });

        jLabel12.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel12.setText("Instruções/Corpo do boleto:");

        jTextArea1.setColumns(20);
        jTextArea1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        jTextArea1.setRows(5);
        // The body text area is also given a name, so, like the text fields, it is handled through
        // pnlCentro and never by code in this class.
        jTextArea1.setName("CORPO_BOLETO"); // NOI18N
        jScrollPane1.setViewportView(jTextArea1);

        jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel18.setText("N\u00ba Conv\u00eanio");

        txtNumeroConvenio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtNumeroConvenio.setName("numero_convenio"); // NOI18N
        txtNumeroConvenio.setPreferredSize(new Dimension(114, 21));
        txtNumeroConvenio.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtNumeroConvenioKeyPressed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Local pagamento spans the full width above the text area. Carteira, espécie and convênio
        // sit side by side, each label stacked over its field, with fixed 18 pixel gaps between
        // the three pairs.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1Layout.createSequentialGroup()
                                        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(GroupLayout.LEADING, jScrollPane1)
                                                .add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                                                        .add(jLabel5)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtLocalPagto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .addContainerGap())

                                .add(jPanel1Layout.createSequentialGroup()
                                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                                .add(jLabel12)
                                                .add(jPanel1Layout.createSequentialGroup()
                                                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                                                .add(jLabel16)
                                                                .add(txtCarteira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

                                                        .add(18, 18, 18).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(jLabel17).add(txtEspecieDocumento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

                                                        .add(18, 18, 18).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(jLabel18).add(txtNumeroConvenio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))

                                        .add(0, 0, Short.MAX_VALUE))))
        );

        // Rows run top to bottom: local pagamento, then the three labelled fields aligned on their
        // trailing edge, then the instructions label, then the text area, which comes last so any
        // extra height in jPanel1 lands on it.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)

                .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel5)
                                .add(txtLocalPagto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                                .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabel16)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtCarteira, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

                                .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabel17)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtEspecieDocumento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))

                                .add(jPanel1Layout.createSequentialGroup()
                                        .add(jLabel18)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtNumeroConvenio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))

                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel12)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane1)
                        .addContainerGap())
        );

        jLabel14.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel14.setText("Dv. Agência:");

        txtAgencia1.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // The variable txtAgencia1 carries the name dv_agencia. Likewise txtConta2 carries
        // dv_conta and txtConta3 carries cod_compensacao, so search by the name string, not the
        // variable, when tracing where this value goes.
        txtAgencia1.setName("dv_agencia"); // NOI18N
        txtAgencia1.setPreferredSize(new Dimension(114, 21));
        txtAgencia1.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtAgencia1KeyPressed(evt);
            }
        });

        jLabel15.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel15.setText("Conta Orçamentária:");

        txtContaOrcamentaria.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtContaOrcamentaria.setName("conta_orcamentaria"); // NOI18N
        txtContaOrcamentaria.setPreferredSize(new Dimension(114, 21));
        txtContaOrcamentaria.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtContaOrcamentariaKeyPressed(evt);
            }
        });

        txtConta2.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtConta2.setName("dv_conta"); // NOI18N
        txtConta2.setPreferredSize(new Dimension(114, 21));
        txtConta2.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtConta2KeyPressed(evt);
            }
        });

        jLabel19.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel19.setText("Dv. Conta:");

        jLabel20.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel20.setText("CNAB:");

        rb240.setBackground(new Color(255, 255, 255));
        // rb240 and rb400 share buttonGroup1, so at most one CNAB option is selected at a time.
        // Neither is selected until iniciarCadastro finds a stored value or the user picks one.
        buttonGroup1.add(rb240);
        rb240.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rb240.setText("240");

        rb400.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rb400);
        rb400.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rb400.setText("400");

        // Holds the online registration switch with its API address and token. Neither text field
        // is checked by permitirSalvar, so both may be saved empty.
        jPanel4.setBorder(BorderFactory.createTitledBorder(null, "Registro Online", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel4.setOpaque(false);

        jLabel23.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel23.setText("Token:");

        jLabel22.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel22.setText("Api Registro:");

        txtApiRegistro.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtApiRegistro.setName("web_server"); // NOI18N
        txtApiRegistro.setPreferredSize(new Dimension(114, 21));
        txtApiRegistro.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtApiRegistroKeyPressed(evt);
            }
        });

        // rbRegistro belongs to no ButtonGroup, so a click toggles it on and off like a check box.
        // The true set here does not last: iniciarCadastro sets it from the stored value, or to
        // false when there is none.
        rbRegistro.setBackground(new Color(255, 255, 255));
        rbRegistro.setFont(new Font("Dialog", 0, 11)); // NOI18N
        rbRegistro.setSelected(true);
        rbRegistro.setText("Registro online");

        txtToken.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtToken.setName("token"); // NOI18N
        txtToken.setPreferredSize(new Dimension(114, 21));
        txtToken.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtTokenKeyPressed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The token row and the API row each let their field take the remaining width. The radio
        // row ends in a flexible gap so the radio keeps its natural width.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel4Layout.createSequentialGroup()
                                        .add(jLabel23)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtToken, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(jPanel4Layout.createSequentialGroup()
                                        .add(rbRegistro)
                                        .add(0, 0, Short.MAX_VALUE))

                                .add(jPanel4Layout.createSequentialGroup()
                                        .add(jLabel22)
                                        .add(18, 18, 18)
                                        .add(txtApiRegistro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap())
        );

        // Top to bottom the panel shows the radio, the API address row and the token row. The
        // constructor also fixes this panel at 108 pixels high in pnlCentro's vertical group.
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel4Layout.createSequentialGroup()
                        .add(rbRegistro)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtApiRegistro, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel22))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtToken, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel23))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Holds the PIX settings: client id and secret, authentication and charge API addresses,
        // PIX key and PIX code. None of these fields is checked by permitirSalvar, so any of them
        // may be saved empty.
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Guia de arrecadação PIX", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel5.setOpaque(false);

        jLabel24.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel24.setText("Id Cliente:");

        jLabel25.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel25.setText("Api:");

        txtApiConbracaPIX.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtApiConbracaPIX.setName("api_cobranca_pix"); // NOI18N
        txtApiConbracaPIX.setPreferredSize(new Dimension(114, 21));
        txtApiConbracaPIX.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtApiConbracaPIXKeyPressed(evt);
            }
        });

        rbCobrancaPIX.setBackground(new Color(255, 255, 255));
        rbCobrancaPIX.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Like rbRegistro, this radio is ungrouped and toggles freely. Its initial true is
        // replaced in iniciarCadastro by the stored value, or by false when there is none.
        rbCobrancaPIX.setSelected(true);
        rbCobrancaPIX.setText("Guia de Arrecadação PIX");

        txtClientID.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtClientID.setName("id_client"); // NOI18N
        txtClientID.setPreferredSize(new Dimension(114, 21));
        txtClientID.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtClientIDKeyPressed(evt);
            }
        });

        jLabel26.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel26.setText("Secredo Cliente:");

        txtClientSecret.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtClientSecret.setName("secret_client"); // NOI18N
        txtClientSecret.setPreferredSize(new Dimension(114, 21));
        txtClientSecret.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtClientSecretKeyPressed(evt);
            }
        });

        txtApiAuthPIX.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtApiAuthPIX.setName("api_auth_pix"); // NOI18N
        txtApiAuthPIX.setPreferredSize(new Dimension(114, 21));
        txtApiAuthPIX.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtApiAuthPIXKeyPressed(evt);
            }
        });

        jLabel27.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel27.setText("Api Autentificação:");

        jLabel28.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel28.setText("Codigo PIX:");

        txtCodigoPIX.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtCodigoPIX.setName("codigo_pix"); // NOI18N
        txtCodigoPIX.setPreferredSize(new Dimension(114, 21));
        txtCodigoPIX.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtCodigoPIXKeyPressed(evt);
            }
        });

        jLabel29.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel29.setText("Chave Api:");

        txtChaveApiPIX.setFont(new Font("Dialog", 0, 11)); // NOI18N
        txtChaveApiPIX.setName("chave_api_pix"); // NOI18N
        txtChaveApiPIX.setPreferredSize(new Dimension(114, 21));
        txtChaveApiPIX.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtChaveApiPIXKeyPressed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The first row places the radio, a 70 pixel gap, then the API key and the PIX code side
        // by side. Both fields stretch, so extra width is shared between them.
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel26)
                                        .add(18, 18, 18)
                                        .add(txtClientSecret, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel24)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtClientID, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel27)
                                        .add(18, 18, 18)
                                        .add(txtApiAuthPIX, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(jPanel5Layout.createSequentialGroup()
                                        .add(rbCobrancaPIX)
                                        .add(70, 70, 70).add(jLabel29).addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtChaveApiPIX, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.RELATED).add(jLabel28).addPreferredGap(LayoutStyle.RELATED).add(txtCodigoPIX, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .add(jPanel5Layout.createSequentialGroup()
                                        .add(jLabel25)
                                        .add(18, 18, 18)
                                        .add(txtApiConbracaPIX, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addContainerGap()));

        // Rows run top to bottom: radio with key and code, charge API, authentication API, client
        // id, client secret. Only the gap before the client id row can stretch, and a fixed 21
        // pixel gap closes the panel.
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(rbCobrancaPIX)
                                .add(txtCodigoPIX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel28)
                                .add(txtChaveApiPIX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel29))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtApiConbracaPIX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel25))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtApiAuthPIX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel27))
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtClientID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel24))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtClientSecret, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel26))
                        .add(21, 21, 21)));

        // Holds nine check boxes, each copied from its own boolean CampoValor in iniciarCadastro
        // and back in salvarRegistro. Adding a box means adding its field, its load branch and its
        // save line together, or its state will not round-trip.
        jPanel6.setBorder(BorderFactory.createTitledBorder(null, "Banco baixa", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11))); // NOI18N
        jPanel6.setOpaque(false);

        ckSimplesNacional.setBackground(new Color(252, 252, 252));
        ckSimplesNacional.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckSimplesNacional.setText("Simples Nacional");

        ckIptu.setBackground(new Color(252, 252, 252));
        ckIptu.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckIptu.setText("IPTU");

        ckIssqn.setBackground(new Color(252, 252, 252));
        ckIssqn.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckIssqn.setText("ISS");

        ckDivida.setBackground(new Color(252, 252, 252));
        ckDivida.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckDivida.setText("Dívida");
        // The Dívida box, and Receitas further down, forward to handlers that do nothing. Their
        // state matters only when salvarRegistro reads isSelected.
        ckDivida.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                ckDividaActionPerformed(evt);
            }
        });

        ckItbi.setBackground(new Color(252, 252, 252));
        ckItbi.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckItbi.setText("ITBI");

        ckProtocolo.setBackground(new Color(252, 252, 252));
        ckProtocolo.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckProtocolo.setText("Protocolo");

        ckCemiterio.setBackground(new Color(252, 252, 252));
        ckCemiterio.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckCemiterio.setText("Cemitério");

        ckReceitas.setBackground(new Color(252, 252, 252));
        ckReceitas.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckReceitas.setText("Receitas Diversas");
        ckReceitas.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                ckReceitasActionPerformed(evt);
            }
        });

        ckNota.setBackground(new Color(252, 252, 252));
        ckNota.setFont(new Font("Dialog", 0, 11)); // NOI18N
        ckNota.setText("E-Nota");

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        // All nine boxes sit in a single row. The gaps between them are fixed at 18 pixels, except
        // for a standard unrelated gap between IPTU and ISS.
        jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(ckIptu)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(ckIssqn)
                        .add(18, 18, 18)
                        .add(ckDivida)
                        .add(18, 18, 18)
                        .add(ckReceitas)
                        .add(18, 18, 18)
                        .add(ckProtocolo)
                        .add(18, 18, 18)
                        .add(ckCemiterio)
                        .add(18, 18, 18)
                        .add(ckItbi)
                        .add(18, 18, 18)
                        .add(ckNota)
                        .add(18, 18, 18)
                        .add(ckSimplesNacional)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Every box is pinned to 14 pixels high except Simples Nacional, whose preferred height is
        // 21 and which may grow, so that box sets the row height.
        jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel6Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel6Layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(ckIptu, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .add(ckIssqn, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .add(ckDivida, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .add(ckItbi, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .add(ckProtocolo, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .add(ckCemiterio, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .add(ckReceitas, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .add(ckNota, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                                .add(ckSimplesNacional, GroupLayout.PREFERRED_SIZE, 21, Short.MAX_VALUE))
                        .addContainerGap()));

        txtConta3.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Named cod_compensacao although the variable is txtConta3. It is placed next to the
        // account DV on the account row.
        txtConta3.setName("cod_compensacao"); // NOI18N
        txtConta3.setPreferredSize(new Dimension(114, 21));
        txtConta3.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyPressed(KeyEvent evt)
            {
                txtConta3KeyPressed(evt);
            }
        });

        jLabel21.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel21.setText("Cod. Compensação:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Everything is left-aligned in one column, and each row lists its parts in screen order.
        // Which row sits above which is set by the vertical group below, not by this horizontal
        // group.
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(pnlCentroLayout.createSequentialGroup()
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(GroupLayout.LEADING, jLabel4, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel9, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
                                        .add(18, 18, 18)
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(GroupLayout.TRAILING, txtGerente, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(txtNome, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .add(GroupLayout.TRAILING, jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                                        .add(jLabel13, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                        .add(36, 36, 36)
                                        .add(txtNumero, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel6)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtAgencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(18, 18, 18)
                                        .add(jLabel14)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtAgencia1, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED, 39, Short.MAX_VALUE)
                                        .add(jLabel10)
                                        .add(18, 18, 18)
                                        .add(txtFone, GroupLayout.PREFERRED_SIZE, 211, GroupLayout.PREFERRED_SIZE)
                                )
                                .add(pnlCentroLayout.createSequentialGroup()
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                                .add(pnlCentroLayout.createSequentialGroup()
                                                        .add(jLabel15)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtContaOrcamentaria, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                                                        .add(18, 18, 18)
                                                        .add(jLabel20)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(rb240)
                                                        .add(18, 18, 18)
                                                        .add(rb400))
                                                .add(pnlCentroLayout.createSequentialGroup()
                                                        .add(jLabel7, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                                                        .add(18, 18, 18)
                                                        .add(txtConta, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(jLabel19)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtConta2, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(jLabel21)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(txtConta3, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)))

                                        .addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                                        .add(jLabel11)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtFax, GroupLayout.PREFERRED_SIZE, 214, GroupLayout.PREFERRED_SIZE)))

                        .addContainerGap()));

        // Rows run top to bottom: name, manager, number with agency and agency DV beside
        // telephone, account with its DV and compensation code beside fax, then conta orçamentária
        // with CNAB. After those come Banco baixa, Registro Online at a fixed 108, PIX, and Boleto
        // last, which takes any spare height.
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel4)
                                .add(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(txtGerente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel9))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(txtFone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabel10))
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabel13)
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                                .add(jLabel6)
                                                .add(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .add(txtAgencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .add(jLabel14)
                                                .add(txtAgencia1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                        .add(
                                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(pnlCentroLayout.createSequentialGroup()
                                                .add(18, 18, 18)
                                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(jLabel11)
                                                                .add(txtFax, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                .add(txtConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .add(jLabel19)
                                                                .add(txtConta2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                                                        .add(jLabel21)
                                                                        .add(txtConta3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
                                        .add(
                                                pnlCentroLayout.createSequentialGroup()
                                                        .add(24, 24, 24)
                                                        .add(jLabel7)))
                        .add(18, 18, 18)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel15)
                                .add(txtContaOrcamentaria, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .add(jLabel20)
                                .add(rb240)
                                .add(rb400))
                        .add(18, 18, 18)
                        .add(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel4, GroupLayout.PREFERRED_SIZE, 108, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()));

        // pnlCentro becomes the scroll view, so it is sized by its own preferred size. That size
        // is the 800 by 780 set earlier, not the size of the window.
        jScrollPane2.setViewportView(pnlCentro);

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The 906 pixel gap in the same parallel group as the scroll pane gives jPanel3 a
        // preferred width of at least 906 while the scroll pane fills it. The 792 gap does the
        // same for the height below.
        jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 906, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 906, Short.MAX_VALUE)));

        jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 792, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)));

        // jPanel2 wraps jPanel3 in the same way, with the same 906 by 792 footprint, and is the
        // block that goes into the BorderLayout centre.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 906, Short.MAX_VALUE)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 792, Short.MAX_VALUE)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(jPanel2, BorderLayout.CENTER);
    }

    /**
     * Hands focus on to the name field each time the form receives focus. This is the same field
     * novoRegistro focuses after a save.
     */
    private void formFocusGained(FocusEvent evt)
    {
        txtNome.requestFocus();
    }

    /**
     * Button handler that only calls eventoF3. Any change to what saving does belongs in
     * salvarRegistro, not here.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt)
    {
        eventoF3();
    }

    /**
     * Button handler that only calls eventoF5, which closes through cancelar and fechar.
     */
    private void btnCancelarActionPerformed(ActionEvent evt)
    {
        eventoF5();
    }

    /**
     * Button handler that only calls eventoF4, which saves and closes when the save succeeds.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt)
    {
        eventoF4();
    }

    /**
     * Intentionally left with no body. Enter in the number field is handled by txtNumeroKeyPressed
     * through the key listener instead.
     */
    private void txtNumeroActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Start of the arrow-key chain Nome, Número, Agência, Conta, Gerente, Telefone, Fax. From the
     * name, only Enter and Down move on, both going to the number.
     */
    private void txtNomeKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN)
        {
            txtNumero.requestFocus();
        }
    }

    /**
     * Enter or Right goes to the account, Down goes to the manager, Left goes back to the number,
     * and Up jumps to the name.
     */
    private void txtAgenciaKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_RIGHT)
        {
            txtConta.requestFocus();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_DOWN)
        {
            txtGerente.requestFocus();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_LEFT)
        {
            txtNumero.requestFocus();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_UP)
        {
            txtNome.requestFocus();
        }
    }

    /**
     * Enter or Down goes to the manager, Left goes back to the agency, and Up jumps to the name.
     * Right is not handled here.
     */
    private void txtContaKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN)
        {
            txtGerente.requestFocus();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_LEFT)
        {
            txtAgencia.requestFocus();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_UP)
        {
            txtNome.requestFocus();
        }
    }

    /**
     * Enter or Right goes to the agency, Down goes to the manager, and Up goes to the name. Left
     * is not handled, because the number is the first field in its row of the chain.
     */
    private void txtNumeroKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_RIGHT)
        {
            txtAgencia.requestFocus();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_DOWN)
        {
            txtGerente.requestFocus();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_UP)
        {
            txtNome.requestFocus();
        }
    }

    /**
     * Enter or Down goes to the telephone, and Up goes back to the number, not to the name.
     */
    private void txtGerenteKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN)
        {
            txtFone.requestFocus();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_UP)
        {
            txtNumero.requestFocus();
        }
    }

    /**
     * Enter or Right goes to the fax, and Up returns to the manager. Down and Left are not
     * handled.
     */
    private void txtFoneKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_RIGHT)
        {
            txtFax.requestFocus();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_UP)
        {
            txtGerente.requestFocus();
        }
    }

    /**
     * The fax ends the chain. Only Up is handled, and it jumps to the manager rather than back to
     * the telephone; Enter does not move focus.
     */
    private void txtFaxKeyPressed(KeyEvent evt)
    {
        if (evt.getKeyCode() == KeyEvent.VK_UP)
        {
            txtGerente.requestFocus();
        }
    }

    /**
     * This and the other empty key handlers below leave the boleto, PIX, DV, compensation and
     * conta orçamentária fields outside the arrow-key chain. Focus reaches them only by normal
     * focus traversal or the mouse.
     */
    private void txtLocalPagtoKeyPressed(KeyEvent evt)
    {
    }

    private void txtAgencia1KeyPressed(KeyEvent evt)
    {
    }

    private void txtContaOrcamentariaKeyPressed(KeyEvent evt)
    {
    }

    private void txtCarteiraKeyPressed(KeyEvent evt)
    {
    }

    private void txtEspecieDocumentoKeyPressed(KeyEvent evt)
    {
    }

    private void txtNumeroConvenioKeyPressed(KeyEvent evt)
    {
    }

    private void txtConta2KeyPressed(KeyEvent evt)
    {
    }

    private void txtApiRegistroKeyPressed(KeyEvent evt)
    {
    }

    private void txtTokenKeyPressed(KeyEvent evt)
    {
    }

    private void txtApiConbracaPIXKeyPressed(KeyEvent evt)
    {
    }

    private void txtClientIDKeyPressed(KeyEvent evt)
    {
    }

    private void txtClientSecretKeyPressed(KeyEvent evt)
    {
    }

    private void txtApiAuthPIXKeyPressed(KeyEvent evt)
    {
    }

    private void txtCodigoPIXKeyPressed(KeyEvent evt)
    {
    }

    private void txtChaveApiPIXKeyPressed(KeyEvent evt)
    {
    }

    private void ckDividaActionPerformed(ActionEvent evt)
    {
    }

    private void ckReceitasActionPerformed(ActionEvent evt)
    {
    }

    private void txtConta3KeyPressed(KeyEvent evt)
    {
    }

    FileInputStream arq = null;
    byte[] bs = null;

    /**
     * Handles to the columns this class maps by hand. addCampoInterno fills them in
     * iniciarCadastro, so they are null until the constructor reaches that step, and no method may
     * use them earlier.
     */
    CampoValor campoId_banco;
    /**
     * Holds 0 for CNAB 240 and 1 for 400, the only two values salvarRegistro writes. When loading,
     * iniciarCadastro treats any non-zero value as 400.
     */
    CampoValor campoCnab;
    /**
     * Boolean state of rbRegistro, and campoCobrancaPIX below holds rbCobrancaPIX. The remaining
     * fields each hold one Banco baixa check box.
     */
    CampoValor campoRegistro;
    CampoValor campoCobrancaPIX;
    CampoValor campoENota;
    CampoValor campoSimplesNacional;
    CampoValor campoIptu;
    CampoValor campoItbi;
    CampoValor campoCemiterio;
    CampoValor campoProtocolo;
    CampoValor campoReceitas;
    CampoValor campoDivida;
    CampoValor campoIssqn;

    /**
     * Widgets created in initComponents. Only the named text fields, the area, the radios and the
     * boxes carry data; the labels, panels and separators are layout only.
     */
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private ButtonGroup buttonGroup1;
    private JCheckBox ckCemiterio;
    private JCheckBox ckDivida;
    private JCheckBox ckIptu;
    private JCheckBox ckIssqn;
    private JCheckBox ckItbi;
    private JCheckBox ckNota;
    private JCheckBox ckProtocolo;
    private JCheckBox ckReceitas;
    private JCheckBox ckSimplesNacional;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JTextArea jTextArea1;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JRadioButton rb240;
    private JRadioButton rb400;
    private JRadioButton rbCobrancaPIX;
    private JRadioButton rbRegistro;
    private JTextField txtAgencia;
    private JTextField txtAgencia1;
    private JTextField txtApiAuthPIX;
    private JTextField txtApiConbracaPIX;
    private JTextField txtApiRegistro;
    private JTextField txtCarteira;
    private JTextField txtChaveApiPIX;
    private JTextField txtClientID;
    private JTextField txtClientSecret;
    private JTextField txtCodigoPIX;
    private JTextField txtConta;
    private JTextField txtConta2;
    private JTextField txtConta3;
    private JTextField txtContaOrcamentaria;
    private JTextField txtEspecieDocumento;
    private EddyFormattedTextField txtFax;
    private EddyFormattedTextField txtFone;
    private JTextField txtGerente;
    private JTextField txtLocalPagto;
    private JTextField txtNome;
    private JTextField txtNumero;
    private JTextField txtNumeroConvenio;
    private JTextField txtToken;

    /**
     * The order matters: initComponents creates the controls that iniciarCadastro then registers
     * and sets. A null key opens an empty form for insertion; otherwise element 0 is the id_banco
     * of the row to edit.
     */
    public BancoCad(Acesso acesso, String[] valorChavePrimaria)
    {
        // The base class is given acesso as well. The field kept here is what salvarRegistro uses
        // for newQuery and executarUpdate.
        super(acesso);
        this.acesso = acesso;

        initComponents();

        // After this returns, operacao is set and the radios and boxes reflect the loaded row, or
        // their defaults when the form is new.
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * ***********EVENTOS TECLADO***************
     */
    protected void eventoF3()
    {
        // Saves, and on success leaves the form open and empty for another record via
        // novoRegistro.
        salvarRegistro(true);
    }

    /**
     * Saves and, on success, closes through fechar, which also runs the callback. On failure the
     * form stays open.
     */
    protected void eventoF4()
    {
        salvarRegistro(false);
    }

    /**
     * Closes without saving. cancelar only calls fechar, so the callback runs on cancel just as it
     * does after saving and closing.
     */
    protected void eventoF5()
    {
        cancelar();
    }

    /**
     * Registers the table, the key, the hand-mapped fields and pnlCentro with the base class,
     * loads the row when editing, and copies the loaded values into the CNAB radios, the two
     * online radios and the nine check boxes.
     */
    private void iniciarCadastro(String[] valorChavePrimaria)
    {

        super.setTabela("banco");

        // id_banco is registered both as the key and, through campoId_banco below, as a written
        // field. That lets an insert carry the id that salvarRegistro computes.
        super.getChavePrimaria().addCampo("id_banco", Types.INTEGER, null);

        // The caller's key array goes in as given, null included for a new record; novoRegistro
        // later passes null the same way.
        super.setValor(valorChavePrimaria);

        // Each call returns a CampoValor that this class fills from a control before saving and
        // reads into a control after loading. The casts below assume Integer for cnab and Boolean
        // for every other field.
        campoId_banco = super.addCampoInterno("id_banco", Types.INTEGER, null);
        campoCnab = super.addCampoInterno("cnab", Types.INTEGER, null);
        campoRegistro = super.addCampoInterno("web_registro", Types.BOOLEAN, null);
        campoCobrancaPIX = super.addCampoInterno("cobranca_pix", Types.BOOLEAN, null);
        campoENota = super.addCampoInterno("banco_nota", Types.BOOLEAN, null);
        campoSimplesNacional = super.addCampoInterno("banco_simples_nacional", Types.BOOLEAN, null);
        campoIptu = super.addCampoInterno("BANCO_IPTU", Types.BOOLEAN, null);
        campoItbi = super.addCampoInterno("BANCO_ITBI", Types.BOOLEAN, null);
        campoCemiterio = super.addCampoInterno("BANCO_CEMITERIO", Types.BOOLEAN, null);
        campoProtocolo = super.addCampoInterno("BANCO_PROTOCOLO", Types.BOOLEAN, null);
        campoReceitas = super.addCampoInterno("BANCO_RECEITAS", Types.BOOLEAN, null);
        campoDivida = super.addCampoInterno("BANCO_DIVIDA", Types.BOOLEAN, null);
        campoIssqn = super.addCampoInterno("BANCO_ISSQN", Types.BOOLEAN, null);

        // Hands over the panel holding every input, so the named fields inside it are handled by
        // the base class rather than by this code.
        super.addContainer(pnlCentro);

        // A null key means a new record. The load is skipped, so the value checks below find
        // whatever the fields hold right after registration.
        if (valorChavePrimaria == null)
        {
            operacao = TipoOperacao.insercao;
        }
        else
        {
            operacao = TipoOperacao.alteracao;
            // The key string goes into campoId_banco before preencherCampos runs. On a new record
            // this field stays empty until salvarRegistro assigns the next id.
            campoId_banco.setValor(valorChavePrimaria[0]);
            // Everything below reads the CampoValor values, so this load has to happen first when
            // editing.
            super.preencherCampos(true);
        }

        // A stored 0 selects 240, and any other number selects 400: a stored 1 ticks rb400, and so
        // would a 2. With no value, neither button changes.
        if (campoCnab.getValor() != null)
        {
            int cnab = (Integer) campoCnab.getValor();
            if (cnab == 0)
            {
                rb240.setSelected(true);
            }
            else
            {
                rb400.setSelected(true);
            }
        }
        // Unlike the CNAB radios, both online radios are set in every case, to false when the
        // field is empty. This clears the true that initComponents gave them.
        if (campoRegistro.getValor() != null)
        {
            rbRegistro.setSelected((Boolean) campoRegistro.getValor());
        }
        else
        {
            rbRegistro.setSelected(false);
        }

        if (campoCobrancaPIX.getValor() != null)
        {
            rbCobrancaPIX.setSelected((Boolean) campoCobrancaPIX.getValor());
        }
        else
        {
            rbCobrancaPIX.setSelected(false);
        }

        //Verifica emissor de notas
        if (campoENota.getValor() != null)
        {
            // A null value leaves the box untouched, unticked on a new form. Every box below
            // repeats the same null check and Boolean cast for its own field.
            Boolean banco_nota = (Boolean) campoENota.getValor();
            ckNota.setSelected(banco_nota);
        }
        if (campoSimplesNacional.getValor() != null)
        {
            Boolean bancp_simples = (Boolean) campoSimplesNacional.getValor();
            ckSimplesNacional.setSelected(bancp_simples);
        }
        if (campoIptu.getValor() != null)
        {
            Boolean banco_iptu = (Boolean) campoIptu.getValor();
            ckIptu.setSelected(banco_iptu);
        }
        if (campoItbi.getValor() != null)
        {
            Boolean banco_itbi = (Boolean) campoItbi.getValor();
            ckItbi.setSelected(banco_itbi);
        }
        if (campoCemiterio.getValor() != null)
        {
            Boolean banco_cemiterio = (Boolean) campoCemiterio.getValor();
            ckCemiterio.setSelected(banco_cemiterio);
        }
        if (campoProtocolo.getValor() != null)
        {
            Boolean banco_protocolo = (Boolean) campoProtocolo.getValor();
            ckProtocolo.setSelected(banco_protocolo);
        }
        if (campoReceitas.getValor() != null)
        {
            Boolean banco_receitas = (Boolean) campoReceitas.getValor();
            ckReceitas.setSelected(banco_receitas);
        }
        if (campoDivida.getValor() != null)
        {
            Boolean banco_divida = (Boolean) campoDivida.getValor();
            ckDivida.setSelected(banco_divida);
        }
        if (campoIssqn.getValor() != null)
        {
            Boolean banco_issqn = (Boolean) campoIssqn.getValor();
            ckIssqn.setSelected(banco_issqn);
        }
    }

    /**
     * Only delegates to fechar. Nothing is rolled back here, and the callback still runs.
     */
    private void cancelar()
    {
        fechar();
    }

    /**
     * Validates, upper-cases the name and the manager, copies the hand-mapped controls into their
     * fields, runs one statement, then either clears the form for another record when inserirNovo
     * is true or closes it. On any failure the transaction is rolled back, an error is shown and
     * the form stays open with the user's input.
     */
    public void salvarRegistro(boolean inserirNovo)
    {
        // Stops before anything is changed, so a failed check leaves the text fields exactly as
        // typed and the transaction untouched.
        if (!permitirSalvar())
        {
            return;
        }

        // The fields are rewritten in place, so the user sees the upper-case text even if the save
        // fails afterwards.
        txtNome.setText(txtNome.getText().toUpperCase());
        txtGerente.setText(txtGerente.getText().toUpperCase());
        int registrosAfetados = 0;

        // If neither CNAB button is selected, campoCnab keeps its current value: the loaded one
        // when editing, or whatever it held on a new form.
        if (rb240.isSelected())
        {
            campoCnab.setValor(0);
        }
        else if (rb400.isSelected())
        {
            campoCnab.setValor(1);
        }
        // Unselected controls write false rather than null, so after any save these columns hold
        // explicit booleans.
        campoRegistro.setValor(rbRegistro.isSelected());
        campoCobrancaPIX.setValor(rbCobrancaPIX.isSelected());
        campoENota.setValor(ckNota.isSelected());
        campoSimplesNacional.setValor(ckSimplesNacional.isSelected());
        campoIptu.setValor(ckIptu.isSelected());
        campoItbi.setValor(ckItbi.isSelected());
        campoCemiterio.setValor(ckCemiterio.isSelected());
        campoProtocolo.setValor(ckProtocolo.isSelected());
        campoReceitas.setValor(ckReceitas.isSelected());
        campoDivida.setValor(ckDivida.isSelected());
        campoIssqn.setValor(ckIssqn.isSelected());

        try
        {
            switch (operacao)
            {
                case insercao:
                    // The new id is the current maximum plus one. For example, with ids 1, 2 and 7
                    // stored, the new row gets 8.
                    String sql_ultimo = "SELECT MAX(ID_BANCO) AS ULTIMO FROM BANCO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    // The result of next is not checked, since an aggregate query without GROUP BY
                    // yields exactly one row.
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    // The id is set before gerarSqlInsercao runs so that the generated statement
                    // includes it.
                    campoId_banco.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

                case alteracao:
                    // Editing uses the key given to the constructor. The hand-mapped fields were
                    // refreshed just above, so the update carries the current state of every radio
                    // and box.
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // With zero rows affected, an update throws and is rolled back in the catch block,
            // while an insert is committed anyway.
            if (registrosAfetados == 0)
            {
                if (operacao == TipoOperacao.alteracao)
                {
                    throw new Exception("O registro não foi salvo.", null);
                }
                if (operacao == TipoOperacao.insercao)
                {
                    getTransacao().commit();
                }
            }
            else if (registrosAfetados == 1)
            {
                // Exactly one row affected is the normal case for both insert and update, and it
                // commits.
                getTransacao().commit();
            }
            else if (registrosAfetados > 1)
            {
                // More than one row rolls back here. The exception thrown next reaches the catch
                // block, which rolls back a second time before showing the error.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        }
        catch (Exception e)
        {
            // The rollback is wrapped so that a failing rollback is only printed, and the user
            // still gets the original error through Util.erro.
            try
            {
                getTransacao().rollback();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            Util.erro("Falha ao salvar registro.", e);
            // Returning here skips both novoRegistro and fechar, so the form and its input stay on
            // screen for another try.
            return;
        }

        // Every path that reaches this point has committed: an insert with zero or one row, or an
        // update with one.
        if (inserirNovo)
        {
            novoRegistro();
        }
        else
        {
            fechar();
        }
    }

    /**
     * Switches to insert mode, clears the key and the widgets in pnlCentro, and starts a new
     * transaction in place of the one just committed.
     */
    private void novoRegistro()
    {
        operacao = TipoOperacao.insercao;
        // Mirrors the constructor's null key case, so the next save takes the insercao branch and
        // computes a fresh id.
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();

        txtNome.requestFocus();
    }

    /**
     * The base close runs first, then the callback if one is set. Cancelling and saving with close
     * both come through here.
     */
    @Override
    public void fechar()
    {
        super.fechar();
        if (callback != null)
        {
            callback.acao();
        }
    }

    /**
     * Checks, in this order, name, agency, account, number, carteira and convênio, and stops at
     * the first empty one with an alert. Only an empty string fails: text made only of spaces
     * passes, because the length is taken without trimming.
     */
    private boolean permitirSalvar()
    {
        if (txtNome.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar o nome do banco!");
            return false;
        }
        if (txtAgencia.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar uma agência!");
            return false;
        }
        if (txtConta.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar uma conta corrente!");
            return false;
        }
        if (txtNumero.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar um número do banco!");
            return false;
        }
        if (txtCarteira.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar o número da carteira!");
            return false;
        }
        if (txtNumeroConvenio.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar o número do convênio!");
            return false;
        }

        return true;
    }

    /**
     * @return the callback
     */
    public Callback getCallback()
    {
        // Returns the callback as set, null when none has been set.
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(Callback callback)
    {
        // Replaces any earlier callback. Passing null turns the call in fechar off.
        this.callback = callback;
    }

}
