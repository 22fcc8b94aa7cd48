/*
 * Shows a Swing form, built on ModeloCadastro, for creating or editing one row of
 * RECEITA_DIVERSA_TIPO_RECEITA with a description, a value field and a yes/no debt flag. The
 * constructor builds the widgets and then iniciarCadastro registers the table, the integer key and
 * the internal columns. A null key opens the form in insert mode with the next id taken as MAX+1;
 * a key opens it in edit mode and reads DIVIDA to pick a radio button. The F3 and F4 buttons call
 * salvarRegistro. In insert mode it first inserts a row holding only the id, then switches the key
 * and the mode, then runs the generated update, committing only when exactly one row is affected.
 * The operacao field is shared by iniciarCadastro, salvarRegistro and novoRegistro, and fechar
 * notifies the callback after the superclass closes.
 */
package comum.receitadiversa;

import componente.Acesso;
import componente.Callback;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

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
 * Relies on the ModeloCadastro superclass for the table name, the primary key value, the
 * transaction, filling the fields and generating the update SQL; this class adds the insert step
 * and the DIVIDA radio mapping.
 */
public class ReceitaCad extends ModeloCadastro {

    private Acesso acesso;
    /**
     * Current mode. iniciarCadastro sets it to insercao or alteracao. salvarRegistro switches it
     * to alteracao right after the id-only insert and restores it if the save fails. novoRegistro
     * resets it to insercao.
     */
    private TipoOperacao operacao;
    /**
     * Called by fechar after the superclass has closed the form; it may be null, and setCallback
     * can replace it after construction.
     */
    private Callback callback;
    /**
     * usuario and sistema are copied into the USUARIO and SISTEMA columns when the form is set up.
     */
    private String usuario;
    private String sistema;
    //CAMPOS==========
    private CampoValor campoId_chave_receita;
    private CampoValor campoSistema;
    private CampoValor campoUsuario;
    private CampoValor campoDtCadastro;
    /**
     * Set to 0 or 1 from the radio buttons just before each save; in edit mode it is first loaded
     * from the stored DIVIDA value.
     */
    private CampoValor campoDivida;
    //================
    //<editor-fold defaultstate="collapsed" desc="Variáveis">
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private ButtonGroup groupDivida;
    private JLabel jLabel1;
    private JLabel jLabel15;
    private JLabel jLabel33;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator2;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlCorpo;
    private JRadioButton rdNao;
    private JRadioButton rdSim;
    private JTextField txtNome;
    private EddyNumericField txtValor;
    //</editor-fold>

    public ReceitaCad(Acesso acesso,Callback callback,String sistema,String usuario,String[] valorChavePrimaria)
    {
        super(acesso);
        this.acesso=acesso;
        this.callback=callback;
        this.sistema=sistema;
        this.usuario=usuario;
        // initComponents must run first, because iniciarCadastro registers jPanel1 and selects
        // rdNao or rdSim, and these are null until then.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }

    /**
     * F3 saves and then prepares a blank record (inserirNovo true). F4 saves and closes. F5 closes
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

        /**
     * Metodo para preparar o cadastro de acordo com os parametros
     * @param valorChavePrimaria - Identificador dos dados a serem mostrados e modificados.
     * Caso haja um valor, os campos serão preenchidos com o valor presente na tabela no
     * banco de dados. Se for null, o cadastro será feito baseado em inserção.
     */
    private void iniciarCadastro(String[] valorChavePrimaria)
    {
            // The key is the single integer column ID_TIPO_RECEITA. valorChavePrimaria[0] carries
            // its value, possibly quoted, as salvarRegistro builds it with Util.quotarStr.
            super.setTabela("RECEITA_DIVERSA_TIPO_RECEITA");
            super.getChavePrimaria().addCampo("ID_TIPO_RECEITA", Types.INTEGER, null);
            super.setValor(valorChavePrimaria);
            super.addContainer(jPanel1);
            
            // These five columns get their values in code, here and in salvarRegistro, rather than
            // from a visible text field.
            campoId_chave_receita=super.addCampoInterno("ID_TIPO_RECEITA", Types.INTEGER, null);
            campoSistema=super.addCampoInterno("SISTEMA",Types.VARCHAR,null);
            campoUsuario=super.addCampoInterno("USUARIO",Types.VARCHAR,null);
            campoDtCadastro=super.addCampoInterno("DT_CADASTRO",Types.DATE,null);
            campoDivida=super.addCampoInterno("DIVIDA",Types.INTEGER,null);

            //preenchendo alguns campos
            campoSistema.setValor(sistema);
            campoUsuario.setValor(usuario);
            // DT_CADASTRO is set to Util.hoje() each time the form opens, in both insert and edit
            // mode.
            campoDtCadastro.setValor(Util.hoje());
            // A null key array means a new record; any array means editing the row whose id is in
            // element 0.
            if (valorChavePrimaria==null)
            {
                operacao=TipoOperacao.insercao;
                proximoId();
            }else{
                operacao=TipoOperacao.alteracao;
                try
                {
                    // DIVIDA is read on its own to choose the radio button: 0 selects Não and any
                    // other value selects Sim, so a stored 1 shows Sim. If no row matches, the
                    // default Não from initComponents stays and campoDivida is left unset.
                    String sql = " SELECT DIVIDA FROM RECEITA_DIVERSA_TIPO_RECEITA WHERE ID_TIPO_RECEITA = ?";
                    PreparedStatement ps=getTransacao().prepareStatement(sql);
                    ps.setInt(1, chaveInteira(valorChavePrimaria[0]));
                    ResultSet rs=ps.executeQuery();
                    if(rs.next()){
                        campoDivida.setValor(rs.getInt("DIVIDA"));
                        if(rs.getInt("DIVIDA")==0)
                        {
                            rdNao.setSelected(true);
                        }else{
                            rdSim.setSelected(true);
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                super.preencherCampos(true);
            }
    }

    /**
     * Reads MAX(ID_TIPO_RECEITA)+1 in the current transaction, so a largest id of 7 gives 8. On an
     * empty table MAX is SQL NULL, NULL+1 stays NULL, and getInt returns 0, so the first id is 0.
     * On an exception the trace is printed and the previous id is kept.
     */
    private void proximoId() {
        //Buscando o proximo ID disponivel
        String sql_chave = "SELECT MAX(ID_TIPO_RECEITA) +1 AS ULTIMO FROM RECEITA_DIVERSA_TIPO_RECEITA";
        try {
            ResultSet qry=getTransacao().createStatement().executeQuery(sql_chave);
            qry.next();
            campoId_chave_receita.setValor(qry.getInt("ULTIMO"));
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims the value and strips one pair of outer single quotes, turning doubled quotes back into
     * one, then parses it. For example " '12' " becomes "12" and then 12, and "5" gives 5.
     * Non-numeric text throws NumberFormatException.
     */
    private static int chaveInteira(String valor) {
        String v = valor.trim();
        if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
            v = v.substring(1, v.length() - 1).replace("''", "'");
        }
        return Integer.parseInt(v.trim());
    }

    private void cancelar() {
        fechar();
    }

    public void setCallback(Callback c) {
        callback=c;
    }

    /**
     * Used by F3 and F4; it closes after a successful save unless a new record is requested.
     */
    public void salvarRegistro(boolean inserirNovo) {
        salvarRegistro(inserirNovo, true);
    }

    public void salvarRegistro(boolean inserirNovo,boolean fechar)
    {
        // Validation runs before any field or database change, so a rejected save leaves the form
        // untouched.
        if(!permitirSalvar())
        {
            return;
        }
        int registrosAfetados = 0;
        // Kept so that a failed save can undo the switch to alteracao made after the id-only
        // insert.
        TipoOperacao operacaoInicial = operacao;
        // The description is upper-cased and written back to the text field before the update SQL
        // is generated.
        txtNome.setText((txtNome.getText().toUpperCase()));

        // rdNao maps to 0; otherwise, with the two buttons in one group, rdSim is selected and
        // maps to 1.
        if(rdNao.isSelected()){
           campoDivida.setValor(0);
        }
        else{
            campoDivida.setValor(1);
        }

        try
        {
            switch (operacao)
            {
                // Insert mode runs this block and then falls through to alteracao. With id 8 it
                // runs "insert ... values (8)", sets the key to the quoted id and switches the
                // mode, and the update then writes the remaining columns into that row.
                case insercao:
                    {
                        // é preciso inserir no banco antes de
                        // fazer uma alteração, portando não coloquei 'break'
                        String sql = " insert into receita_diversa_tipo_receita (id_tipo_receita) values ("+ campoId_chave_receita.getValor()+")";
                        acesso.executarUpdate(getTransacao(), sql);
                        // SOMENTE APÓS CRIAR O REGISTRO PODE-SE DEFINIR A CHAVE PRIMARIA
                        String[] aux={Util.quotarStr(campoId_chave_receita.getValor().toString())};
                        super.setValor(aux);
                        operacao=TipoOperacao.alteracao;
                    }
                case alteracao:
                    {
                        String sql = super.gerarSqlAlteracao();
                        System.out.println(sql);
                        // Only the update's count is checked; the count returned by the id-only
                        // insert is ignored.
                        registrosAfetados=acesso.executarUpdate(getTransacao(), sql);
                    }
                    break;
            }
            // Zero rows throws and one row commits; more than one rolls back and throws. Each
            // throw lands in the catch below.
            if (registrosAfetados == 0) {
                throw new Exception("O registro nao foi salvo.",null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                
                getTransacao().rollback();
                throw new Exception("Multiplos registros afetados.");
            }
        }
        catch(Exception e)
        {
            // The rollback also removes the id-only row inserted above. The mode is restored, and
            // in insert mode the key is cleared, so a retry inserts again with the same
            // campoId_chave_receita value.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            operacao = operacaoInicial;
            if (operacaoInicial == TipoOperacao.insercao) {
                super.setValor(null);
            }
            Util.erro("Falha ao salvar registro.",e);
            return;
        }
        // After a commit, inserirNovo wins over fechar. If both are false the form stays open in
        // alteracao mode on the saved row.
        if (inserirNovo)
        {
            novoRegistro();
        }
        else if (fechar)
        {
            fechar();
        }
    }

    /**
     * Order matters here. The mode and key are reset and the widgets cleared first; then a new
     * transaction is opened, because the previous one ended with commit, and proximoId reads the
     * next id inside it.
     */
    private void novoRegistro() {
        operacao=TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCorpo);
        novaTransacao();
        proximoId();
        txtNome.requestFocus();
    }

    /**
     * Only an empty description is rejected, so text made only of spaces passes.
     */
    private boolean permitirSalvar()
    {
                if (txtNome.getText().length()== 0)
                {
                    Util.mensagemAlerta("É necessário digitar uma descrição para a receita!");
                    return false;
                }
                else
                return true;
    }

    @Override
    public void fechar()
    {
        super.fechar();
        if (callback != null)
        {
            callback.acao();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // The group makes Sim and Não mutually exclusive, and Não starts selected, which is the
        // default shown for new records.
        groupDivida = new ButtonGroup();
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel33 = new JLabel();
        txtNome = new JTextField();
        txtValor = new EddyNumericField();
        jSeparator2 = new JSeparator();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        rdSim = new JRadioButton();
        rdNao = new JRadioButton();
        pnlBaixo = new JPanel();
        btnSalvarNovo = new JButton();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();

        // Whenever the form gains focus, the focus is passed on to the description field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new BorderLayout());

        jPanel1.setLayout(new BorderLayout());

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));
        pnlCorpo.setFont(new Font("Dialog", 1, 11));

        jLabel15.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel15.setText("Valor:");

        jLabel33.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel33.setText("Descrição:");

        txtNome.setFont(new Font("Dialog", 1, 11));
        txtNome.setName("nome");
        txtNome.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtNomeKeyPressed(evt);
            }
        });

        txtValor.setFont(new Font("Dialog", 0, 11));
        txtValor.setName("vl_receita");
        txtValor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtValorActionPerformed(evt);
            }
        });
        txtValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jSeparator2.setForeground(new Color(183, 206, 228));

        jPanel2.setBackground(new Color(250, 250, 250));
        jPanel2.setBorder(BorderFactory.createTitledBorder("Divida"));

        jLabel1.setText("Esta taxa irá para a Dívida");

        rdSim.setBackground(new Color(250, 250, 250));
        groupDivida.add(rdSim);
        rdSim.setText("Sim");

        rdNao.setBackground(new Color(250, 250, 250));
        groupDivida.add(rdNao);
        rdNao.setSelected(true);
        rdNao.setText("Não");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jLabel1)
            .add(jPanel2Layout.createSequentialGroup()
                .add(rdSim)
                .add(18, 18, 18)
                .add(rdNao))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdSim)
                    .add(rdNao)))
        );

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, 659, Short.MAX_VALUE)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel15)
                    .add(jLabel33))
                .add(15, 15, 15)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.LEADING, txtNome, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE))
                .add(22, 22, 22))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(21, 21, 21)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 6, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtNome, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel33))
                .add(8, 8, 8)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel15))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(244, Short.MAX_VALUE))
        );

        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        btnSalvarNovo.setBackground(new Color(255, 244, 188));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 10));
        // Alt+O, Alt+F and Alt+C trigger the same actions as F3, F4 and F5.
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        btnSalvarFechar.setBackground(new Color(255, 244, 188));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 10));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(255, 244, 188));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 10));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(262, Short.MAX_VALUE))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(btnSalvarNovo, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        jPanel1.add(pnlBaixo, BorderLayout.SOUTH);

        add(jPanel1, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Pressing Enter in the value field fires this handler, which does nothing.
     */
    private void txtValorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtValorActionPerformed
}//GEN-LAST:event_txtValorActionPerformed

    /**
     * Redirects focus to txtNome, which is also where novoRegistro puts it.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
       txtNome.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        eventoF3();
}//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        eventoF5();
}//GEN-LAST:event_btnCancelarActionPerformed

    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        eventoF4();
}//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Enter or Down moves from the description to the value field.
     */
    private void txtNomeKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtNomeKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_DOWN){
            txtValor.requestFocus();
        }
       
}//GEN-LAST:event_txtNomeKeyPressed

    /**
     * Up returns to the description. Enter and Right are matched by the first branch but do
     * nothing.
     */
    private void txtValorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed
        int code = evt.getKeyCode();
        if(code==KeyEvent.VK_ENTER ||code==KeyEvent.VK_RIGHT){
        }else if(code==KeyEvent.VK_UP){
            txtNome.requestFocus();
        }

}//GEN-LAST:event_txtValorKeyPressed

}
