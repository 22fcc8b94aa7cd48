/*
 * Registration form that inserts or edits one row of TIPO_CONSTRUCAO, with an uppercase-only sigla
 * field and a required descrição field. The constructor registers the table and key with the
 * ModeloCadastro base, binds the central panel's fields, and picks insert mode when no key is
 * passed or edit mode (loading the row) otherwise. salvarRegistro, reached from the F3/F4 buttons,
 * validates the fields, issues the INSERT or UPDATE on the base-class transaction, and commits
 * only when exactly one row changed. After a save the form is either reset for another insert or
 * closed, and closing runs the optional callback.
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Cadastro de Tipo de Construção
 *
 */
public class TipoConstrucaoCad extends ModeloCadastro {
    
    /** Objeto de callback de método no Pai */
    private Callback callback;
    /** Objeto de conexão com banco de dados */
    private Acesso acesso;
    
    /** Tipo de operação do cadastro */
    private TipoOperacao operacao;
    
    /** Campo da Chave de cadastro */
    CampoValor campoId_chave;
    
    /** Creates new form TipoConstrucaoCad */
    public TipoConstrucaoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        
        // A local reference is kept because salvarRegistro runs its own MAX query and its update
        // through this object.
        this.acesso = acesso;
        
        // Components must exist before iniciarCadastro, which hands pnlCentro to the base class,
        // attaches the key listener to txtSigla and may fill the fields from the database.
        initComponents();
        
        iniciarCadastro(valorChavePrimaria);
    }
    
    /**
     * Tarefas de Inicialização
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        
        // The key value array is stored after the key column is declared, so that
        // ID_TIPO_CONSTRUCAO receives valorChavePrimaria[0].
        super.setTabela("TIPO_CONSTRUCAO");
        super.getChavePrimaria().addCampo("ID_TIPO_CONSTRUCAO", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        
        // Campo da Chave PriMaria
        campoId_chave = super.addCampoInterno("ID_TIPO_CONSTRUCAO", Types.INTEGER, null);
        
        // Adiciona Compos para Gerenciamento
        super.addContainer(pnlCentro);
        
        // Inicializar Cases
        iniciarCases();
        
        // A null key means a new record; any array, even one whose value finds no row, is treated
        // as an edit.
        if (valorChavePrimaria == null)
        {
            // Inserção
            operacao = TipoOperacao.insercao;
        } else {
            // Alteração
            operacao = TipoOperacao.alteracao;
            // Loads the existing row into the fields registered through addContainer before the
            // user sees the form.
            super.preencherCampos(true);
        }
    }
    
    /**
     * Deixar todas as letras em Caixa Alta
     */
    private KeyListener maiusculo = new KeyListener() {
        public void keyPressed(KeyEvent e) {}
        public void keyTyped(KeyEvent e) {}
        public void keyReleased(KeyEvent e) {
            // The cast holds because the listener is attached only to txtSigla.
            JTextField source = (JTextField) e.getSource();
            String data = source.getText();
            String upper = data.toUpperCase();
            // Rewriting only when the case differs keeps keys such as arrows or Shift from
            // resetting the text and caret on every release.
            if (!data.equals(upper)) {
                int pos = source.getCaretPosition();
                source.setText(upper);
                // The caret is clamped because uppercasing can change the length; for "ab" with
                // the caret at 2, the text becomes "AB" and the caret stays at 2.
                source.setCaretPosition(Math.min(pos, upper.length()));
                source.validate();
            }
        }
    };
    
    /** Inicializar Componentes Gráficos */
    private void initComponents() {
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        jLabel5 = new JLabel();
        txtDescricao = new JTextField();
        txtSigla = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        // When the form panel itself gains focus, formFocusGained passes it on to the sigla field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());
        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));
        jSeparator6.setBackground(new Color(238, 238, 238));
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        add(pnlTopo, BorderLayout.NORTH);
        pnlCentro.setBackground(new Color(255, 255, 255));
        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Sigla:");
        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Descrição:");
        txtDescricao.setFont(new Font("Dialog", 0, 11));
        // These component names are set on fields inside pnlCentro, which the base class receives
        // through addContainer, so renaming them is not a purely local change.
        txtDescricao.setName("descricao");
        txtDescricao.setPreferredSize(new Dimension(67, 21));
        txtSigla.setFont(new Font("Dialog", 0, 11));
        txtSigla.setName("sigla");
        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jLabel5).add(GroupLayout.TRAILING, jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(txtDescricao, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE).add(pnlCentroLayout.createSequentialGroup().add(txtSigla, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel3).add(txtSigla, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel5).add(txtDescricao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addContainerGap(30, Short.MAX_VALUE)));
        add(pnlCentro, BorderLayout.CENTER);
        pnlBaixo.setBackground(new Color(255, 255, 255));
        jSeparator5.setBackground(new Color(238, 238, 238));
        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        // Each button calls the same eventoF3/F4/F5 method as its labelled function key, so a
        // click and the key share one code path.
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
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(27, Short.MAX_VALUE)));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        add(pnlBaixo, BorderLayout.SOUTH);
    }
    
    private void formFocusGained(java.awt.event.FocusEvent evt) {
        txtSigla.requestFocus();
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
    private JTextField txtDescricao;
    private JTextField txtSigla;
    
    /**
     * Gerenciamento de casos
     */
    private void iniciarCases() {
        txtSigla.addKeyListener(maiusculo);
    }
    
    /**
     * Save and start a new record.
     */
    protected void eventoF3() {
        salvarRegistro(true);
    }
    
    /**
     * Save and close.
     */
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
        // Validation failure returns before any SQL runs, so the transaction stays untouched.
        if (! permitirSalvar())
            return;
        
        int registrosAfetados = 0;
        
        try {
            // The default branch leaves registrosAfetados at 0, which is then reported as a failed
            // save.
            switch (operacao)
            {
                case insercao:
                    // Consultar o MAX
                    String sql_ultimo = "SELECT MAX(ID_TIPO_CONSTRUCAO) AS ULTIMO FROM TIPO_CONSTRUCAO";
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    // The new key is the current maximum plus one; with a highest ID of 7 the
                    // record is inserted with ID 8.
                    int ultimo = qry.getInt("ULTIMO")+1;
                    // Incremento
                    campoId_chave.setValor(ultimo);
                    // The SQL is generated only after campoId_chave has its value, so the INSERT
                    // includes the computed key.
                    String sql = super.gerarSqlInsercao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    
                    break;
                    
                case alteracao:
                    sql = super.gerarSqlAlteracao();
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    break;
                
                default:
                    break;
            }
            
            // A count of 0 becomes an exception so it goes through the same rollback and error
            // message as a database failure, and the form stays open.
            if (registrosAfetados == 0)
                throw new Exception("O registro não foi salvo.", (Exception) null);
            
            if (registrosAfetados == 1) {
                // Se tudo der certo, comita operação no BD
                getTransacao().commit();
                
                // Atualizar combo
                ConstantsPerson.fillcmbProfession(getTransacao());
            } else if (registrosAfetados > 1) {
                // More than one changed row is undone before reporting, so a partial multi-row
                // change is never committed.
                getTransacao().rollback();
                throw new Exception("Multiplos registros afetados.");
            }
            
        } catch (Exception e) {
            try {
                // Any exception, including the ones thrown above, ends in a rollback; a failure of
                // the rollback itself is only printed so the user still sees the original error.
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        
        // Only reached after a successful commit, because the catch block returns.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }
    
    private void novoRegistro() {
        
        // Resetting to insert mode and clearing the key value below make the next save an INSERT
        // even if this form started as an edit.
        operacao = TipoOperacao.insercao;
        
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        // The description is cleared explicitly in addition to limparCampos on the panel.
        txtDescricao.setText("");
        
        // Forçar nova transação
        novaTransacao();
        
        txtSigla.requestFocus();
    }
    
    
    public void fechar() {
        // The base close runs first, then the owner is notified through the callback when one was
        // set.
        super.fechar();
        
        if (callback != null) {
            callback.acao();
        }
    }
    
    private boolean permitirSalvar() {
        // Only a zero length is rejected; a value of spaces passes both checks.
        if (txtSigla.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar uma sigla para o tipo da construção");
            return false;
        }
        if (txtDescricao.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar uma descrição para o tipo da construção");
            return false;
        }
        return true;
    }
    
    /** Callback */
    public Callback getCallback() {
        return callback;
    }
    /** Callback */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
