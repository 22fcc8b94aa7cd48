/*
 * Lets a user list, add, change and delete the dynamic field definitions kept in the
 * dinamico_campo table, in an editable Swing table with five action labels. Startup builds the
 * six-column model, fills the type and relation combos, and then loads the rows. Insert, change,
 * save, cancel and remove requests reach the private handlers through the ModeloTeclas object,
 * which also switches the labels on and off. The handlers share linhaEdicao, the row being edited,
 * and linhaAntiga, its snapshot. A successful or failed save reloads the whole table from the
 * database, which also drops any unsaved row state.
 */
package comum.dinamico;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

public class DinamicoCad extends JPanel {

    /**
     * Column order is fixed by iniciarTabela: 0 id, 1 name, 2 type (a Valor), 3 block count, 4
     * required flag, 5 relation table (a Valor); every handler reads cells by these indices.
     */
    EddyTableModel eddyModel;
    private ModeloTeclas modeloTeclas;
    /**
     * Row currently being inserted or changed; cancelItem sets it back to null, and salvarItem
     * reads it without a null check, so save must only be reachable while a row is in edit.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Copy of linhaEdicao's cell values taken when a change starts, used by cancelItem to put the
     * old values back; it is not refreshed by insertItem.
     */
    private EddyTableModel.Row linhaAntiga;
    private Acesso acesso;
    /**
     * Shared between the Tipo column editor and preencher, which uses it to turn a stored type
     * code into the item the editor shows.
     */
    private JComboBox combo = new JComboBox();
    /**
     * Same double role as combo, for the Relação column, filled from dinamico_tabela.
     */
    private JComboBox comboTabelas = new JComboBox();
    private JScrollPane jScrollPane1;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JTable tblDinamico;

    /**
     * Builds only the widgets; without an Acesso the table has no model columns and no key
     * handling until setAcesso and then iniciar are called.
     */
    public DinamicoCad() {
        initComponents();
    }

    public DinamicoCad(Acesso acesso) {
        this();
        this.acesso = acesso;
        iniciar();
    }

    /**
     * Order matters: iniciarTabela creates eddyModel and installs the combos as editors, both
     * combos must hold their items before preencher looks stored codes up in them, and preencher
     * needs eddyModel to exist.
     */
    public void iniciar() {
        if (acesso == null) {
            return;
        }
        iniciarTabela();
        preencherCombo();
        preencherComboTabelas();
        preencher();
    }

    /**
     * Only stores the reference; the caller still has to call iniciar to build and load the table.
     */
    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }

    /**
     * Rebuilds all rows from dinamico_campo in id order; the type and relation cells get the
     * combo's selected item after the combo is handed a Valor made from the stored code, so the
     * cell holds the value the combo resolved rather than the raw string.
     */
    private void preencher() {
        eddyModel.clearRows();
        Connection c = acesso.novaTransacao();

        String sql = "select id, nome, tipo, blocos, obrigatorio, tabela from dinamico_campo order by id";
        // Echoes the query on standard output on every load.
        System.out.println("-----------------------" + sql);
        EddyTableModel.Row r;
        Statement st = null;
        try {
            st = c.createStatement();
            ResultSet qry = st.executeQuery(sql);
            while (qry.next()) {
                r = eddyModel.addRow();
                r.setCellData(0, qry.getInt(1));
                r.setCellData(1, qry.getString(2));
                // The combo's selection is reused as a converter here; after this loop the combo
                // is left selected on the last row's type, which is also what the editor shows
                // next.
                combo.setSelectedItem(new Valor(qry.getString(3)));
                r.setCellData(2, combo.getSelectedItem());
                r.setCellData(3, qry.getInt(4));
                r.setCellData(4, qry.getBoolean(5));
                comboTabelas.setSelectedItem(new Valor(qry.getString(6)));
                r.setCellData(5, comboTabelas.getSelectedItem());

            }
            qry.getStatement().close();
            qry.close();
            // A single full-table refresh after all rows are added, rather than one event per row.
            eddyModel.fireTableDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                // Statement and connection are closed in separate try blocks so a failure closing
                // one still lets the other be closed.
                Logger.getLogger(DinamicoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(DinamicoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Fixed list of four field types offered by the Tipo editor; no database lookup is involved.
     */
    private void preencherCombo() {
        Valor valor = new Valor("VARCHAR", "TEXTO");
        combo.addItem(valor);
        valor = new Valor("DATE", "DATA");
        combo.addItem(valor);
        valor = new Valor("TIME", "HORA");
        combo.addItem(valor);
        valor = new Valor("DECIMAL", "DECIMAL");
        combo.addItem(valor);
    }

    /**
     * Loads every row of dinamico_tabela into the relation combo, with no ordering, so items
     * appear in whatever order the database returns them.
     */
    private void preencherComboTabelas() {
        Connection c = acesso.novaTransacao();

        String sql = "select tabela, nome from dinamico_tabela";
        System.out.println("-----------------------" + sql);
        try {
            ResultSet qry = c.createStatement().executeQuery(sql);
            while (qry.next()) {
                // Columns are read by name here, unlike preencher, which reads by position.
                Valor valor = new Valor(qry.getString("tabela"), qry.getString("nome"));
                comboTabelas.addItem(valor);
            }

        } catch (Exception e) {
            // On a query failure the combo simply stays empty and the connection is still closed
            // in finally.
            e.printStackTrace();
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(DinamicoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Replaces the placeholder model from initComponents with an EddyTableModel, defines the six
     * columns, attaches renderers and editors by column index, and installs the ModeloTeclas
     * handler on the table.
     */
    private void iniciarTabela() {
        eddyModel = new EddyTableModel();
        tblDinamico.setModel(eddyModel);

        EddyTableModel.Column c;
        c = new EddyTableModel.Column();
        c.setColumn("Codigo");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Tipo");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Blocos");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Obrigatorio");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.BOOLEAN);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Relação");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        // One width per column in model order; the array must keep the same length as the number
        // of columns added above, since the loop indexes it by column position.
        int[] tamanhoColunas = {10, 220, 50, 20, 20, 50};
        int i;
        for (i = 0; i < tblDinamico.getColumnModel().getColumnCount(); ++i) {
            tblDinamico.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblDinamico.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        tblDinamico.getColumnModel().getColumn(0).setResizable(false);

        // Zero fraction digits makes the block-count editor accept whole numbers only, matching
        // the integer range check in salvarItem.
        EddyNumericField numeric = new EddyNumericField();
        numeric.setMaximumFractionDigits(0);




        tblDinamico.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(new JCheckBox()));
        tblDinamico.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(numeric));
        tblDinamico.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(combo));
        tblDinamico.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(comboTabelas));
        // The Boolean renderer replaces the generic one set in the loop so the required flag shows
        // as a check box.
        tblDinamico.getColumnModel().getColumn(4).setCellRenderer(tblDinamico.getDefaultRenderer(Boolean.class));

        // Each action returns the status the table should enter; handlers that reject a request
        // return the current status so the mode does not change.
        modeloTeclas = new ModeloTeclas() {
            @Override
            public StatusTabela inserir() {
                return insertItem();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem();
            }

            @Override
            public StatusTabela cancelar() {
                return cancelItem();
            }

            @Override
            public StatusTabela remover() {
                return removeItem(true);
            }

            @Override
            public StatusTabela alterar() {
                return alterItem();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Labels are only toggled when the mode really changes; in insert or change mode
                // only Save and Cancel are enabled, in navigation mode the reverse.
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        modeloTeclas.instalar(tblDinamico);
    }

    /**
     * Appends an empty row at the end, marks it with the insertion colour, selects it and makes it
     * editable except for the id cell, which stays empty because the insert statement leaves id to
     * the database.
     */
    private StatusTabela insertItem() {
        linhaEdicao = eddyModel.addRow();
        int posicao = eddyModel.getRowIndex(linhaEdicao);
        linhaEdicao.setRowForeground(CorTabela.CorInsercao);
        eddyModel.fireTableRowsInserted(posicao, posicao);
        tblDinamico.setRowSelectionInterval(posicao, posicao);
        tblDinamico.setEditingRow(posicao);

        linhaEdicao.setRowEditable(true);
        linhaEdicao.getCell(0).setEditable(false);
        eddyModel.fireTableRowsUpdated(posicao, posicao);
        return StatusTabela.INSERCAO;
    }

    /**
     * Requires a selected row; the snapshot loop copies each cell value into linhaAntiga before
     * editing starts so cancelItem can restore them.
     */
    private StatusTabela alterItem() {
        if (tblDinamico.getSelectedRow() != -1) {
            tblDinamico.setEditingRow(tblDinamico.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblDinamico.getEditingRow());
            // A new Row sized to the edited row's cell count, so undoLineChanges can walk the same
            // indices.
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); ++i) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            int i;
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            i = eddyModel.getRowIndex(linhaEdicao);
            linhaEdicao.setRowEditable(true);
            // The id stays read-only because salvarItem uses it in the update's where clause.
            linhaEdicao.getCell(0).setEditable(false);
            eddyModel.fireTableRowsUpdated(i, i);
            return StatusTabela.ALTERACAO;
        } else {
            // With nothing selected the mode stays as it was and no row becomes editable.
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
    }

    /**
     * Deletes each selected field that has no rows in dinamico_dado, keeping and reporting the
     * ones that do; question chooses between asking for confirmation first and removing silently.
     */
    private StatusTabela removeItem(boolean question) {
        if (tblDinamico.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        } else {
            Connection c = acesso.novaTransacao();
            // When the user declines, no row is touched, but the connection opened above is still
            // closed below.
            if (!question || Util.confirmado("Deseja remover o(s) item(s) selecionado(s)?")) {
                int[] aux_index = tblDinamico.getSelectedRows();
                int posicaoEdicao = -1;
                // linhas já removidas deslocam os índices seguintes
                int removidos = 0;
                for (int j = 0; j < aux_index.length; j++) {
                    int id = (Integer) eddyModel.getRow(aux_index[j] - removidos).getCell(0).getData();
                    // The id is joined into the SQL text as an integer taken from the id cell.
                    int count = acesso.getPrimeiroValorInt(c, "select count(1) from dinamico_dado where id_campo = " + id);
                    if (count > 0) {
                        Util.mensagemAlerta(eddyModel.getRow(aux_index[j] - removidos).getCell(1).getData().toString() + " possui dados cadastrados,\n por tanto não pode ser excluido!");
                    } else {
                        String sql = " DELETE  FROM DINAMICO_CAMPO WHERE ID = " + id;
                        System.out.println(sql);
                        acesso.executarUpdate(c, sql);
                        try {
                            // Each deletion is committed on its own before the next selected row
                            // is checked, so deletions already made stay even if a later row
                            // fails.
                            c.commit();
                        } catch (SQLException ex) {
                            Logger.getLogger(DinamicoCad.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        eddyModel.removeRow(aux_index[j] - removidos);
                        removidos++;
                    }
                }
                if (question) {
                    eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
                }
            }
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(DinamicoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
            // The silent path refreshes the whole table once instead.
            if (!question) {
                eddyModel.fireTableDataChanged();
            }
            return modeloTeclas.getStatusTabela();
        }
    }

    /**
     * Ends any cell edit, then either drops the row being inserted or restores the changed row and
     * clears its colours; the table always returns to navigation mode, even when no row was in
     * edit.
     */
    private StatusTabela cancelItem() {
        if (linhaEdicao != null) {
            // finalize edição de célula  
            tblDinamico.editCellAt(-1, -1);
            // Se estiver em inserção:  
            // Remova a linha de edição
            // Senão:
            // Desfaça as alterações e volte a cor normal.
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                // Looked up by object instead of by selection, since the user may have moved the
                // selection while inserting.
                int idx = eddyModel.getRowIndex(linhaEdicao);

                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                undoLineChanges();
                // Full refresh after restoring values, then the colour reset below is pushed with
                // a single-row update.
                eddyModel.fireTableDataChanged();

                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                final int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);

            }
            linhaEdicao = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Copies the snapshot back cell by cell; it relies on linhaAntiga having been set by alterItem
     * for this same row.
     */
    private void undoLineChanges() {
        for (int i = 0; i < linhaAntiga.getCellCount(); ++i) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Validates the edited row, then runs an insert or an update with bound parameters depending
     * on the current mode, commits, and reloads every row.
     */
    private StatusTabela salvarItem() {



        Connection c = acesso.novaTransacao();

        String campo = null;
        String tipo = null;
        int blocos = 0;
        String tabela = null;

        // Checks run in cell order name, type, block count, relation, then the block range; the
        // first failure shows a message and keeps the current mode so the row stays open for
        // editing.
        if (linhaEdicao.getCell(1).getData() == null || linhaEdicao.getCell(1).getData().toString().equals("")) {
            Util.mensagemAlerta("Informe dados campo");
            return modeloTeclas.getStatusTabela();
        } else {
            campo = String.valueOf(linhaEdicao.getCell(1).getData());
        }
        if (linhaEdicao.getCell(2).getData() == null) {
            Util.mensagemAlerta("Informe dados de tipo");
            return modeloTeclas.getStatusTabela();
        } else {
            // The type and relation cells hold Valor objects from the combos, and what is written
            // to the database is their getValor result, the same code preencher later resolves
            // back.
            tipo = (String) ((Valor) linhaEdicao.getCell(2).getData()).getValor();
        }
        if (linhaEdicao.getCell(3).getData() == null || linhaEdicao.getCell(3).getData().toString().equals("")) {
            Util.mensagemAlerta("Informe quantidade de blocos");
            return modeloTeclas.getStatusTabela();
        }
        if (linhaEdicao.getCell(5).getData() == null ) {
            Util.mensagemAlerta("Informe dados de relação");
            return modeloTeclas.getStatusTabela();
        } else {
            tabela = (String) ((Valor) linhaEdicao.getCell(5).getData()).getValor();
        }
        // Parsed from the cell's text. Example: 12 passes; 13 or 0 fails the check below.
        blocos = Integer.parseInt(String.valueOf(linhaEdicao.getCell(3).getData()));
        if (blocos > 12 || blocos < 1) {
            Util.mensagemAlerta("Quantidade de blocos tem que ser entre 1 a 12 blocos!");
            return modeloTeclas.getStatusTabela();
        }
        // An untouched check box cell is null, which is saved as false.
        boolean obrigatorio = linhaEdicao.getCell(4).getData() == null ? false : (Boolean) linhaEdicao.getCell(4).getData();

        String sql = "";
        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
            sql = "insert into dinamico_campo(nome, tipo, blocos, obrigatorio, tabela) values(?,?,?,?,?)";
        } else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
            sql = "update dinamico_campo set nome = ?, tipo = ?, blocos = ?, obrigatorio = ?, tabela = ? where id = ?";
        }



        try {
            PreparedStatement ps = c.prepareStatement(sql);

            ps.setString(1, campo);
            ps.setString(2, tipo);
            ps.setInt(3, blocos);
            ps.setBoolean(4, obrigatorio);
            ps.setString(5, tabela);
            // The update has a sixth placeholder for the id; the insert has only five.
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                int id = (Integer) linhaEdicao.getCell(0).getData();
                ps.setInt(6, id);
            }
            ps.executeUpdate();
            c.commit();

        } catch (SQLException ex) {
            // On a database error the transaction is rolled back, but the method still reloads and
            // returns to navigation, so the edited values are replaced by what the database holds.
            Util.mensagemErro("Erro ao salvar campo!");
            try {
                c.rollback();
            } catch (SQLException ex1) {
                Logger.getLogger(DinamicoCad.class.getName()).log(Level.SEVERE, null, ex1);
            }
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(DinamicoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }



        // Reloading is what makes the database-assigned id of a newly inserted row appear in the
        // table.
        preencher();
        return StatusTabela.NAVEGACAO;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Form layout. The empty DefaultTableModel set here is only a placeholder that
        // iniciarTabela replaces.
        jScrollPane1 = new JScrollPane();
        tblDinamico = new JTable();
        lblRemover = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblInserir = new EddyLinkLabel();

        setBackground(new Color(254, 254, 254));

        tblDinamico.setModel(new DefaultTableModel(
                new Object [][] {
                    {},
                    {},
                    {},
                    {}
                },
                new String [] {

                }
            ));
            jScrollPane1.setViewportView(tblDinamico);

            lblRemover.setBackground(new Color(255, 255, 255));
            lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
            lblRemover.setText("Remover");
            lblRemover.setFont(new Font("Dialog", 0, 11));
            lblRemover.setName(""); // NOI18N
            lblRemover.setOpaque(false);
            // Each label forwards its click to one of the handlers below.
            lblRemover.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    lblRemoverMouseClicked(evt);
                }
            });

            lblCancelar.setBackground(new Color(255, 255, 255));
            lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
            lblCancelar.setText("Cancelar");
            lblCancelar.setFont(new Font("Dialog", 0, 11));
            lblCancelar.setName(""); // NOI18N
            lblCancelar.setOpaque(false);
            lblCancelar.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    lblCancelarMouseClicked(evt);
                }
            });

            lblSalvar.setBackground(new Color(255, 255, 255));
            lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
            lblSalvar.setText("Salvar");
            lblSalvar.setFont(new Font("Dialog", 0, 11));
            lblSalvar.setName(""); // NOI18N
            lblSalvar.setOpaque(false);
            lblSalvar.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    lblSalvarMouseClicked(evt);
                }
            });

            lblAlterar.setBackground(new Color(255, 255, 255));
            lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
            lblAlterar.setText("Alterar");
            lblAlterar.setFont(new Font("Dialog", 0, 11));
            lblAlterar.setName(""); // NOI18N
            lblAlterar.setOpaque(false);
            lblAlterar.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    lblAlterarMouseClicked(evt);
                }
            });

            lblInserir.setBackground(new Color(255, 255, 255));
            lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
            lblInserir.setText("Inserir");
            lblInserir.setFont(new Font("Dialog", 0, 11));
            lblInserir.setName(""); // NOI18N
            lblInserir.setOpaque(false);
            lblInserir.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    lblInserirMouseClicked(evt);
                }
            });

            // The table spans the full width with a fixed height of 372; the five labels sit in
            // one row beneath it, in the order Inserir, Alterar, Salvar, Cancelar, Remover.
            GroupLayout layout = new GroupLayout(this);
            this.setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 1018, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            );
            layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 372, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(0, 17, Short.MAX_VALUE))
            );
        }// </editor-fold>//GEN-END:initComponents

    /**
     * Mouse clicks on the labels are passed to modeloTeclas rather than calling the private
     * handlers directly, so both routes go through the same status handling.
     */
    private void lblRemoverMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblRemoverMouseClicked
        // Ends up in removeItem(true), which asks for confirmation first.
        modeloTeclas.invocarRemover();
    }//GEN-LAST:event_lblRemoverMouseClicked

    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        // Ends up in cancelItem.
        modeloTeclas.invocarCancelar();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        // Ends up in salvarItem.
        modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        // Ends up in alterItem.
        modeloTeclas.invocarAlterar();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void lblInserirMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblInserirMouseClicked
        // Ends up in insertItem.
        modeloTeclas.invocarInserir();
    }//GEN-LAST:event_lblInserirMouseClicked
}
