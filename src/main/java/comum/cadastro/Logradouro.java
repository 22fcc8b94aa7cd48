/*
 * Lists street records in a searchable, sortable grid and opens an edit panel to insert or change
 * them. The inherited search model reads the getter methods below to build the grid query, column
 * headers, filters and sort options, and calls the function-key hooks to run actions. Insert and
 * change hide the grid and show a LogradouroCad panel; that panel's callback removes it, shows the
 * grid again and refills it. Removal deletes the street's neighbourhood links first, then deletes
 * the street when a check query on linked properties returns no rows, all on the shared
 * transaction.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFrame;

import org.postgresql.util.PSQLException;

public class Logradouro extends ModeloAbstratoBusca {

	private Callback callback;
	private Acesso acesso;
	private String login, id_aplicativo;
	private boolean administrador;
	/**
	 * Passed unchanged to every LogradouroCad; it is false when built through the five-argument
	 * constructor.
	 */
	private boolean logradouro_manual;

	public Logradouro(final Acesso vAcesso, Callback vCallback, String vLogin, String vId_aplicativo, boolean vAdministrador) {
		this(vAcesso, vCallback, vLogin, vId_aplicativo, vAdministrador, false);
	}

	public Logradouro(final Acesso vAcesso, Callback vCallback, String vLogin, String vId_aplicativo, boolean vAdministrador, boolean pLogradouro_manual) {
		super(vAcesso, "Logradouro");
		// Whenever this panel gains focus, focus moves on to the search field so typing goes
		// straight into the filter.
		addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {
				txtBuscar.requestFocus();
			}
		});
		login = vLogin;
		callback = vCallback;
		id_aplicativo = vId_aplicativo;
		administrador = vAdministrador;
		acesso = vAcesso;
		logradouro_manual = pLogradouro_manual;
		addSubmenu(new LogradouroMnu(acesso, this));
		setExibirItensParcialmente(true);
		// The grid is loaded once here and loaded again each time an edit panel closes.
		preencherGrid();
	}

	protected void eventoF3() {
		inserir();
	}

	protected void eventoF4() {
		alterar();
	}

	@Override
	protected void eventoF5() {
		super.eventoF5();
	}

	/**
	 * Closes through fechar when the exit label is visible; otherwise disposes the window, which
	 * must be a JFrame for the cast to work.
	 */
	protected void eventoF6() {
		if (super.lblSair.isVisible()) {
			fechar();
		} else {
			((JFrame) getTopLevelAncestor()).dispose();
		}
	}

	protected void eventoF12() {
		super.txtBuscar.requestFocus();
	}

	protected String condicoesSqlGrid() {
		return null;
	}

	protected void inserir() {
		cadastro(ModeloCadastro.TipoOperacao.insercao, null);
	}

	protected void alterar() {
		// A null key means no row is selected.
		String[] chave = getChaveSelecao();
		if (chave == null) {
			Util.mensagemInformacao("Selecione um item!");
			return;
		} else {
			cadastro(ModeloCadastro.TipoOperacao.alteracao, chave);
		}

	}

	@SuppressWarnings("serial")
	protected void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave) {
		// Insertion always clears the key so that LogradouroCad opens empty.
		if (operacao == ModeloCadastro.TipoOperacao.insercao) {
			chave = null;
		}
		final LogradouroCad cad = new LogradouroCad(acesso, chave, id_aplicativo, logradouro_manual, administrador);
		cad.setCallback(new Callback() {

			@Override
			public void acao() {
				remove(cad);
				exibirGrid(true);
				preencherGrid();
				// getSelectedRow gives -1 when nothing is selected, so only a selection on the
				// first row sends focus back to the search field.
				if (tblListagem.getSelectedRow() != 0) {
					tblListagem.requestFocus();
				} else {
					txtBuscar.requestFocus();
				}
			}
		});
		// The grid is hidden before the panel is added, so only one of them shows at a time.
		exibirGrid(false);
		add(cad);
		cad.setVisible(true);
		cad.requestFocus();
	}

	protected String getTabela() {
		return "LOGRADOURO";
	}

	protected String[] getGridColunas() {
		return new String[]{"Código",
							"Logradouro",
							"Bairro",
							"Nr. Inicial",
							"Nr. Final",
							"Cidade",
							"UF"};
	}

	protected String getGridSql() {
		// When a street has no abbreviation, the concatenation is null and COALESCE falls back to
		// the plain name; abbreviation "R." with name "Central" gives "R. Central". The left joins
		// keep streets that have no neighbourhood, the inner join drops streets with no city, and
		// a street linked to several neighbourhoods gets one row for each link.
		String sql = ""
			+ " SELECT DISTINCT L.ID_LOGRADOURO,"
			+ " COALESCE(A.NOME ||' '|| L.NOME, L.NOME) AS LOGRADOURO, "
			+ " COALESCE(A1.NOME ||' '|| B.NOME, B.NOME) AS BAIRRO,"
			+ " BL.NR_INICIAL,"
			+ " BL.NR_FINAL, "
			+ " C.NOME, C.UF,"
			+ " L.ID_CIDADE, B.ID_BAIRRO "
			+ " FROM LOGRADOURO L "
			+ " LEFT JOIN ABREVIATURA A ON A.ID_ABREVIATURA = L.ID_ABREVIATURA "
			+ " LEFT JOIN BAIRRO_LOGRADOURO BL ON BL.ID_LOGRADOURO = L.ID_LOGRADOURO AND BL.ID_CIDADE = L.ID_CIDADE "
			+ " LEFT JOIN BAIRRO B ON "
			+ " B.ID_BAIRRO = BL.ID_BAIRRO "
			+ " AND B.ID_CIDADE = BL.ID_CIDADE "
			+ " INNER JOIN CIDADE C ON C.ID_CIDADE = L.ID_CIDADE "
			+ " LEFT JOIN ABREVIATURA A1 ON A1.ID_ABREVIATURA = B.ID_ABREVIATURA  ";
		return sql;
	}

	protected int[] getGridColunasTamanho() {
		return new int[]{50,
						 200,
						 200,
						 60,
						 60,
						 200,
						 30};
	}

	protected String[] getFiltrarNomes() {
		return new String[]{"Código",
							"Logradouro",
							"Bairro",
							"Nr. Inicial",
							"Nr. Final",
							"Cidade",
							"UF"};
	}

	/**
	 * The SELECT expressions are repeated here because column aliases cannot be used in a WHERE
	 * clause; each entry matches the name and type at the same index.
	 */
	protected String[] getFiltrarCampos() {
		return new String[]{"L.ID_LOGRADOURO",
							"COALESCE(A.NOME ||' '|| L.NOME, L.NOME)",
							"COALESCE(A1.NOME ||' '|| B.NOME, B.NOME)",
							"NR_INICIAL",
							"NR_FINAL",
							"C.NOME",
							"C.UF"
		};
	}

	/**
	 * The values match java.sql.Types: 4 is INTEGER and 12 is VARCHAR.
	 */
	protected int[] getFiltrarTipo() {
		return new int[]{4,
						 12,
						 12,
						 4,
						 4,
						 12,
						 12};
	}

	protected String[] getOrdenarNomes() {
		return new String[]{"Código",
							"Logradouro",
							"Bairro",
							"Nr. Inicial",
							"Nr. Final",
							"Cidade",
							"UF"};
	}

	protected String[] getOrdenarCampos() {
		return new String[]{"L.ID_LOGRADOURO",
							"COALESCE(A.NOME ||' '|| L.NOME, L.NOME)",
							"COALESCE(A1.NOME ||' '|| B.NOME, B.NOME)",
							"NR_INICIAL",
							"NR_FINAL",
							"C.NOME",
							"C.UF"
		};
	}

	/**
	 * The order matters, because remover reads chave[0] as the street id and chave[1] as the city
	 * id.
	 */
	protected String[] getChavePrimaria() {
		return new String[]{"ID_LOGRADOURO", "ID_CIDADE"};
	}

	protected boolean remover(String[] chave) {
		int selecao = super.getPosicaoSelecao();
		EddyTableModel.Row linha = super.getEddyTableModel().getRow(selecao);
		// The confirmation text comes from grid column 1, the street name with its abbreviation.
		if (Util.confirmado("Deseja apagar logradouro:  " + linha.getCell(1).getData())) {
			// Remover bairro-logradouro
			String sql = ""
				+ " DELETE FROM BAIRRO_LOGRADOURO "
				+ " WHERE ID_LOGRADOURO = " + chave[0] + " AND ID_CIDADE = " + chave[1];
			Statement stmt = null;
			try {
				// The link rows are deleted first, since they reference the street.
				stmt = getTransacao().createStatement();
				stmt.executeUpdate(sql);
				stmt.close();
				Statement stmt1 = null;
				try {
					sql = ""
						+ " SELECT I.ID_IMOVEL "
						+ " FROM IMOVEL I"
						+ " INNER JOIN BAIRRO_LOGRADOURO B ON B.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO"
						+ " WHERE B.ID_LOGRADOURO = " + chave[0] + " AND B.ID_CIDADE = " + chave[1];

					ResultSet qry = getTransacao().createStatement().executeQuery(sql);
					// The street itself is deleted only when the property check returns no rows;
					// the link delete and this delete are committed together.
					if (!qry.next()) {
						//Remover logradouro
						sql = ""
							+ " DELETE FROM LOGRADOURO "
							+ " WHERE ID_LOGRADOURO = " + chave[0] + " AND ID_CIDADE = " + chave[1];
						stmt1 = getTransacao().createStatement();
						stmt1.executeUpdate(sql);
						stmt1.close();
					}
					qry.getStatement().close();
					qry.close();
					getTransacao().commit();
				} catch (org.postgresql.util.PSQLException ex) {
					try {
						stmt1.close();
					} catch (Exception ignor) {
					}
					try {
						getTransacao().rollback();
					} catch (Exception ignor) {
					}
					Util.mensagemErro("Falha ao excluir logradouro: " + ex.getMessage());
				}
				atualizarGrid();
			} catch (org.postgresql.util.PSQLException e) {
				try {
					stmt.close();
				} catch (Exception ignor) {
				}
				// Known constraint names are turned into user messages; any other database error
				// is only printed to the console.
				if (e.getMessage().contains("fk_logradouro")) {
					Util.mensagemErro("Logradouro relacionado com imóvel, não pode ser apagado!");
				} else if (e.getMessage().contains("fk_imovel_bairrologradouro")) {
					Util.mensagemErro("Bairro Logradouro relacionado com imóvel, não pode ser apagado!");
				}
				try {
					getTransacao().rollback();
				} catch (Exception ignor) {
				}
				System.out.println("Falha ao excluir: " + e);
			} catch (SQLException ex) {
				try {
					stmt.close();
				} catch (Exception ignor) {
				}

			}
		}
		// Returns false on every path; the grid is refreshed inside the method instead.
		return false;
	}

	protected void aoFechar() {
		// Tells the opener that the screen has closed, if a callback was given.
		if (callback != null) {
			callback.acao();
		}
	}
}
