/*
 * Edits one PESSOA record: a physical or legal person with documents, birth data, linked cities,
 * profession, religion, phones and address. The constructor builds the components and hides the
 * citizen-card inputs when they are unused. It then lets iniciarCadastro register the table, fill
 * the combos with a leading blank item and, for an existing key, load the stored row.
 * salvarRegistro normalizes the name and CPF/CNPJ, validates, and writes one row through the
 * generated INSERT or UPDATE. It commits only when exactly one row changed. F6 opens the link
 * history of a saved person, and fechar runs the optional callback.
 */
package comum.cadastro.pessoa;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.cadastro.ComboGlobal;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Types;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Uses getTransacao, novaTransacao, key and field registration, preencherCampos and the SQL
 * generators from ModeloCadastro without defining them here.
 */
public class PessoaCad extends ModeloCadastro {

    /**
     * Run by fechar after the panel closes, when one has been set.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Either insercao or alteracao, set in iniciarCadastro and reset to insercao by novoRegistro.
     * It picks the SQL path in salvarRegistro and blocks the history dialog for unsaved persons.
     */
    private TipoOperacao operacao;
    /**
     * When true, a blank CPF/CNPJ blocks saving.
     */
    private boolean cpf_obrigatorio;
    /**
     * Kept only to be passed unchanged to the link history dialog.
     */
    private int exercicio;
    /**
     * Internal field for the key, written by salvarRegistro on insertion rather than from an
     * input.
     */
    private CampoValor campoId_chave;
    /**
     * Internal field for the person type, set by salvarRegistro from the radio buttons and read
     * back when loading.
     */
    private CampoValor campoTp_pessoa;

    // Componentes auto-gerados.
    private JButton btnCancelar;
    private JButton btnHistorico;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private ButtonGroup buttonGroup1;
    private JComboBox cmbCidadeEleitor;
    private JComboBox cmbCidadeNasc;
    private JComboBox cmbOrigemMigracao;
    private JComboBox cmbProfissao;
    private JComboBox cmbReligiao;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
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
    private JLabel lblCartaoCidadao;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JRadioButton rdFisica;
    private JRadioButton rdJuridica;
    private JTextField txtBairro;
    private JTextField txtCartaoCidadao;
    private JTextField txtCep;
    private JTextField txtCidade;
    private JTextField txtCodigo;
    private JTextField txtCpfCnpj;
    private EddyFormattedTextField txtDtNascimento;
    private JTextField txtEmail;
    private JTextField txtImovelTrab;
    private JTextField txtInscEstadual;
    private JTextField txtInscMunicipal;
    private JTextField txtNome;
    private JTextField txtNomeFantasia;
    private JTextField txtRg;
    private JTextField txtRua;
    private JTextField txtTel1;
    private JTextField txtTel2;
    private JTextField txtTel3;
    private JTextField txtTel4;
    private JTextField txtUfRg;
    // Fim declaração de componentes auto-gerados.

    private void initComponents() {

        // The button group makes the physical and legal options exclusive, so exactly one stays
        // selected.
        buttonGroup1 = new ButtonGroup();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel1 = new JLabel();
        txtCodigo = new JTextField();
        jLabel2 = new JLabel();
        rdFisica = new JRadioButton();
        rdJuridica = new JRadioButton();
        jLabel3 = new JLabel();
        txtNome = new JTextField();
        jLabel4 = new JLabel();
        txtNomeFantasia = new JTextField();
        jLabel5 = new JLabel();
        txtCpfCnpj = new JTextField();
        jLabel6 = new JLabel();
        txtRg = new JTextField();
        jLabel7 = new JLabel();
        txtUfRg = new JTextField();
        jLabel8 = new JLabel();
        txtInscEstadual = new JTextField();
        jLabel9 = new JLabel();
        txtInscMunicipal = new JTextField();
        jLabel10 = new JLabel();
        txtDtNascimento = new EddyFormattedTextField();
        lblCartaoCidadao = new JLabel();
        txtCartaoCidadao = new JTextField();
        jLabel11 = new JLabel();
        cmbCidadeNasc = new JComboBox();
        jLabel12 = new JLabel();
        cmbCidadeEleitor = new JComboBox();
        jLabel13 = new JLabel();
        cmbOrigemMigracao = new JComboBox();
        jLabel14 = new JLabel();
        // The profession combo is the static instance held by ConstantsPerson, not a new one.
        // Whatever iniciarCadastro does to it therefore changes that shared object.
        cmbProfissao = ConstantsPerson.cmbProfession;
        jLabel15 = new JLabel();
        // The same sharing applies to the religion combo.
        cmbReligiao = ConstantsPerson.cmbReligion;
        jLabel16 = new JLabel();
        txtTel1 = new JTextField();
        txtTel2 = new JTextField();
        txtTel3 = new JTextField();
        txtTel4 = new JTextField();
        jLabel17 = new JLabel();
        txtEmail = new JTextField();
        jLabel18 = new JLabel();
        txtRua = new JTextField();
        jLabel19 = new JLabel();
        txtBairro = new JTextField();
        jLabel20 = new JLabel();
        txtCidade = new JTextField();
        jLabel21 = new JLabel();
        txtCep = new JTextField();
        jLabel22 = new JLabel();
        txtImovelTrab = new JTextField();
        btnHistorico = new JButton();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Focus that reaches the panel itself is moved to the name field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        // The top strip is a blank band, 23 pixels high, with a separator along its bottom edge.
        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel1.setText("Código:");

        // Display-only: a new id is generated at save time, and an existing one is copied from the
        // key.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Dialog", Font.PLAIN, 11));

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel2.setText("Tipo:");

        rdFisica.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdFisica);
        rdFisica.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Physical person is the default type. iniciarCadastro switches to legal only when the
        // stored TP_PESSOA is 1.
        rdFisica.setSelected(true);
        rdFisica.setText("Física");

        rdJuridica.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdJuridica);
        rdJuridica.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdJuridica.setText("Jurídica");

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel3.setText("Nome:");

        txtNome.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Each input placed in pnlCentro gets an upper-case name, and pnlCentro is the container
        // handed to addContainer in iniciarCadastro.
        txtNome.setName("NOME");

        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel4.setText("Nome fantasia:");

        txtNomeFantasia.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtNomeFantasia.setName("NOME_FANTASIA");

        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel5.setText("CPF/CNPJ:");

        txtCpfCnpj.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCpfCnpj.setName("CPF_CNPJ");

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel6.setText("RG:");

        txtRg.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtRg.setName("RG");

        jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel7.setText("UF:");

        txtUfRg.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtUfRg.setName("UF_RG");

        jLabel8.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel8.setText("Insc. estadual:");

        txtInscEstadual.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtInscEstadual.setName("INSC_ESTADUAL");

        jLabel9.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel9.setText("Insc. municipal:");

        txtInscMunicipal.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtInscMunicipal.setName("INSC_MUNICIPAL");

        jLabel10.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel10.setText("Nascimento:");

        txtDtNascimento.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The mask gives two, two and four digit groups separated by slashes. permitirSalvar
        // treats the field as empty while no digit has been typed.
        txtDtNascimento.setMask("##/##/####");
        txtDtNascimento.setName("DT_NASCIMENTO");

        lblCartaoCidadao.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblCartaoCidadao.setText("Cartão cidadão:");

        txtCartaoCidadao.setFont(new Font("Dialog", Font.PLAIN, 11));
        // This field and its label are shown or hidden together by the constructor's
        // usa_cartao_cidadao flag.
        txtCartaoCidadao.setName("CARTAO_CIDADAO");

        jLabel11.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel11.setText("Cidade natal:");

        cmbCidadeNasc.setFont(new Font("Dialog", Font.PLAIN, 11));
        // This combo, the electoral city combo and the migration origin combo all receive copies
        // of one city list in iniciarCadastro.
        cmbCidadeNasc.setName("ID_CIDADE_NASC");

        jLabel12.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel12.setText("Cidade eleitoral:");

        cmbCidadeEleitor.setFont(new Font("Dialog", Font.PLAIN, 11));
        cmbCidadeEleitor.setName("ID_CIDADE_ELEITOR");

        jLabel13.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel13.setText("Origem migração:");

        cmbOrigemMigracao.setFont(new Font("Dialog", Font.PLAIN, 11));
        cmbOrigemMigracao.setName("ID_ORIGEM_MIGRACAO");

        jLabel14.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel14.setText("Profissão:");

        cmbProfissao.setFont(new Font("Dialog", Font.PLAIN, 11));
        cmbProfissao.setName("ID_PROFISSAO");

        jLabel15.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel15.setText("Religião:");

        cmbReligiao.setFont(new Font("Dialog", Font.PLAIN, 11));
        cmbReligiao.setName("ID_RELIGIAO");

        jLabel16.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel16.setText("Telefones:");

        txtTel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtTel1.setName("TEL1");

        txtTel2.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtTel2.setName("TEL2");

        txtTel3.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtTel3.setName("TEL3");

        txtTel4.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtTel4.setName("TEL4");

        jLabel17.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel17.setText("E-mail:");

        txtEmail.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtEmail.setName("E_MAIL");

        jLabel18.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel18.setText("Rua:");

        txtRua.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtRua.setName("RUA");

        jLabel19.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel19.setText("Bairro:");

        txtBairro.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtBairro.setName("BAIRRO");

        jLabel20.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel20.setText("Cidade:");

        txtCidade.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCidade.setName("CIDADE");

        jLabel21.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel21.setText("CEP:");

        txtCep.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCep.setName("CEP");

        jLabel22.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel22.setText("Imóvel trabalho:");

        txtImovelTrab.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtImovelTrab.setName("ID_IMOVEL_TRAB");

        // The button forwards to eventoF6, which refuses to open the history for a person not yet
        // saved.
        btnHistorico.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnHistorico.setText("Histórico de vínculos - F6");
        btnHistorico.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eventoF6();
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Labels sit in one right-aligned column and inputs in a second column. Several rows pair
        // inputs with their own inline labels: RG and UF after CPF/CNPJ, and municipal after state
        // registration. Also paired are citizen card after birth date, religion after profession,
        // and city and CEP after neighborhood. Names, e-mail, street and city combos stretch from
        // 500 pixels, while document fields keep fixed widths.
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(jLabel1)
                .add(jLabel3)
                .add(jLabel4)
                .add(jLabel5)
                .add(jLabel8)
                .add(jLabel10)
                .add(jLabel11)
                .add(jLabel12)
                .add(jLabel13)
                .add(jLabel14)
                .add(jLabel16)
                .add(jLabel17)
                .add(jLabel18)
                .add(jLabel19)
                .add(jLabel22))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdFisica)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(rdJuridica))
                .add(txtNome, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .add(txtNomeFantasia, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtCpfCnpj, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtRg, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtUfRg, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtInscEstadual, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtInscMunicipal, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtDtNascimento, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblCartaoCidadao)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCartaoCidadao, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                .add(cmbCidadeNasc, 0, 500, Short.MAX_VALUE)
                .add(cmbCidadeEleitor, 0, 500, Short.MAX_VALUE)
                .add(cmbOrigemMigracao, 0, 500, Short.MAX_VALUE)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(cmbProfissao, 0, 220, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel15)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(cmbReligiao, 0, 220, Short.MAX_VALUE))
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtTel1, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTel2, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTel3, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtTel4, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE))
                .add(txtEmail, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .add(txtRua, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtBairro, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel20)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCidade, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel21)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCep, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtImovelTrab, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnHistorico)))
                .addContainerGap())
                );
        // Rows run top to bottom in the same order, each aligned on its baseline. The trailing gap
        // takes any extra height, so no input grows vertically.
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel1)
                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel2)
                .add(rdFisica)
                .add(rdJuridica))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel3)
                .add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel4)
                .add(txtNomeFantasia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel5)
                .add(txtCpfCnpj, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel6)
                .add(txtRg, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel7)
                .add(txtUfRg, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel8)
                .add(txtInscEstadual, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel9)
                .add(txtInscMunicipal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel10)
                .add(txtDtNascimento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(lblCartaoCidadao)
                .add(txtCartaoCidadao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel11)
                .add(cmbCidadeNasc, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel12)
                .add(cmbCidadeEleitor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel13)
                .add(cmbOrigemMigracao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel14)
                .add(cmbProfissao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel15)
                .add(cmbReligiao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel16)
                .add(txtTel1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(txtTel2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(txtTel3, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(txtTel4, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel17)
                .add(txtEmail, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel18)
                .add(txtRua, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel19)
                .add(txtBairro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel20)
                .add(txtCidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel21)
                .add(txtCep, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel22)
                .add(txtImovelTrab, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(btnHistorico))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // The central form fills the middle of the BorderLayout, between the top strip and the
        // button bar.
        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        // The three bottom buttons forward to eventoF4, eventoF5 and eventoF3; the constructor may
        // disable the two save buttons.
        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eventoF4();
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eventoF5();
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eventoF3();
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // Buttons line up from the left under a full-width separator, and the trailing gap absorbs
        // any extra width.
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 620, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        // The separator is fixed at 2 pixels high, and the buttons share one baseline below it.
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnSalvarFechar)
                .add(btnSalvarNovo)
                .add(btnCancelar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void formFocusGained(FocusEvent evt) {
        // Called on every focus gain of the panel, not only the first.
        txtNome.requestFocus();
    }

    /**
     * "tributario" não é usado por este formulário.
     */
    public PessoaCad(Acesso acesso, String[] valorChavePrimaria, boolean usa_cartao_cidadao, boolean tributario, boolean cpf_obrigatorio, int exercicio, boolean administrador) {
        // acesso, cpf_obrigatorio and exercicio are stored before anything uses them. The
        // components must exist before the citizen-card label and field are hidden together, and
        // before iniciarCadastro fills and selects them. The two save buttons are enabled only for
        // administrators.
        super(acesso);
        this.acesso = acesso;
        this.cpf_obrigatorio = cpf_obrigatorio;
        this.exercicio = exercicio;
        initComponents();
        lblCartaoCidadao.setVisible(usa_cartao_cidadao);
        txtCartaoCidadao.setVisible(usa_cartao_cidadao);
        iniciarCadastro(valorChavePrimaria);
        btnSalvarNovo.setEnabled(administrador);
        btnSalvarFechar.setEnabled(administrador);
    }

    @Override
    protected void eventoF3() {
        salvarRegistro(true);
    }

    @Override
    protected void eventoF4() {
        salvarRegistro(false);
    }

    /**
     * Closes without saving; fechar then runs the callback.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Only a stored person has a code to query. The dialog receives the code parsed from
     * txtCodigo, the current name and exercicio, and because it is made modal, this call waits
     * until it closes.
     */
    @Override
    protected void eventoF6() {
        if (operacao == TipoOperacao.insercao) {
            Util.mensagemInformacao("Salve a pessoa antes de consultar o histórico!");
            return;
        }
        DlgHistVincPessoa dlg = new DlgHistVincPessoa(acesso, acesso.getConexao(), Integer.parseInt(txtCodigo.getText()), txtNome.getText(), exercicio);
        dlg.setModal(true);
        dlg.setVisible(true);
    }

    /**
     * Registers PESSOA with its single key column and two internal fields, and fills every combo.
     * It then either marks an insertion or loads the stored row and sets the code and type inputs
     * from it.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("PESSOA");
        super.getChavePrimaria().addCampo("ID_PESSOA", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        campoId_chave = super.addCampoInterno("ID_PESSOA", Types.INTEGER, null);
        // 0 = física, 1 = jurídica
        campoTp_pessoa = super.addCampoInterno("TP_PESSOA", Types.INTEGER, null);
        super.addContainer(pnlCentro);

        // combos opcionais começam com um item vazio (NULL)
        ConstantsPerson.fillcmbProfession(getTransacao());
        // Both fills run through the form's transaction, like the city fill below.
        ConstantsPerson.fillcmbReligion(getTransacao());
        ComboGlobal combo = new ComboGlobal();
        combo.preencherCmbCidade(getTransacao());
        // One city list is loaded, then copied item by item into the three city combos, each
        // emptied first. All three end up holding the same Valor objects.
        for (JComboBox cmb : new JComboBox[]{cmbCidadeNasc, cmbCidadeEleitor, cmbOrigemMigracao}) {
            cmb.removeAllItems();
            for (int i = 0; i < combo.cmbCidade.getItemCount(); i++) {
                cmb.addItem(combo.cmbCidade.getItemAt(i));
            }
        }
        // The blank Valor goes in at index 0 and is selected before any stored row is loaded. An
        // insertion therefore starts with every optional combo showing the blank entry.
        for (JComboBox cmb : new JComboBox[]{cmbCidadeNasc, cmbCidadeEleitor, cmbOrigemMigracao, cmbProfissao, cmbReligiao}) {
            cmb.insertItemAt(new Valor(null, ""), 0);
            cmb.setSelectedIndex(0);
        }

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
            // The code shown comes from the first element of the key array, not from the loaded
            // row.
            txtCodigo.setText(valorChavePrimaria[0]);
            // Only the value 1 selects the legal option; any other value leaves the default
            // physical option selected.
            if (Util.extrairInteiro(campoTp_pessoa.getValor()) == 1) {
                rdJuridica.setSelected(true);
            }
        }
    }

    /**
     * Checks the name, then the CPF/CNPJ when it is mandatory, then the birth date. The first
     * failure shows a message and stops. The CPF/CNPJ tested here is the text already passed
     * through Util.desmascarar by salvarRegistro.
     */
    private boolean permitirSalvar() {
        if (txtNome.getText().trim().length() == 0) {
            Util.mensagemErro("Informe o nome!");
            return false;
        }
        if (cpf_obrigatorio && txtCpfCnpj.getText().trim().length() == 0) {
            Util.mensagemErro("Informe o CPF/CNPJ!");
            return false;
        }
        // A date counts as entered only when some digit is present, so the bare mask is skipped.
        // Any value containing a digit must pass Util.isDate.
        if (txtDtNascimento.getText().matches(".*[0-9].*") && !Util.isDate(txtDtNascimento.getText())) {
            Util.mensagemErro("Data de nascimento inválida!");
            return false;
        }
        return true;
    }

    /**
     * Normalizes, validates and writes the row, then either prepares a blank insertion
     * (inserirNovo) or closes the panel. On any failure the method returns early and the form
     * stays open.
     */
    public void salvarRegistro(boolean inserirNovo) {
        txtNome.setText(txtNome.getText().trim().toUpperCase());
        // The field keeps this transformed text even when validation fails afterwards.
        txtCpfCnpj.setText(Util.desmascarar(".-/ ", txtCpfCnpj.getText()));
        if (!permitirSalvar()) {
            return;
        }
        // The legal option stores 1 and the physical option stores 0.
        campoTp_pessoa.setValor(rdJuridica.isSelected() ? 1 : 0);
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // The next id is the current maximum plus one. With ids up to 120 the new
                    // person gets 121, and an empty table gives 0 + 1 = 1.
                    EddyDataSource.Query qry = acesso.newQuery("SELECT COALESCE(MAX(ID_PESSOA), 0) AS ULTIMO FROM PESSOA");
                    qry.next();
                    campoId_chave.setValor(qry.getInt("ULTIMO") + 1);
                    registrosAfetados = acesso.executarUpdate(getTransacao(), super.gerarSqlInsercao());
                    break;
                case alteracao:
                    registrosAfetados = acesso.executarUpdate(getTransacao(), super.gerarSqlAlteracao());
                    break;
            }
            // Exactly one affected row commits. Zero raises an exception, and more than one rolls
            // back and raises. The catch below then rolls back and reports the error.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.");
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Reached only after the commit.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Resets the form for another insertion: key, inputs, code and default type. A fresh
     * transaction replaces the committed one, and focus returns to the name field.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtCodigo.setText("");
        rdFisica.setSelected(true);
        novaTransacao();
        txtNome.requestFocus();
    }

    /**
     * The callback runs only after the base class has closed the panel.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
