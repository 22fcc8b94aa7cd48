/*
 * Shows a Swing form for creating or editing one row of the IPTU_DISTRITO table, which holds a
 * single name field. The constructor builds the widgets and then sets up the table, key and panel
 * in the ModeloCadastro base class. A null key opens the form for insertion, and a key loads the
 * existing row for editing. The buttons and the F3, F4 and F5 hooks lead to salvarRegistro or
 * cancelar, and each save ends in a commit or rollback of the base class transaction. Closing the
 * form runs the optional callback.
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
import java.sql.Types;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DistritoCad extends ModeloCadastro {

	/**
	 * Optional hook that fechar runs after the form closes, so the caller can react, for example
	 * by refreshing a list; it may stay null.
	 */
	private Callback callback;
	private Acesso acesso;
	/**
	 * Chooses the SQL that salvarRegistro builds: insercao makes an INSERT with a computed ID, and
	 * alteracao makes an UPDATE of the loaded row.
	 */
	private TipoOperacao operacao;
	/**
	 * Internal ID_DISTRITO field kept apart from the primary key definition, so salvarRegistro can
	 * set the new ID just before it builds the INSERT.
	 */
	CampoValor campoId_chave;

	private JButton btnCancelar;
	private JButton btnSalvarFechar;
	private JButton btnSalvarNovo;
	private ButtonGroup buttonGroup1;
	private JLabel jLabel7;
	private JSeparator jSeparator5;
	private JSeparator jSeparator6;
	private JPanel pnlBaixo;
	private JPanel pnlCentro;
	private JPanel pnlTopo;
	private JTextField txtNome;

	private void initComponents() {

		buttonGroup1 = new ButtonGroup();
		pnlTopo = new JPanel();
		jSeparator6 = new JSeparator();
		pnlCentro = new JPanel();
		txtNome = new JTextField();
		jLabel7 = new JLabel();
		pnlBaixo = new JPanel();
		jSeparator5 = new JSeparator();
		btnSalvarFechar = new JButton();
		btnCancelar = new JButton();
		btnSalvarNovo = new JButton();

		// Any focus that reaches the form itself is passed on to the name field through
		// formFocusGained.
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
		pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(jSeparator6, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE));
		pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
						.addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		add(pnlTopo, BorderLayout.NORTH);

		pnlCentro.setBackground(new Color(255, 255, 255));

		txtNome.setFont(new Font("Dialog", 0, 11));
		// The component name is set to nome, and pnlCentro, which holds this field, is later
		// passed to the base class through addContainer.
		txtNome.setName("nome");
		txtNome.setPreferredSize(new Dimension(67, 21));
		txtNome.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				txtNomeKeyPressed(evt);
			}
		});

		jLabel7.setFont(new Font("Dialog", 0, 11));
		jLabel7.setText("Nome:");

		GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
		pnlCentro.setLayout(pnlCentroLayout);
		pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
				.add(pnlCentroLayout.createSequentialGroup().add(63, 63, 63).add(jLabel7)
						.addPreferredGap(LayoutStyle.UNRELATED).add(txtNome, GroupLayout.DEFAULT_SIZE, 352, Short.MAX_VALUE).addContainerGap()));
		pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
				.add(pnlCentroLayout.createSequentialGroup().addContainerGap()
						.add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
								.add(jLabel7).add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(127, Short.MAX_VALUE)));
		add(pnlCentro, BorderLayout.CENTER);

		pnlBaixo.setBackground(new Color(255, 255, 255));

		jSeparator5.setBackground(new Color(238, 238, 238));

		btnSalvarFechar.setBackground(new Color(204, 204, 204));
		btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
		btnSalvarFechar.setMnemonic('F');
		btnSalvarFechar.setText("Salvar & Fechar - F4");
		btnSalvarFechar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnSalvarFecharActionPerformed(evt);
			}
		});

		btnCancelar.setBackground(new Color(204, 204, 204));
		btnCancelar.setFont(new Font("Dialog", 0, 12));
		btnCancelar.setMnemonic('C');
		btnCancelar.setText("Cancelar - F5");
		btnCancelar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelarActionPerformed(evt);
			}
		});

		btnSalvarNovo.setBackground(new Color(204, 204, 204));
		btnSalvarNovo.setFont(new Font("Dialog", 0, 12));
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
		pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(jSeparator5, GroupLayout.DEFAULT_SIZE, 465, Short.MAX_VALUE)
				.add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar)
						.addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(55, Short.MAX_VALUE)));
		pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
				.add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
						.add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
								.add(btnSalvarFechar).add(btnSalvarNovo).add(btnCancelar))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		add(pnlBaixo, BorderLayout.SOUTH);

	}

	private void formFocusGained(FocusEvent evt) {
		txtNome.requestFocus();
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

	private void txtNomeKeyPressed(KeyEvent evt) {
	}

	/**
	 * Creates new form DistritoCad
	 */
	public DistritoCad(Acesso acesso, String[] valorChavePrimaria, boolean administrador) {
		// initComponents must run before iniciarCadastro, because iniciarCadastro passes pnlCentro
		// to addContainer and loads data into its fields.
		super(acesso);
		this.acesso = acesso;
		initComponents();
		iniciarCadastro(valorChavePrimaria);
		// Only the two save buttons depend on the administrador flag; Cancelar stays enabled for
		// every user.
		btnSalvarNovo.setEnabled(administrador);
		btnSalvarFechar.setEnabled(administrador);
	}

	/** ********************************************
	 * 
	 * 
	 * Eventos teclados
	 * 
	 * 
	 ****************************************** */
	@Override
	protected void eventoF3() {
		salvarRegistro(true);
	}

	@Override
	protected void eventoF4() {
		salvarRegistro(false);
	}

	@Override
	protected void eventoF5() {
		cancelar();
	}

	/******************************************
	 * 
	 * 
	 * CRUD
	 * 
	 * 
	 *******************************************/
	/**
	 * Metodo padrão para a iniciação do formulário de cadastro.
	 */
	private void iniciarCadastro(String[] valorChavePrimaria) {
		// The table name and key must be set before setValor and preencherCampos, since both work
		// on that key.
		super.setTabela("IPTU_DISTRITO");
		super.getChavePrimaria().addCampo("ID_DISTRITO", Types.INTEGER, null);
		super.setValor(valorChavePrimaria);
		campoId_chave = super.addCampoInterno("ID_DISTRITO", Types.INTEGER, null);
		super.addContainer(pnlCentro);

		// A null key array means a new record, so nothing is loaded; otherwise the row for that
		// key fills the panel's fields.
		if (valorChavePrimaria == null) {
			operacao = TipoOperacao.insercao;
		} else {
			operacao = TipoOperacao.alteracao;
			super.preencherCampos(true);
		}
	}

	/**
	 * Cancela operação de edição.
	 * <p>
	 * 
	 * Fecha formulario e não salva dados.
	 * <p>
	 */
	private void cancelar() {
		fechar();
	}

	private boolean allowSave() {
		// Only an empty string is rejected, so a name of spaces still passes.
		if (txtNome.getText().length() == 0) {
			Util.mensagemErro("Informe um nome!");
			return false;
		}
		return true;
	}

	/**
	 * Salva o registro atual.
	 * <p>
	 * 
	 * Salva as informações inseridas e apresentadas na tela.
	 * <p>
	 */
	public void salvarRegistro(boolean inserirNovo) {
		// The name is upper-cased before validation, so both the check and the stored value use
		// the upper-case text.
		txtNome.setText(txtNome.getText().toUpperCase());
		if (!allowSave()) {
			return;
		}
		int registrosAfetados = 0;
		try {
			switch (operacao) {
			case insercao:
				// The new ID is the largest ID so far plus one. With IDs up to 7 the next is 8,
				// and on an empty table COALESCE gives 0, so the first ID is 1.
				String sql_ultimo = "SELECT COALESCE(MAX(ID_DISTRITO), 0) AS ULTIMO FROM IPTU_DISTRITO";
				EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
				qry.next();
				int ultimo = qry.getInt("ULTIMO") + 1;
				// This must come before gerarSqlInsercao so the INSERT carries the computed ID.
				campoId_chave.setValor(ultimo);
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
			// Exactly one affected row counts as success. Zero rows throws, and the catch block
			// rolls back. More than one row rolls back here and then throws, so the catch block
			// rolls back a second time.
			if (registrosAfetados == 0) {
				throw new Exception("O registro não foi salvo.", null);
			} else if (registrosAfetados == 1) {
				getTransacao().commit();
			} else if (registrosAfetados > 1) {
				getTransacao().rollback();
				throw new Exception("Múltiplos registros afetados.");
			}
		} catch (Exception e) {
			// A rollback that fails is only printed, so the user still sees the original save
			// error below.
			try {
				getTransacao().rollback();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Util.erro("Falha ao salvar registro.", e);
			// After a failed save the form stays open with the typed data, so the user can correct
			// it and try again.
			return;
		}
		// F3 (Salvar & Novo) keeps the form open for another entry, and F4 (Salvar & Fechar)
		// closes it.
		if (inserirNovo) {
			novoRegistro();
		} else {
			fechar();
		}
	}

	/**
	 * Reinicia cadastro para novo registro. Limpa os campos e reinicia o campo
	 * para adição de um novo.
	 */
	private void novoRegistro() {
		// After a save the form goes back to insert mode, so the next save computes a fresh ID
		// instead of updating the row just saved.
		operacao = TipoOperacao.insercao;
		super.setValor(null);
		Util.limparCampos(pnlCentro);
		// The previous transaction was committed or rolled back, so a new one is started for the
		// next record.
		novaTransacao();
		txtNome.requestFocus();
	}

	@Override
	public void fechar() {
		// The base class closes the form first, and the callback runs after that.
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
