/*
 * Edits one street record, keyed by street id plus city id, together with a grid of its stretches.
 * Each stretch ties the street to a neighborhood, with an optional number range and postal code.
 * The constructor fills the combos, then iniciarCadastro either sets insertion defaults or loads
 * the stored row, and for an existing street it also loads the stretches. Grid edits stay in
 * memory until salvarRegistro runs, and stored rows removed from the grid are queued in
 * trechosRemovidos. salvarRegistro writes the street row, then salvarTrechos applies deletions,
 * updates and inserts in the same transaction, and a single commit follows. fechar runs the
 * optional callback after closing.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Uses getTransacao, novaTransacao, key and field registration, preencherCampos and the SQL
 * generators from ModeloCadastro without defining them here.
 */
public class LogradouroCad extends ModeloCadastro {

    /**
     * Run by fechar after the panel closes, when one has been set; null means nobody is notified.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Chooses between the INSERT and UPDATE paths in salvarRegistro and decides which key inputs
     * habilitarCampos opens. It is set in iniciarCadastro and reset to insercao by novoRegistro.
     */
    private TipoOperacao operacao;
    /**
     * When true, the user types the street id on insertion. When false, salvarRegistro uses the
     * largest stored ID_LOGRADOURO plus one.
     */
    private boolean logradouro_manual;
    /**
     * Supplies the abbreviation, city and neighborhood lists; the combos on this form take over
     * the models of its combos.
     */
    private ComboGlobal combo = new ComboGlobal();
    /**
     * Five columns in fixed order: stretch id (null for rows not yet stored), neighborhood as a
     * Valor, start number, end number and postal code. allowSave and salvarTrechos read cells by
     * these indexes.
     */
    private EddyTableModel mdlTrechos = new EddyTableModel();
    // trechos (ID_BAIRROLOGRADOURO) retirados da grade, apagados ao salvar
    private List<Integer> trechosRemovidos = new ArrayList<Integer>();
    /**
     * Internal fields for the two key columns and the abbreviation; salvarRegistro sets them
     * directly rather than taking them from a bound input.
     */
    CampoValor campoId_chave;
    CampoValor campoId_cidade;
    CampoValor campoId_abreviatura;

    private JButton btnCancelar;
    private JButton btnIncluirTrecho;
    private JButton btnMesclarTrechos;
    private JButton btnRemoverTrecho;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JComboBox cmbAbreviatura;
    private JComboBox cmbBairro;
    private JComboBox cmbCidade;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTable tblTrechos;
    private JTextField txtCodigo;
    private JTextField txtNome;

    private void initComponents() {

        // cmbBairro is never placed in a panel; iniciarTabela makes it the cell editor of the
        // neighborhood column.
        cmbBairro = new JComboBox();
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel4 = new JLabel();
        txtCodigo = new JTextField();
        jLabel5 = new JLabel();
        cmbAbreviatura = new JComboBox();
        jLabel7 = new JLabel();
        txtNome = new JTextField();
        jLabel6 = new JLabel();
        cmbCidade = new JComboBox();
        jLabel8 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tblTrechos = new JTable();
        btnIncluirTrecho = new JButton();
        btnRemoverTrecho = new JButton();
        btnMesclarTrechos = new JButton();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        cmbBairro.setFont(new Font("Dialog", 0, 11));

        // Whenever the panel itself gains focus, focus moves on to the name field.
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
        // The top strip is a blank band, 23 pixels high, with a separator along its bottom edge.
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 545, Short.MAX_VALUE));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                        .addContainerGap(21, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel4.setFont(new Font("Dialog", 0, 11));
        jLabel4.setText("Código:");

        txtCodigo.setFont(new Font("Dialog", 0, 11));
        txtCodigo.setPreferredSize(new Dimension(67, 21));

        jLabel5.setFont(new Font("Dialog", 0, 11));
        jLabel5.setText("Abreviatura:");

        cmbAbreviatura.setFont(new Font("Dialog", 0, 11));

        jLabel7.setFont(new Font("Dialog", 0, 11));
        jLabel7.setText("Nome:");

        txtNome.setFont(new Font("Dialog", 0, 11));
        txtNome.setName("NOME");
        txtNome.setPreferredSize(new Dimension(67, 21));

        jLabel6.setFont(new Font("Dialog", 0, 11));
        jLabel6.setText("Cidade:");

        cmbCidade.setFont(new Font("Dialog", 0, 11));
        cmbCidade.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbCidadeActionPerformed(evt);
            }
        });

        jLabel8.setFont(new Font("Dialog", 0, 11));
        jLabel8.setText("Trechos:");

        tblTrechos.setFont(new Font("Dialog", 0, 11));
        tblTrechos.setModel(mdlTrechos);
        jScrollPane1.setViewportView(tblTrechos);

        btnIncluirTrecho.setFont(new Font("Dialog", 0, 11));
        btnIncluirTrecho.setText("Incluir trecho");
        btnIncluirTrecho.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnIncluirTrechoActionPerformed(evt);
            }
        });

        btnRemoverTrecho.setFont(new Font("Dialog", 0, 11));
        btnRemoverTrecho.setText("Remover trecho");
        btnRemoverTrecho.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnRemoverTrechoActionPerformed(evt);
            }
        });

        btnMesclarTrechos.setFont(new Font("Dialog", 0, 11));
        btnMesclarTrechos.setText("Mesclar trechos");
        btnMesclarTrechos.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnMesclarTrechosActionPerformed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Labels sit in one right-aligned column and inputs in a second column. Name, city and the
        // table stretch with the width, while code and abbreviation keep 80 and 200 pixels.
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup().addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(jLabel4).add(jLabel5).add(jLabel7).add(jLabel6).add(jLabel8))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                                .add(cmbAbreviatura, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                                .add(txtNome, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
                                .add(cmbCidade, 0, 432, Short.MAX_VALUE)
                                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 432, Short.MAX_VALUE)
                                .add(pnlCentroLayout.createSequentialGroup()
                                        .add(btnIncluirTrecho).addPreferredGap(LayoutStyle.RELATED)
                                        .add(btnRemoverTrecho).addPreferredGap(LayoutStyle.RELATED)
                                        .add(btnMesclarTrechos)))
                        .addContainerGap()));
        // Each label shares a baseline with its input. Only the table row grows with the height,
        // starting from 150 pixels.
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup().addContainerGap()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel4).add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel5).add(cmbAbreviatura, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel7).add(txtNome, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jLabel6).add(cmbCidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(jLabel8).add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(btnIncluirTrecho).add(btnRemoverTrecho).add(btnMesclarTrechos))
                        .addContainerGap()));
        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", 0, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Like the other two bottom buttons, this one only forwards to the matching eventoF
        // method, so the button and the event share one code path.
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
        // The three buttons line up from the left under a full-width separator, and a trailing gap
        // of at least 135 pixels absorbs any extra width.
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 545, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo).addPreferredGap(LayoutStyle.RELATED).add(btnSalvarFechar)
                        .addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(135, Short.MAX_VALUE)));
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

    private void cmbCidadeActionPerformed(ActionEvent evt) {
        // os bairros dos trechos são os da cidade escolhida
        Valor cidade = (Valor) cmbCidade.getSelectedItem();
        // A null city passes null to preencherCmbBairro. iniciarCadastro also calls this handler
        // directly with a null event. On insertion the grid is emptied, because its rows may name
        // neighborhoods of the previous city. When editing, the city combo is disabled, so the
        // rows stay. If the event fires before iniciarCadastro has set operacao, the comparison is
        // false and nothing is cleared.
        combo.preencherCmbBairro(acesso.getConexao(), cidade == null ? null : (Integer) cidade.getValor(), 0);
        if (operacao == TipoOperacao.insercao) {
            mdlTrechos.clearRows(true);
        }
    }

    /**
     * Appends an empty stretch whose id cell stays null and read-only; that null id is what makes
     * salvarTrechos INSERT it. The new last row is announced to the table, selected, and its
     * neighborhood cell opened for editing. For example, with three existing rows, linha is 3.
     */
    private void btnIncluirTrechoActionPerformed(ActionEvent evt) {
        EddyTableModel.Row r = mdlTrechos.addRow(false);
        r.setRowEditable(true);
        r.getCell(0).setEditable(false);
        int linha = mdlTrechos.getRowCount() - 1;
        mdlTrechos.fireTableRowsInserted(linha, linha);
        tblTrechos.getSelectionModel().setSelectionInterval(linha, linha);
        tblTrechos.editCellAt(linha, 1);
    }

    /**
     * With nothing selected, getSelectedRow returns -1 and only a message is shown.
     */
    private void btnRemoverTrechoActionPerformed(ActionEvent evt) {
        int linha = tblTrechos.getSelectedRow();
        if (linha == -1) {
            Util.mensagemInformacao("Selecione um trecho!");
            return;
        }
        // A cell still being edited is committed first, so the editor does not write into a row
        // that has just been removed.
        pararEdicao();
        Object id = mdlTrechos.getRow(linha).getCell(0).getData();
        // Only stored stretches carry an id, and they are queued for a DELETE at save time.
        // Unsaved rows are simply dropped.
        if (id != null) {
            trechosRemovidos.add((Integer) id);
        }
        mdlTrechos.removeRow(linha);
    }

    private void btnMesclarTrechosActionPerformed(ActionEvent evt) {
        // The button is enabled only when editing, so campoId_chave already holds a number here.
        DlgMesclarBairroLogradouro dlg = new DlgMesclarBairroLogradouro((Window) getTopLevelAncestor(), acesso, ((Number) campoId_chave.getValor()).intValue());
        dlg.setVisible(true);
        // The grid is rebuilt from the database afterwards, which also discards pending removals
        // and unsaved rows.
        preencherTrechos();
    }

    /**
     * acesso is stored before anything can reach cmbCidadeActionPerformed, which uses it. The
     * components must exist before iniciarTabela configures the grid. The abbreviation and city
     * combos need their models before iniciarCadastro selects stored or default items. Both save
     * buttons are enabled only for administrators.
     */
    public LogradouroCad(Acesso acesso, String[] valorChavePrimaria, String id_aplicativo, boolean logradouro_manual, boolean administrador) {
        super(acesso);
        this.acesso = acesso;
        this.logradouro_manual = logradouro_manual;
        initComponents();
        iniciarTabela();
        combo.preencherCmbAbrevRua(acesso.getConexao());
        cmbAbreviatura.setModel(combo.cmbAbrevRua.getModel());
        combo.preencherCmbCidade(acesso.getConexao());
        cmbCidade.setModel(combo.cmbCidade.getModel());
        iniciarCadastro(valorChavePrimaria);
        btnSalvarNovo.setEnabled(administrador);
        btnSalvarFechar.setEnabled(administrador);
    }

    /**
     * tamanhos is indexed by table column, so it needs one width for each entry in titulos.
     */
    private void iniciarTabela() {
        String[] titulos = {"Código", "Bairro", "Nr. Inicial", "Nr. Final", "CEP"};
        int[] tipos = {Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.INTEGER, Types.VARCHAR};
        int[] tamanhos = {50, 250, 70, 70, 90};
        for (int i = 0; i < titulos.length; i++) {
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn(titulos[i]);
            c.setAlign(JLabel.LEFT);
            c.setDataType(tipos[i]);
            mdlTrechos.addColumn(c);
        }
        for (int i = 0; i < tblTrechos.getColumnModel().getColumnCount(); i++) {
            tblTrechos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblTrechos.getColumnModel().getColumn(i).setPreferredWidth(tamanhos[i]);
        }
        // The editor combo shares the model object held by combo.cmbBairro at this point, so its
        // items are the neighborhoods loaded for the chosen city.
        cmbBairro.setModel(combo.cmbBairro.getModel());
        tblTrechos.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(cmbBairro));
        // The number and postal code columns use plain text editors, so edited values arrive as
        // strings; inteiro converts the numbers on save.
        for (int i = 2; i < 5; i++) {
            tblTrechos.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextField()));
        }
    }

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

    /**
     * Registers LOGRADOURO with the composite key ID_LOGRADOURO plus ID_CIDADE and the three
     * internal fields, then sets insertion defaults or loads the stored row. Neighborhoods are
     * loaded only after the city is selected, and stretches only for an existing street.
     * habilitarCampos runs last, once operacao is known.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("LOGRADOURO");
        super.getChavePrimaria().addCampo("ID_LOGRADOURO", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("ID_CIDADE", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        campoId_chave = super.addCampoInterno("ID_LOGRADOURO", Types.INTEGER, null);
        campoId_cidade = super.addCampoInterno("ID_CIDADE", Types.INTEGER, null);
        campoId_abreviatura = super.addCampoInterno("ID_ABREVIATURA", Types.INTEGER, null);
        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            selecionarPadrao();
        } else {
            operacao = TipoOperacao.alteracao;
            // Loads the stored row; the code text and both combo selections are then set from the
            // internal fields.
            super.preencherCampos(true);
            txtCodigo.setText(Util.extrairStr(campoId_chave.getValor()));
            selecionarItemCombo(cmbAbreviatura, campoId_abreviatura.getValor());
            selecionarItemCombo(cmbCidade, campoId_cidade.getValor());
        }
        cmbCidadeActionPerformed(null);
        if (operacao == TipoOperacao.alteracao) {
            preencherTrechos();
        }
        habilitarCampos();
    }

    // código digitado só na inclusão com logradouro manual; cidade (parte da chave) só na inclusão
    private void habilitarCampos() {
        boolean insercao = operacao == TipoOperacao.insercao;
        txtCodigo.setEditable(insercao && logradouro_manual);
        cmbCidade.setEnabled(insercao);
        btnMesclarTrechos.setEnabled(!insercao);
    }

    /**
     * Insertion starts with no abbreviation selected and with the city given by
     * ComboGlobal.padraoCidade.
     */
    private void selecionarPadrao() {
        cmbAbreviatura.setSelectedIndex(-1);
        selecionarItemCombo(cmbCidade, ComboGlobal.padraoCidade);
    }

    /**
     * Replaces the grid with the stored stretches of the current street and city, and forgets
     * pending removals. The third query column prefixes the neighborhood name with its
     * abbreviation when there is one. For example, neighborhood 7 with abbreviation JD and name
     * ALVORADA becomes the cell Valor(7, "7 - JD ALVORADA"). Rows come ordered by start number,
     * then by id.
     */
    private void preencherTrechos() {
        mdlTrechos.clearRows(true);
        trechosRemovidos.clear();
        String sql = "SELECT BL.ID_BAIRROLOGRADOURO, BL.ID_BAIRRO, CASE WHEN A.NOME IS NULL THEN B.NOME ELSE A.NOME || ' ' || B.NOME END, "
                + " BL.NR_INICIAL, BL.NR_FINAL, BL.CEP "
                + " FROM BAIRRO_LOGRADOURO BL "
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO = BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE "
                + " LEFT JOIN ABREVIATURA A ON A.ID_ABREVIATURA = B.ID_ABREVIATURA "
                + " WHERE BL.ID_LOGRADOURO = " + campoId_chave.getValor() + " AND BL.ID_CIDADE = " + campoId_cidade.getValor()
                + " ORDER BY BL.NR_INICIAL, BL.ID_BAIRROLOGRADOURO";
        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlTrechos.addRow(false);
                r.setCellData(0, rs.getInt(1));
                r.setCellData(1, new Valor(rs.getInt(2), rs.getInt(2) + " - " + rs.getString(3)));
                // getObject keeps a NULL number as null, where getInt would turn it into 0.
                r.setCellData(2, rs.getObject(4));
                r.setCellData(3, rs.getObject(5));
                r.setCellData(4, rs.getString(6));
                r.setRowEditable(true);
                r.getCell(0).setEditable(false);
            }
            // Closing the statement also closes its result set.
            rs.getStatement().close();
        } catch (Exception e) {
            Util.erro("Falha ao carregar os trechos.", e);
        }
        mdlTrechos.fireTableDataChanged();
    }

    /**
     * Commits a cell that is being edited into the model, so saving or removing sees the last
     * typed value.
     */
    private void pararEdicao() {
        if (tblTrechos.isEditing()) {
            tblTrechos.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Turns a cell value into an Integer. Null or blank gives null, and " 15 " gives 15. Other
     * text throws NumberFormatException, which inside salvarTrechos makes salvarRegistro roll
     * back.
     */
    private Integer inteiro(Object valor) {
        if (valor == null || valor.toString().trim().length() == 0) {
            return null;
        }
        return Integer.valueOf(valor.toString().trim());
    }

    /**
     * Leaves without saving; fechar also runs the callback.
     */
    private void cancelar() {
        fechar();
    }

    /**
     * Checks in order and stops at the first failure, showing a message. The order is: typed code
     * (only on a manual insertion), name, city, then a neighborhood for every stretch. Stretches
     * are numbered from 1, so a missing neighborhood at row index 2 reports trecho 3. Number
     * ranges and postal codes are not checked.
     */
    private boolean allowSave() {
        if (operacao == TipoOperacao.insercao && logradouro_manual && !Util.isInteger(txtCodigo.getText().trim())) {
            Util.mensagemErro("Informe o código do logradouro!");
            return false;
        }
        if (txtNome.getText().trim().length() == 0) {
            Util.mensagemErro("Informe o nome do logradouro!");
            return false;
        }
        if (cmbCidade.getSelectedItem() == null) {
            Util.mensagemErro("Informe a cidade!");
            return false;
        }
        for (int i = 0; i < mdlTrechos.getRowCount(); i++) {
            if (mdlTrechos.getRow(i).getCell(1).getData() == null) {
                Util.mensagemErro("Informe o bairro do trecho " + (i + 1) + "!");
                return false;
            }
        }
        return true;
    }

    /**
     * Saves the street and its stretches in one transaction. It then either prepares a blank
     * insertion (inserirNovo) or closes the panel.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // Commits a pending cell edit so that validation and salvarTrechos see it.
        pararEdicao();
        // The name is trimmed and upper-cased before validation, so a name made only of spaces
        // fails.
        txtNome.setText(txtNome.getText().trim().toUpperCase());
        if (!allowSave()) {
            return;
        }
        // allowSave guarantees a selected city, so this cast never meets null.
        campoId_cidade.setValor(((Valor) cmbCidade.getSelectedItem()).getValor());
        Valor abreviatura = (Valor) cmbAbreviatura.getSelectedItem();
        // An empty abbreviation is stored as null.
        campoId_abreviatura.setValor(abreviatura == null ? null : abreviatura.getValor());
        int registrosAfetados = 0;
        try {
            switch (operacao) {
                case insercao:
                    if (logradouro_manual) {
                        // For this case allowSave has already confirmed that the text is an
                        // integer.
                        campoId_chave.setValor(Integer.valueOf(txtCodigo.getText().trim()));
                    } else {
                        // The next id is the current maximum plus one. With ids up to 41 the new
                        // street gets 42, and an empty table gives 0 + 1 = 1.
                        String sql_ultimo = "SELECT COALESCE(MAX(ID_LOGRADOURO), 0) AS ULTIMO FROM LOGRADOURO";
                        EddyDataSource.Query qry = acesso.newQuery(sql_ultimo);
                        qry.next();
                        campoId_chave.setValor(qry.getInt("ULTIMO") + 1);
                    }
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
            // Exactly one affected row is accepted. Zero, or more than one, raises an exception
            // that the catch turns into a rollback and an error message.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }
            // Stretches are written in the same transaction before the single commit, so a failing
            // stretch also undoes the street row.
            salvarTrechos();
            getTransacao().commit();
        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // Reached only after a commit; on failure the method has already returned and the form
        // stays open with its data.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Applies the grid to BAIRRO_LOGRADOURO: first a DELETE for each removed stored stretch, then
     * an UPDATE for each row with an id and an INSERT for each new row. Any SQL or conversion
     * error propagates to salvarRegistro, which rolls back.
     */
    private void salvarTrechos() throws Exception {
        int idLogradouro = ((Number) campoId_chave.getValor()).intValue();
        int idCidade = ((Number) campoId_cidade.getValor()).intValue();
        for (Integer id : trechosRemovidos) {
            getTransacao().createStatement().executeUpdate("DELETE FROM BAIRRO_LOGRADOURO WHERE ID_BAIRROLOGRADOURO = " + id);
        }
        for (int i = 0; i < mdlTrechos.getRowCount(); i++) {
            EddyTableModel.Row r = mdlTrechos.getRow(i);
            Integer id = (Integer) r.getCell(0).getData();
            PreparedStatement ps;
            if (id == null) {
                // Computed inside the transaction, so each insert raises the maximum. Two new rows
                // over a stored maximum of 41 get 42 and 43.
                id = acesso.getPrimeiroValorInt(getTransacao(), "SELECT COALESCE(MAX(ID_BAIRROLOGRADOURO), 0) + 1 FROM BAIRRO_LOGRADOURO");
                ps = getTransacao().prepareStatement("INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRRO, NR_INICIAL, NR_FINAL, CEP, ID_LOGRADOURO, ID_CIDADE, ID_BAIRROLOGRADOURO) VALUES (?, ?, ?, ?, ?, ?, ?)");
                ps.setInt(5, idLogradouro);
                ps.setInt(6, idCidade);
                ps.setInt(7, id);
            } else {
                ps = getTransacao().prepareStatement("UPDATE BAIRRO_LOGRADOURO SET ID_BAIRRO = ?, NR_INICIAL = ?, NR_FINAL = ?, CEP = ? WHERE ID_BAIRROLOGRADOURO = ?");
                ps.setInt(5, id);
            }
            // Parameters 1 to 4 are shared by both statements. The neighborhood cell is non-null
            // because allowSave checked it, and blank numbers are written as NULL.
            ps.setObject(1, ((Valor) r.getCell(1).getData()).getValor(), Types.INTEGER);
            ps.setObject(2, inteiro(r.getCell(2).getData()), Types.INTEGER);
            ps.setObject(3, inteiro(r.getCell(3).getData()), Types.INTEGER);
            // The postal code is passed through Util.desmascarar with the characters ".-" before
            // storage; a null cell stays NULL.
            ps.setObject(4, r.getCell(4).getData() == null ? null : Util.desmascarar(".-", r.getCell(4).getData().toString()), Types.VARCHAR);
            ps.executeUpdate();
            ps.close();
        }
    }

    /**
     * Resets the form for another insertion: key, inputs, defaults, grid and removal queue.
     * habilitarCampos then reopens the key inputs, and a fresh transaction replaces the committed
     * one.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        txtCodigo.setText("");
        selecionarPadrao();
        mdlTrechos.clearRows(true);
        trechosRemovidos.clear();
        habilitarCampos();
        novaTransacao();
        txtNome.requestFocus();
    }

    /**
     * The callback runs only after the base class has closed the panel.
     */
    @Override
    public void fechar() {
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
