/*
 * Lets the user merge duplicate street-type abbreviations: every ABREVIATURA row is listed with a
 * "merge with" target chosen from a combo box. A background thread loads the rows, builds the
 * table and pre-selects targets by comparing each name with its neighbour in case-insensitive
 * order. Table edits go through the custom model's setValueAt, which calls selecionar to keep
 * targets consistent; the iniciando flag makes that model pass values straight through during
 * loading and double-click clearing. F6 repoints bairro and logradouro rows to the target, deletes
 * the merged abbreviations and commits only after a second confirmation.
 */
package comum.cadastro;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.SwingConstants;

public class DlgMesclarAbreviatura extends HotkeyDialog
{
	private Acesso acesso;
	/**
	 * Must stay a Vector because preencherAbreviaturas casts it to Vector for the combo box model;
	 * it is re-sorted by name in selecionarSimilares, and later passes iterate it in that order.
	 */
	private List<EntAbreviatura> cacheAbreviatura = new Vector<EntAbreviatura>();
	/**
	 * Looks up the table row of each abbreviation; column 0 of that row holds the abbreviation and
	 * column 1 its merge target, or null when it is kept.
	 */
	private Map<EntAbreviatura, EddyTableModel.Row> mapaEntidade = new HashMap<EntAbreviatura, EddyTableModel.Row>();
	private DlgProgresso dlg;
	private EddyTableModel mdl;
	private JComboBox txtMesclar = new JComboBox();
	/**
	 * Merge target of the selected row, captured by the selection listener before an edit, so
	 * setValueAt can tell which earlier choice is being replaced.
	 */
	private EntAbreviatura anterior;
	/**
	 * While true, the model's setValueAt stores values directly instead of running the merge
	 * propagation logic.
	 */
	private boolean iniciando;
	private JButton jButton1;
	private JButton jButton2;
	private JLabel jLabel1;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JTable jTable1;
	private JTextPane jTextPane1;

	public DlgMesclarAbreviatura(java.awt.Window parent, Acesso acesso)
	{
		super(parent, true);
		this.setModal(true);
		this.initComponents();

		this.setLocationRelativeTo(parent);
		this.acesso = acesso;
		this.mdl = (EddyTableModel) this.jTable1.getModel();
		this.iniciarTabela();
		this.dlg = new DlgProgresso(this);
		this.dlg.setIndeterminado(true);
		this.dlg.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				throw new RuntimeException("A janela será fechada automaticamente.");
			}
		});
		this.dlg.getLabel().setText("Processando informações...");
		this.dlg.setIndeterminado(true);
		// Loading runs off the calling thread while the progress dialog is shown; the finally
		// block clears iniciando and closes the progress dialog even if loading fails.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					iniciando = true;
					// Order matters: the cache must exist before rows are built, and mapaEntidade
					// must be filled by preencherAbreviaturas before selecionarSimilares looks
					// rows up.
					criarCacheAbreviatura();
					preencherAbreviaturas();
					selecionarSimilares();
				}
				finally
				{
					iniciando = false;
					dlg.dispose();
				}
			}
		}.start();
		this.dlg.setVisible(true);
	}

	/**
	 * Sets up two columns (abbreviation, merge target), a renderer for each, and a combo-box
	 * editor on column 1; single selection keeps anterior tied to one row.
	 */
	private void iniciarTabela()
	{
		this.txtMesclar.setFont(new Font("Dialog", 0, 11));
		this.jTable1.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		this.jTable1.getSelectionModel().addListSelectionListener(
				new ListSelectionListener()
				{
					public void valueChanged(ListSelectionEvent e)
					{
						int linha = jTable1.getSelectedRow();
						if (linha != -1)
							anterior = (EntAbreviatura) mdl.getValueAt(
									linha, 1);
					}
				});

		EddyTableModel.Column c = new EddyTableModel.Column();
		c.setColumn("Abreviatura");
		c.setAlign(SwingConstants.LEFT);
		this.mdl.addColumn(c);
		c = new EddyTableModel.Column();
		c.setColumn("Mesclar com");
		c.setAlign(SwingConstants.LEFT);
		this.mdl.addColumn(c);
		for (int i = 0; i < this.jTable1.getColumnModel().getColumnCount(); i++)
		{
			this.jTable1.getColumnModel().getColumn(i).setCellRenderer(
					new EddyTableCellRenderer());
		}
		this.jTable1.getColumnModel().getColumn(1).setCellEditor(
				new DefaultCellEditor(this.txtMesclar));
	}

	// Fator entre -1 e 0 conforme a proporção de dígitos no texto
	public double getNumFact(String texto)
	{
		StringBuffer digitos = new StringBuffer();
		for (int i = 0; i < texto.length(); i++)
		{
			if ((texto.charAt(i) >= '0') && (texto.charAt(i) <= '9'))
			{
				digitos.append(texto.charAt(i));
			}
		}

		if (digitos.length() == 0)
		{
			return 0.0D;
		}

		return (double) new Long(digitos.toString()).toString().length()
						/ texto.length() - 1.0D;
	}

	/**
	 * Reloads the cache from the database ordered by name; errors are reported through Util.erro
	 * and leave the cache empty or partly filled.
	 */
	private void criarCacheAbreviatura()
	{
		try
		{
			Connection conexao = this.acesso.novaTransacao();
			try
			{
				this.cacheAbreviatura.clear();
				String sql = "select ID_ABREVIATURA, NOME from ABREVIATURA order by 2";
				ResultSet rs = conexao.createStatement().executeQuery(sql);
				while (rs.next())
				{
					EntAbreviatura entAbreviatura = new EntAbreviatura();
					entAbreviatura.setId_abreviatura(rs.getInt(1));
					entAbreviatura.setNome(rs.getString(2));
					this.cacheAbreviatura.add(entAbreviatura);
				}
			}
			finally
			{
				conexao.close();
			}
		}
		catch (Exception ex)
		{
			Util.erro("Falha ao criar cache de Abreviaturas.", ex);
		}
	}

	/**
	 * Moves every row, apart from item, whose target is anterior over to selecao, clears selecao's
	 * own target so a target is never merged itself, then points anterior's row at selecao.
	 * Example: with A and B both targeting X, selecionar(A, X, Y) makes B target Y, X target Y and
	 * Y target nothing. A null anterior or selecao returns with no change.
	 */
	public void selecionar(EntAbreviatura item, EntAbreviatura anterior,
			EntAbreviatura selecao)
	{
		if ((anterior == null) || (selecao == null))
		{
			return;
		}

		for (EntAbreviatura abreviatura : this.cacheAbreviatura)
		{
			if (abreviatura.equals(item))
			{
				continue;
			}
			EddyTableModel.Row r = this.mapaEntidade.get(abreviatura);
			if ((r.getCell(1).getData() == null)
					|| (!r.getCell(1).getData().equals(anterior)))
			{
				continue;
			}
			r.setCellData(1, selecao);
		}

		this.mapaEntidade.get(selecao).setCellData(1, null);
		if (anterior != null)
		{
			this.mapaEntidade.get(anterior).setCellData(1, selecao);
		}

		this.mdl.fireTableDataChanged();
	}

	/**
	 * Builds one table row per cached abbreviation. Column 0 gets a yellow background and is
	 * read-only, and column 1 is editable. The combo box offers every cached abbreviation as a
	 * target.
	 */
	private void preencherAbreviaturas()
	{
		this.txtMesclar.setModel(new DefaultComboBoxModel(
				(Vector) this.cacheAbreviatura));
		this.mdl.clearRows(true);
		for (int i = 0; i < this.cacheAbreviatura.size(); i++)
		{
			EddyTableModel.Row r = this.mdl.addRow();
			r.setCellData(0, this.cacheAbreviatura.get(i));
			r.getCell(0).setBackground(new Color(255, 255, 204));
			r.getCell(0).setEditable(false);
			r.getCell(1).setEditable(true);
			this.mapaEntidade.put(this.cacheAbreviatura.get(i), r);
			this.mdl.fireTableRowsInserted(i, i);
		}
	}

	/**
	 * First pass: after a case-insensitive sort, each entry is compared with the next one and, if
	 * similar enough, targets it; mapaSelecao records which entries point at each target. Second
	 * pass collapses chains so every entry points at the last one of its group.
	 */
	private void selecionarSimilares()
	{
		Collections.sort(this.cacheAbreviatura, new Comparator<EntAbreviatura>()
		{
			public int compare(EntAbreviatura o1, EntAbreviatura o2)
			{
				int saida = o1.getNome().toLowerCase().compareTo(
						o2.getNome().toLowerCase());
				return saida;
			}

		});

		Set<EntAbreviatura> sugeridas = new HashSet<EntAbreviatura>();
		this.dlg.setIndeterminado(false);
		this.dlg.setRedesenharNoProgresso(false);
		this.dlg.setMaxProgress(this.cacheAbreviatura.size() - 1);

		Map<EntAbreviatura, List<EntAbreviatura>> mapaSelecao = new HashMap<EntAbreviatura, List<EntAbreviatura>>();
		for (int i = 0; i < this.cacheAbreviatura.size() - 1; i++)
		{
			this.dlg.setProgress(i);
			EntAbreviatura abreviatura = this.cacheAbreviatura.get(i);
			EntAbreviatura proxima = this.cacheAbreviatura.get(i + 1);
			// Skips a pair when the next entry equals the current one or was already marked as
			// merged, so an entry that is merged away never becomes a target.
			if ((proxima.equals(abreviatura)) || (sugeridas.contains(proxima)))
			{
				continue;
			}

			String nomeAbreviatura = abreviatura.getNome().toLowerCase();
			String nomeProxima = proxima.getNome().toLowerCase();

			// The score is semPos * (1 + getNumFact(next) + getNumFact(current)), so digits lower
			// it. Example: semPos 0.9 with no digits scores 0.9 and is suggested, but if the next
			// name is "rua 10" the score is 0.9 * (1 - 0.667) = 0.3 and the pair is left unmerged.
			double semPos = 1.0D + Util.checkStrings(nomeProxima,
					nomeAbreviatura);
			if (semPos + getNumFact(nomeProxima) * semPos + getNumFact(nomeAbreviatura)
							* semPos > 0.75D)
			{
				sugeridas.add(abreviatura);
				this.mapaEntidade.get(abreviatura).setCellData(1, proxima);

				List selecionando = mapaSelecao.get(proxima);
				if (selecionando == null)
				{
					selecionando = new ArrayList<EntAbreviatura>(1);
					mapaSelecao.put(proxima, selecionando);
				}
				selecionando.add(abreviatura);
			}
			else
			{
				this.mapaEntidade.get(abreviatura).setCellData(1, null);
			}
		}

		sugeridas = null;
		this.dlg.setIndeterminado(true);

		// Targets always sit later in sorted order, so walking forward resolves chains. For A→B→C,
		// when B is reached its list [A] is moved to C and A's row is set to C. A longer chain
		// carries the growing list onward in the same way.
		for (EntAbreviatura abreviatura : this.cacheAbreviatura)
		{
			EddyTableModel.Row r = this.mapaEntidade.get(abreviatura);
			if (r.getCell(1).getData() != null)
			{
				List<EntAbreviatura> lista = mapaSelecao.get(abreviatura);
				if (lista != null)
				{
					List listaDestino = mapaSelecao.get(r.getCell(1).getData());
					if (listaDestino == null)
					{
						listaDestino = new ArrayList<EntAbreviatura>();
						mapaSelecao.put((EntAbreviatura) r.getCell(1).getData(),
								listaDestino);
					}

					for (EntAbreviatura outra : lista)
					{
						EddyTableModel.Row linhaDestino = this.mapaEntidade
								.get(outra);
						linhaDestino.setCellData(1, r.getCell(1).getData());
						listaDestino.add(outra);
					}

					lista.clear();
				}
			}
		}
		this.mdl.fireTableDataChanged();
	}

	@Override
	protected void eventoF7()
	{
		dispose();
	}

	/**
	 * Counts rows that have a merge target; eventoF6 uses it as the progress maximum.
	 */
	private int getCountMesclar()
	{
		int count = 0;
		for (EntAbreviatura abreviatura : this.cacheAbreviatura)
		{
			EddyTableModel.Row r = this.mapaEntidade.get(abreviatura);
			EntAbreviatura mesclar = (EntAbreviatura) r.getCell(1).getData();
			if (mesclar != null)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Runs every change in one transaction. For each abbreviation with a target, references in
	 * bairro and logradouro are moved to the target id before the abbreviation is deleted, so no
	 * row is left pointing at a deleted id.
	 */
	@Override
	protected void eventoF6()
	{
		if (!Util.confirmado("Tem certeza que deseja mesclar os registros?"))
		{
			return;
		}
		try
		{
			Connection conexao = this.acesso.novaTransacao();
			DlgProgresso dlgMescla = new DlgProgresso(this, 1, getCountMesclar());
			dlgMescla.getLabel().setText("Mesclando registros...");
			dlgMescla.setProgress(0);
			dlgMescla.setVisible(true);
			try
			{
				for (EntAbreviatura abreviatura : this.cacheAbreviatura)
				{
					EddyTableModel.Row r = this.mapaEntidade.get(abreviatura);
					EntAbreviatura mesclar = (EntAbreviatura) r.getCell(1).getData();
					if (mesclar != null)
					{
						dlgMescla.setProgress(dlgMescla.getProgress() + 1);
						String[] sqls = { "update bairro set id_abreviatura = ? where id_abreviatura = ?",
								"update logradouro set id_abreviatura = ? where id_abreviatura = ?" };
						for (String sqlItem : sqls)
						{
							PreparedStatement ps = conexao.prepareStatement(sqlItem);
							ps.setInt(1, mesclar.getId_abreviatura());
							ps.setInt(2, abreviatura.getId_abreviatura());
							ps.executeUpdate();
							ps.close();
						}
						String sql = "delete from abreviatura where id_abreviatura = "
								+ abreviatura.getId_abreviatura();
						Statement s = conexao.createStatement();

						s.executeUpdate(sql);
					}
				}
				dlgMescla.dispose();
				// Second confirmation: only a yes reaches commit; otherwise the finally block's
				// rollback discards all updates and deletes, and the dialog stays open.
				if (Util.confirmado("Tem certeza que deseja EFETIVAR AS ALTERAÇÕES?\nNão será possível reverter as alterações."))
				{
					conexao.commit();
					Util.mensagemInformacao("Alterações efetivadas com sucesso!");
					dispose();
				}
			}
			finally
			{
				dlgMescla.dispose();
				conexao.rollback();
				conexao.close();
			}
		}
		catch (Exception ex)
		{
			Util.erro("Falha ao mesclar registros.", ex);
		}
	}

	/**
	 * The model overrides setValueAt for column 1 edits. Choosing another abbreviation first
	 * offers to move rows that shared the old target (anterior) to the new one, then calls
	 * selecionar with the row's own abbreviation as anterior, so rows that targeted this row
	 * follow it. Choosing the row's own abbreviation clears its target instead.
	 */
	private EddyTableModel getModel()
	{
		return new EddyTableModel()
		{
			@Override
			public void setValueAt(Object obj, int row, int cell)
			{
				if ((DlgMesclarAbreviatura.this.iniciando)
						|| (cell != 1))
				{
					super.setValueAt(obj, row, cell);
				}
				else if ((obj == null) || (!obj.equals(getValueAt(row, 0))))
				{
					// Asks only when the row already had a target that differs from the new
					// choice, since otherwise there are no earlier similar selections to move.
					if ((DlgMesclarAbreviatura.this.anterior != null) && (!DlgMesclarAbreviatura.this.anterior.equals(obj)) && (Util.confirmado("Deseja alterar as seleções semelhantes?")))
					{
						DlgMesclarAbreviatura.this.selecionar(
								(EntAbreviatura) getValueAt(row, 0),
								DlgMesclarAbreviatura.this.anterior,
								(EntAbreviatura) obj);
					}
					DlgMesclarAbreviatura.this.selecionar(
							(EntAbreviatura) getValueAt(row, 0),
							(EntAbreviatura) getValueAt(row, 0),
							(EntAbreviatura) obj);
				}
				else
				{
					// Picking the row's own abbreviation means "keep it", so the target is cleared
					// and anterior is reset.
					super.setValueAt(null, row, cell);
					fireTableCellUpdated(row, cell);
					DlgMesclarAbreviatura.this.anterior = null;
				}
			}
		};
	}

	/**
	 * Builds the layout: warning icon and HTML note on top, the table in the middle, and the Apply
	 * (F6) and Close (F7) buttons at the bottom.
	 */
	private void initComponents()
	{
        jLabel1 = new JLabel();
        jButton2 = new JButton();
        jButton1 = new JButton();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jScrollPane2 = new JScrollPane();
        jTextPane1 = new JTextPane();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Mesclar abreviatura");

        jLabel1.setIcon(new ImageIcon(getClass().getResource("/img/atencao_48.png"))); 
        jLabel1.setToolTipText("ATENÇÃO!");

        jButton2.setFont(new Font("Dialog", 0, 12));
        jButton2.setText("F7 - Fechar");
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton1.setFont(new Font("Dialog", 0, 12));
        jButton1.setText("F6 - Aplicar");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });
        jTable1.setFont(new Font("Dialog", 0, 11));
        // The constructor casts this model to EddyTableModel through jTable1.getModel(), so the
        // table must use getModel for the setValueAt override to handle edits.
        jTable1.setModel(getModel());
        jTable1.setToolTipText("Clique duas vezes para desmarcar");
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTable1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jTable1);

        jScrollPane2.setBorder(null);

        jTextPane1.setContentType("text/html");
        jTextPane1.setEditable(false);
        jTextPane1.setFont(new Font("Dialog", 0, 11));
        jTextPane1.setText("<html>\n  <head>\n  </head>\n  <body>\n    <p style=\"margin-top: 0; font: inherited; font-size: 11;\">\nO sistema pré-seleciona alguns itens através de um algoritmo de semelhança, mas é de responsabilidade do usuário verificar a consistência das alterações antes de prosseguir. Precisão: 75% de similaridade. <br><b>Qualquer alteração efetivada por essa janela não poderá ser desfeita!</b>\n    </p>\n  </body>\n</html>\n");
        jTextPane1.setOpaque(false);
        jScrollPane2.setViewportView(jTextPane1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jScrollPane1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 692, Short.MAX_VALUE)
                    .addGroup(Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 632, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButton1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jButton2)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane2))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jButton2)
                    .addComponent(jButton1))
                .addContainerGap())
        );

        pack();
	}

	private void jButton2ActionPerformed(ActionEvent evt)
	{
		eventoF7();
	}

	private void jButton1ActionPerformed(ActionEvent evt)
	{
		eventoF6();
	}

	/**
	 * On a double-click with a selected row, clears either every row sharing the selected row's
	 * target (if confirmed) or just that row. iniciando is raised so setValueAt stores null
	 * directly instead of running selecionar. When the selected row has no target, the confirmed
	 * branch changes nothing.
	 */
	private void jTable1MouseClicked(MouseEvent evt)
	{
		if (this.jTable1.getSelectedRow() != -1)
		{
			EntAbreviatura selecao = (EntAbreviatura) mdl.getCellAt(
					this.jTable1.getSelectedRow(), 1).getData();
			try
			{
				this.iniciando = true;
				if (evt.getClickCount() == 2)
				{
					if (Util.confirmado("Deseja remover as seleções semelhantes?"))
					{
						// Compares each row's target with the selected row's target; a null target
						// never matches, because the null check runs first.
						for (EntAbreviatura abreviatura : this.cacheAbreviatura)
						{
							EddyTableModel.Row r = this.mapaEntidade.get(abreviatura);
							if ((r.getCell(1).getData() != null) && (r.getCell(1).getData().equals(selecao)))
							{
								r.getCell(1).setData(null);
							}
							this.mdl.fireTableDataChanged();
						}
					}
					else
					{
						mdl.setValueAt(null, this.jTable1.getSelectedRow(), 1);
						mdl.fireTableCellUpdated(this.jTable1.getSelectedRow(), 1);
					}
				}
			}
			finally
			{
				this.iniciando = false;
			}
		}
	}
}
