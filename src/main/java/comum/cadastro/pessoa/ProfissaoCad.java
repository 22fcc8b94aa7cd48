/*
 * Swing form for inserting or editing one row of the PROFISSAO table, built on ModeloCadastro,
 * which receives the table name, key, internal id field and the pnlCentro container and generates
 * the SQL. The constructor builds the components, then iniciarCadastro decides from the key
 * whether the form inserts or edits. The buttons, the F3/F4/F5 events and Enter in txtNome all
 * lead to salvarRegistro or fechar. salvarRegistro validates, runs the SQL on getTransacao(),
 * commits or rolls back, and then either resets the form or closes it. The mode in operacao and
 * the id in campoId_chave are shared by these steps.
 */
package comum.cadastro.pessoa;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Types;
import java.util.Arrays;

import javax.swing.JTextField;

public class ProfissaoCad extends ModeloCadastro {

    /**
     * Optional hook run by fechar after the superclass closes the form; it stays null unless
     * setCallback is called.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Chooses insert or update SQL in salvarRegistro; set by iniciarCadastro and set back to
     * insercao by novoRegistro after each "save and new".
     */
    private TipoOperacao operacao;
    /**
     * Internal ID_PROFISSAO field; only the insert branch of salvarRegistro gives it a value (MAX
     * + 1) before generating the INSERT.
     */
    CampoValor campoId_chave;

    /**
     * initComponents must run first because iniciarCadastro registers pnlCentro and attaches a
     * listener to txtNome. When administrador is false, both save buttons are disabled, and Enter
     * in txtNome then does nothing, because txtNomeKeyPressed checks btnSalvarNovo.isEnabled().
     */
    public ProfissaoCad(Acesso acesso, String[] valorChavePrimaria, boolean administrador) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        txtCodigo.setEditable(false);
        iniciarCadastro(valorChavePrimaria);
        btnSalvarNovo.setEnabled(administrador);
        btnSalvarFechar.setEnabled(administrador);
    }

    /**
     * Metodo de inicializacao do cadastro.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        // Nome da tabela
        super.setTabela("PROFISSAO");
        // Informanto a chave primaria
        super.getChavePrimaria().addCampo("ID_PROFISSAO", Types.VARCHAR, null);
        // The key values, possibly null, must be set before preencherCampos so the superclass
        // knows which row to load in edit mode.
        super.setValor(valorChavePrimaria);

        // Informano o campo interno do codigo, preenchido na insercao
        campoId_chave = super.addCampoInterno("ID_PROFISSAO", Types.INTEGER, null);

        // Setando o container que pegarah os campos automaticamente
        super.addContainer(pnlCentro);
        // Iniciar cases necessarios.
        iniciarCases();


        // Verificando se eh insercao ou alteracao
        if (valorChavePrimaria == null || Arrays.toString(valorChavePrimaria).equals("[0]")) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            // Fills the registered fields for the key set above; the code box is filled by hand on
            // the next line because txtCodigo is not otherwise loaded here.
            super.preencherCampos(true);
            txtCodigo.setText(valorChavePrimaria[0]);
        }
    }
    /**------------------------------------------------------------------------*
     *                                MACROS
     *------------------------------------------------------------------------**/
    private KeyListener maiusculo = new KeyListener() {

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
        }

        // Runs after the character is already in the field, so getText includes it. Text is
        // replaced only when it differs from its upper-case form, so the caret is not reset on
        // every key.
        public void keyReleased(KeyEvent e) {
            JTextField source = (JTextField) e.getSource();
            String data = source.getText();
            String upper = data.toUpperCase();
            if (!data.equals(upper)) {
                int pos = source.getCaretPosition();
                source.setText(upper);
                // Restores the caret, capped at the new length so setCaretPosition never gets a
                // position past the end. Example: "abc" with caret 2 becomes "ABC" with caret 2.
                source.setCaretPosition(Math.min(pos, upper.length()));
                source.validate();
            }
        }
    };

    /**
     * Only txtNome receives the upper-case macro; txtCodigo is read-only.
     */
    private void iniciarCases() {
        // Informando os componentes que devem receber o macro
        txtNome.addKeyListener(maiusculo);
    }

    /**
     * F3 means save and start a new record, F4 means save and close, F5 means close without
     * saving; the buttons call these same methods.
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
     * Closing goes through the overridden fechar, so the callback fires even when nothing was
     * saved.
     */
    private void cancelar() {
        fechar();
    }

    /**------------------------------------------------------------------------*
     *                 M E T O D O S    D E    S A L V A R
     *------------------------------------------------------------------------**/
    public void salvarRegistro(boolean inserirNovo) {
        // Stops before any database work when the description is empty, so no transaction is
        // touched.
        if (!permitirSalvar()) {
            return;
        }

        String sql;
        int registrosAfetados = 0;

        try {
            // Colocando dentro do try caso aconteca algo que gere excecoes.

            switch (operacao) {
                case insercao:
                    // The next id is the largest stored id plus one; for example, with a maximum
                    // of 7 the new row gets 8.
                    String sql_ultimo = "SELECT MAX(ID_PROFISSAO) AS ULTIMO FROM PROFISSAO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    // Moves to the single aggregate row before reading ULTIMO.
                    qry.next();
                    int ultimo = (qry.getInt("ULTIMO")) + 1;


                    // Must be set before gerarSqlInsercao so the generated INSERT carries the new
                    // id.
                    campoId_chave.setValor(ultimo);

                    sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(this.getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(this.getTransacao(), sql);
                    break;
            }

            // Exactly one affected row counts as success. Zero rows throws into the catch below,
            // which rolls back. More than one row rolls back here and then throws, so the catch
            // rolls back again.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.");
            } else if (registrosAfetados == 1) {
                this.getTransacao().commit();
                
                // The profession combo list is refreshed only after the commit, using the same
                // transaction object.
                ConstantsPerson.fillcmbProfession(this.getTransacao());
            } else if (registrosAfetados > 1) {
                this.getTransacao().rollback();
                throw new Exception("Multiplos registros afetados.");
            }

        } catch (Exception e) {
            // The rollback has its own try so a failing rollback only prints its trace and does
            // not replace the original error shown to the user.
            try {
                this.getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            // Returning here keeps the form open with the typed data after a failed save.
            return;
        }

        // Reached only after a commit; "save and new" keeps the form open in insert mode,
        // otherwise the form closes.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Prepares the form for another insert: clears the key, empties the fields, opens a new
     * transaction for the next save and puts focus back on the description.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtNome.setText("");
        this.novaTransacao();
        txtNome.requestFocus();
    }

    @Override
    public void fechar() {
        // The superclass closes first, then the callback runs, so the callback sees the form
        // already closed.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Only an empty string is refused; a description made only of spaces passes this check.
     */
    private boolean permitirSalvar() {
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma descrição para a profissão");
            return false;
        }
        return true;
    }

    /**
     * Returns the hook passed to setCallback, or null.
     */
    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    /**------------------------------------------------------------------------*
     *                 METODOS    G E R A D O S    P E L O    NETBEANS
     *------------------------------------------------------------------------**/
    // <editor-fold defaultstate="collapsed" desc="Gerado pelo nb">
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        pnlTopo = new javax.swing.JPanel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtCodigo = new javax.swing.JTextField();
        jLabel5 = new javax.swing.JLabel();
        txtNome = new javax.swing.JTextField();
        pnlBaixo = new javax.swing.JPanel();
        jSeparator5 = new javax.swing.JSeparator();
        btnSalvarFechar = new javax.swing.JButton();
        btnCancelar = new javax.swing.JButton();
        btnSalvarNovo = new javax.swing.JButton();

        // Whenever the form gains focus, formFocusGained sends it on to txtNome.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel3.setText("Código");

        txtCodigo.setEditable(false);
        txtCodigo.setFont(new java.awt.Font("Dialog", 0, 11));
        txtCodigo.setName("");
        txtCodigo.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11));
        jLabel5.setText("Descrição:");

        txtNome.setFont(new java.awt.Font("Dialog", 0, 11));
        // txtNome is named "nome", while txtCodigo gets an empty name.
        txtNome.setName("nome");
        txtNome.setPreferredSize(new java.awt.Dimension(67, 21));
        // This is the second key listener on txtNome, separate from the upper-case macro; it
        // handles Enter through txtNomeKeyPressed.
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel5)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                    .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 12));
        // Alt mnemonics are F for save and close, C for cancel and O for save and new, alongside
        // the F-key labels.
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new java.awt.Color(204, 204, 204));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarNovo.setFont(new java.awt.Font("Dialog", 0, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(27, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnSalvarNovo)
                    .add(btnCancelar))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

    }// </editor-fold>

    /**
     * Redirects form focus to the description field so typing can start at once.
     */
    private void formFocusGained(java.awt.event.FocusEvent evt) {// GEN-FIRST:event_formFocusGained
        txtNome.requestFocus();
}// GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
    }// GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
    }// GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
    }// GEN-LAST:event_btnSalvarFecharActionPerformed

    private void txtNomeKeyPressed(java.awt.event.KeyEvent evt) {// GEN-FIRST:event_txtNomeKeyPressed
        // Enter acts like F3 (save and new) only while btnSalvarNovo is enabled, that is, when the
        // constructor received administrador as true.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && btnSalvarNovo.isEnabled()) {
            eventoF3();
        }
    }// GEN-LAST:event_txtNomeKeyPressed

    // Variables declaration - do not modify
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnSalvarFechar;
    private javax.swing.JButton btnSalvarNovo;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JTextField txtCodigo;
    private javax.swing.JTextField txtNome;
    // End of variables declaration
}
