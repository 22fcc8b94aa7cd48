/*
 * Lists the rows of the IPTU_DISTRITO table in the search grid inherited from ModeloAbstratoBusca,
 * and opens a DistritoCad form to insert or edit a district. The base class calls the get methods
 * to build the grid query, its columns, filters, ordering and key. cadastro hides the grid and
 * shows the form; the form's callback removes it, shows the grid again and reloads it. Deleting
 * asks for confirmation with the selected row's code and name, then runs a DELETE and commits on
 * the base class's transaction.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class Distrito extends ModeloAbstratoBusca {

	/**
	 * Run from aoFechar when the screen closes; it may be null.
	 */
	private Callback callback;
	private Acesso acesso;
	private String login;
	private String id_aplicativo;
	/**
	 * Passed on to each DistritoCad this screen opens.
	 */
	private boolean administrador;

	public Distrito(Acesso acesso, Callback callback, String login, String id_aplicativo, boolean administrador) {
		super(acesso, "Distrito");
		// Any focus given to the screen is passed on to the search field.
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				txtBuscar.requestFocus();
			}
		});
		this.login = login;
		this.callback = callback;
		this.id_aplicativo = id_aplicativo;
		this.administrador = administrador;
		this.acesso = acesso;
		setExibirItensParcialmente(true);
		preencherGrid();
	}

	@Override
	protected void eventoF3() {
		inserir();
	}

	@Override
	protected void eventoF4() {
		alterar();
	}

	@Override
	protected void eventoF5() {
		super.eventoF5();
	}

	@Override
	protected void eventoF6() {
		// When the exit label is visible the screen closes through the base class; otherwise its
		// top-level window is cast to JFrame and disposed.
		if (super.lblSair.isVisible()) {
			fechar();
		} else {
			((JFrame) getTopLevelAncestor()).dispose();
		}
	}

	@Override
	protected void eventoF12() {
		super.txtBuscar.requestFocus();
	}

	@Override
	protected String condicoesSqlGrid() {
		return null;
	}

	@Override
	protected void inserir() {
		cadastro(ModeloCadastro.TipoOperacao.insercao, null);
	}

	@Override
	protected void alterar() {
		String[] chave = getChaveSelecao();
		// A null key means no grid row is selected, so no form is opened.
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
		} else {
			cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
		}
	}

	@Override
	protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
		// Insertion drops any key it is given, so the form opens empty.
		if (operacao == ModeloCadastro.TipoOperacao.insercao) {
			chave = null;
		}
		final DistritoCad cad = new DistritoCad(acesso, chave, administrador);
		cad.setCallback(new Callback() {
			@Override
			public void acao() {
				// The form is removed before the grid is shown and refilled, so the new or changed
				// row appears on return.
				remove(cad);
				exibirGrid(true);
				preencherGrid();
				if (tblListagem.getSelectedRow() != 0) {
					tblListagem.requestFocus();
				} else {
					txtBuscar.requestFocus();
				}
			}
		});
		// The grid is hidden before the form is added, so only the form is shown.
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	/******************************************
	 * 
	 * 
	 * implementos
	 * 
	 * 
	 *******************************************/

	@Override
	protected String getTabela() {
		return "IPTU_DISTRITO";
	}

	@Override
	protected String[] getGridColunas() {
		return new String[] { "Código", "Distrito" };
	}

	@Override
	protected String getGridSql() {
		return "SELECT ID_DISTRITO, nome FROM IPTU_DISTRITO";
	}

	@Override
	protected int[] getGridColunasTamanho() {
		return new int[] { 125, 175 };
	}

	@Override
	protected String[] getFiltrarNomes() {
		// Filter and sort lists share these arrays and match by position, e.g. "Código" goes with
		// ID_DISTRITO.
		return getGridColunas();
	}

	@Override
	protected String[] getFiltrarCampos() {
		return new String[] { "ID_DISTRITO", "NOME" };
	}

	@Override
	protected int[] getFiltrarTipo() {
		return null;
	}

	@Override
	protected String[] getOrdenarNomes() {
		return getFiltrarNomes();
	}

	@Override
	protected String[] getOrdenarCampos() {
		return getFiltrarCampos();
	}

	@Override
	protected String[] getChavePrimaria() {
		return new String[] { "ID_DISTRITO" };
	}

	@Override
	protected boolean remover(String[] chave) {
		int selecao = super.getPosicaoSelecao();
		EddyTableModel eddytable = super.getEddyTableModel();
		// The row at the selected position gives code (cell 0) and name (cell 1) for the
		// confirmation text.
		EddyTableModel.Row linha = eddytable.getRow(selecao);

		if (Util.confirmado("Deseja apagar distrito:  " + linha.getCell(0).getData() + "  -  " + linha.getCell(1).getData())) {
			// chave[0] holds the ID_DISTRITO value, the only key column named in getChavePrimaria.
			String sql = "DELETE FROM IPTU_DISTRITO WHERE ID_DISTRITO = " + chave[0];
			try {
				Statement stmt = getTransacao().createStatement();
				stmt.executeUpdate(sql);
				stmt.close();
				getTransacao().commit();
				atualizarGrid();
			} catch (PSQLException e) {
				Util.mensagemErro("Erro ao excluir distrito!");
				try {
					// Rolling back after a PostgreSQL error clears the failed transaction; an
					// error during rollback is ignored.
					getTransacao().rollback();
				} catch (Exception e1) {}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return false;
	}

	@Override
	protected void aoFechar() {
		if (callback != null) {
			callback.acao();
		}
	}

}
