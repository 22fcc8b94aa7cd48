/*
 * A Swing form for creating or editing one row of the RELIGIAO table, built on ModeloCadastro,
 * which turns the fields of the registered panel into SQL. The constructor builds the layout,
 * registers the table and key, and either starts an insert (null key) or loads the existing row
 * for editing. Both save buttons and Enter in the description field lead to salvarRegistro. For
 * inserts, salvarRegistro picks the next id as MAX+1, runs the generated SQL in the form's
 * transaction and commits only when exactly one row changed. It then either resets the form for
 * another entry or closes it, and closing runs an optional callback.
 */
package comum.cadastro.pessoa;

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
import java.awt.event.KeyListener;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;

public class ReligiaoCad extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    /**
     * Chooses between the INSERT and UPDATE branches of salvarRegistro; iniciarCadastro sets it
     * from the key passed in, and novoRegistro resets it to insercao after each save-and-new.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Internal key field for ID_RELIGIAO that is tied to no visible component; on insert
     * salvarRegistro assigns it MAX+1 before the INSERT SQL is generated.
     */
    CampoValor campoId_chave;

    private void initComponents() {

        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        txtCodigo = new JTextField();
        jLabel5 = new JLabel();
        txtNome = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Whenever the form itself gains focus, focus moves straight to the description field, so
        // the user can type at once.
        addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(pnlTopo);

        pnlTopo.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING,
                jPanel3Layout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Código");

        // The code is never typed by the user: new records get it computed at save time, and edits
        // show the existing key.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Dialog", 0, 11));
        txtCodigo.setName("");
        txtCodigo.setPreferredSize(new Dimension(128, 21));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Descrição:");

        txtNome.setFont(new Font("Dialog", 0, 11));
        txtNome.setName("nome");
        txtNome.setPreferredSize(new Dimension(67, 21));
        // Enter in the description field acts as "Salvar & Novo", which allows fast entry of
        // several records in a row.
        txtNome.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel5).add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel3)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(txtNome, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE).add(txtCodigo, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel3).add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel5).add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addContainerGap(15, Short.MAX_VALUE)));

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", 0, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", 0, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(pnlBaixo);

        pnlBaixo.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(btnCancelar).addContainerGap(27, Short.MAX_VALUE)));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        add(pnlBaixo, BorderLayout.SOUTH);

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
        // The isEnabled check stops Enter from saving when the constructor disabled the save
        // buttons for a non-administrator.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && btnSalvarNovo.isEnabled()) {
            eventoF3();
        }
    }

    /**
     * A null valorChavePrimaria opens an empty form for a new record; otherwise element 0 is the
     * ID_RELIGIAO of the row to edit. A false administrador disables both save buttons.
     */
    public ReligiaoCad(Acesso acesso, String[] valorChavePrimaria, boolean administrador) {
        super(acesso);
        this.acesso = acesso;
        // initComponents must run before iniciarCadastro, which registers pnlCentro and adds a
        // listener to txtNome; both would still be null otherwise.
        initComponents();
        txtCodigo.setEditable(false);
        iniciarCadastro(valorChavePrimaria);
        btnSalvarNovo.setEnabled(administrador);
        btnSalvarFechar.setEnabled(administrador);
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {

        super.setTabela("RELIGIAO");
        super.getChavePrimaria()
                .addCampo("ID_RELIGIAO", Types.VARCHAR, null);

        // The key is applied before the fields are loaded, so that preencherCampos below reads the
        // right row.
        super.setValor(valorChavePrimaria);

        // The type code 4 is java.sql.Types.INTEGER, which matches the numeric MAX+1 value
        // assigned on insert.
        campoId_chave = super.addCampoInterno("ID_RELIGIAO", 4, null);
        super.addContainer(pnlCentro);
        iniciarCases();
        if (valorChavePrimaria == null) {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        } else {
            operacao = ModeloCadastro.TipoOperacao.alteracao;
            // Edit mode loads the stored values into the panel's fields and shows the key in the
            // read-only code box.
            super.preencherCampos(true);
            txtCodigo.setText(valorChavePrimaria[0]);
        }
    }

    /**
     * Upper-cases the field after each key release. The text is only rewritten when it actually
     * changed, so the caret is not disturbed on every key. The caret keeps its old offset, clamped
     * to the new length: typing in "fé" with the caret at 2 gives "FÉ" with the caret still at 2.
     */
    private KeyListener maiusculo = new KeyListener() {

        public void keyPressed(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyReleased(KeyEvent e) {
            JTextField source = (JTextField) e.getSource();
            String data = source.getText();
            String upper = data.toUpperCase();
            if (!data.equals(upper)) {
                int pos = source.getCaretPosition();
                source.setText(upper);
                source.setCaretPosition(Math.min(pos, upper.length()));
                source.validate();
            }
        }
    };
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel3;
    private JLabel jLabel5;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTextField txtCodigo;
    private JTextField txtNome;

    /**
     * F3 saves and then clears the form for a new record, F4 saves and closes, and F5 closes
     * without saving.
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

    private void iniciarCases() {
        txtNome.addKeyListener(maiusculo);
    }

    private void cancelar() {
        fechar();
    }

    /**
     * Validates the input, then runs an INSERT or UPDATE depending on operacao. Any failure is
     * rolled back and reported, and the form stays open with its data, because the method returns
     * before the reset/close step at the end.
     */
    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        int registrosAfetados = 0;
        try {

            switch (operacao) {
                case insercao:

                    // Example: if the highest stored id is 7, the new record gets 8. The id is
                    // read and the INSERT is run as two separate statements.
                    String sql_ultimo = "SELECT MAX(ID_RELIGIAO) AS ULTIMO FROM RELIGIAO";
                    EddyDataSource.Query qry;
                    qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo = qry.getInt("ULTIMO") + 1;
                    campoId_chave.setValor(ultimo);

                    String sql = super.gerarSqlInsercao();
                    // Runs on the form's own transaction, so nothing is visible until the commit
                    // below.
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
            }

            // Zero affected rows is treated as a failure; the exception goes to the catch block,
            // which rolls back and shows the error.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.");
            } else if (registrosAfetados == 1) {
                // After the commit, the religion combo data in ConstantsPerson is refilled through
                // the same transaction, so other screens see the new or renamed entry.
                getTransacao().commit();
                ConstantsPerson.fillcmbReligion(getTransacao());

            } else if (registrosAfetados > 1) {
                // More than one changed row means the generated WHERE clause matched several
                // records, so the change is undone before the error is raised.
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
        } catch (Exception e) {
            // If the rollback itself fails, that failure is only printed; the user still sees the
            // original error through Util.erro.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // This step is reached only after a successful commit.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Resets the form for another insert: the key value is cleared, the fields are emptied, and a
     * new transaction is opened because the previous one was already committed.
     */
    private void novoRegistro() {
        operacao = ModeloCadastro.TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtNome.setText("");
        novaTransacao();
        txtNome.requestFocus();
    }

    /**
     * Lets the opener react, for example by refreshing a list, each time the form closes, whether
     * after a save or after a cancel.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private boolean permitirSalvar() {
        boolean permitir = true;
        // Only an empty string is rejected; a description made only of spaces passes this check.
        if (txtNome.getText().length() == 0) {
            Util.mensagemAlerta("É necessário digitar uma descrição para a religião");
            permitir = false;
        }
        return permitir;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
