/*
 * Edits one row of the VIABILIDADE table through a Swing form with fields for owner, activity
 * branch, street address, number, neighbourhood and CEP. The constructor builds the widgets and
 * then configures the ModeloCadastro base with the table, the key and the pnlCentro container. A
 * null key array opens the form for insertion; a non-null one switches to update mode and fills
 * the fields through the base class. Saving validates two required fields, runs an INSERT or
 * UPDATE in the base's transaction, and commits only when exactly one row changed. After that it
 * either clears the form for another insert or closes it, and closing notifies the optional
 * callback.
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
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ViabilidadeCad extends ModeloCadastro {

  /**
   * Optional listener run by fechar after the base class closes the form, whether the close
   * follows a save or a cancel; when null, nothing is notified.
   */
  private Callback callback;
  private Acesso acesso;
  /**
   * Chooses the INSERT or UPDATE branch in salvarRegistro. It is set once in iniciarCadastro and
   * reset to insercao by novoRegistro.
   */
  private TipoOperacao operacao;
  /**
   * Internal ID_VIABILIDADE field that salvarRegistro fills with the next free id just before it
   * generates the INSERT SQL.
   */
  CampoValor campoId_chave;

  private void initComponents() {

    pnlTopo = new JPanel();
    jSeparator6 = new JSeparator();
    pnlCentro = new JPanel();
    jLabel3 = new JLabel();
    jLabel5 = new JLabel();
    txtNumero = new JTextField();
    txtProprietario = new JTextField();
    jLabel4 = new JLabel();
    jLabel6 = new JLabel();
    jLabel7 = new JLabel();
    txtRamoAtividade = new JTextField();
    txtEndereco = new JTextField();
    txtBairro = new JTextField();
    jLabel9 = new JLabel();
    txtCep = new JTextField();
    pnlBaixo = new JPanel();
    jSeparator5 = new JSeparator();
    btnSalvarFechar = new JButton();
    btnCancelar = new JButton();
    btnSalvarNovo = new JButton();

    // Any focus the form panel itself receives is passed straight to the owner field, so typing
    // always starts there.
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
    pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 506, Short.MAX_VALUE));
    pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup().addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

    add(pnlTopo, BorderLayout.NORTH);

    pnlCentro.setBackground(new Color(255, 255, 255));

    jLabel3.setFont(new Font("Dialog", 0, 11));
    jLabel3.setText("Proprietário:");

    jLabel5.setFont(new Font("Dialog", 0, 11));
    jLabel5.setText("Ramo Atividade:");

    txtNumero.setFont(new Font("Dialog", 0, 11));
    // Each data field gets a component name; txtNumero and txtCep are the only text fields that
    // iniciarCases leaves without the uppercase listener.
    txtNumero.setName("numero_viabilidade");
    txtNumero.setPreferredSize(new Dimension(67, 21));

    txtProprietario.setFont(new Font("Dialog", 0, 11));
    txtProprietario.setName("proprietario");

    jLabel4.setFont(new Font("Dialog", 0, 11));
    jLabel4.setText("Endereço:");

    jLabel6.setFont(new Font("Dialog", 0, 11));
    jLabel6.setText("Bairro:");

    jLabel7.setFont(new Font("Dialog", 0, 11));
    jLabel7.setText("CEP:");

    txtRamoAtividade.setFont(new Font("Dialog", 0, 11));
    txtRamoAtividade.setName("ramo_atividade");
    txtRamoAtividade.setPreferredSize(new Dimension(67, 21));

    txtEndereco.setFont(new Font("Dialog", 0, 11));
    txtEndereco.setName("endereco_viabilidade");
    txtEndereco.setPreferredSize(new Dimension(67, 21));

    txtBairro.setFont(new Font("Dialog", 0, 11));
    txtBairro.setName("bairro_viabilidade");
    txtBairro.setPreferredSize(new Dimension(67, 21));

    jLabel9.setFont(new Font("Dialog", 0, 11));
    jLabel9.setText("Nº:");

    txtCep.setFont(new Font("Dialog", 0, 11));
    txtCep.setName("cep_viabilidade");
    txtCep.setPreferredSize(new Dimension(67, 21));

    GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
    pnlCentro.setLayout(pnlCentroLayout);
    pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(46, 46, 46).add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel6).add(jLabel4).add(jLabel7)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, txtBairro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(pnlCentroLayout.createSequentialGroup().add(txtEndereco, GroupLayout.DEFAULT_SIZE, 274, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(jLabel9).addPreferredGap(LayoutStyle.RELATED).add(txtNumero, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)).add(pnlCentroLayout.createSequentialGroup().add(txtCep, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE).add(0, 0, Short.MAX_VALUE)))).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING).add(jLabel5).add(jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(txtProprietario).add(txtRamoAtividade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))).addContainerGap()));
    pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(txtProprietario, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel5).add(txtRamoAtividade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtEndereco, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel9).add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel6).add(txtBairro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel7).add(txtCep, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)).addContainerGap(20, Short.MAX_VALUE)));

    add(pnlCentro, BorderLayout.CENTER);

    pnlBaixo.setBackground(new Color(255, 255, 255));

    jSeparator5.setBackground(new Color(238, 238, 238));

    btnSalvarFechar.setBackground(new Color(204, 204, 204));
    btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
    btnSalvarFechar.setMnemonic('F');
    // The F3/F4/F5 in the button captions match the eventoF3/eventoF4/eventoF5 overrides that the
    // three buttons call; the Alt mnemonics are separate shortcuts.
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
    pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 506, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(58, Short.MAX_VALUE)));
    pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

    add(pnlBaixo, BorderLayout.SOUTH);

  }

  private void formFocusGained(FocusEvent evt) {
    txtProprietario.requestFocus();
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
   * initComponents must run first, because iniciarCadastro passes pnlCentro to the base class and
   * attaches listeners to the text fields, which would still be null otherwise.
   */
  public ViabilidadeCad(Acesso acesso, String[] valorChavePrimaria) {
    super(acesso);
    this.acesso = acesso;
    initComponents();
    iniciarCadastro(valorChavePrimaria);
  }

  private void iniciarCadastro(String[] valorChavePrimaria) {
    super.setTabela("VIABILIDADE");
    super.getChavePrimaria().addCampo("ID_VIABILIDADE", Types.VARCHAR, null);
    // The caller's key array becomes the base class's key value; null here means no existing row,
    // and the same null test below selects insert mode.
    super.setValor(valorChavePrimaria);

    // The same column is also registered as a numeric internal field, so an insert can supply the
    // generated id itself.
    campoId_chave = super.addCampoInterno("ID_VIABILIDADE", Types.INTEGER, null);
    super.addContainer(pnlCentro);
    iniciarCases();

    if (valorChavePrimaria == null) {
      operacao = TipoOperacao.insercao;
    } else {
      operacao = TipoOperacao.alteracao;
      // Only in update mode are the fields loaded from the existing row; in insert mode they keep
      // the empty state initComponents left them in.
      super.preencherCampos(true);
    }
  }

  /**
   * Shared listener that uppercases a field after each key release. It calls setText only when the
   * text actually changes, so plain navigation keys don't move the caret. The caret is then
   * restored, for example "ab|c" with caret 2 becomes "ABC" with caret 2. Math.min clamps the
   * position in case the uppercase text is shorter than the old caret index.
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
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel7;
  private JLabel jLabel9;
  private JSeparator jSeparator5;
  private JSeparator jSeparator6;
  private JPanel pnlBaixo;
  private JPanel pnlCentro;
  private JPanel pnlTopo;
  private JTextField txtBairro;
  private JTextField txtCep;
  private JTextField txtEndereco;
  private JTextField txtNumero;
  private JTextField txtProprietario;
  private JTextField txtRamoAtividade;

  /**
   * Only these four fields are forced to uppercase; number and CEP keep whatever the user types.
   */
  private void iniciarCases() {
    txtProprietario.addKeyListener(maiusculo);
    txtRamoAtividade.addKeyListener(maiusculo);
    txtEndereco.addKeyListener(maiusculo);
    txtBairro.addKeyListener(maiusculo);
  }

  /**
   * Save and stay open with a fresh empty form (the Salvar & Novo button).
   */
  protected void eventoF3() {
    salvarRegistro(true);
  }

  /**
   * Save and close the form (the Salvar & Fechar button).
   */
  protected void eventoF4() {
    salvarRegistro(false);
  }

  protected void eventoF5() {
    cancelar();
  }

  /**
   * Closes without saving; fechar still runs the callback.
   */
  private void cancelar() {
    fechar();
  }

  /**
   * Does nothing unless validation passes. Any failure rolls back and shows an error, and the
   * method then returns early, so the form stays open with the typed data. Only after a successful
   * commit does it clear the form for a new record or close it, depending on inserirNovo.
   */
  public void salvarRegistro(boolean inserirNovo) {
    if (!permitirSalvar()) {
      return;
    }

    String sql = "";
    int registrosAfetados = 0;

    try {
      switch (operacao) {
        case insercao:
          // The table is locked in exclusive mode in the transaction before MAX is read, so two
          // concurrent inserts through this path cannot both compute the same next id; the lock
          // lasts until the commit or rollback below.
          acesso.executarUpdate(getTransacao(), "LOCK TABLE VIABILIDADE IN EXCLUSIVE MODE");
          String sql_ultimo = "SELECT MAX(ID_VIABILIDADE) AS ULTIMO FROM VIABILIDADE";
          EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
          qry.next();
          // Next id is the current maximum plus one, for example MAX 41 gives 42.
          int ultimo = qry.getInt("ULTIMO") + 1;
          campoId_chave.setValor(ultimo);
          sql = super.gerarSqlInsercao();
          registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
          break;
        case alteracao:
          sql = super.gerarSqlAlteracao();
          registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
          break;
      }
      // Zero rows falls through to the catch block, which rolls back. One row commits and then
      // refreshes the profession combo using the same transaction object. More than one row rolls
      // back here and throws, so the catch block rolls back a second time.
      if (registrosAfetados == 0) {
        throw new Exception("O registro não foi salvo.");
      } else if (registrosAfetados == 1) {
        getTransacao().commit();
        ConstantsPerson.fillcmbProfession(getTransacao());
      } else if (registrosAfetados > 1) {
        getTransacao().rollback();
        throw new Exception("Multiplos registros afetados.");
      }
    } catch (Exception e) {
      // A failing rollback is only printed, so the user still sees the original save error rather
      // than the rollback error.
      try {
        getTransacao().rollback();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
      Util.erro("Falha ao salvar registro.", e);
      return;
    }
    if (inserirNovo) {
      novoRegistro();
    } else {
      fechar();
    }
  }

  /**
   * Resets the form to insert mode after a committed save. The key is cleared so the next save
   * generates a new id. A new transaction is opened because the previous one was already
   * committed.
   */
  private void novoRegistro() {
    operacao = TipoOperacao.insercao;
    super.setValor(null);
    Util.limparCampos(pnlCentro);
    // txtNumero is also cleared explicitly, in addition to the general field clearing on the line
    // above.
    txtNumero.setText("");
    novaTransacao();
    txtProprietario.requestFocus();
  }

  /**
   * Base close first, then the optional callback, so the callback runs after the form is already
   * closed.
   */
  public void fechar() {
    super.fechar();
    if (callback != null) {
      callback.acao();
    }
  }

  /**
   * Only owner and activity branch are required, and the check is on length alone, so a field
   * holding just spaces passes. The first empty field found stops the check with its own alert.
   */
  private boolean permitirSalvar() {
    if (txtProprietario.getText().length() == 0) {
      Util.mensagemAlerta("É necessário digitar a descrição do proprietário");
      return false;
    }
    if (txtRamoAtividade.getText().length() == 0) {
      Util.mensagemAlerta("É necessário digitar o ramo de atividade");
      return false;
    }
    return true;
  }

  public Callback getCallback() {
    return callback;
  }

  /**
   * The callback may be replaced or set to null at any time before fechar runs; fechar reads the
   * field only at close time.
   */
  public void setCallback(Callback callback) {
    this.callback = callback;
  }
}
