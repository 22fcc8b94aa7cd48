/*
 * Abstract Swing listing screen with a left menu of links bound to F3–F6, a search bar and a
 * JTable filled from SQL supplied by the subclass. Typing, or changing the filter or order, makes
 * montarSqlGrid merge condicoesSqlGrid, the search condition, the chosen ORDER BY field and an
 * optional LIMIT into getGridSql at its top level. preencherGrid then loads the rows and keeps
 * each row's primary key in chaves, parallel to the table rows. Deletion uses those keys against
 * getTabela on a separate transaction connection, which fechar rolls back and closes.
 */
package eddydata.modelo.abstrato;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Tela de listagem de um cadastro: menu à esquerda (Inserir, Alterar, Excluir, Sair e
 * submenus), busca com "Filtrar por"/"Ordenar por" e a grade. O formulário
 * (ModeloCadastro) é adicionado no lugar da grade, com exibirGrid(false); add(cad).
 */
public abstract class ModeloAbstratoBusca extends JPanel {

    /** Linhas exibidas antes de o usuário digitar uma busca (setExibirItensParcialmente). */
    private static final int LIMITE_PARCIAL = 200;

    /**
     * Public so code outside the class can reach the Sair link; clicking it goes through evento(6)
     * like F6.
     */
    public JLabel lblSair;
    protected JPanel pnlMenuPrincipal;
    protected JTable tblListagem;
    protected JTextField txtBuscar;

    /**
     * Supplies both the connection that reads the grid (getConexao) and new transaction
     * connections (novaTransacao).
     */
    private final Acesso acesso;
    private final String titulo;
    /**
     * Opened lazily by getTransacao and reused until fechar closes it or it is found closed.
     */
    private Connection transacao;
    /**
     * When true and the search box is empty, montarSqlGrid appends LIMIT 200.
     */
    private boolean exibirItensParcialmente;
    private EddyTableModel modelo;
    /**
     * The same Column objects added to modelo, kept so preencherGrid can set their data type and
     * alignment from each query's metadata.
     */
    private final List<EddyTableModel.Column> colunas = new ArrayList<EddyTableModel.Column>();
    /**
     * Key values of each loaded row, index-aligned with the table rows; getChaveNaPosicao and
     * eventoF5 depend on this alignment.
     */
    private final List<String[]> chaves = new ArrayList<String[]>();
    /**
     * Applied in insertion order to every cell value read from the model, each filter receiving
     * the previous one's output.
     */
    private final List<EddyTableModel.ExternalFilter> filtros = new ArrayList<EddyTableModel.ExternalFilter>();

    private JComboBox cmbFiltrar;
    private JComboBox cmbOrdenar;
    private JLabel lblBuscar;
    private JLabel lblFiltrar;
    private JLabel lblOpcoes;
    private JLabel lblOrdenar;
    private JLabel lblTitulo;
    private EddyLinkLabel lblAlterar;
    private EddyLinkLabel lblExcluir;
    private EddyLinkLabel lblInserir;
    private JPanel pnlBusca;
    private JPanel pnlCabecalho;
    private JPanel pnlGrid;
    private JPanel pnlItensMenu;
    private JPanel pnlOpcoes;
    private JScrollPane scpListagem;

    public ModeloAbstratoBusca(Acesso acesso, String titulo) {
        this.acesso = acesso;
        this.titulo = titulo;
        // initComponents must run first because the other two use the table, text field and combos
        // it creates. The subclass overrides called from iniciarGrid run before the subclass's own
        // field initializers, so they must not depend on its instance fields.
        initComponents();
        iniciarGrid();
        iniciarTeclas();
    }

    private void initComponents() {
        pnlMenuPrincipal = new JPanel();
        pnlItensMenu = new JPanel();
        pnlOpcoes = new JPanel();
        pnlCabecalho = new JPanel();
        lblOpcoes = new JLabel();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblExcluir = new EddyLinkLabel();
        lblSair = new EddyLinkLabel();
        pnlGrid = new JPanel();
        pnlBusca = new JPanel();
        lblTitulo = new JLabel();
        lblBuscar = new JLabel();
        txtBuscar = new JTextField();
        lblFiltrar = new JLabel();
        cmbFiltrar = new JComboBox();
        lblOrdenar = new JLabel();
        cmbOrdenar = new JComboBox();
        scpListagem = new JScrollPane();
        tblListagem = new JTable();

        setLayout(new BorderLayout());

        pnlMenuPrincipal.setBackground(new Color(255, 255, 255));
        pnlMenuPrincipal.setLayout(new BorderLayout());
        pnlItensMenu.setOpaque(false);
        pnlItensMenu.setLayout(new BoxLayout(pnlItensMenu, BoxLayout.Y_AXIS));

        pnlOpcoes.setOpaque(false);
        pnlCabecalho.setBackground(new Color(230, 225, 216));
        pnlCabecalho.setLayout(new BorderLayout());
        lblOpcoes.setFont(new Font("Arial", Font.BOLD, 11));
        lblOpcoes.setText(" Menu");
        lblOpcoes.setPreferredSize(new Dimension(150, 25));
        pnlCabecalho.add(lblOpcoes, BorderLayout.CENTER);

        // The number is the function key the link imitates; a click goes through evento exactly
        // like pressing that key.
        configurarLink(lblInserir, "Inserir - F3", "/img/incluir_16.png", 3);
        configurarLink(lblAlterar, "Alterar - F4", "/img/alterar_16.png", 4);
        configurarLink(lblExcluir, "Excluir - F5", "/img/excluir_16.png", 5);
        configurarLink((EddyLinkLabel) lblSair, "Sair - F6", "/img/cancelar_16.png", 6);

        GroupLayout pnlOpcoesLayout = new GroupLayout(pnlOpcoes);
        pnlOpcoes.setLayout(pnlOpcoesLayout);
        pnlOpcoesLayout.setHorizontalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCabecalho, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblInserir)
                    .add(lblAlterar)
                    .add(lblExcluir)
                    .add(lblSair))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        pnlOpcoesLayout.setVerticalGroup(
            pnlOpcoesLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlOpcoesLayout.createSequentialGroup()
                .add(pnlCabecalho, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblInserir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAlterar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblExcluir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblSair)
                .addContainerGap())
        );

        pnlItensMenu.add(pnlOpcoes);
        pnlMenuPrincipal.add(pnlItensMenu, BorderLayout.NORTH);
        // The menu sits in WEST and pnlGrid in CENTER. evento later checks whether pnlGrid is
        // still a child of this panel to know whether the grid is showing.
        add(pnlMenuPrincipal, BorderLayout.WEST);

        pnlGrid.setLayout(new BorderLayout());
        pnlBusca.setBackground(new Color(255, 255, 255));

        lblTitulo.setFont(new Font("Dialog", Font.BOLD, 14));
        lblTitulo.setText(titulo);
        lblBuscar.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblBuscar.setText("Buscar:");
        txtBuscar.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblFiltrar.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblFiltrar.setText("Filtrar por:");
        cmbFiltrar.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblOrdenar.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblOrdenar.setText("Ordenar por:");
        cmbOrdenar.setFont(new Font("Dialog", Font.PLAIN, 11));

        GroupLayout pnlBuscaLayout = new GroupLayout(pnlBusca);
        pnlBusca.setLayout(pnlBuscaLayout);
        pnlBuscaLayout.setHorizontalGroup(
            pnlBuscaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBuscaLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBuscaLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(lblTitulo)
                    .add(pnlBuscaLayout.createSequentialGroup()
                        .add(lblBuscar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(txtBuscar, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(lblFiltrar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cmbFiltrar, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(lblOrdenar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(cmbOrdenar, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlBuscaLayout.setVerticalGroup(
            pnlBuscaLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBuscaLayout.createSequentialGroup()
                .addContainerGap()
                .add(lblTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBuscaLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblBuscar)
                    .add(txtBuscar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblFiltrar)
                    .add(cmbFiltrar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(lblOrdenar)
                    .add(cmbOrdenar, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Single selection, so getChaveSelecao refers to one row.
        tblListagem.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scpListagem.setViewportView(tblListagem);
        pnlGrid.add(pnlBusca, BorderLayout.NORTH);
        pnlGrid.add(scpListagem, BorderLayout.CENTER);
        add(pnlGrid, BorderLayout.CENTER);
    }

    private void configurarLink(EddyLinkLabel link, String texto, String icone, final int tecla) {
        link.setFont(new Font("Dialog", Font.PLAIN, 11));
        link.setText(texto);
        // A missing icon resource leaves the link without an icon instead of failing.
        if (getClass().getResource(icone) != null) {
            link.setIcon(new ImageIcon(getClass().getResource(icone)));
        }
        link.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                evento(tecla);
            }
        });
    }

    /** Colunas da grade, opções de filtro/ordem e a digitação da busca. */
    private void iniciarGrid() {
        // getValueAt runs every external filter over the stored cell value, so filters change what
        // the table displays, not the row data.
        modelo = new EddyTableModel() {
            @Override
            public Object getValueAt(int r, int c) {
                Object valor = super.getValueAt(r, c);
                for (EddyTableModel.ExternalFilter filtro : filtros) {
                    valor = filtro.filter(this, valor, r, c);
                }
                return valor;
            }
        };
        tblListagem.setModel(modelo);
        String[] titulos = getGridColunas();
        int[] tamanhos = getGridColunasTamanho();
        // One Column per title from getGridColunas, in order. preencherGrid copies result columns
        // by position, so the titles must follow the column order of getGridSql.
        for (int i = 0; i < titulos.length; i++) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(titulos[i]);
            c.setAlign(JLabel.LEFT);
            modelo.addColumn(c);
            colunas.add(c);
        }
        for (int i = 0; i < titulos.length; i++) {
            tblListagem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            // Widths are optional: a null or shorter getGridColunasTamanho leaves the remaining
            // columns at their default width.
            if (tamanhos != null && i < tamanhos.length) {
                tblListagem.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
            }
        }
        // The combos are filled before their listeners are attached, so selecting the first item
        // while filling them triggers no reload.
        preencherOpcoes(cmbFiltrar, getFiltrarNomes(), getFiltrarCampos());
        preencherOpcoes(cmbOrdenar, getOrdenarNomes(), getOrdenarCampos());

        // Every insertion into or removal from the search text reloads the grid with one query per
        // edit. changedUpdate reports attribute changes only, which leave the text unchanged.
        txtBuscar.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                preencherGrid();
            }

            public void removeUpdate(DocumentEvent e) {
                preencherGrid();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        cmbFiltrar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A different filter field only changes the result when there is search text, so
                // an empty box skips the reload.
                if (txtBuscar.getText().trim().length() > 0) {
                    preencherGrid();
                }
            }
        });
        cmbOrdenar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The order applies even without search text, so every change reloads.
                preencherGrid();
            }
        });
    }

    /** Uma opção por nome que tenha campo correspondente. */
    private static void preencherOpcoes(JComboBox combo, String[] nomes, String[] campos) {
        // The loop stops at the shorter array, so a name with no matching field is not offered; if
        // either array is null, the combo stays empty.
        for (int i = 0; nomes != null && campos != null && i < nomes.length && i < campos.length; i++) {
            combo.addItem(nomes[i]);
        }
    }

    private void iniciarTeclas() {
        for (int tecla : new int[]{3, 4, 5, 6, 12}) {
            final int f = tecla;
            // F3–F6 and F12 are bound for the whole window containing this panel. The action key
            // is the key name, for example "F3".
            getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F" + f), "F" + f);
            getActionMap().put("F" + f, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    evento(f);
                }
            });
        }
        // Delete works only while the table has focus, and it calls eventoF5 directly instead of
        // going through evento.
        tblListagem.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "excluir");
        tblListagem.getActionMap().put("excluir", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                eventoF5();
            }
        });
    }

    private void evento(int tecla) {
        // com o formulário aberto no lugar da grade, teclas e links são dele
        if (pnlGrid.getParent() != this) {
            return;
        }
        switch (tecla) {
            case 3: eventoF3(); break;
            case 4: eventoF4(); break;
            case 5: eventoF5(); break;
            case 6: eventoF6(); break;
            // The only other number passed here is 12, so the default case is F12.
            default: eventoF12();
        }
    }

    protected void eventoF3() {
        inserir();
    }

    protected void eventoF4() {
        alterar();
    }

    /** Exclui a linha selecionada por remover(chave); se remover devolver true, apaga da tabela getTabela(). */
    protected void eventoF5() {
        // No selection, or a row beyond the loaded keys, gives null.
        String[] chave = getChaveSelecao();
        if (chave == null) {
            Util.mensagemInformacao("Selecione um item!");
        } else if (remover(chave) && Util.confirmado("Deseja excluir o registro selecionado?")) {
            String[] campos = getChavePrimaria();
            StringBuilder where = new StringBuilder();
            // Each key field loses its table prefix, so "c.id_cliente" becomes "id_cliente = "
            // followed by Util.quotarStr of the value. Fields of a composite key are joined with
            // AND, in the same order as chaves.
            for (int i = 0; i < campos.length; i++) {
                where.append(i == 0 ? "" : " AND ").append(campos[i].substring(campos[i].lastIndexOf('.') + 1))
                        .append(" = ").append(Util.quotarStr(chave[i]));
            }
            try {
                Statement st = getTransacao().createStatement();
                try {
                    // The statement is closed in finally even if executeUpdate throws. Commit and
                    // refresh happen only after the delete succeeds.
                    st.executeUpdate("DELETE FROM " + getTabela() + " WHERE " + where);
                } finally {
                    st.close();
                }
                getTransacao().commit();
                // With row 4 of 5 deleted, the reload holds 4 rows and atualizarGrid selects row
                // 3.
                atualizarGrid();
            } catch (SQLException ex) {
                try {
                    // A failed rollback is ignored so that the delete error is still the one
                    // reported.
                    getTransacao().rollback();
                } catch (SQLException e) {
                }
                Util.erro("Falha ao excluir o registro.", ex);
            }
        }
    }

    protected void eventoF6() {
        fechar();
    }

    protected void eventoF12() {
        txtBuscar.requestFocus();
    }

    protected void fechar() {
        // Work not committed on the transaction is discarded before the connection closes. Errors
        // are ignored, and the field is cleared so the next getTransacao opens a fresh connection.
        if (transacao != null) {
            try {
                transacao.rollback();
                transacao.close();
            } catch (SQLException ex) {
            }
            transacao = null;
        }
        // aoFechar runs whether or not a transaction was open.
        aoFechar();
    }

    protected Connection getTransacao() {
        try {
            // A connection closed elsewhere is replaced, not reused. A failure to open one is
            // rethrown wrapped in a RuntimeException.
            if (transacao == null || transacao.isClosed()) {
                transacao = acesso.novaTransacao();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return transacao;
    }

    protected void setExibirItensParcialmente(boolean b) {
        exibirItensParcialmente = b;
    }

    protected void addSubmenu(JPanel submenu) {
        // Submenus stack below the standard links in pnlItensMenu's vertical box, in the order
        // added.
        pnlItensMenu.add(submenu);
        pnlItensMenu.revalidate();
    }

    protected void addExternalFilter(EddyTableModel.ExternalFilter filtro) {
        // Filters act when cells are read, so one added after loading shows on the next repaint
        // without a reload.
        filtros.add(filtro);
    }

    protected void exibirGrid(boolean exibir) {
        if (exibir) {
            add(pnlGrid, BorderLayout.CENTER);
        } else {
            // Removing pnlGrid is what makes evento ignore keys and links while a form occupies
            // the screen.
            remove(pnlGrid);
        }
        // Both calls are needed because adding or removing a child does not re-lay out or redraw
        // the panel by itself.
        revalidate();
        repaint();
    }

    protected void exibirMenuEsquerdo(boolean exibir) {
        pnlMenuPrincipal.setVisible(exibir);
    }

    protected EddyTableModel getEddyTableModel() {
        return modelo;
    }

    protected int getPosicaoSelecao() {
        return tblListagem.getSelectedRow();
    }

    public String[] getChaveSelecao() {
        return getChaveNaPosicao(tblListagem.getSelectedRow());
    }

    protected String[] getChaveNaPosicao(int linha) {
        // -1 (no selection) or any out-of-range row gives null instead of an exception.
        return linha >= 0 && linha < chaves.size() ? chaves.get(linha) : null;
    }

    /** Recarrega a grade mantendo busca, ordem e a posição selecionada. */
    protected void atualizarGrid() {
        // The index is read before reloading because preencherGrid resets the selection to row 0.
        int selecao = tblListagem.getSelectedRow();
        preencherGrid();
        if (selecao >= 0 && modelo.getRowCount() > 0) {
            // Clamped to the new last row: if row 4 was selected and 4 rows come back, row 3 is
            // selected.
            int linha = Math.min(selecao, modelo.getRowCount() - 1);
            tblListagem.setRowSelectionInterval(linha, linha);
        }
    }

    /** Carrega a grade: getGridSql() + condicoesSqlGrid() + busca, ordenada pela opção escolhida. */
    protected void preencherGrid() {
        // Rows and keys are cleared together so chaves stays aligned with the model even if the
        // query then fails.
        modelo.clearRows(false);
        chaves.clear();
        try {
            // Reads use acesso.getConexao rather than getTransacao; only the statement is closed
            // here, the connection stays open.
            Statement st = acesso.getConexao().createStatement();
            try {
                ResultSet rs = st.executeQuery(montarSqlGrid());
                ResultSetMetaData md = rs.getMetaData();
                // Only the first n result columns are shown. Extra columns, such as key columns
                // not in getGridColunas, stay hidden but can still be found by posicoesChave.
                int n = Math.min(colunas.size(), md.getColumnCount());
                for (int i = 0; i < n; i++) {
                    colunas.get(i).setDataType(md.getColumnType(i + 1));
                    // Alignment follows each result column's SQL type, so numeric columns are
                    // right-aligned on every load.
                    colunas.get(i).setAlign(numerico(md.getColumnType(i + 1)) ? JLabel.RIGHT : JLabel.LEFT);
                }
                int[] posicoesChave = posicoesChave(md);
                while (rs.next()) {
                    EddyTableModel.Row linha = modelo.addRow(false);
                    for (int i = 0; i < n; i++) {
                        linha.setCellData(i, rs.getObject(i + 1));
                    }
                    String[] chave = new String[posicoesChave.length];
                    for (int i = 0; i < chave.length; i++) {
                        // A key field with no matching result column (position 0) is stored as
                        // null.
                        chave[i] = posicoesChave[i] > 0 ? rs.getString(posicoesChave[i]) : null;
                    }
                    chaves.add(chave);
                }
            } finally {
                st.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao carregar a listagem.", ex);
        }
        // Fired after loading and also after a failed query, so the table shows the cleared state.
        modelo.fireTableDataChanged();
        if (modelo.getRowCount() > 0) {
            // The first row is selected after every load, so getChaveSelecao has a key straight
            // away.
            tblListagem.setRowSelectionInterval(0, 0);
        }
    }

    /** Coluna do resultado de cada campo de getChavePrimaria() (sem prefixo de tabela, qualquer caixa). */
    private int[] posicoesChave(ResultSetMetaData md) throws SQLException {
        String[] campos = getChavePrimaria();
        int[] posicoes = new int[campos.length];
        for (int j = 0; j < campos.length; j++) {
            // Only the part after the last dot is compared, so "c.id" is matched as "id".
            String nome = campos[j].substring(campos[j].lastIndexOf('.') + 1).trim();
            // Scanning from the last column down, the lowest-numbered matching label wins; with
            // two columns labelled id, the first one is used.
            for (int i = md.getColumnCount(); i >= 1; i--) {
                if (md.getColumnLabel(i).equalsIgnoreCase(nome)) {
                    posicoes[j] = i;
                }
            }
        }
        return posicoes;
    }

    /**
     * Example: "SELECT a FROM t WHERE x = 1 ORDER BY a", with condition "y = 2", search condition
     * S and order field "b", becomes "SELECT a FROM t WHERE ( x = 1 ) AND (y = 2) AND (S) ORDER BY
     * b, a".
     */
    private String montarSqlGrid() {
        String sql = getGridSql();
        // cláusulas do nível principal: subconsultas e literais não contam
        String mascara = mascararSubconsultas(sql);
        // The masked copy has the same positions as sql, so indices found in it can be used to cut
        // the original query.
        Matcher where = Pattern.compile("\\bWHERE\\b", Pattern.CASE_INSENSITIVE).matcher(mascara);
        Matcher fim = Pattern.compile("\\b(GROUP\\s+BY|HAVING|ORDER\\s+BY)\\b", Pattern.CASE_INSENSITIVE).matcher(mascara);
        // The first top-level GROUP BY, HAVING or ORDER BY marks where added conditions must stop;
        // without one, the whole query is the body.
        int fimCorpo = fim.find() ? fim.start() : sql.length();
        String corpo = sql.substring(0, fimCorpo);
        String cauda = sql.substring(fimCorpo);

        List<String> condicoes = new ArrayList<String>();
        String condicao = condicoesSqlGrid();
        if (condicao != null && condicao.trim().length() > 0) {
            condicoes.add("(" + condicao + ")");
        }
        condicao = condicaoBusca();
        if (condicao != null) {
            condicoes.add("(" + condicao + ")");
        }
        if (!condicoes.isEmpty()) {
            String juntas = join(condicoes, " AND ");
            // A WHERE counts only if it is before that boundary. Its condition is wrapped in
            // parentheses so that an OR inside it cannot absorb the added ones.
            if (where.find() && where.start() < fimCorpo) {
                corpo = corpo.substring(0, where.start()) + "WHERE (" + corpo.substring(where.end()) + ") AND " + juntas + " ";
            } else {
                // Without a top-level WHERE, one is appended at the end of the body, before any
                // GROUP BY or ORDER BY.
                corpo = corpo + " WHERE " + juntas + " ";
            }
        }

        String[] camposOrdem = getOrdenarCampos();
        int ordem = cmbOrdenar.getSelectedIndex();
        if (camposOrdem != null && ordem >= 0 && ordem < camposOrdem.length) {
            // The tail is masked again because its offsets start at fimCorpo. The chosen field
            // becomes the first ORDER BY key, and any ordering from getGridSql only breaks ties.
            Matcher orderBy = Pattern.compile("\\bORDER\\s+BY\\b", Pattern.CASE_INSENSITIVE).matcher(mascararSubconsultas(cauda));
            if (orderBy.find()) {
                cauda = cauda.substring(0, orderBy.end()) + " " + camposOrdem[ordem] + "," + cauda.substring(orderBy.end());
            } else {
                cauda = cauda + " ORDER BY " + camposOrdem[ordem];
            }
        }
        sql = corpo + cauda;
        if (exibirItensParcialmente && txtBuscar.getText().trim().length() == 0) {
            // LIMIT comes after ORDER BY, so the first 200 rows are taken in the chosen order.
            sql += " LIMIT " + LIMITE_PARCIAL;
        }
        return sql;
    }

    /** Condição do texto digitado sobre o campo de "Filtrar por" (texto: LIKE; número: =). */
    private String condicaoBusca() {
        String texto = txtBuscar.getText().trim();
        String[] campos = getFiltrarCampos();
        int i = cmbFiltrar.getSelectedIndex();
        // Returns null, meaning no search condition, for empty text, no filter fields or an index
        // outside getFiltrarCampos.
        if (texto.length() == 0 || campos == null || i < 0 || i >= campos.length) {
            return null;
        }
        int[] tiposFiltro = getFiltrarTipo();
        // getFiltrarTipo holds java.sql.Types codes; a missing entry is treated as text.
        if (tiposFiltro != null && i < tiposFiltro.length && numerico(tiposFiltro[i])) {
            String numero = texto.replace(',', '.');
            // A comma becomes the decimal point, so "12,5" compares as 12.5. Text that is not a
            // plain number gives null, which means no search condition and, since the box is not
            // empty, no LIMIT either.
            return numero.matches("-?\\d+(\\.\\d+)?") ? campos[i] + " = " + Util.quotarStr(numero) : null;
        }
        // Both sides are upper-cased and the field is cast to VARCHAR, so the search ignores case,
        // works on non-text columns and matches anywhere in the value.
        return "UPPER(CAST(" + campos[i] + " AS VARCHAR)) LIKE UPPER(" + Util.quotarStr("%" + texto + "%") + ")";
    }

    /** Cópia do SQL com o conteúdo de parênteses e literais trocado por espaços (mesmas posições). */
    private static String mascararSubconsultas(String sql) {
        StringBuilder sb = new StringBuilder(sql);
        int nivel = 0;
        boolean literal = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // Each quote toggles literal mode, so a doubled quote inside a literal toggles twice
            // and the literal continues.
            if (c == '\'') {
                literal = !literal;
            } else if (!literal && c == '(') {
                nivel++;
            } else if (!literal && c == ')') {
                nivel--;
            } else if (!literal && nivel == 0) {
                // Characters at level 0 outside literals are kept, while everything else is
                // blanked, including parentheses and quotes. "a IN (SELECT b WHERE c)" becomes "a
                // IN" plus spaces, which hides the inner WHERE.
                continue;
            }
            sb.setCharAt(i, ' ');
        }
        return sb.toString();
    }

    private static String join(List<String> partes, String separador) {
        StringBuilder sb = new StringBuilder();
        for (String parte : partes) {
            sb.append(sb.length() == 0 ? "" : separador).append(parte);
        }
        return sb.toString();
    }

    /**
     * Covers the integer and floating-point JDBC types. Used both for column alignment and to
     * choose "=" instead of LIKE in the search.
     */
    private static boolean numerico(int tipo) {
        return tipo == Types.TINYINT || tipo == Types.SMALLINT || tipo == Types.INTEGER || tipo == Types.BIGINT
                || tipo == Types.NUMERIC || tipo == Types.DECIMAL || tipo == Types.REAL || tipo == Types.FLOAT
                || tipo == Types.DOUBLE;
    }

    /**
     * The table name, inserted as is into the DELETE in eventoF5.
     */
    protected abstract String getTabela();

    /**
     * The base SELECT. It may contain WHERE, GROUP BY, HAVING and ORDER BY, which montarSqlGrid
     * finds at the top level and extends; its first columns must match getGridColunas.
     */
    protected abstract String getGridSql();

    /**
     * The number of titles fixes how many result columns are shown.
     */
    protected abstract String[] getGridColunas();

    /**
     * May be null or shorter than the titles.
     */
    protected abstract int[] getGridColunasTamanho();

    protected abstract String[] getFiltrarNomes();

    /**
     * SQL expressions used in the search condition, index-aligned with getFiltrarNomes.
     */
    protected abstract String[] getFiltrarCampos();

    /**
     * One java.sql.Types code per filter field; numeric codes switch the search to exact
     * comparison.
     */
    protected abstract int[] getFiltrarTipo();

    protected abstract String[] getOrdenarNomes();

    /**
     * SQL expressions inserted as is into ORDER BY, index-aligned with getOrdenarNomes.
     */
    protected abstract String[] getOrdenarCampos();

    /**
     * Key field names, optionally prefixed with a table alias. The part after the last dot must
     * match a result column label of getGridSql and a column of getTabela.
     */
    protected abstract String[] getChavePrimaria();

    /**
     * A fixed condition added to every load; null or blank adds nothing.
     */
    protected abstract String condicoesSqlGrid();

    protected abstract void inserir();

    protected abstract void alterar();

    /**
     * Receives the selected key before the confirmation; only true lets the DELETE go ahead.
     */
    protected abstract boolean remover(String[] chave);

    protected abstract void cadastro(ModeloCadastro.TipoOperacao operacao, String[] chave);

    /**
     * Called by fechar after the transaction has been discarded.
     */
    protected abstract void aoFechar();
}
