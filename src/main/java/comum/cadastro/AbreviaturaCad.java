/*
 * Provides a Swing data-entry panel for one row of the ABREVIATURA table: a short form, its full
 * name, and a type chosen between Logradouro and Bairro. The constructor builds the widgets and
 * declares the table, key and internal fields on the ModeloCadastro base. When a key is passed, it
 * also loads that row and shows its type in the radio buttons. Both save buttons, the F3/F4 events
 * and Enter on a radio button lead to salvarRegistro. That method uppercases and checks the text,
 * stores the type, picks the next id on insertion, runs one SQL statement and commits only when
 * exactly one row changed. Afterwards the panel either resets itself for another insertion or
 * closes and notifies the optional callback.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Editing state lives in operacao, which decides between INSERT and UPDATE SQL, and in the two
 * CampoValor handles that salvarRegistro writes before generating that SQL.
 */
public class AbreviaturaCad extends ModeloCadastro {

    /**
     * Optional listener fired after the panel closes; while it is null, nobody is notified.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Set to insercao when no key was given or after a "save and new", and to alteracao when an
     * existing row was loaded.
     */
    private TipoOperacao operacao;
    /**
     * Internal TP_ABREV field; it holds 1 for Logradouro and 0 for Bairro, is read when a row is
     * loaded and is rewritten on every save.
     */
    private CampoValor campoTipo_abreviatura;
    private boolean administrador;
    /**
     * Internal ID_ABREVIATURA field, separate from the primary-key entry; salvarRegistro puts the
     * computed id here before building an INSERT.
     */
    CampoValor campoId_chave;


    // Componentes auto-gerados.
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private ButtonGroup buttonGroup1;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlAbreveatura;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JRadioButton rdBairro;
    private JRadioButton rdRua;
    private JTextField txtAbreviatura;
    private JTextField txtNomeExtenso;
    // Fim declaração de componentes auto-gerados.

    private void initComponents() {

        // Every component is created before any is configured, because the layouts below refer to
        // several of them at once.
        buttonGroup1 = new ButtonGroup();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel5 = new JLabel();
        txtAbreviatura = new JTextField();
        pnlAbreveatura = new JPanel();
        rdRua = new JRadioButton();
        rdBairro = new JRadioButton();
        jLabel6 = new JLabel();
        txtNomeExtenso = new JTextField();
        jLabel7 = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();


        // Focus that lands on the panel itself is passed on to the abbreviation field, so typing
        // starts there.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jSeparator6.setBackground(new Color(238, 238, 238));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel5.setText("Nome Extenso:");

        txtAbreviatura.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtAbreviatura.setName("nome");
        txtAbreviatura.setPreferredSize(new Dimension(67, 21));
        // Enter or Down in the abbreviation field moves to the full-name field; with the handlers
        // below this gives a keyboard path from abbreviation to full name to type radio to save.
        txtAbreviatura.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtAbreviaturaKeyPressed(evt);
            }
        });

        pnlAbreveatura.setBorder(BorderFactory.createEtchedBorder());
        pnlAbreveatura.setOpaque(false);

        rdRua.setBackground(new Color(255, 255, 255));
        // Both radios share one ButtonGroup, so selecting one deselects the other. Logradouro
        // starts selected, which matters for new records because the saved type is derived only
        // from rdRua.
        buttonGroup1.add(rdRua);
        rdRua.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdRua.setSelected(true);
        rdRua.setText("Logradouro");
        rdRua.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdRua.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                rdRuaKeyPressed(evt);
            }
        });

        rdBairro.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(rdBairro);
        rdBairro.setFont(new Font("Dialog", Font.PLAIN, 11));
        rdBairro.setText("Bairro ");
        rdBairro.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdBairro.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                rdBairroActionPerformed(evt);
            }
        });
        rdBairro.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                rdBairroKeyPressed(evt);
            }
        });

        GroupLayout pnlAbreveaturaLayout = new GroupLayout(pnlAbreveatura);
        pnlAbreveatura.setLayout(pnlAbreveaturaLayout);
        pnlAbreveaturaLayout.setHorizontalGroup(
                pnlAbreveaturaLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlAbreveaturaLayout.createSequentialGroup()
                .addContainerGap()
                .add(rdRua)
                .addPreferredGap(LayoutStyle.RELATED, 39, Short.MAX_VALUE)
                .add(rdBairro)
                .addContainerGap())
                );
        pnlAbreveaturaLayout.setVerticalGroup(
                pnlAbreveaturaLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlAbreveaturaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlAbreveaturaLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(rdRua)
                .add(rdBairro, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel6.setText("Tipo Abreviatura:");

        txtNomeExtenso.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtNomeExtenso.setName("nome_extenso");
        txtNomeExtenso.setPreferredSize(new Dimension(67, 21));
        txtNomeExtenso.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtNomeExtensoKeyPressed(evt);
            }
        });

        jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel7.setText("Abreviatura:");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Labels sit in one right-aligned column and the fields in a second column that stretches
        // with the panel; the vertical group pairs jLabel7 with txtAbreviatura and jLabel5 with
        // txtNomeExtenso.
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(jLabel5)
                .add(jLabel7)
                .add(jLabel6))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, txtNomeExtenso, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, txtAbreviatura, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                .add(pnlAbreveatura, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
                );
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel7)
                .add(txtAbreviatura, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(txtNomeExtenso, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel5))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabel6)
                .add(pnlAbreveatura, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(48, Short.MAX_VALUE))
                );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(55, Short.MAX_VALUE))
                );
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

    /**
     * Reached through the panel's focus listener registered in initComponents.
     */
    private void formFocusGained(FocusEvent evt) {
        txtAbreviatura.requestFocus();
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

    private void rdBairroActionPerformed(ActionEvent evt) {
    }

    private void txtAbreviaturaKeyPressed(KeyEvent evt) {
        if ((evt.getKeyCode() == KeyEvent.VK_ENTER) || (evt.getKeyCode() == KeyEvent.VK_DOWN)) {
            txtNomeExtenso.requestFocus();
        }
    }

    /**
     * Enter or Down moves focus to whichever radio is selected, so a second Enter there saves with
     * the current type; Up goes back to the abbreviation field.
     */
    private void txtNomeExtensoKeyPressed(KeyEvent evt) {
        if ((evt.getKeyCode() == KeyEvent.VK_ENTER) || (evt.getKeyCode() == KeyEvent.VK_DOWN)) {
            // Covers the case where neither radio is selected: Logradouro is selected before it
            // receives focus, so the user lands on a chosen type.
            if (!rdRua.isSelected() && !rdBairro.isSelected()) {
                rdRua.setSelected(true);
                rdRua.requestFocus();
            } else if (rdBairro.isSelected()) {
                rdBairro.requestFocus();
            }else
                rdRua.requestFocus();
        } else if (evt.getKeyCode() == KeyEvent.VK_UP) {
            txtAbreviatura.requestFocus();
        }
    }

    /**
     * Enter saves and starts a new record, but only when the constructor enabled the save buttons;
     * Right switches the type to Bairro, and Up returns to the full-name field.
     */
    private void rdRuaKeyPressed(KeyEvent evt) {
        int code = evt.getKeyCode();
        if (code == KeyEvent.VK_ENTER) {
            if (btnSalvarNovo.isEnabled())
                this.eventoF3();
        } else  if (code == KeyEvent.VK_RIGHT) {
            rdBairro.setSelected(true);
            rdBairro.requestFocus();
        } else if (code == KeyEvent.VK_UP) {
            txtNomeExtenso.requestFocus();
        }
    }

    /**
     * Mirror of rdRuaKeyPressed: Left switches back to Logradouro, while Enter and Up behave the
     * same way.
     */
    private void rdBairroKeyPressed(KeyEvent evt) {
        int code = evt.getKeyCode();
        if (code == KeyEvent.VK_ENTER) {
            if (btnSalvarNovo.isEnabled())
                this.eventoF3();
        } else if (code == KeyEvent.VK_LEFT) {
            rdRua.setSelected(true);
            rdRua.requestFocus();
        } else if (code == KeyEvent.VK_UP) {
            txtNomeExtenso.requestFocus();
        }
    }


        /**
         * A null valorChavePrimaria opens an empty form for insertion; otherwise it is the key of
         * the row to edit. administrador only controls whether the two save buttons, and with them
         * Enter-to-save on the radios, are enabled; Cancel stays available.
         */
        public AbreviaturaCad(Acesso acesso, String valorChavePrimaria[], boolean administrador) {
        super(acesso);
        this.acesso = acesso;
        // initComponents must run before iniciarCadastro, which registers pnlCentro and may change
        // the radio selection.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        this.btnSalvarNovo.setEnabled(administrador);
        this.btnSalvarFechar.setEnabled(administrador);
    }

    /**
     * F3, the "Salvar & Novo" button and Enter on a radio all save and keep the panel open for
     * another record.
     */
    @Override
    protected void eventoF3() {
        salvarRegistro(true);
    }

    /**
     * F4 and "Salvar & Fechar" save and then close the panel.
     */
    @Override
    protected void eventoF4() {
        salvarRegistro(false);
    }

    /**
     * F5 and Cancel close without saving anything.
     */
    @Override
    protected void eventoF5() {
        cancelar();
    }

    /**
     * Declares the table and its key, registers internal fields and the central panel on the base
     * class, then picks the operation. The key value is applied through setValor before
     * preencherCampos, which runs only in the editing branch.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("ABREVIATURA");
        super.getChavePrimaria().addCampo("ID_ABREVIATURA", 4, null);

        // Campo interno de controle do tipo de endereco
        campoTipo_abreviatura = super.addCampoInterno("TP_ABREV", 5, null);

        super.setValor(valorChavePrimaria);
        // Campo interno, não visível. (id_abreviatura).
        campoId_chave = super.addCampoInterno("ID_ABREVIATURA", 4, null);

        // Vincula ao cadastro os campos do painel central.
        super.addContainer(pnlCentro);

        // A null key array means a new record: no data is read, and the default Logradouro
        // selection stands.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // Loads the existing row; the radios are then set by hand from the loaded TP_ABREV
            // value.
            super.preencherCampos(true);

            // Selecionar o radio com base no tipo da abreviatura
            if (campoTipo_abreviatura.getValor() != null) {
                // The cast assumes the loaded value is an Integer. A value of 0 selects Bairro,
                // and any other value, such as 1 or 2, selects Logradouro; a null value leaves the
                // default selection.
                Integer vlTpAbrev = (Integer)campoTipo_abreviatura.getValor();
                if (vlTpAbrev.intValue() == 0)
                    rdBairro.setSelected(true);
                else
                    rdRua.setSelected(true);
            }
        }
    }



    private void cancelar() {
        this.fechar();
    }


    /**
     * Only checks for empty text, so a field holding just spaces has a length above zero and
     * passes. It shows the error for the first empty field found and returns false, so nothing is
     * written.
     */
    private boolean allowSave() {

        if (txtAbreviatura.getText().length() == 0) {
            Util.mensagemErro("Informe uma abreviatura!");
            return false;
        }
        if (txtNomeExtenso.getText().length() == 0) {
            Util.mensagemErro("Informe o nome completo (extenso) da abreviatura!");
            return false;
        }
        return true;
    }

    /**
     * When inserirNovo is true, a successful save reopens the panel for a fresh insertion; when it
     * is false, the panel closes. On any failure the error is shown, the transaction is rolled
     * back and the panel stays open with its values.
     */
    public void salvarRegistro(boolean inserirNovo) {

        // The uppercase text is written back into the fields before validation, so the user sees
        // the stored form even if the save then fails.
        txtAbreviatura.setText(txtAbreviatura.getText().toUpperCase());
        txtNomeExtenso.setText(txtNomeExtenso.getText().toUpperCase());

        if (!allowSave())
            return;

        // Only rdRua is tested, so any state where it is unselected, including neither radio
        // selected, stores 0 (Bairro).
        int vlRd = 0;

        // tipo da abreviatura: 1 = logradouro, 0 = bairro
        if (rdRua.isSelected()) {
            vlRd = 1;
        }
        campoTipo_abreviatura.setValor(vlRd);

        String sql_ultimo;
        int registrosAfetados = 0;
        try {

             switch (operacao) {
                case insercao:
                    // Pegar o próximo id
                    sql_ultimo = "SELECT MAX(ID_ABREVIATURA) AS ULTIMO FROM ABREVIATURA";
                    // The next id is the current maximum plus one; for example, a highest
                    // ID_ABREVIATURA of 41 gives 42. It goes into campoId_chave before
                    // gerarSqlInsercao, so the INSERT carries it.
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_chave.setValor(ultimo);
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    // When editing, the UPDATE is built from the current field values and the key
                    // set in iniciarCadastro.
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }


            // A commit happens only when exactly one row is affected. Zero rows is reported as a
            // failure, and more than one row is rolled back before the error is raised.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", (Exception) null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // Every error path above ends here: a rollback is tried again, a failure of that
            // rollback is only printed, and the error dialog is shown without closing the panel.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }


        // Prepara um novo registro ou fecha o cadastro

        if (inserirNovo)
            this.novoRegistro();
        else
            this.fechar();
    }

    /**
     * Prepares for another insertion after a committed save. It clears the key, empties the fields
     * of the central panel and opens a new transaction, because the previous one was already
     * committed.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        txtAbreviatura.requestFocus();
    }


     /**
      * The base close runs first; then the callback, if one is set, is told through acao.
      */
     @Override
    public void fechar() {
        // avisa o formulário pai via callback
        super.fechar();
        if (this.callback != null)
            this.callback.acao();
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Must be set before the panel closes for the notification to arrive; setting null turns
     * notification off.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
