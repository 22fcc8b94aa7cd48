/*
 * A Swing form that inserts or edits one row of the JUROS_MULTA table: a division picked from
 * IPTU_DIVISAO, an initial and final day, two percentage fields and two check boxes. The
 * constructor builds the widgets, then iniciarCadastro registers the table, key and internal
 * fields with the inherited ModeloCadastro, fills the division combo and picks insert or update
 * mode from the key passed in. On save, permitirSalvar checks the inputs, salvarRegistro copies
 * widget state into the CampoValor fields, runs the generated SQL in the inherited transaction and
 * commits or rolls back. Then it either resets the form for a new record or closes it, and closing
 * fires the optional callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.Util;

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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Types;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Edit screen whose database mapping, transaction and SQL generation come from ModeloCadastro;
 * this class adds the widgets, validation and the commit rules.
 */
public class JurosMultaCad extends ModeloCadastro {

    /**
     * Optional hook; fechar calls its acao after the screen closes, and a null value skips that
     * step.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Picks which SQL salvarRegistro builds: insercao when no key was given, alteracao when
     * editing an existing row; novoRegistro sets it back to insercao.
     */
    private TipoOperacao operacao;
    /**
     * Not shown on screen; salvarRegistro writes it into campoId_exercicio on every save.
     */
    private int id_exercicio;

    /**
     * Registered in iniciarCadastro and filled from the widgets just before each save, so widget
     * state is the source of truth at save time.
     */
    CampoValor campoId_divisao;
    CampoValor campoId_exercicio;
    /**
     * Stored as an INTEGER 1 or 0 taken from the check box, while campoJurosFixo holds a BOOLEAN
     * directly.
     */
    CampoValor campoJurosMesFechado;
    CampoValor campoJurosFixo;

    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JCheckBox ckJurosFixo;
    private JCheckBox ckJurosMesFechado1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JComboBox txtDivisao;
    private JTextField txtFinal;
    private JTextField txtInicial;
    private EddyNumericField txtJuros;
    private EddyNumericField txtMulta;
    private JTextField txtTributo;

    /**
     * Must run before iniciarCadastro, which hands pnlCentro to the parent class and adds items to
     * txtDivisao; both would be null before this method.
     */
    private void initComponents() {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtDivisao = new JComboBox();
        jPanel1 = new JPanel();
        jLabel5 = new JLabel();
        txtInicial = new JTextField();
        txtFinal = new JTextField();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        txtJuros = new EddyNumericField();
        jLabel10 = new JLabel();
        jLabel9 = new JLabel();
        txtMulta = new EddyNumericField();
        jLabel11 = new JLabel();
        ckJurosFixo = new JCheckBox();
        jLabel8 = new JLabel();
        txtTributo = new JTextField();
        ckJurosMesFechado1 = new JCheckBox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // The focus handler it calls is empty, so gaining focus has no effect for now.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 0, 102));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Divis\u00e3o:");

        txtDivisao.setBackground(new Color(250, 250, 250));
        txtDivisao.setFont(new Font("Dialog", 1, 11));
        txtDivisao.setForeground(new Color(0, 0, 102));
        // The key listeners form an Enter chain, Divisão to Inicial to Final to Juros to Multa to
        // the Salvar & Novo button, so data can be typed without the mouse.
        txtDivisao.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDivisaoKeyPressed(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Dias iniciais e finais", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", 0, 11)));
        jPanel1.setFont(new Font("Dialog", 0, 11));
        jPanel1.setOpaque(false);

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Inicial:");

        txtInicial.setBackground(new Color(250, 250, 250));
        txtInicial.setFont(new Font("Dialog", 0, 11));
        txtInicial.setName("inicial");
        txtInicial.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtInicialKeyPressed(evt);
            }
        });

        txtFinal.setBackground(new Color(250, 250, 250));
        txtFinal.setFont(new Font("Dialog", 0, 11));
        txtFinal.setName("final");
        txtFinal.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFinalKeyPressed(evt);
            }
        });

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Final:");

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Juros:");

        txtJuros.setFont(new Font("Dialog", 0, 11));
        txtJuros.setName("juros");
        txtJuros.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtJurosKeyPressed(evt);
            }
        });

        jLabel10.setFont(new Font("Dialog", 0, 11));
        jLabel10.setText("%");

        jLabel9.setFont(new Font("Dialog", 0, 11));
        jLabel9.setText("Multa:");

        txtMulta.setFont(new Font("Dialog", 0, 11));
        txtMulta.setName("multa");
        txtMulta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtMultaKeyPressed(evt);
            }
        });

        jLabel11.setFont(new Font("Dialog", 0, 11));
        jLabel11.setText("%");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jLabel5).addPreferredGap(LayoutStyle.RELATED).add(txtInicial, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel6).add(3, 3, 3).add(txtFinal, GroupLayout.PREFERRED_SIZE, 52, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel7).addPreferredGap(LayoutStyle.RELATED).add(txtJuros, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE).add(6, 6, 6).add(jLabel10).addPreferredGap(LayoutStyle.RELATED).add(jLabel9).addPreferredGap(LayoutStyle.RELATED).add(txtMulta, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(jLabel11).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(20, 20, 20).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(txtInicial, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(jLabel6).add(txtFinal, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(jLabel7).add(jLabel9).add(jLabel5).add(txtJuros, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).add(jLabel10).add(jLabel11).add(txtMulta, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        ckJurosFixo.setBackground(new Color(255, 255, 255));
        ckJurosFixo.setFont(new Font("Dialog", 0, 11));
        ckJurosFixo.setText("Juros/multa de registro banc\u00e1rio");
        // Both check boxes get an empty name, unlike the text fields, which are named inicial,
        // final, juros, multa and sistema.
        ckJurosFixo.setName("");

        jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("Tributo:");

        txtTributo.setFont(new Font("Dialog", 0, 11));
        // Read-only; the constructor fills it with the sistema argument.
        txtTributo.setEnabled(false);
        txtTributo.setName("sistema");

        ckJurosMesFechado1.setBackground(new Color(255, 255, 255));
        ckJurosMesFechado1.setFont(new Font("Dialog", 0, 11));
        ckJurosMesFechado1.setText("Juros m\u00eas fechado");
        ckJurosMesFechado1.setName("");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false).add(pnlCentroLayout.createSequentialGroup().add(jLabel4).addPreferredGap(LayoutStyle.RELATED).add(txtDivisao, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(pnlCentroLayout.createSequentialGroup().add(ckJurosMesFechado1).add(18, 18, 18).add(ckJurosFixo))).add(pnlCentroLayout.createSequentialGroup().add(jLabel8).addPreferredGap(LayoutStyle.RELATED).add(txtTributo, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE))).add(14, 65, Short.MAX_VALUE)));
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel8).add(txtTributo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtDivisao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(18, 18, 18).add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 7, Short.MAX_VALUE).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(ckJurosFixo).add(ckJurosMesFechado1)).addContainerGap()));

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 0, 102));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // The F3, F4 and F5 in the button texts match eventoF3, eventoF4 and eventoF5, which these
        // buttons call through their action listeners.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(205, Short.MAX_VALUE)).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 552, Short.MAX_VALUE));
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void formFocusGained(FocusEvent evt) {
    }

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        eventoF3();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        eventoF4();
    }

    /**
     * 10 is KeyEvent.VK_ENTER and 40 is KeyEvent.VK_DOWN, so either Enter or the down arrow moves
     * to the multa field; the other fields react only to Enter.
     */
    private void txtJurosKeyPressed(KeyEvent evt) {
        int code = evt.getKeyCode();

        if (code == 10 || code == 40)
            txtMulta.requestFocus();
    }

    private void txtDivisaoKeyPressed(KeyEvent evt) {
        int code = evt.getKeyCode();

        if (code == 10)
            txtInicial.requestFocus();
    }

    private void txtInicialKeyPressed(KeyEvent evt) {
        int code = evt.getKeyCode();

        if (code == 10)
            txtFinal.requestFocus();
    }

    private void txtFinalKeyPressed(KeyEvent evt) {
        int code = evt.getKeyCode();

        if (code == 10)
            txtJuros.requestFocus();
    }

    private void txtMultaKeyPressed(KeyEvent evt) {
        int code = evt.getKeyCode();

        // Last link of the Enter chain: focus lands on Salvar & Novo, so a second Enter there can
        // save and start another record.
        if (code == 10)
            btnSalvarNovo.requestFocus();
    }


    /**
     * Order matters: widgets first, then the table mapping and any row load, then the flags. When
     * administrador is false both save buttons are disabled, and only Cancelar can leave the
     * screen.
     */
    public JurosMultaCad(Acesso acesso, String[] valorChavePrimaria, int id_exercicio, boolean administrador, String sistema) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        // Assigned after iniciarCadastro, which is harmless because only salvarRegistro reads it.
        this.id_exercicio = id_exercicio;
        btnSalvarNovo.setEnabled(administrador);
        btnSalvarFechar.setEnabled(administrador);
        txtTributo.setText(sistema);
    }

    /**
     * true keeps the screen open for another insert after a successful save; eventoF4 passes false
     * so the screen closes instead.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }

    protected void eventoF4() {
        salvarRegistro(false);
    }

    protected void eventoF5() {
        cancelar();
    }

    /**
     * Sets up the mapping in a fixed order: table name, primary key, key value, internal fields,
     * container, then the combo. The combo must be filled before an existing row's division can be
     * selected in it.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("JUROS_MULTA");
        super.getChavePrimaria().addCampo("ID_JUROS_MULTA", Types.INTEGER, null);
        // A null array leaves the key empty and later selects insert mode.
        super.setValor(valorChavePrimaria);

        campoId_divisao = super.addCampoInterno("id_divisao", Types.INTEGER, null);
        campoId_exercicio = super.addCampoInterno("id_exercicio", Types.INTEGER, null);
        campoJurosMesFechado = super.addCampoInterno("juros_mes_fechado", Types.INTEGER, null);
        campoJurosFixo = super.addCampoInterno("juros_fixo", Types.BOOLEAN, null);

        super.addContainer(pnlCentro);

        preencherDivisao();

        // A null key means a new record, and any non-null array means editing; the array length is
        // not checked before element 0 is read below.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;

            // The first key element is copied into campoId_divisao before preencherCampos(true)
            // loads the row. After the load, campoId_divisao's value picks the matching Valor in
            // the combo.
            campoId_divisao.setValor(valorChavePrimaria[0]);
            super.preencherCampos(true);
            selecionarItemCombo(txtDivisao, campoId_divisao.getValor());

            // Only a stored value that extracts to exactly 1 ticks the box; 0 or any other number
            // leaves it unticked as built.
            if (Util.extrairInteiro(campoJurosMesFechado.getValor()) == 1) {
                ckJurosMesFechado1.setSelected(true);
            }
            // The stored value is cast straight to Boolean and applied to the check box.
            ckJurosFixo.setSelected((Boolean) campoJurosFixo.getValor());
        }
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Returns early, with nothing written, when validation fails. Example: editing a row where the
     * UPDATE touches 1 row commits and then closes the screen, or clears it when inserirNovo is
     * true.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar())
            return;

        int registrosAfetados = 0;
        // permitirSalvar has already rejected index -1, so getSelectedItem returns one of the
        // Valor objects built in preencherDivisao and its id is stored.
        campoId_divisao.setValor(((Valor) txtDivisao.getSelectedItem()).getValor());
        campoId_exercicio.setValor(id_exercicio);
        
        // A ticked box is saved as 1 and an unticked one as 0, the same values iniciarCadastro
        // reads back.
        if(ckJurosMesFechado1.isSelected())
         campoJurosMesFechado.setValor(1);
        else
            campoJurosMesFechado.setValor(0);

        campoJurosFixo.setValor(ckJurosFixo.isSelected());

        try {
            switch (operacao) {
                case insercao:
                    String sql = gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;

                case alteracao:
                    sql = gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Outcomes by row count: 0 on update throws and is rolled back by the catch; 0 on
            // insert still commits; 1 commits; 2 or more roll back and throw, and the catch then
            // rolls back again.
            if (registrosAfetados == 0) {
                if (operacao == TipoOperacao.alteracao)
                    throw new Exception("O registro não foi salvo.", null);

                else if (operacao == TipoOperacao.insercao)
                    getTransacao().commit();
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // The rollback has its own try so a failing rollback only prints its trace and the
            // original error is still shown. The return keeps the screen open with the user's
            // input intact.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // Reached only after a commit, so novoRegistro starts from a finished transaction.
        if (inserirNovo)
            novoRegistro();
        else
            fechar();
    }

    /**
     * Loads every division sorted by description, column 2. Each row becomes a Valor whose alias
     * is the description and whose value is the id. Any failure is rethrown unchecked, so it
     * escapes from the constructor.
     */
    private void preencherDivisao() {
        String sql = "SELECT ID_DIVISAO, DESCRICAO FROM IPTU_DIVISAO ORDER BY 2";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtDivisao.addItem(valor);
            }//while
            // The statement is closed through the result set, which is the only reference kept to
            // it.
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Starts with nothing selected, so a new record cannot be saved until the user picks a
        // division.
        txtDivisao.setSelectedIndex(-1);
    }


    /**
     * Resets the screen for a fresh insert: insert mode, empty key, cleared fields in pnlCentro
     * and a new transaction, with focus back at the start of the Enter chain.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtDivisao.requestFocus();
    }

    /**
     * The parent closes the screen first, then the callback, if one is set, runs.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null)
            callback.acao();
    }

    /**
     * Checks run in screen order and stop at the first problem with one alert. Only empty text is
     * rejected, so text made only of spaces counts as filled, and nothing compares the initial and
     * final days.
     */
    private boolean permitirSalvar() {

        if (txtDivisao.getSelectedIndex() == -1) {
            Util.mensagemAlerta("Selecione uma divisão!");
            return false;
        }

        if (txtInicial.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar o dia inicial!");
            return false;
        }

        if (txtFinal.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar o dia final!");
            return false;
        }

        if (txtJuros.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar o juros!");
            return false;
        }

        if (txtMulta.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar a multa!");
            return false;
        }
        return true;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Can be set any time before the screen closes; fechar reads the field only at that moment.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
