/*
 * Swing form that edits one IMOVEL row and the people linked to it for a single exercise year,
 * built on ModeloCadastro and its transaction. The address combos cascade: a UF refills the
 * cities, a city refills the neighbourhoods, and a neighbourhood refills the streets, all through
 * UtilTributario. Links added with F6 stay in memory in novosVinculos, and preencherVinculos
 * merges them into the grid after the stored ones. salvarRegistro writes the IMOVEL insert or
 * update and these links in one transaction, then commits once. Stored links are ended through
 * DlgExlcusaoVinculo and their history is viewed through DlgHistVincImovel, and the grid is
 * reloaded after either dialog reports a change.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.DlgBuscaPessoa;
import comum.DlgExlcusaoVinculo;
import comum.UtilTributario;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ImovelCad extends ModeloCadastro {

    /**
     * Called by fechar after the form closes; when null, no one is notified.
     */
    private Callback callback;
    /**
     * Supplies the connection for the dialogs and runs the save queries.
     */
    private Acesso acesso;
    /**
     * Set to insercao when the form opens without a key or after novoRegistro, and to alteracao
     * when it opens with a key; salvarRegistro uses it to choose the insert or the update SQL.
     */
    private TipoOperacao operacao;
    /**
     * Year used both to filter the PESSOA_IMOVEL rows shown and to write new ones.
     */
    private int exercicio;
    /**
     * Stays null until the property exists. It comes from the key on open, or from
     * MAX(ID_IMOVEL)+1 during an insert, and is reset to null when that insert fails or a new
     * record starts. F8 and the grid's database query both depend on it.
     */
    private Integer idImovel;
    /**
     * Internal field that receives the computed id just before the insert SQL is generated.
     */
    private CampoValor campoId_chave;
    /**
     * Filled in salvarRegistro with the BAIRRO_LOGRADOURO row chosen for the selected city,
     * neighbourhood, street and number.
     */
    private CampoValor campoId_bairrologradouro;
    /**
     * Model behind tblVinculos, rebuilt from vinculos every time preencherVinculos runs.
     */
    private EddyTableModel mdlVinculos = new EddyTableModel();
    // linhas da grade: {id_pessoa, nome, tp_vinculo, dt_vinculo, dt_baixa, ainda não gravado}
    List<Object[]> vinculos = new ArrayList<Object[]>();
    /**
     * Links added in this session but not yet written. The list is cleared only after a successful
     * commit, so a failed save keeps them for another attempt.
     */
    private List<Object[]> novosVinculos = new ArrayList<Object[]>();

    // Componentes auto-gerados.
    private JButton btnCancelar;
    private JButton btnEncerrarVinculo;
    private JButton btnHistorico;
    private JButton btnIncluirVinculo;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    /**
     * Its selected index, not its text, is the link type stored in TP_VINCULO.
     */
    private JComboBox cmbVinculo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JTable tblVinculos;
    private JComboBox txtBairro;
    private JTextField txtCep;
    private JComboBox txtCidade;
    private JTextField txtComplemento;
    /**
     * Date given to the next link added with F6; it starts as Util.hoje().
     */
    private EddyFormattedTextField txtDtVinculo;
    private JTextField txtLote;
    private JComboBox txtLogradouro;
    private JTextField txtNumero;
    private JTextField txtPontoReferencia;
    private JTextField txtQuadra;
    private JComboBox txtUF;
    // Fim declaração de componentes auto-gerados.

    private void initComponents() {

        // Builds a white top strip, the address and link fields in the centre, and the save and
        // cancel buttons at the bottom; the buttons and the first three address combos forward to
        // the handlers further down.
        pnlTopo = new JPanel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel1 = new JLabel();
        txtUF = new JComboBox();
        jLabel2 = new JLabel();
        txtCidade = new JComboBox();
        jLabel3 = new JLabel();
        txtBairro = new JComboBox();
        jLabel4 = new JLabel();
        txtLogradouro = new JComboBox();
        jLabel5 = new JLabel();
        txtNumero = new JTextField();
        jLabel6 = new JLabel();
        txtComplemento = new JTextField();
        jLabel7 = new JLabel();
        txtCep = new JTextField();
        jLabel8 = new JLabel();
        txtQuadra = new JTextField();
        jLabel9 = new JLabel();
        txtLote = new JTextField();
        jLabel10 = new JLabel();
        txtPontoReferencia = new JTextField();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        cmbVinculo = new JComboBox();
        jLabel13 = new JLabel();
        txtDtVinculo = new EddyFormattedTextField();
        btnIncluirVinculo = new JButton();
        jScrollPane1 = new JScrollPane();
        tblVinculos = new JTable();
        btnEncerrarVinculo = new JButton();
        btnHistorico = new JButton();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();

        // Whenever the form gains focus, the cursor moves to the number field.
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
        pnlTopoLayout.setHorizontalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                );
        pnlTopoLayout.setVerticalGroup(
                pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel1.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel1.setText("UF:");

        txtUF.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Choosing a UF starts the cascade down through the city, neighbourhood and street combos.
        txtUF.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtUFActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel2.setText("Cidade:");

        txtCidade.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCidade.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtCidadeActionPerformed(evt);
            }
        });

        jLabel3.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel3.setText("Bairro:");

        txtBairro.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtBairro.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtBairroActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel4.setText("Logradouro:");

        // The street combo ends the cascade, so it has no listener.
        txtLogradouro.setFont(new Font("Dialog", Font.PLAIN, 11));

        jLabel5.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel5.setText("Número:");

        txtNumero.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The text fields get upper-case names, while the address combos get none; the address is
        // loaded through preencherEndereco and saved through ID_BAIRROLOGRADOURO.
        txtNumero.setName("NR_IMOVEL");

        jLabel6.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel6.setText("Complemento:");

        txtComplemento.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtComplemento.setName("COMPLEMENTO");

        jLabel7.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel7.setText("CEP:");

        txtCep.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtCep.setName("CEP");

        jLabel8.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel8.setText("Quadra:");

        txtQuadra.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtQuadra.setName("QUADRA");

        jLabel9.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel9.setText("Lote:");

        txtLote.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtLote.setName("LOTE");

        jLabel10.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel10.setText("Ponto de referência:");

        txtPontoReferencia.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtPontoReferencia.setName("PONTO_REFERENCIA");

        jLabel11.setFont(new Font("Dialog", Font.BOLD, 11));
        jLabel11.setText("Vínculos no exercício");

        jLabel12.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel12.setText("Vínculo:");

        cmbVinculo.setFont(new Font("Dialog", Font.PLAIN, 11));
        // The stored link type is an index into ComboGlobal.vinculos, and preencherVinculos reads
        // the same array to show the label, so the array's order must stay fixed. Index 2 is the
        // default choice.
        cmbVinculo.setModel(new DefaultComboBoxModel(ComboGlobal.vinculos));
        cmbVinculo.setSelectedIndex(2);

        jLabel13.setFont(new Font("Dialog", Font.PLAIN, 11));
        jLabel13.setText("Data:");

        txtDtVinculo.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Text typed here is checked by Util.isDate in incluirVinculo and converted by
        // Util.extrairDate only when the form is saved.
        txtDtVinculo.setMask("##/##/####");

        btnIncluirVinculo.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnIncluirVinculo.setText("Incluir vínculo - F6");
        btnIncluirVinculo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eventoF6();
            }
        });

        tblVinculos.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Rows appear in the same order as the vinculos list, with no sorter in between.
        tblVinculos.setModel(mdlVinculos);
        jScrollPane1.setViewportView(tblVinculos);

        btnEncerrarVinculo.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnEncerrarVinculo.setText("Encerrar vínculo - F7");
        btnEncerrarVinculo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eventoF7();
            }
        });

        btnHistorico.setFont(new Font("Dialog", Font.PLAIN, 11));
        btnHistorico.setText("Histórico - F8");
        btnHistorico.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eventoF8();
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
                .add(jLabel11)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(btnEncerrarVinculo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnHistorico))
                .add(pnlCentroLayout.createSequentialGroup()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(jLabel1)
                .add(jLabel3)
                .add(jLabel4)
                .add(jLabel5)
                .add(jLabel7)
                .add(jLabel10)
                .add(jLabel12))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtUF, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtCidade, 0, 380, Short.MAX_VALUE))
                .add(txtBairro, 0, 470, Short.MAX_VALUE)
                .add(txtLogradouro, 0, 470, Short.MAX_VALUE)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel6)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtComplemento, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
                .add(pnlCentroLayout.createSequentialGroup()
                .add(txtCep, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtQuadra, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLote, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))
                .add(txtPontoReferencia, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE)
                .add(pnlCentroLayout.createSequentialGroup()
                .add(cmbVinculo, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel13)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtDtVinculo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnIncluirVinculo)))))
                .addContainerGap())
                );
        pnlCentroLayout.setVerticalGroup(
                pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel1)
                .add(txtUF, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel2)
                .add(txtCidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel3)
                .add(txtBairro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel4)
                .add(txtLogradouro, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel5)
                .add(txtNumero, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel6)
                .add(txtComplemento, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel7)
                .add(txtCep, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel8)
                .add(txtQuadra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel9)
                .add(txtLote, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel10)
                .add(txtPontoReferencia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel11)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel12)
                .add(cmbVinculo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(jLabel13)
                .add(txtDtVinculo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(btnIncluirVinculo))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(btnEncerrarVinculo)
                .add(btnHistorico))
                .addContainerGap())
                );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar - F4");
        // Same action as the F4 key: save, then close.
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eventoF4();
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar - F5");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eventoF5();
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Dialog", Font.PLAIN, 12));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo - F3");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Same action as the F3 key: save, then clear the form for another property.
                eventoF3();
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        pnlBaixoLayout.setVerticalGroup(
                pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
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

    private void formFocusGained(FocusEvent evt) {
        txtNumero.requestFocus();
    }

    // Os combos ficam desabilitados enquanto o UtilTributario os preenche.
    private void txtUFActionPerformed(ActionEvent evt) {
        // After refilling the cities, it calls the city handler directly so the neighbourhood and
        // street lists follow the new city instead of keeping entries from the previous one.
        if (txtUF.isEnabled()) {
            UtilTributario.preencherComboCidade(txtCidade, getTransacao(), null, (String) UtilTributario.extrairChave(txtUF));
            txtCidadeActionPerformed(evt);
        }
    }

    private void txtCidadeActionPerformed(ActionEvent evt) {
        if (txtCidade.isEnabled()) {
            // City keys are read as Integer here, while UF keys are read as String in the UF
            // handler.
            UtilTributario.preencherComboBairro((Integer) UtilTributario.extrairChave(txtCidade), txtBairro, getTransacao(), null);
            txtBairroActionPerformed(evt);
        }
    }

    private void txtBairroActionPerformed(ActionEvent evt) {
        if (txtBairro.isEnabled()) {
            // A street list needs both the city key and the neighbourhood key.
            UtilTributario.preencherComboLogradouro((Integer) UtilTributario.extrairChave(txtCidade),
                    (Integer) UtilTributario.extrairChave(txtBairro), txtLogradouro, getTransacao(), null);
        }
    }

    /**
     * O 3º e o 4º parâmetros não são usados (Imovel passa false e "").
     */
    public ImovelCad(Acesso acesso, String[] valorChavePrimaria, boolean opcao, String texto, int exercicio, boolean administrador, boolean transferencia_divida) {
        super(acesso);
        this.acesso = acesso;
        this.exercicio = exercicio;
        // initComponents must run before iniciarCadastro, which uses the table's column model and
        // the combos created here.
        initComponents();
        jLabel11.setText("Vínculos no exercício " + exercicio);
        iniciarCadastro(valorChavePrimaria);
        // Only administrador enables the two save buttons.
        btnSalvarNovo.setEnabled(administrador);
        btnSalvarFechar.setEnabled(administrador);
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
        fechar();
    }

    @Override
    protected void eventoF6() {
        // Opens the person search. A null pick adds nothing; any other pick becomes a link that
        // uses the type and date currently on screen.
        new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {
            @Override
            public void acao(DlgBuscaPessoa.Pessoa p) {
                if (p != null) {
                    incluirVinculo(p.getId_pessoa(), p.getNome());
                }
            }
        }, null, "Busca de Pessoas / Empresas", exercicio).setVisible(true);
    }

    @Override
    protected void eventoF7() {
        // The selected row maps straight into vinculos because the grid is built in the same
        // order; -1 means no row is selected.
        int i = tblVinculos.getSelectedRow();
        if (i == -1) {
            Util.mensagemInformacao("Selecione um vínculo!");
            return;
        }
        encerrarVinculo(vinculos.get(i));
    }

    @Override
    protected void eventoF8() {
        // The history is read by property id, so a form that has not been saved yet is refused.
        if (idImovel == null) {
            Util.mensagemInformacao("Salve o imóvel antes de consultar o histórico!");
            return;
        }
        DlgHistVincImovel dlg = new DlgHistVincImovel(acesso, acesso.getConexao(), idImovel, getEndereco(), exercicio);
        // Making the dialog modal makes setVisible block until it closes, so deletedItens is read
        // only after the user is done.
        dlg.setModal(true);
        dlg.setVisible(true);
        if (dlg.deletedItens) {
            preencherVinculos();
        }
    }

    private void iniciarCadastro(String[] valorChavePrimaria) {
        // Registers the IMOVEL table, its ID_IMOVEL key and the key value; a null value leads to
        // the insert branch below.
        super.setTabela("IMOVEL");
        super.getChavePrimaria().addCampo("ID_IMOVEL", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        // ID_IMOVEL and ID_BAIRROLOGRADOURO are internal fields set by code rather than read from
        // a screen component.
        campoId_chave = super.addCampoInterno("ID_IMOVEL", Types.INTEGER, null);
        campoId_bairrologradouro = super.addCampoInterno("ID_BAIRROLOGRADOURO", Types.INTEGER, null);
        super.addContainer(pnlCentro);

        // Four columns, in the same order as the cells set in preencherVinculos: person name, link
        // type, link date and end date.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Pessoa");
        c.setAlign(SwingConstants.LEFT);
        mdlVinculos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Vínculo");
        c.setAlign(SwingConstants.LEFT);
        mdlVinculos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data do vínculo");
        c.setAlign(SwingConstants.CENTER);
        mdlVinculos.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Data de baixa");
        c.setAlign(SwingConstants.CENTER);
        mdlVinculos.addColumn(c);
        // Widths 250, 100, 80 and 80 go to column indexes 0 to 3, so this array must have one
        // entry for each column added above.
        int[] tamanhoColunas = {250, 100, 80, 80};
        for (int i = 0; i < tamanhoColunas.length; i++) {
            tblVinculos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblVinculos.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        txtDtVinculo.setText(Util.hoje());

        // The UF combo is filled first. A new record then loads the default city, while an
        // existing one loads its stored address through preencherEndereco and the other fields
        // through preencherCampos.
        UtilTributario.preencherComboUF(txtUF, getTransacao(), ComboGlobal.padraoUF);
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            UtilTributario.preencherComboCidade(txtCidade, getTransacao(), ComboGlobal.padraoCidade, ComboGlobal.padraoUF);
            // Passing null is fine because the handlers never read the event; the call fills the
            // neighbourhoods and streets of the default city.
            txtCidadeActionPerformed(null);
        } else {
            operacao = TipoOperacao.alteracao;
            // Only the first key value is used, and a key that is not a number makes
            // Integer.valueOf throw NumberFormatException.
            idImovel = Integer.valueOf(valorChavePrimaria[0]);
            UtilTributario.preencherEndereco(idImovel, txtUF, txtCidade, txtBairro, txtLogradouro,
                    txtNumero, txtComplemento, txtCep, getTransacao(), null, null);
            super.preencherCampos(true);
        }
        preencherVinculos();
    }

    private String getEndereco() {
        // Builds the address label shown by the history and end-link dialogs. It queries by
        // idImovel and is called only on paths where the property has already been stored.
        return UtilTributario.getEndereco(idImovel, getTransacao(), true, true, true, true, true, true, false, false);
    }

    /** Recarrega a grade com os vínculos gravados no exercício e os ainda não gravados. */
    void preencherVinculos() {
        // The list is rebuilt from scratch: stored rows first, in query order, then the unsaved
        // ones in the order they were added.
        vinculos.clear();
        if (idImovel != null) {
            try {
                // Open links, with no end date, come first, then ended ones from the latest end
                // date down; ties are ordered by link date and then by name.
                ResultSet rs = getTransacao().createStatement().executeQuery(
                        "SELECT PI.ID_PESSOA, P.NOME, PI.TP_VINCULO, PI.DT_VINCULO, PI.DT_BAIXA FROM PESSOA_IMOVEL PI"
                        + " INNER JOIN PESSOA P ON P.ID_PESSOA = PI.ID_PESSOA"
                        + " WHERE PI.ID_IMOVEL = " + idImovel + " AND PI.ID_EXERCICIO = " + exercicio
                        + " ORDER BY PI.DT_BAIXA DESC NULLS FIRST, PI.DT_VINCULO, P.NOME");
                while (rs.next()) {
                    // Stored rows get false in the last slot, and their dates are converted for
                    // display.
                    vinculos.add(new Object[]{rs.getInt(1), rs.getString(2), rs.getInt(3),
                        Util.parseSqlToBrDate(rs.getDate(4)), Util.parseSqlToBrDate(rs.getDate(5)), false});
                }
                // When the query fails, the error is shown and the grid still lists the unsaved
                // links.
                rs.getStatement().close();
            } catch (SQLException e) {
                Util.erro("Falha ao carregar os vínculos do imóvel.", e);
            }
        }
        // The same array objects from novosVinculos are added here, which is what lets
        // encerrarVinculo remove one by reference.
        vinculos.addAll(novosVinculos);
        mdlVinculos.clearRows(false);
        for (Object[] v : vinculos) {
            EddyTableModel.Row r = mdlVinculos.addRow(false);
            r.setCellData(0, v[1]);
            // The type number indexes the label array, so type 2 shows the third entry of
            // ComboGlobal.vinculos.
            r.setCellData(1, ComboGlobal.vinculos[(Integer) v[2]]);
            r.setCellData(2, v[3]);
            r.setCellData(3, v[4]);
        }
        // A single fireTableDataChanged refreshes the table once every row is in place.
        mdlVinculos.fireTableDataChanged();
    }

    /** Acrescenta à grade o vínculo da pessoa com o tipo e a data informados; é gravado ao salvar. */
    void incluirVinculo(int idPessoa, String nome) {
        // The date is only checked here and is kept as text; it becomes a SQL date on save. The
        // end date starts as an empty string, and true marks the row as unsaved.
        if (!Util.isDate(txtDtVinculo.getText())) {
            Util.mensagemAlerta("Informe a data do vínculo!");
            return;
        }
        novosVinculos.add(new Object[]{idPessoa, nome, cmbVinculo.getSelectedIndex(), txtDtVinculo.getText(), "", true});
        preencherVinculos();
    }

    /** Vínculo ainda não gravado sai da grade; o gravado é baixado pelo DlgExlcusaoVinculo. */
    void encerrarVinculo(Object[] v) {
        // An unsaved link, flagged true, is removed from novosVinculos by reference, with no
        // database work.
        if ((Boolean) v[5]) {
            novosVinculos.remove(v);
            preencherVinculos();
            return;
        }
        // A stored link is passed to the dialog with its person id, the property id, the type, the
        // link date text, the name and the address; the dialog works on this form's transaction,
        // and the grid reloads only if it sets resultado.
        DlgExlcusaoVinculo dlg = new DlgExlcusaoVinculo(acesso, getTransacao(), (Integer) v[0], idImovel, (Integer) v[2],
                (String) v[3], (String) v[1], getEndereco(), exercicio);
        dlg.setModal(true);
        dlg.setVisible(true);
        if (dlg.resultado) {
            preencherVinculos();
        }
    }

    private boolean permitirSalvar() {
        // Only the street key is checked, but the save query also reads the city and neighbourhood
        // keys.
        if (UtilTributario.extrairChave(txtLogradouro) == null) {
            Util.mensagemErro("Informe a cidade, o bairro e o logradouro!");
            return false;
        }
        // A blank number is allowed without the integer check; any other text must pass
        // Util.isInteger.
        if (txtNumero.getText().trim().length() > 0 && !Util.isInteger(txtNumero.getText())) {
            Util.mensagemErro("O número do imóvel deve ser numérico!");
            return false;
        }
        return true;
    }

    public void salvarRegistro(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        // Counts the rows changed by the IMOVEL insert or update; exactly one is accepted.
        int registrosAfetados = 0;
        // The ORDER BY puts first a segment whose NR_INICIAL to NR_FINAL range holds the number:
        // number 150 picks a 101–200 segment over a 1–100 one, a null comparison sorts last, and
        // LIMIT 1 keeps a single row.
        try {
            // trecho do logradouro no bairro; de preferência o que contém o número
            campoId_bairrologradouro.setValor(acesso.getPrimeiroValorInt(getTransacao(),
                    "SELECT ID_BAIRROLOGRADOURO FROM BAIRRO_LOGRADOURO"
                    + " WHERE ID_CIDADE = " + UtilTributario.extrairChave(txtCidade)
                    + " AND ID_BAIRRO = " + UtilTributario.extrairChave(txtBairro)
                    + " AND ID_LOGRADOURO = " + UtilTributario.extrairChave(txtLogradouro)
                    + " ORDER BY (" + Util.extrairInteiro(txtNumero.getText()) + " BETWEEN NR_INICIAL AND NR_FINAL) DESC NULLS LAST"
                    + " LIMIT 1"));
            // For an insert, the new id is MAX(ID_IMOVEL)+1, or 1 on an empty table through
            // COALESCE; a maximum of 41 gives 42. It must be set before gerarSqlInsercao is
            // called.
            switch (operacao) {
                case insercao:
                    EddyDataSource.Query qry = acesso.newQuery("SELECT COALESCE(MAX(ID_IMOVEL), 0) AS ULTIMO FROM IMOVEL");
                    qry.next();
                    idImovel = qry.getInt("ULTIMO") + 1;
                    campoId_chave.setValor(idImovel);
                    registrosAfetados = acesso.executarUpdate(getTransacao(), super.gerarSqlInsercao());
                    break;
                case alteracao:
                    registrosAfetados = acesso.executarUpdate(getTransacao(), super.gerarSqlAlteracao());
                    break;
            }
            // Zero or several affected rows both raise an exception, which the catch below turns
            // into a rollback.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.");
            } else if (registrosAfetados > 1) {
                throw new Exception("Múltiplos registros afetados.");
            }
            // Each unsaved link is inserted with this property's id and the form's year in the
            // same transaction, so the property and its links are committed together.
            PreparedStatement ps = getTransacao().prepareStatement(
                    "INSERT INTO PESSOA_IMOVEL (ID_PESSOA, ID_IMOVEL, TP_VINCULO, DT_VINCULO, ID_EXERCICIO) VALUES (?, ?, ?, ?, ?)");
            for (Object[] v : novosVinculos) {
                ps.setInt(1, (Integer) v[0]);
                ps.setInt(2, idImovel);
                ps.setInt(3, (Integer) v[2]);
                // The link date text is parsed by Util.extrairDate and wrapped as a java.sql.Date.
                ps.setDate(4, new java.sql.Date(Util.extrairDate((String) v[3]).getTime()));
                ps.setInt(5, exercicio);
                ps.executeUpdate();
            }
            ps.close();
            getTransacao().commit();
            // Cleared only after the commit succeeds, so these links are never written twice.
            novosVinculos.clear();
        } catch (Exception e) {
            // Any failure rolls back the whole transaction. A failed insert also forgets its
            // computed id, so the form stays in insert mode, and novosVinculos is kept.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (operacao == TipoOperacao.insercao) {
                idImovel = null;
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }

        // After a successful save, F3 resets the form for another property and F4 closes it.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    private void novoRegistro() {
        // Returns to insert mode: the key and the panel fields are cleared, and a new transaction
        // starts before the default UF is selected again.
        operacao = TipoOperacao.insercao;
        idImovel = null;
        super.setValor(null);
        Util.limparCampos(pnlCentro);
        novaTransacao();
        ModeloCadastro.selecionarItemCombo(txtUF, ComboGlobal.padraoUF);
        // With idImovel now null and novosVinculos already emptied by the commit, this leaves the
        // grid empty.
        preencherVinculos();
        txtNumero.requestFocus();
    }

    @Override
    public void fechar() {
        // The callback runs only after the base class has closed the form.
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
