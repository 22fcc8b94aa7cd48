/*
 * A Swing form for adding or editing one row of the PADRAO_CONSTRUCAO table, made of a sigla and a
 * description, built on ModeloCadastro, which receives the table, key and panel and generates the
 * SQL. The constructor lays out the widgets and registers the table and key with the superclass. A
 * null key starts the form in insert mode; otherwise the existing row is loaded for editing. The
 * save buttons and F3/F4 go through salvarRegistro, which validates, takes a new id as MAX+1 on
 * insert, runs one INSERT or UPDATE in the current transaction, and commits only when exactly one
 * row changed. The form then either clears itself for another insert in a fresh transaction, or
 * closes and fires the optional callback.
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PadraoConstrucaoCad 
        extends ModeloCadastro
{
 
    /**
     * Optional hook, read only in fechar and run after the superclass has closed the form; when
     * null, closing does nothing extra.
     */
    private Callback callback;
    /**
     * Kept so salvarRegistro can run the MAX query and the update; the same object is also handed
     * to the superclass.
     */
    private Acesso acesso;
    
    /** Indica se a operação atual é de inserção (incluir um novo registro)
     ou de alteração (alterar registro existente) */
    private ModeloCadastro.TipoOperacao operacao;

    /**
     * Internal key field with no text box behind it; salvarRegistro assigns it explicitly before
     * each INSERT.
     */
    CampoValor campoId_chave;
    
    /** Creates new form padraoConstrucaoCad */
    public PadraoConstrucaoCad(Acesso acesso, 
            String[] valorChavePrimaria) 
    {
        super(acesso);
        
        this.acesso = acesso;
        
        // Must come before iniciarCadastro, which registers pnlCentro and adds a listener to
        // txtSigla; both would still be null otherwise.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }
    
    private void iniciarCadastro(String[] valorChavePrimaria)
    {
        // Table and primary key are defined first because setValor and preencherCampos below rely
        // on them.
        super.setTabela("PADRAO_CONSTRUCAO");
        super.getChavePrimaria().addCampo("ID_PADRAO_CONSTRUCAO",
                12, null);
        
        // A null array marks a new record; novoRegistro resets it the same way.
        super.setValor(valorChavePrimaria);
        
        // The reference is kept so the generated id can be written into it at insert time.
        campoId_chave =
                super.addCampoInterno("ID_PADRAO_CONSTRUCAO", 
                                    4, null);
        super.addContainer(pnlCentro);        

        iniciarCases();
        
        // The mode chosen here decides which SQL salvarRegistro generates; preencherCampos(true)
        // loads the stored values into the form.
        if(valorChavePrimaria == null)
        {
            operacao = ModeloCadastro.TipoOperacao.insercao;
        }
        else
        {
            operacao = ModeloCadastro.TipoOperacao.alteracao;            

            super.preencherCampos(true);
        }              
    }
    
    /**
     * Uppercases a text field's content after each key release. Its cast assumes the source is a
     * JTextField; it is attached only to txtSigla.
     */
    private KeyListener maiusculo = new KeyListener(){
        public void keyPressed(KeyEvent e){}
        public void keyTyped(KeyEvent e){}
        public void keyReleased(KeyEvent e){
            JTextField source = (JTextField)e.getSource();
            String data = source.getText();
            String upper = data.toUpperCase();
            // Skipping setText when the text is already uppercase keeps arrow and other non-letter
            // keys from rewriting the field and moving the caret.
            if (!data.equals(upper)) {
                int pos = source.getCaretPosition();
                source.setText(upper);
                // The old caret position is restored but clamped, since uppercasing can change the
                // text length; typing "ab" with the caret at 2 gives "AB" with the caret still at
                // 2.
                source.setCaretPosition(Math.min(pos, upper.length()));
                source.validate();
            }
        }
    };
    

    
    /**
     * Only the sigla is forced to uppercase; the description is kept as typed.
     */
    private void iniciarCases()
    {
        txtSigla.addKeyListener(maiusculo);
    }
        
    /**
     * F3 and the Salvar & Novo button save and keep the form open for another record.
     */
    @Override
    protected void eventoF3()
    {
        salvarRegistro(true);
    }
    
    /**
     * F4 and the Salvar & Fechar button save and then close.
     */
    @Override
    protected void eventoF4()
    {
        salvarRegistro(false);
    }
    
    /**
     * F5 and the Cancelar button close without saving anything.
     */
    @Override
    protected void eventoF5()
    {
        cancelar();
    }
    
    private void cancelar()
    {
        fechar();
    }

    /**
     * Salva o registro e fecha, dependendo do valor do parametro, ou continua
     * aberto e limpa os campos.
     * @param inserirNovo <code>true</code> salvar e continua aberto,
     * <code>false</code> salvar e fechar
     */
    public void salvarRegistro(boolean inserirNovo)
    {        
        // Validation runs before any database work; on failure the user has been alerted and the
        // form stays as it is.
        if(!permitirSalvar())
            return;
        
        // Stays 0 if no case matches, which the check below turns into a "not saved" error.
        int registrosAfetados = 0;
        
        try
        {
            switch(operacao)
            {
                case insercao: // INSERÇÃO DE NOVO REGISTRO
                    
                    //Gera novo valor para o id_chave (campo id_padrao_construcao)
                    String sql_ultimo = "SELECT MAX(ID_PADRAO_CONSTRUCAO) AS ULTIMO "
                            + "FROM PADRAO_CONSTRUCAO";
                    
                    // The new id is the highest stored id plus one; for example, a highest id of 7
                    // gives 8.
                    EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                    qry.next();
                    int ultimo =  qry.getInt("ULTIMO") + 1;
                    
                    // Set before gerarSqlInsercao so the generated INSERT carries the new id.
                    campoId_chave.setValor(ultimo);
                    
                    String sql = super.gerarSqlInsercao();
                    
                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

                    break;

                case alteracao: // ALTERAÇÃO DO REGISTRO

                    sql = super.gerarSqlAlteracao();

                    registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

                    break;
            }
            
            // Exactly one affected row commits; zero throws so the catch rolls back; more than one
            // rolls back here and again in the catch before reporting.
            if(registrosAfetados == 0)
            {
                throw new Exception("O registro não foi salvo.",
                        null);
            }
            else if(registrosAfetados == 1)
            {
                getTransacao().commit();
                // Runs only after a successful commit, using the same transaction object.
                ConstantsPerson.fillcmbProfession(getTransacao());
            }
            else if(registrosAfetados > 1)
            {
                getTransacao().rollback();
                throw new Exception("Multiplos registros afetados.");
            }

            
        }
        catch (Exception e)
        {
            // Every failure, including the row-count checks above, ends here; a rollback error is
            // only printed, so the user still sees the message below.
            try { getTransacao().rollback(); } catch(Exception ex) { ex.printStackTrace(); }
            
            Util.erro("Falha ao salvar registro.", e);
            // Returning here skips novoRegistro and fechar, so the form stays open with the user's
            // input intact.
            return;
        }
        
        // Reached only after a commit.
        if(inserirNovo)
            novoRegistro();
        else
            fechar();
    }
    
    /**
     * Switches back to insert mode with no key and empty fields, so the next save generates a
     * fresh id.
     */
    private void novoRegistro()
    {
        operacao = ModeloCadastro.TipoOperacao.insercao;        
        super.setValor(null);
        
        Util.limparCampos(pnlCentro);
        // The description is cleared directly as well as through limparCampos.
        txtDescricao.setText("");
        
        // Cria uma nova transação para inserção do próximo registro
        novaTransacao();
        txtSigla.requestFocus();        
    }
    
    /**
     * The superclass closes the form first; the callback, if any, runs afterwards.
     */
    @Override
    public void fechar() 
    {
        super.fechar();
        
        if(callback != null)
        {
            callback.acao();
        }
    }
    
    /**
     * Método executado antes da execução do comando sql de alteração ou
     * inserção, para verificar se os dados digitados são válidos.
     * @return <code>true</code> para continuar com a execução do comando,
     * <code>false</code> para cancelar a execução. 
     */
    private boolean permitirSalvar()
    {
        // Only empty text is rejected; a field holding just spaces passes both checks.
        if(txtSigla.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar uma sigla para "+
                                    "o padrão da obra");
            return false;
        }

        if(txtDescricao.getText().length() == 0)
        {
            Util.mensagemAlerta("É necessário digitar uma descrição para "+
                                    "o padrão da obra");
            return false;
        }
        
        return true;
    }

    /**
     * @return the callback
     */
    public Callback getCallback() {
        return callback;
    }

    /**
     * @param callback the callback to set
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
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

        // Any focus on the form is passed to the sigla field.
        addFocusListener(new FocusAdapter() {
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
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
        );
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new Font("Dialog", 0, 11));
        jLabel3.setText("Sigla:");

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Descrição:");

        txtDescricao.setFont(new Font("Dialog", 0, 11));
        txtDescricao.setName("descricao");
        txtDescricao.setPreferredSize(new Dimension(67, 21));

        txtSigla.setFont(new Font("Dialog", 0, 11));
        txtSigla.setName("sigla");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, jLabel5)
                    .add(GroupLayout.TRAILING, jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtDescricao, GroupLayout.DEFAULT_SIZE, 361, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(txtSigla, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(txtSigla, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel5)
                    .add(txtDescricao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(30, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        // Each button has an Alt mnemonic, and its label names the function key whose eventoF
        // method it shares.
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
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 437, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(27, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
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
     * Keeps the sigla field as the starting point whenever the form gains focus.
     */
    private void formFocusGained(FocusEvent evt) {
        txtSigla.requestFocus();
    }

    /**
     * Each button calls the same eventoF method as its function key, so both paths behave the same
     * way.
     */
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
     * All widget fields are created and laid out in initComponents.
     */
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
    
}
