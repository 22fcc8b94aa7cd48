/*
 * Edits a single ASSINATURA row in a small form with a read-only code field and an upper-cased
 * name field. The constructor builds the widgets, then iniciarCadastro registers the table, key
 * and fields with the inherited ModeloCadastro machinery and picks insertion or alteration from
 * the key it received. salvarRegistro validates the input, generates the next id for insertions
 * and runs the generated SQL on the inherited transaction, committing only when exactly one row
 * changed. After a save the form either resets for another insertion or closes, and closing fires
 * the callback set by the listing.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import comum.cadastro.pessoa.ConstantsPerson;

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
import java.awt.event.KeyListener;
import java.sql.Types;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class AssinaturaCad extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    /**
     * Set in iniciarCadastro, set back to insercao by novoRegistro, and read by the switch in
     * salvarRegistro.
     */
    private TipoOperacao operacao;
    /**
     * Internal ID_ASSINATURA field. salvarRegistro gives it the generated id before building the
     * insert SQL.
     */
    CampoValor campoId_chave;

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

        // Focus on the form is passed to the name field, the only editable input.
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
                pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(
                org.jdesktop.layout.GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)));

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
        txtNome.setName("nome");
        txtNome.setPreferredSize(new java.awt.Dimension(67, 21));
        // This Enter handler is registered here. The upper-casing listener is added later by
        // iniciarCases, so txtNome ends up with both.
        txtNome.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel5).add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel3)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtNome, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE).add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel3).add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel5).add(txtNome, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).addContainerGap(15, Short.MAX_VALUE)));

        add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator5.setBackground(new java.awt.Color(238, 238, 238));

        btnSalvarFechar.setBackground(new java.awt.Color(204, 204, 204));
        btnSalvarFechar.setFont(new java.awt.Font("Dialog", 0, 12));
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
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap(27, Short.MAX_VALUE)));
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlBaixo, java.awt.BorderLayout.SOUTH);

    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
        txtNome.requestFocus();
    }

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF3();
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF5();
    }

    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        eventoF4();
    }

    private void txtNomeKeyPressed(java.awt.event.KeyEvent evt) {
        // Enter saves and starts a new record only while btnSalvarNovo is enabled. The constructor
        // ties that button to administrador, so the keyboard path follows the same permission as
        // the button.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && btnSalvarNovo.isEnabled()) {
            eventoF3();
        }
    }

    public AssinaturaCad(Acesso acesso, String[] valorChavePrimaria, boolean administrador) {
        super(acesso);
        this.acesso = acesso;
        // The widgets must exist before iniciarCadastro, which registers pnlCentro and attaches a
        // listener to txtNome.
        initComponents();
        txtCodigo.setEditable(false);
        iniciarCadastro(valorChavePrimaria);
        // Without administrador both save buttons are disabled, which leaves Cancelar as the only
        // action.
        btnSalvarNovo.setEnabled(administrador);
        btnSalvarFechar.setEnabled(administrador);
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("ASSINATURA");

        // The key that locates the row is registered as text, matching the String[] values that
        // the listing passes in.
        super.getChavePrimaria().addCampo("ID_ASSINATURA", Types.VARCHAR, null);

        super.setValor(valorChavePrimaria);

        // The id gets its own INTEGER field under the same column name, kept in campoId_chave so
        // salvarRegistro can set it.
        campoId_chave = super.addCampoInterno("ID_ASSINATURA", Types.INTEGER, null);

        super.addContainer(pnlCentro);
        iniciarCases();

        // A null key, or a one-element key holding "0", both mean insertion. For example, {"0"}
        // prints as "[0]" and opens an empty form, while {"12"} switches to alteracao, calls
        // preencherCampos and shows 12 in the code field.
        if (valorChavePrimaria == null || Arrays.toString(valorChavePrimaria).equals("[0]")) {
            operacao = TipoOperacao.insercao;
        } else {
            operacao = TipoOperacao.alteracao;
            super.preencherCampos(true);
            // The code field is filled by hand because it is read-only and only displays the key.
            txtCodigo.setText(valorChavePrimaria[0]);
        }
    }

    /**
     * Upper-cases the text field that fired the event after each key release, keeping the caret
     * where the user left it: typing "ab" then "c" at the end gives "ABC" with the caret still at
     * 3.
     */
    private KeyListener maiusculo = new KeyListener() {

        public void keyPressed(KeyEvent e) {
        }

        @Override
        public void keyTyped(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
            JTextField source = (JTextField) e.getSource();
            String data = source.getText();
            String upper = data.toUpperCase();
            // The text is rewritten only when it actually changes, so keys that change nothing,
            // such as arrows, do not move the caret.
            if (!data.equals(upper)) {
                int pos = source.getCaretPosition();
                source.setText(upper);
                // Math.min keeps the caret inside the new text, because upper-casing can change
                // the length. For example, "ß" becomes "SS".
                source.setCaretPosition(Math.min(pos, upper.length()));
                source.validate();
            }
        }
    };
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

    private void iniciarCases() {
        txtNome.addKeyListener(maiusculo);
    }

    protected void eventoF3() {
        salvarRegistro(true);
    }

    protected void eventoF4() {
        salvarRegistro(false);
    }

    protected void eventoF5() {
        cancelar();
    }

    private void cancelar() {
        fechar();
    }

    public void salvarRegistro(boolean inserirNovo) {
        // Validation failures return before any SQL runs. permitirSalvar has already warned the
        // user.
        if (!permitirSalvar()) {
            return;
        }
        String sql = null;
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    // gerar sequencia
                    String sql_ultimo = "SELECT MAX(ID_ASSINATURA) AS ULTIMO FROM ASSINATURA";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    // The new id is one more than the current largest one, so with 7 as the
                    // largest stored id the new row gets 8.
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_chave.setValor(ultimo);

                    // The insert SQL is generated only after campoId_chave has its value, so the
                    // generated id is part of the statement.
                    sql = super.gerarSqlInsercao();

                    registrosAfetados = acesso.executarUpdate(this.getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(this.getTransacao(), sql);
                    break;
            }

            // Zero rows throws and lands in the catch below. One row commits. More than one row
            // rolls back here and throws, and the catch then rolls back a second time.
            if (registrosAfetados == 0) {
                throw (new Exception("O registro não foi salvo.", (Exception) null));
            } else if (registrosAfetados == 1) {
                this.getTransacao().commit();
                // Called with the same transaction, after the commit.
                ConstantsPerson.fillcmbProfession(getTransacao());
            } else if (registrosAfetados > 1) {
                this.getTransacao().rollback();
                throw (new Exception("Multiplos registros afetados."));
            }
        } catch (Exception e) {
            try {
                // Every failure in the try, including the two exceptions thrown above, rolls back
                // and is reported through Util.erro. The form stays open with the user's input so
                // the save can be retried.
                this.getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // Reached only after a successful commit.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    private void novoRegistro() {
        // The form is reset to a fresh insertion: mode back to insercao, key cleared, center panel
        // fields emptied, then novaTransacao before the next save.
        operacao = ModeloCadastro.TipoOperacao.insercao;
        super.setValor((String[]) null);
        Util.limparCampos(this.pnlCentro);
        this.txtNome.setText("");
        novaTransacao();
        txtNome.requestFocus();
    }

    @Override
    public void fechar() {
        // The base class closes first, then the callback runs. In the listing, that callback
        // removes this panel, shows the grid again and reloads it.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        // Only an empty name is rejected. A name made only of spaces has a length above zero and
        // passes.
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar um nome para a assinatura");
            return false;
        } else {
            return true;
        }
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Assinatura.cadastro sets this right after construction. Only fechar uses it, so Salvar &
     * Novo does not notify the listing.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
