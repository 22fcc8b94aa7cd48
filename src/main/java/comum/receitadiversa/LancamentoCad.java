/*
 * Swing screen for entering or viewing one movement of miscellaneous revenue: a contributor with
 * property and billing addresses, a grid of revenue types with a running total, and a monthly
 * installment plan that can be printed as a carnê or paid installment by installment. The
 * contributor tab holds the address searches and the taxes tab holds the revenue grid, and the
 * F6–F10 handlers test the selected tab to decide which of the two jobs they do. Saving runs in a
 * fixed order: salvarRegistro validates and inserts the movement header without committing and
 * stores the new id in txtLancamento. gerarParcelas(true) then splits the totals into
 * installments, inserts parcel, item and per-revenue rows, updates the header and commits. A
 * stored movement is loaded by id in iniciarCadastro and shown locked. The grid handlers share the
 * linhaEdicao/linhaAntiga pair and txtTotal, and the empty or filled txtLancamento is how every
 * save path knows whether the header exists.
 */
package comum.receitadiversa;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.EddyTextField;
import componente.Util;

import comum.DlgBuscaCidade;
import comum.DlgBuscaLogradouro;
import comum.DlgBuscaPessoa;
import comum.UtilTributario;
import comum.cadastro.ComboGlobal;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.EddyTableModel.Column;
import eddydata.modelo.tabela.EddyTableModel.Row;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends ModeloCadastro, which supplies the registration calls used in iniciarCadastro
 * (setTabela, getChavePrimaria, addCampoInterno, addContainer) and also getTransacao, setValor and
 * fechar. All the SQL in this class runs on getTransacao() except gerarNossoNumero and the person,
 * city and street searches, which use acesso's connection.
 */
public class LancamentoCad extends ModeloCadastro {
    /**
     * Source of the default city (padraoCidade, padraoNomeCidade, padraoUF), which prefills both
     * address blocks of a new movement. It also holds the IptuOn flag array that the constructor
     * switches off and on around the build.
     */
    private ComboGlobal combo = new ComboGlobal();
    private int controlF12 = 0;
    private String id_receita;
    private String orgao;
    private String febraban;
    private Callback callback;
    /**
     * Set to insercao for a movement that has not been stored. It switches to alteracao when a
     * stored movement is opened, or after a save triggered from the print or payment links.
     * salvarRegistro writes only in insercao, and the taxes tab fills a default due date and count
     * only in insercao.
     */
    private TipoOperacao operacao;
    private Integer id_bairro_entr;
    /**
     * Id of the default city. An address in this city must come from the coded bairro and street
     * searches. Any other city accepts typed bairro and street names, which is why the bairro
     * field is enabled only for other cities.
     */
    private int id_cidade;
    private int id_bairro;
    private int id_logradouro;
    private int id_exercicio;
    private int utilizarBoleto;
    private String usuario;
    private Acesso acesso;
    private String id_aplicativo;
    private byte[] logotipo;
    /**
     * Internal fields registered with the base class in iniciarCadastro. Of these, only the
     * person, property and billing-property fields receive values here, and salvarRegistro writes
     * those three ids into the movement header.
     */
    private CampoValor campoId_imovel;
    private CampoValor campoId_pessoa;
    private CampoValor campoId_imovel_cobranca;
    private CampoValor campoId_chave_receita;
    private CampoValor campo_usuario;
    private CampoValor campo_dt_usuario;
    private CampoValor campo_sistema;
    private CampoValor campo_Observacao;
    /**
     * Model of the revenue grid: one row per revenue type chosen for this movement, with code,
     * name and formatted value. Its rows are the only input to the installment split in
     * gerarParcelas, and their values make up txtTotal.
     */
    private EddyTableModel mdlReceita;
    private JTable tblReceita;
    /**
     * The order matters. Fields are assigned first because initComponents and iniciarCadastro read
     * them. initComponents must create the widgets, and the EddyTableModel on tblParcelas, before
     * iniciarCadastro registers the record and fills the grids. The IptuOn flags are false for the
     * whole build and load.
     */
    public LancamentoCad(Acesso acesso, Callback callback, int id_exercicio, String usuario, 
            String id_aplicativo, String id_orgao, int utilizarBoleto, byte[] logotipo, String febraban, String[] valorChavePrimaria) throws SQLException {
        super(acesso);
       this.acesso = acesso;
        this.callback = callback;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        this.orgao = id_orgao;
        this.id_aplicativo = id_aplicativo;
        this.utilizarBoleto = utilizarBoleto;
        this.logotipo = logotipo;
        this.febraban = febraban;
        // The default city is turned into the int that salvarRegistro and the city callbacks
        // compare against the city code fields.
        this.id_cidade = Util.extrairInteiro(combo.padraoCidade);
        // Every IptuOn flag is set to false before the screen is built and set back to true at the
        // end, so any code reading the flags while the widgets are built or the record is loaded
        // sees false.
        for (int i = 0; i < combo.IptuOn.length; i++) {
            combo.IptuOn[i] = false;
        }
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        for (int i = 0; i < combo.IptuOn.length; i++) {
            combo.IptuOn[i] = true;
        }
        // Hands a transaction obtained from acesso.novaTransacao() to Global, only after the
        // screen is built and any stored movement has been loaded.
        Global.inicializarGlobal(acesso.novaTransacao());
    }

    /**
     * Builds the carnê report for the movement whose id is in txtLancamento and shows it.
     * visualizar goes to exibirRelatorio, and callers pass the state of the "Visualizar Carnê"
     * box. Integer.parseInt throws on an empty txtLancamento, so both callers call here only after
     * the movement has a number.
     */
    private void gerarCarne(boolean visualizar) {
        DlgProgresso dlg = new DlgProgresso(null);
        RptCarneFebraban rpt = new RptCarneFebraban(this.getTransacao(), dlg, 
                false, Integer.parseInt(txtLancamento.getText()), orgao, id_aplicativo);     
        rpt.exibirRelatorio(visualizar);
    }
    
    

    /**
     * Save-and-new. When txtLancamento is empty, the header is inserted first and a failed
     * validation stops here. When txtLancamento already holds a number, the header step is
     * skipped. gerarParcelas(true) then writes the installments and commits, the user may print,
     * and the form is reset for another entry.
     */
    protected void eventoF3() {
        // Short-circuit test: salvarRegistro runs only for a movement with no number yet. Its
        // false return means a validation message was already shown, so nothing else happens.
        if (txtLancamento.getText().length() == 0 && !salvarRegistro(false, true)) {
            return;
        } else {
            // For a movement opened from the database, setScreenEnabled(false) has disabled
            // lblGerarParcelas. gerarParcelas therefore returns at once, and no installment is
            // written a second time.
            gerarParcelas(true);
            if (Util.confirmado("Deseja imprimir o carnê com a(s) parcela(s)?")) {
                // Passing null reuses the print link's handler. Because txtLancamento now holds
                // the id, that handler goes straight to gerarCarne without asking to save again.
                lblImprimirBoletoMouseClicked(null);
            }
            novoRegistro();
        }
    }

    /**
     * Same sequence as eventoF3, but it ends with fechar(), which closes the screen and then fires
     * the caller's callback.
     */
    protected void eventoF4() {
        if (txtLancamento.getText().length() == 0 && !salvarRegistro(false, true)) {
            return;
        } else {
            gerarParcelas(true);
            if (Util.confirmado("Deseja imprimir o carnê com a(s) parcela(s)?")) {
                lblImprimirBoletoMouseClicked(null);
            }
            fechar();
        }
    }

    /**
     * On the contributor tab (index 0), F6 opens the person search. On the taxes tab, it previews
     * the installments in the grid without writing anything.
     */
    protected void eventoF6() {
        if (tbdPrincipal.getSelectedIndex() == 0) {
            // The search callback copies name, CPF/CNPJ and RG into the form and sets
            // campoId_pessoa. salvarRegistro requires that id, so a name typed by hand is not
            // enough to save.
            DlgBuscaPessoa dlg = new DlgBuscaPessoa(acesso.getConexao(), new DlgBuscaPessoa.Callback() {

                public void acao(DlgBuscaPessoa.Pessoa p) {
                    if (p != null) {
                        txtContribuinte.setText(p.getNome());
                        campoId_pessoa.setValor(p.getId_pessoa());
                        txtCnpjCpf.setText(p.getCpf());
                        txtRg.setText(p.getRg());
                        // Only a selected person with a linked property fills the address. It goes
                        // into both the property block and the billing block, so the billing
                        // address starts equal to the property address.
                        if (p.getIdImovel() != null) {
                            // The list from getEndereco is read by position: 0 street code and
                            // name, 1 number, 2 complement, 3 CEP, 4 bairro code and name, 5 city
                            // code and name, 6 UF. Entries read here without a null check are
                            // expected to be present.
                            List<Object[]> lst = UtilTributario.getEndereco(p.getIdImovel(), getTransacao());
                            txtCodLogradouro.setText(lst.get(0)[0].toString());
                            txtCodLogradouro1.setText(lst.get(0)[0].toString());
                            txtLogradouro.setText(lst.get(0)[1].toString());
                            txtLogradouro1.setText(lst.get(0)[1].toString());
                            // A missing house number is shown as "0", while a missing complement
                            // or CEP is shown as empty text.
                            txtNumero.setText(lst.get(1)[0] != null ? lst.get(1)[0].toString() : "0");
                            txtNumero1.setText(lst.get(1)[0] != null ? lst.get(1)[0].toString() : "0");
                            txtComplemento.setText(lst.get(2)[0] != null ? lst.get(2)[0].toString() : "");
                            txtComplemento1.setText(lst.get(2)[0] != null ? lst.get(2)[0].toString() : "");
                            txtCep.setText(lst.get(3)[0] != null ? lst.get(3)[0].toString() : "");
                            txtCep1.setText(lst.get(3)[0] != null ? lst.get(3)[0].toString() : "");
                            txtCodBairro.setText(lst.get(4)[0].toString());
                            txtCodBairro1.setText(lst.get(4)[0].toString());
                            txtBairro.setText(lst.get(4)[1].toString());
                            txtBairro1.setText(lst.get(4)[1].toString());
                            txtCodCidade.setText(lst.get(5)[0].toString());
                            txtCodCidade1.setText(lst.get(5)[0].toString());
                            txtCidade.setText(lst.get(5)[1].toString());
                            txtCidade1.setText(lst.get(5)[1].toString());
                            txtUF.setText(lst.get(6)[0].toString());
                            txtUF1.setText(lst.get(6)[0].toString());
                        }
                    }
                }
            }, null, "Busca de Pessoas / Empresas", true, id_exercicio);

            // The search starts from whatever text is in the contributor field, which may be
            // empty.
            dlg.buscar(txtContribuinte.getText(), 0);
        } else {
            gerarParcelas(false);
        }
    }

    /**
     * On the contributor tab, F7 searches the property city. On the taxes tab, it inserts a new
     * grid row through modeloTeclas, which also backs the "Inserir - F7" link.
     */
    protected void eventoF7() {
        if (tbdPrincipal.getSelectedIndex() == 0) {
            DlgBuscaCidade dlg = new DlgBuscaCidade((Window) this.getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaCidade.Callback() {
                public void acao(DlgBuscaCidade.Cidade c) {
                    // Cancelling the search clears the whole property address and disables the
                    // typed bairro field, since no city is set any more.
                    if (c == null) {
                        txtUF.setText("");
                        txtCodCidade.setText("");
                        txtCidade.setText("");
                        txtCodBairro.setText("");
                        txtBairro.setText("");
                        txtCodLogradouro.setText("");
                        txtLogradouro.setText("");
                        txtNumero.setText("");
                        txtComplemento.setText("");
                        txtCep.setText("");
                        txtBairro.setEnabled(false);
                    } else if (txtCodCidade.getText().length() == 0 || Util.extrairInteiro(txtCodCidade.getText()) != c.getId_cidade()) {
                        // Choosing a different city, or any city when none was set, clears the old
                        // address before the new city is written, because bairro and street belong
                        // to a city. Choosing the same city again changes nothing.
                        txtUF.setText("");
                        txtCodCidade.setText("");
                        txtCidade.setText("");
                        txtCodBairro.setText("");
                        txtBairro.setText("");
                        txtCodLogradouro.setText("");
                        txtLogradouro.setText("");
                        txtNumero.setText("");
                        txtComplemento.setText("");
                        txtCep.setText("");
                        txtCodCidade.setText(c.getId_cidade() + "");
                        txtCidade.setText(c.getNome());
                        txtUF.setText(c.getUf());
                        // The bairro field is enabled only outside the default city. For the
                        // default city, bairro comes from the street search, and salvarRegistro
                        // checks the coded fields instead of the typed names.
                        if (c.getId_cidade() != id_cidade) {
                            txtBairro.setEnabled(true);
                        }
                    }
                }
            }, "", "Busca de Cidades");

            // The search starts from the typed city name.
            dlg.buscar(txtCidade.getText());
        } else {
            modeloTeclas.invocarInserir();
        }
    }

    /**
     * On the contributor tab, F8 searches the property street. On the taxes tab, it starts editing
     * the selected grid row through modeloTeclas.
     */
    protected void eventoF8() {
        if (tbdPrincipal.getSelectedIndex() == 0) {
            // The street search is filtered by the chosen city's code, so a city must be set
            // first; without one, an error is shown and no dialog opens.
            if (txtCodCidade.getText().length() == 0) {
                Util.mensagemErro("Favor, escolha uma cidade!");
                return;
            }
            DlgBuscaLogradouro dlg = new DlgBuscaLogradouro((Window) this.getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaLogradouro.Callback() {

                public void acao(DlgBuscaLogradouro.Logradouro l) {
                    if (l == null) {
                        txtLogradouro.setText("");
                        txtBairro.setText("");
                        txtNumero.setText("");
                        txtCep.setText("");
                        txtComplemento.setText("");
                    } else {

                        // A chosen street also sets the bairro from the street record. Number, CEP
                        // and complement are cleared because they belonged to the previous street,
                        // and focus moves to the number field for the next entry.
                        txtCodBairro.setText(l.getId_bairro() + "");
                        txtBairro.setText(l.getNome_bairro());
                        txtCodLogradouro.setText(l.getId_Logradouro() + "");
                        txtLogradouro.setText(l.getNome());
                        txtNumero.setText("");
                        txtCep.setText("");
                        txtComplemento.setText("");

                        txtNumero.requestFocus();
                    }
                }
            }, "c.id_cidade=" + Util.extrairInteiro(txtCodCidade.getText()), "Busca de Logradouros");

            dlg.buscar(txtLogradouro.getText());
        } else {
            modeloTeclas.invocarAlterar();
        }
    }

    /**
     * On the contributor tab, F9 searches the billing-address city. On the taxes tab, it checks
     * the selected grid row and saves it.
     */
    protected void eventoF9() {
        if (tbdPrincipal.getSelectedIndex() == 0) {
            // The billing city code is read before the dialog opens, so the callback compares the
            // choice with the code present when F9 was pressed. An empty field gives null, and any
            // choice then counts as a change.
            Integer idCidade = txtCodCidade1.getText().length() > 0
                    ? Integer.parseInt(txtCodCidade1.getText()) : null;
            DlgBuscaCidade dlg = new DlgBuscaCidade((Window) this.getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaCidade.Callback() {

                public void acao(DlgBuscaCidade.Cidade c) {
                    // Same rules as the property city search in eventoF7, applied to the
                    // billing-address fields: cancelling clears the block, and a new city clears
                    // the old address first.
                    if (c == null) {
                        txtUF1.setText("");
                        txtCodCidade1.setText("");
                        txtCidade1.setText("");
                        txtCodBairro1.setText("");
                        txtBairro1.setText("");
                        txtCodLogradouro1.setText("");
                        txtLogradouro1.setText("");
                        txtNumero1.setText("");
                        txtComplemento1.setText("");
                        txtCep1.setText("");
                        txtBairro1.setEnabled(false);
                    } else if (idCidade == null || idCidade != c.getId_cidade()) {
                        txtUF1.setText("");
                        txtCodCidade1.setText("");
                        txtCidade1.setText("");
                        txtCodBairro1.setText("");
                        txtBairro1.setText("");
                        txtCodLogradouro1.setText("");
                        txtLogradouro1.setText("");
                        txtNumero1.setText("");
                        txtComplemento1.setText("");
                        txtCep1.setText("");
                        txtCodCidade1.setText(c.getId_cidade() + "");
                        txtCidade1.setText(c.getNome());
                        txtUF1.setText(c.getUf());
                        // As for the property address, typed bairro is allowed only when the
                        // billing city is not the default one.
                        if (c.getId_cidade() != id_cidade) {
                            txtBairro1.setEnabled(true);
                        }
                    }
                }
            }, "", "Busca de Cidades");

            dlg.buscar(txtCidade1.getText());
        } else {
            // Before the grid row is saved, it is compared with every row. An empty code on the
            // selected row cancels the edit. Another row with the same code cancels it with a
            // duplicate message. Only when neither happens is invocarSalvar called.
            int i;
            for (i = 0; i < mdlReceita.getRowCount(); i++) {
                // The selected row is fetched again on each pass; the loop index only walks the
                // rows it is compared against.
                Row row = mdlReceita.getRow(tblReceita.getSelectedRow());
                if (row.getCell(0).getData() == null) {
                    Util.mensagemErro("Impossível continuar. Favor escolha uma receita dentre aquelas cadastradas!");
                    modeloTeclas.invocarCancelar();
                    return;
                } else if (mdlReceita.getRow(i).getCell(0).getData() != null) {
                    // Rows are compared by identity, to skip the selected row itself, and by the
                    // text of their code cells. This makes codes match whatever object type each
                    // cell holds, for example an Integer from the load or a value from the editor.
                    if (mdlReceita.getRow(i) != row && mdlReceita.getRow(i).getCell(0).getData().toString().equals(row.getCell(0).getData().toString())) {
                        Util.mensagemErro("Impossível continuar! Receita já foi inserida no movimento atual!");
                        modeloTeclas.invocarCancelar();
                        return;
                    }
                }
            }
            modeloTeclas.invocarSalvar();
        }
    }

    /**
     * On the contributor tab, F10 searches the billing street. On the taxes tab, it cancels the
     * pending grid edit, which also backs the "Cancelar - F10" link.
     */
    protected void eventoF10() {
        if (tbdPrincipal.getSelectedIndex() == 0) {
            // The billing street search is filtered by the billing city's code, so that city must
            // be chosen first.
            if (txtCodCidade1.getText().length() == 0) {
                Util.mensagemErro("Favor, escolha uma cidade!");
                return;
            }
            DlgBuscaLogradouro dlg = new DlgBuscaLogradouro((Window) this.getTopLevelAncestor(), acesso.getConexao(), new DlgBuscaLogradouro.Callback() {

                public void acao(DlgBuscaLogradouro.Logradouro l) {
                    if (l == null) {
                        txtLogradouro1.setText("");
                        txtBairro1.setText("");
                        txtNumero1.setText("");
                        txtCep1.setText("");
                        txtComplemento1.setText("");
                    } else {
                        // As with the property street, the bairro comes from the street record,
                        // the number, CEP and complement are cleared, and focus moves to the
                        // billing number.
                        txtCodBairro1.setText(l.getId_bairro() + "");
                        txtBairro1.setText(l.getNome_bairro());

                        txtCodLogradouro1.setText(l.getId_Logradouro() + "");
                        txtLogradouro1.setText(l.getNome());
                        txtNumero1.setText("");
                        txtCep1.setText("");
                        txtComplemento1.setText("");
                        txtNumero1.requestFocus();
                    }
                }
            }, "c.id_cidade=" + Util.extrairInteiro(txtCodCidade1.getText()), "Busca de Logradouros");

            dlg.buscar(txtLogradouro1.getText());
        } else {
            modeloTeclas.invocarCancelar();
        }
    }

    /**
     * Turns the editable fields, the revenue grid with its link labels, and the installment
     * controls on or off together. It is turned off when a stored movement is opened or after a
     * save from the print or payment links. That also disables lblGerarParcelas, which keeps
     * gerarParcelas from writing the installments again.
     */
    private void setScreenEnabled(boolean enable) {
        txtDtLancamento.setEnabled(enable);
        txtContribuinte.setEnabled(enable);
        txtCnpjCpf.setEnabled(enable);
        txtRg.setEnabled(enable);
        txtCidade.setEnabled(enable);
        txtCidade1.setEnabled(enable);
        txtLogradouro.setEnabled(enable);
        txtLogradouro1.setEnabled(enable);
        txtNumero.setEnabled(enable);
        txtNumero1.setEnabled(enable);
        txtCep.setEnabled(enable);
        txtCep1.setEnabled(enable);
        txtComplemento.setEnabled(enable);
        txtComplemento1.setEnabled(enable);
        ckRepetir.setEnabled(enable);
        lblGerarParcelas.setEnabled(enable);
        txtVencimento.setEnabled(enable);
        txtQtdParcelas.setEnabled(enable);
        lblInserir.setEnabled(enable);
        lblAlterar.setEnabled(enable);
        lblRemover.setEnabled(enable);
        lblSalvar.setEnabled(enable);
        lblCancelar.setEnabled(enable);
        tblReceita.setEnabled(enable);
        txtObs.setEnabled(enable);

    }

    /**
     * Registers the base-class table and key and builds both grids. It then either prepares a
     * blank insertion, or loads the stored movement whose id is valorChavePrimaria[0] and shows it
     * locked.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("receita_diversa");
        // The key value given to setValor below is later read here as a movement id (ID_MOVIMENTO)
        // in the three load queries.
        super.getChavePrimaria().addCampo("id_receita_diversa", Types.INTEGER, null);
        super.setValor(valorChavePrimaria);
        // These internal fields hold values that have no widget of their own; the property,
        // billing property and person ids are set by salvarRegistro or the person search.
        campoId_imovel = super.addCampoInterno("id_imovel", Types.INTEGER, null);
        campoId_pessoa = super.addCampoInterno("id_pessoa", Types.INTEGER, null);
        campoId_imovel_cobranca = super.addCampoInterno("id_imovel_cobranca", Types.INTEGER, null);
        campo_sistema = super.addCampoInterno("sistema", Types.VARCHAR, null);
        campo_Observacao = super.addCampoInterno("observacao", Types.VARCHAR, null);

        // The two tab panels are handed to the base class as the containers of this record's
        // widgets.
        super.addContainer(pnlDadosContr);
        super.addContainer(pnlDadosTaxas);

        // Both grid models must exist before the load below adds rows to them, and before
        // modeloTeclas is used by any handler.
        iniciarTabelaReceita();
        iniciarTabelaParcela();
        // A null key means a new movement: today's date, the current exercise, and the default
        // city with its UF in both address blocks.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            txtDtLancamento.setText(Util.hoje());
            txtExercicio.setText(Util.extrairStr(id_exercicio));
            txtCodCidade.setText(Util.extrairStr(Util.extrairInteiro(combo.padraoCidade)));
            txtCidade.setText(combo.padraoNomeCidade.toString());
            txtUF.setText(combo.padraoUF);
            txtCodCidade1.setText(Util.extrairStr(Util.extrairInteiro(combo.padraoCidade)));
            txtCidade1.setText(combo.padraoNomeCidade.toString());
            txtUF1.setText(combo.padraoUF);
        } else {
            try {
                // Opening a stored movement switches to alteracao and locks the screen before
                // filling it, so the loaded data is read-only and the installments are not
                // generated again.
                operacao = TipoOperacao.alteracao;
                setScreenEnabled(false);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                // Header query: the person's name, document and RG together with the movement's
                // date, exercise, property, billing property and observation. The key is joined
                // into the SQL text.
                String sql = "SELECT P.NOME, P.CPF_CNPJ, P.RG, RDM.ID_PESSOA, RDM.DT_CADASTRO, RDM.ID_EXERCICIO, RDM.ID_IMOVEL, RDM.ID_IMOVEL_COBRANCA, RDM.OBSERVACAO\n"
                        + " FROM RECEITA_DIVERSA_MOVIMENTO RDM INNER JOIN PESSOA P ON RDM.ID_PESSOA=P.ID_PESSOA WHERE RDM.ID_MOVIMENTO=" + valorChavePrimaria[0];
                PreparedStatement ps = this.getTransacao().prepareStatement(sql);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    // Number, dates, person and addresses are filled only when the header row
                    // exists. With no row, the revenue and installment queries below still run.
                    txtLancamento.setText(valorChavePrimaria[0]);
                    txtDtLancamento.setText(sdf.format(rs.getDate(5)));
                    txtExercicio.setText(rs.getString(6));
                    txtContribuinte.setText(rs.getString(1));
                    txtCnpjCpf.setText(rs.getString(2));
                    txtRg.setText(rs.getString(3));
                    // Column 7 is the property id. Its address list uses the same positional
                    // layout as in eventoF6.
                    List<Object[]> lst = UtilTributario.getEndereco(rs.getInt(7), getTransacao());
                    txtCodLogradouro.setText(lst.get(0)[0].toString());
                    txtLogradouro.setText(lst.get(0)[1].toString());
                    txtNumero.setText(lst.get(1)[0] != null ? lst.get(1)[0].toString() : "0");
                    txtComplemento.setText(lst.get(2)[0] != null ? lst.get(2)[0].toString() : "");
                    txtCep.setText(lst.get(3)[0] != null ? lst.get(3)[0].toString() : "");
                    txtCodBairro.setText(lst.get(4)[0].toString());
                    txtBairro.setText(lst.get(4)[1].toString());
                    txtCodCidade.setText(lst.get(5)[0].toString());
                    txtCidade.setText(lst.get(5)[1].toString());
                    txtUF.setText(lst.get(6)[0].toString());
                    txtObs.setText(rs.getString(9));
                    // Column 8 is the billing property. JDBC getInt returns 0 for SQL NULL, and
                    // the billing block is filled only when getEndereco returns a non-empty list.
                    lst = UtilTributario.getEndereco(rs.getInt(8), getTransacao());
                    if (lst != null && lst.size() > 0) {
                        txtCodLogradouro1.setText(lst.get(0)[0].toString());
                        txtLogradouro1.setText(lst.get(0)[1].toString());
                        txtNumero1.setText(lst.get(1)[0] != null ? lst.get(1)[0].toString() : "0");
                        txtComplemento1.setText(lst.get(2)[0] != null ? lst.get(2)[0].toString() : "");
                        txtCep1.setText(lst.get(3)[0] != null ? lst.get(3)[0].toString() : "");
                        txtCodBairro1.setText(lst.get(4)[0].toString());
                        txtBairro1.setText(lst.get(4)[1].toString());
                        txtCodCidade1.setText(lst.get(5)[0].toString());
                        txtCidade1.setText(lst.get(5)[1].toString());
                        txtUF1.setText(lst.get(6)[0].toString());
                    }
                }
                // Statement and result set are closed before the variables are reused for the next
                // query.
                rs.getStatement().close();
                rs.close();
                sql = "SELECT RDMTR.ID_TIPO_RECEITA, RDTR.NOME, RDMTR.VALOR FROM RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA RDMTR INNER JOIN\n"
                        + " RECEITA_DIVERSA_TIPO_RECEITA RDTR ON RDMTR.ID_TIPO_RECEITA=RDTR.ID_TIPO_RECEITA WHERE RDMTR.ID_MOVIMENTO=" + valorChavePrimaria[0];
                ps = this.getTransacao().prepareStatement(sql);
                rs = ps.executeQuery();
                // Each stored revenue type becomes a grid row, and its value is added to the
                // total. For example, rows of 30.00 and 20.50 give 50.50 in txtTotal.
                double vlTotal = 0;
                while (rs.next()) {
                    Row row = mdlReceita.addRow();
                    row.setCellData(0, rs.getInt(1));
                    row.setCellData(1, rs.getString(2));
                    row.setCellData(2, Util.formatarDecimal("###,###,##0.00", rs.getDouble(3)));
                    vlTotal += rs.getDouble(3);
                }
                mdlReceita.fireTableDataChanged();
                txtTotal.setText(Util.formatarDecimal("###,###,##0.00", vlTotal));
                rs.getStatement().close();
                rs.close();
                // Installments are read in due-date order, so the first row read is the earliest
                // installment.
                sql = "SELECT RDMP.ID_PARCELA, RDMP.PARCELA, RDMP.DT_VENCIMENTO, RDMP.VL_PARCELA, RDMP.NOSSO_NUMERO, RDMP.DT_PAGAMENTO,\n"
                        + " RDMP.VL_JUROS_BAIXA, RDMP.VL_PAGO FROM RECEITA_DIVERSA_MOVIMENTO_PARCELA RDMP WHERE ID_MOVIMENTO=" + valorChavePrimaria[0]
                        + " ORDER BY RDMP.DT_VENCIMENTO";
                ps = this.getTransacao().prepareStatement(sql);
                rs = ps.executeQuery();
                int qtdParcelas = 0;
                while (rs.next()) {
                    Row row = mdlParcela.addRow();
                    // The columns follow iniciarTabelaParcela: 0 number, 1 due date, 2 value, 3
                    // payment date, 4 late interest, 5 paid value, 6 nosso número, 7 parcel id.
                    row.setCellData(0, rs.getInt(2));
                    row.setCellData(1, sdf.format(rs.getDate(3)));
                    row.setCellData(2, Util.formatarDecimal("###,###,##0.00", rs.getDouble(4)));
                    // The payment date stays empty for an unpaid installment. getDouble returns 0
                    // for a NULL interest or paid value, so those cells show a zero amount.
                    if(rs.getDate(6) != null){
                        row.setCellData(3, sdf.format(rs.getDate(6)));
                    }
                    row.setCellData(4,        Util.formatarDecimal("###,###,##0.00", rs.getDouble(7)));
                    row.setCellData(5, Util.formatarDecimal("###,###,##0.00", rs.getDouble(8)));
                    row.setCellData(6, rs.getString(5));
                    // The parcel id in column 7 is what lblBaixarParcelaMouseClicked passes to the
                    // payment dialog and queries again afterwards.
                    row.setCellData(7, rs.getInt(1));
                    // The earliest due date becomes the 1º Vcto field, and the row count becomes
                    // the installment quantity, so both fields describe the stored plan.
                    if(qtdParcelas == 0) {
                        txtVencimento.setText(sdf.format(rs.getDate(3)));
                    }
                    qtdParcelas++;
                }
                txtQtdParcelas.setText(qtdParcelas + "");
                rs.getStatement().close();
                rs.close();
                mdlParcela.fireTableDataChanged();
            } catch (SQLException ex) {
                Logger.getLogger(LancamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Validates the form and resolves the property and billing-property ids. In insercao it
     * inserts the movement header and puts the new id in txtLancamento. It does not commit; every
     * caller next calls gerarParcelas(true), which ends with a commit. Each failed check shows its
     * own message and returns false.
     */
    public boolean salvarRegistro(boolean inserirNovo, boolean fechar) {
        // A grid row still being inserted or edited is cancelled first, so a half-typed row
        // neither counts in the checks nor stays in the grid.
        if (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
            modeloTeclas.invocarCancelar();
        }
        // The contributor name shown is upper-cased; the header insert stores only the person id.
        txtContribuinte.setText(txtContribuinte.getText().toUpperCase());
        // At least one revenue row and a non-zero total are required. An empty grid and a zero
        // total give the same message.
        if (mdlReceita.getRowCount() != 0){
            if (txtTotal.getText().length() == 0 || Util.parseBrStrToDouble(txtTotal.getText()) == 0){
                Util.mensagemErro("Favor, escolha ao menos uma taxa!");
                return false;
            }
        }else {
            Util.mensagemErro("Favor, escolha ao menos uma taxa!");
            return false;
        }
        // The installment grid must not be empty, so the installments must first be previewed with
        // F6, the link or Enter in the quantity field. gerarParcelas rebuilds them from the fields
        // when it writes.
        if(mdlParcela.getRowCount() == 0) {
           Util.mensagemErro("Favor, escolha a quantidade de parcelas!");
            return false; 
        }
        // campoId_pessoa is set only by the person search callback.
        if (campoId_pessoa.getValor() == null) {
            Util.mensagemErro("Favor, escolha um contribuinte!");
            return false;
        }
        if (txtCodCidade.getText().length() == 0) {
            Util.mensagemErro("Favor, escolha uma cidade!");
            return false;
        }

        // A date that extrairDate cannot read yields null and blocks the save.
        if (Util.extrairDate(txtDtLancamento.getText()) == null) {
            Util.mensagemErro("Favor, informe a data do lançamento");
            return false;
        }
        // For the default city, the coded bairro, street and number are required, and the property
        // is resolved from the ids. For any other city, the typed bairro and street names are used
        // instead of codes.
        if (Util.extrairInteiro(txtCodCidade.getText()) == id_cidade) {
            if (txtCodBairro.getText().length() == 0) {
                Util.mensagemErro("Favor, escolha um bairro!");
                return false;
            }
            if (txtCodLogradouro.getText().length() == 0) {
                Util.mensagemErro("Favor, escolha um logradouro!");
                return false;
            }
            if (txtNumero.getText().length() == 0) {
                Util.mensagemErro("Favor, digite um numero!");
                return false;
            }
            // getIdImovel resolves the property from city, bairro, street, number, complement and
            // CEP. A null result stops the save just below.
            campoId_imovel.setValor(UtilTributario.getIdImovel(Util.extrairInteiro(txtCodCidade.getText()), Util.extrairInteiro(txtCodBairro.getText()),
                    Util.extrairInteiro(txtCodLogradouro.getText()), Util.extrairInteiro(txtNumero.getText()),
                    txtComplemento.getText(), this.getTransacao(), null, txtCep.getText()));
        } else {
            if (txtBairro.getText().length() == 0) {
                Util.mensagemErro("Favor, digite um bairro!");
                return false;
            }
            if (txtLogradouro.getText().length() == 0) {
                Util.mensagemErro("Favor, digite um logradouro!");
                return false;
            }
            if (txtNumero.getText().length() == 0) {
                Util.mensagemErro("Favor, digite um numero!");
                return false;
            }
            campoId_imovel.setValor(UtilTributario.getIdImovel(Util.extrairInteiro(txtCodCidade.getText()), txtBairro.getText(),
                    txtLogradouro.getText(), Util.extrairInteiro(txtNumero.getText()),
                    txtComplemento.getText(), this.getTransacao(), txtCep.getText()));
        }
        // Without a property id the header cannot be written, so the save stops with an error.
        if (campoId_imovel.getValor() == null) {
            Util.mensagemErro("Erro! Imóvel não encontrado.");
            return false;
        }
        // The billing address follows the same two branches. Unlike the property, a null billing
        // result is not an error.
        if (Util.extrairInteiro(txtCodCidade1.getText()) == id_cidade) {
            if (txtCodBairro1.getText().length() == 0) {
                Util.mensagemErro("Favor, escolha um bairro!");
                return false;
            }
            if (txtCodLogradouro1.getText().length() == 0) {
                Util.mensagemErro("Favor, escolha um logradouro!");
                return false;
            }
            if (txtNumero1.getText().length() == 0) {
                Util.mensagemErro("Favor, digite um numero!");
                return false;
            }
            campoId_imovel_cobranca.setValor(UtilTributario.getIdImovel(Util.extrairInteiro(txtCodCidade1.getText()), Util.extrairInteiro(txtCodBairro1.getText()),
                    Util.extrairInteiro(txtCodLogradouro1.getText()), Util.extrairInteiro(txtNumero1.getText()),
                    txtComplemento1.getText(), this.getTransacao(), null, txtCep1.getText()));
        } else {
            if (txtBairro1.getText().length() == 0) {
                Util.mensagemErro("Favor, digite um bairro!");
                return false;
            }
            if (txtLogradouro1.getText().length() == 0) {
                Util.mensagemErro("Favor, digite um logradouro!");
                return false;
            }
            if (txtNumero1.getText().length() == 0) {
                Util.mensagemErro("Favor, digite um numero!");
                return false;
            }
            campoId_imovel_cobranca.setValor(UtilTributario.getIdImovel(Util.extrairInteiro(txtCodCidade1.getText()), txtBairro1.getText(),
                    txtLogradouro1.getText(), Util.extrairInteiro(txtNumero1.getText()),
                    txtComplemento1.getText(), this.getTransacao(), txtCep1.getText()));
        }
        // When no billing property is found, the property itself is used as the billing address,
        // so the header always receives both ids.
        if (campoId_imovel_cobranca.getValor() == null) {
            campoId_imovel_cobranca.setValor(campoId_imovel.getValor());
        }

        String sql = null;
        try {
            // Only insercao writes. In alteracao the switch does nothing and the method still
            // returns true, leaving the stored header as it is.
            switch (operacao) {
                case insercao:
                    sql = "INSERT INTO RECEITA_DIVERSA_MOVIMENTO (ID_MOVIMENTO, DT_CADASTRO, ID_EXERCICIO, ID_IMOVEL, ID_IMOVEL_COBRANCA, ID_PESSOA,"
                            + "STATUS, SISTEMA, USUARIO)\n"
                            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";

                    PreparedStatement ps = this.getTransacao().prepareStatement(sql);
                    // Parameter 1 is left for the key, which is only known after the sequence call
                    // below, so the remaining values start at index 2.
                    int j = 2;
                    ps.setDate(j++, new java.sql.Date(Util.extrairDate(txtDtLancamento.getText()).getTime()));
                    ps.setInt(j++, id_exercicio);
                    ps.setInt(j++, Integer.parseInt(campoId_imovel.getValor().toString()));
                    ps.setInt(j++, Integer.parseInt(campoId_imovel_cobranca.getValor().toString()));
                    ps.setInt(j++, Integer.parseInt(campoId_pessoa.getValor().toString()));
                    // A new movement starts with status 0, and SISTEMA and USUARIO record the
                    // application and user passed to the constructor.
                    ps.setInt(j++, 0);
                    ps.setString(j++, id_aplicativo);
                    ps.setString(j++, usuario);
                    // The key comes from the sequence receita_diversa_movimento_seq. If the query
                    // returned no row, the id would stay 1.
                    String sql_chave = "select nextval('receita_diversa_movimento_seq'::regclass)";
                    ResultSet qry = this.getTransacao().createStatement().executeQuery(sql_chave);
                    Integer idReceitaDiversa = 1;
                    if (qry.next()) {
                        idReceitaDiversa = qry.getInt(1);
                    }
                    ps.setInt(1, idReceitaDiversa);
                    // Filling txtLancamento marks the movement as saved. Every later save path
                    // tests this field and skips salvarRegistro when it is not empty.
                    txtLancamento.setText(idReceitaDiversa + "");
                    qry.getStatement().close();
                    qry.close();
                    ps.executeUpdate();
                    break;

                default:
                    break;
            }

            return true;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Resets the screen for another insertion. The key is cleared and the fields emptied; the
     * launch and first due dates are set to today, the count to 1, both grids are emptied, the
     * first tab is selected and everything is enabled. Unlike a new screen in iniciarCadastro, the
     * city fields stay empty rather than taking the default city.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);
        txtLancamento.setText("");
        txtContribuinte.setText("");
        txtExercicio.setText(id_exercicio + "");
        txtCnpjCpf.setText("");
        txtRg.setText("");
        txtUF.setText("");
        txtUF1.setText("");
        txtCodCidade.setText("");
        txtCidade.setText("");
        txtCodCidade1.setText("");
        txtCidade1.setText("");
        txtCodLogradouro.setText("");
        txtLogradouro.setText("");
        txtCodLogradouro1.setText("");
        txtLogradouro1.setText("");
        txtCodBairro.setText("");
        txtBairro.setText("");
        txtCodBairro1.setText("");
        txtBairro1.setText("");
        txtNumero.setText("");
        txtNumero1.setText("");
        txtCep.setText("");
        txtCep1.setText("");
        txtComplemento.setText("");
        txtComplemento1.setText("");
        lblGerarParcelas.setText("");
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        txtVencimento.setText(sdf.format(new Date()));
        txtDtLancamento.setText(sdf.format(new Date()));
        txtQtdParcelas.setText("1");
        // Both models are cleared and then refreshed, so the tables repaint empty.
        mdlParcela.clearRows();
        mdlReceita.clearRows();
        txtObs.setText("");
        mdlParcela.fireTableDataChanged();
        mdlReceita.fireTableDataChanged();
        tbdPrincipal.setSelectedIndex(0);
        setScreenEnabled(true);
    }

    /**
     * Closes through the base class first, then notifies the callback given by the caller, if any.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (this.callback != null)
            this.callback.acao();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * F5 and the Cancelar button close the screen without saving.
     */
    protected void eventoF5() {
        this.fechar();
    }

    /**
     * Removal works only while lblRemover is enabled, which modeloTeclas allows only in navigation
     * mode. It also needs the user to pick "Sim", which is option index 0.
     */
    protected void eventoF11() {
        if (this.lblRemover.isEnabled()) {
            String[] opcoes = {"Sim", "Não"};
            if (JOptionPane.showOptionDialog(
                    this,
                    "Deseja remover o(s) item(s) selecionado(s)?",
                    "Confirmacao",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    opcoes,
                    opcoes[0]) == 0) {                
                // A single selected row goes straight to removeReceita without a second question.
                if (tblReceita.getSelectedRows().length == 1)
                    removeReceita(false);
                else {
                    // For several rows, each one is selected alone and removed in turn. Each
                    // removal moves later rows up by one, so the i-th original index is reduced by
                    // i. With rows 1 and 3 selected, row 1 goes first, and the old row 3 is then
                    // at index 2 (3 − 1).
                    int[] aux_index = tblReceita.getSelectedRows();
                    for (int i = 0; i < aux_index.length; i++) {
                        
                        tblReceita.setRowSelectionInterval(aux_index[i] - i, aux_index[i] - i);                        
                        removeReceita(false);
                        
                    }
                }
            }
        }
    
    }

    public void deletarMovimento(int id_iss) {

        String sql = "DELETE FROM ISSQN_MOVIMENTO_PARCELA WHERE ID_ISS = " + id_iss
                + ";\nDELETE FROM ISSQN_MOVIMENTO WHERE ID_ISS = " + id_iss;
        try {
            acesso.executarUpdate(getTransacao(), sql);
            getTransacao().commit();
            Util.mensagemInformacao("Cálculo apagado");
            lblGerarParcelas.setEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private final javax.swing.JTextField edtCodigo = new javax.swing.JTextField();
    private final javax.swing.JTextField edtNome = new javax.swing.JTextField();
    /**
     * Between the start of an edit and saveReceita or cancelReceita, linhaAntiga holds a copy of
     * the row's cells from before the edit. linhaEdicao holds the row being edited. saveReceita
     * subtracts the old value from the total, and cancelReceita copies the old cells back.
     */
    private Row linhaAntiga;
    private Row linhaEdicao;
    /**
     * Key and action dispatcher for the revenue grid. Its status (INSERCAO, ALTERACAO or
     * NAVEGACAO) decides which link labels are enabled and how save and cancel behave.
     */
    private ModeloTeclas modeloTeclas;

    enum StatusGrid {

        INSERCAO, ALTERACAO, NAVEGACAO
    }

    /**
     * Builds the revenue grid. Its model's setValueAt looks up a typed code, or opens a name
     * search. The method also sets up the editors and widths and the modeloTeclas wiring from keys
     * to the insert, edit, save, cancel and remove handlers below.
     */
    private void iniciarTabelaReceita() {
        mdlReceita = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, final int linha, final int coluna) {
                // Editing column 0 with a non-empty code looks up that revenue's name and value by
                // id, limited to this application's SISTEMA. nameSearch is set while the
                // name-search callback writes cells, so those writes skip this lookup.
                if (coluna == 0 && !nameSearch) {
                    String codigoReceita = Util.extrairStr(object);
                    if (codigoReceita != null && codigoReceita.length() > 0) {
                        String sql = "SELECT NOME, VL_RECEITA FROM RECEITA_DIVERSA_TIPO_RECEITA WHERE ID_TIPO_RECEITA=?"
                                + "\n AND SISTEMA = ?";
                        try {
                            PreparedStatement psReceita = getTransacao().prepareStatement(sql);
                            psReceita.setInt(1, Util.extrairInteiro(codigoReceita));
                            psReceita.setString(2, id_aplicativo);
                            ResultSet rs = psReceita.executeQuery();

                            if (rs.next()) {
                                // If the row already had a value, a copy is taken into
                                // linhaAntiga, so saveReceita subtracts the replaced value from
                                // the total when the code changes.
                                if (mdlReceita.getCellAt(linha, 2) != null
                                        && mdlReceita.getCellAt(linha, 2).getData() != null) {
                                    linhaEdicao = mdlReceita.getRow(tblReceita.getEditingRow());
                                    linhaAntiga = new Row(linhaEdicao.getCellCount());
                                    for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                                        linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
                                    }
                                }
                                // These inner setValueAt calls target columns 1 and 2. Column 1
                                // opens the search only when enter_pressed is set, so with the
                                // flag clear these calls just store the name and value.
                                setValueAt(rs.getString(1), linha, 1);
                                setValueAt(Util.formatarDecimal("###,###,##0.00", rs.getDouble(2)), linha, 2);
                                // The code is checked against every other row. A duplicate shows a
                                // message and cancels the edit before the code itself is stored.
                                for (int i = 0; i < mdlReceita.getRowCount(); i++) {
                                    Row row1 = mdlReceita.getRow(tblReceita.getSelectedRow());
                                    if (mdlReceita.getRow(i).getCell(0).getData() != null) {
                                        if (mdlReceita.getRow(i) != row1
                                                && mdlReceita.getRow(i).getCell(0).getData().toString().equals(object.toString())) {
                                            Util.mensagemErro("Impossível continuar! Receita já foi inserida no movimento atual!");
                                            object = null;
                                            modeloTeclas.invocarCancelar();
                                            return;
                                        }
                                    }
                                }
                                // A known and unique code saves the row at once, which also adds
                                // its value to the total.
                                modeloTeclas.invocarSalvar();
                            } else {
                                // An unknown code clears name and value, cancels the edit, and
                                // leaves null to be stored as the code.
                                object = null;
                                setValueAt("", linha, 1);
                                setValueAt("", linha, 2);
                                modeloTeclas.invocarCancelar();

                            }
                            rs.getStatement().close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The row is repainted, and the code (or null) is stored in column 0 last.
                        mdlReceita.fireTableRowsUpdated(linha, linha);
                        super.setValueAt(object, linha, coluna);
                    }
                } else if (coluna == 1 && enter_pressed && !nameSearch) {
                    // Enter in the name column opens the revenue search, filtered to this
                    // application's SISTEMA and started from the typed text.
                    DlgBuscaReceita dlg = new DlgBuscaReceita(acesso.getConexao(), new DlgBuscaReceita.Callback() {
                        public void acao(DlgBuscaReceita.Receita r) {
                            if (r != null) {
                                // Same old-value snapshot as the code lookup, so replacing an
                                // existing revenue lets saveReceita subtract the former value.
                                if (mdlReceita.getCellAt(linha, 2) != null
                                        && mdlReceita.getCellAt(linha, 2).getData() != null) {
                                    linhaEdicao = mdlReceita.getRow(tblReceita.getEditingRow());
                                    linhaAntiga = new Row(linhaEdicao.getCellCount());
                                    for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                                        linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
                                    }
                                }
                                // Duplicate check against the chosen revenue's id before anything
                                // is written to the row.
                                for (int i = 0; i < mdlReceita.getRowCount(); i++) {
                                    Row row = mdlReceita.getRow(tblReceita.getSelectedRow());
                                    if (mdlReceita.getRow(i).getCell(0).getData() != null) {
                                        if (mdlReceita.getRow(i) != row
                                                && mdlReceita.getRow(i).getCell(0).getData().toString().equals(r.getId_receita().toString())) {
                                            Util.mensagemErro("Impossosível continuar! Receita já foi inserida no movimento atual!");
                                            modeloTeclas.invocarCancelar();
                                            return;
                                        }
                                    }
                                }
                                // nameSearch makes the three writes below skip both special
                                // branches, so setting the code starts neither another lookup nor
                                // another dialog.
                                nameSearch = true;
                                setValueAt(r.getId_receita(), linha, 0);
                                setValueAt(r.getNome(), linha, 1);
                                setValueAt(Util.formatarDecimal("###,###,##0.00", r.getVl_receita()), linha, 2);
                                nameSearch = false;
                                modeloTeclas.invocarSalvar();
                            } else {
                                modeloTeclas.invocarCancelar();
                            }
                        }
                    }, " SISTEMA = " + Util.quotarStr(id_aplicativo),
                            "Busca do Tipo de Receita");

                    // The dialog is made modal before buscar is called. enter_pressed is cleared
                    // afterwards, so the next name edit is stored as plain text unless Enter is
                    // pressed again.
                    dlg.setModal(true);
                    dlg.buscar(Util.extrairStr(object));
                    enter_pressed = false;
                } else {
                    // Any other column, or a name edited without Enter, is stored as given.
                    super.setValueAt(object, linha, coluna);
                }
            }
        };

        tblReceita = new javax.swing.JTable();
        // Enter pressed while the name column is selected sets the flag that makes the next name
        // edit open the revenue search.
        tblReceita.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (tblReceita.getSelectedColumn() == 1 && evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    enter_pressed = true;
                }
            }
        });

        edtNome.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    enter_pressed = true;
                }
            }
        });
        tblReceita.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlReceita.setViewportView(tblReceita);
        tblReceita.setModel(mdlReceita);

        // Column order here is relied on throughout the class: 0 code, 1 name, 2 formatted value.
        Column c = new Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.RIGHT);
        mdlReceita.addColumn(c);

        c = new Column();
        c.setColumn("Receita");
        c.setAlign(SwingConstants.RIGHT);
        mdlReceita.addColumn(c);

        c = new Column();
        c.setColumn("Valor");
        c.setAlign(SwingConstants.RIGHT);
        mdlReceita.addColumn(c);

        // The code editor accepts whole numbers only; the value editor below allows two decimals.
        final EddyNumericField edtID = new EddyNumericField( );
        edtID.setMaximumFractionDigits(0);
        edtID.setFont(new java.awt.Font("Dialog", 0, 11));

        // edtValor is a field rather than a local because alterReceita preloads it with the row's
        // value and saveReceita reads it back in ALTERACAO.
        edtValor.setMaximumFractionDigits(2);
        edtValor.setFont(new java.awt.Font("Dialog", 0, 11));

        EddyTextField edtReceita = new EddyTextField(100);
        edtReceita.setFont(new java.awt.Font("Dialog", 0, 11));

        tblReceita.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtID));
        tblReceita.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtReceita));
        tblReceita.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtValor));

        // One preferred width per column, so this array must match the three columns added above.
        int[] tamanhoColunas = new int[]{20, 200, 50};

        for (int i = 0; i < tblReceita.getColumnModel().getColumnCount(); i++) {
            tblReceita.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblReceita.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        // Each grid action is delegated to a private handler, and the StatusTabela it returns
        // becomes the grid's new mode.
        modeloTeclas = new ModeloTeclas() {
            public StatusTabela inserir() {
                return insertReceita();
            }

            public StatusTabela salvar() {
                return saveReceita();
            }

            public StatusTabela cancelar() {
                return cancelReceita();
            }

            public StatusTabela remover() {
                return removeReceita(true);
            }

            public StatusTabela alterar() {
                return alterReceita();
            }

            public StatusTabela personalizado(KeyEvent e) {
                // F2 during an insert or edit calls invocarAlterar on the current row.
                if (e.getKeyCode() == KeyEvent.VK_F2 && modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
                    modeloTeclas.invocarAlterar();
                } else if (e.getKeyCode() == KeyEvent.VK_DOWN
                        && tblReceita.getSelectedRow() == tblReceita.getRowCount() - 1
                        && tblReceita.getValueAt(tblReceita.getSelectedRow(), 0) != null) {
                    // Down arrow on the last row with a code adds a new row, so entries can
                    // continue without the mouse. In insertion or edit mode the current row is
                    // first checked for a duplicate and saved; a duplicate cancels it, and no row
                    // is added.
                    if (getStatusTabela() != StatusTabela.NAVEGACAO) {
                        boolean found = false;
                        for (int i = 0; i < mdlReceita.getRowCount(); i++) {
                            Row row = mdlReceita.getRow(tblReceita.getSelectedRow());
                            if (mdlReceita.getRow(i).getCell(0).getData() != null) {
                                if (mdlReceita.getRow(i) != row
                                        && mdlReceita.getRow(i).getCell(0).getData().toString().equals(row.getCell(0).getData().toString())) {
                                    Util.mensagemErro("Impossível continuar! Receita já foi inserida no movimento atual!");
                                    found = true;
                                }
                            }
                        }
                        if (found) {
                            modeloTeclas.invocarCancelar();
                            return getStatusTabela();
                        }
                        modeloTeclas.invocarSalvar();
                    }
                    modeloTeclas.invocarInserir();
                }
                return getStatusTabela();
            }

            // Only a real change of mode updates the link labels. Editing enables only Salvar and
            // Cancelar, and navigation enables only Inserir, Alterar and Remover.
            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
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
        // instalar attaches this key handling to tblReceita.
        modeloTeclas.instalar(tblReceita);
    }

    /**
     * Removes the selected rows after an optional confirmation and lowers the total by the value
     * of the row returned by getSelectedRow. eventoF11 calls it once per row with only that row
     * selected, so each call subtracts that row's own value. For example, a total of 80.00 minus a
     * 30.00 row leaves 50.00.
     */
    private StatusTabela removeReceita(boolean question) {

        if (!question || Util.confirmado("Deseja remover o(s) item(ns) selecionado(s)?")) {
            int aux_index[] = tblReceita.getSelectedRows();
            double vlTotal = 0;
            // A row without a value leaves the total unchanged. A zero total is treated as 0
            // before subtracting.
            if (mdlReceita.getCellAt(tblReceita.getSelectedRow(), 2).getData() != null) {
                if (Util.parseBrStrToDouble(txtTotal.getText()) != 0) {
                    vlTotal = Util.parseBrStrToDouble(txtTotal.getText());
                }
                vlTotal -= Util.parseBrStrToDouble(mdlReceita.getCellAt(
                        tblReceita.getSelectedRow(), 2).getData().toString());
                txtTotal.setText(Util.formatarDecimal("###,###,##0.00", vlTotal));
            }
            // JTable returns selected indices in ascending order, so each earlier removal moves
            // the next index down by one. Indices 2 and 5 become removals at 2 and then 4.
            for (int j = 0; j < aux_index.length; j++) {
                int idx = aux_index[j] - j;
                mdlReceita.removeRow(idx, false);
            }
            mdlReceita.fireTableDataChanged();
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Copies the saved cells back into the edited row. It needs linhaAntiga, which alterReceita
     * always sets before ALTERACAO mode.
     */
    private void undoLineChanges() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * Ends an edit without saving. In ALTERACAO the row is restored from linhaAntiga and its edit
     * colours removed. Otherwise, for an insertion, the new row is removed if it is still in the
     * model. The total is not touched, since only saveReceita and removeReceita change it.
     */
    private StatusTabela cancelReceita() {
        if (linhaEdicao != null) {

            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                undoLineChanges();
                mdlReceita.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = mdlReceita.getRowIndex(linhaEdicao);
                mdlReceita.fireTableRowsUpdated(idx_edicao, idx_edicao);
            } else {
                int idx = mdlReceita.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    mdlReceita.removeRow(idx);
                }
            }
            linhaEdicao = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Adds a new empty, editable row at the end of the grid and selects it. Any pending edit is
     * cancelled first, so only one row is edited at a time.
     */
    private StatusTabela insertReceita() {
        if (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
            cancelReceita();
        }
        linhaEdicao = mdlReceita.addRow();
        int posicao = mdlReceita.getRowIndex(linhaEdicao);
        linhaEdicao.setRowForeground(CorTabela.CorInsercao);
        linhaEdicao.setRowEditable(true);
        mdlReceita.fireTableRowsInserted(posicao, posicao);
        tblReceita.setRowSelectionInterval(posicao, posicao);
        mdlReceita.fireTableRowsUpdated(posicao, posicao);
        // With no old copy, saveReceita adds the new row's value to the total without subtracting
        // anything.
        linhaAntiga = null;
        return StatusTabela.INSERCAO;
    }

    /**
     * Makes the selected row editable, keeps a copy of its cells for cancel and for the total
     * adjustment, and loads its value into edtValor. With no selection it shows an alert and keeps
     * the current mode.
     */
    private StatusTabela alterReceita() {
        if (tblReceita.getSelectedRow() != -1) {

            tblReceita.setEditingRow(tblReceita.getSelectedRow());
            linhaEdicao = mdlReceita.getRow(tblReceita.getEditingRow());
            linhaAntiga = new Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            linhaEdicao.setRowEditable(true);
            // An empty value cell loads 0 into the editor.
            double d = 0;
            if (linhaEdicao.getCell(2).getData() != null) {
                d = Util.parseBrStrToDouble(linhaEdicao.getCell(2).getData().toString());
            }
            edtValor.setValue(d);
            return StatusTabela.ALTERACAO;
        }
        Util.mensagemAlerta("Selecione um item!");
        return modeloTeclas.getStatusTabela();
    }

    private Frame p = new Frame();

    /**
     * Ends the edit of the selected row and updates the running total as total − old value + new
     * value. For example, with a total of 150.00, changing a row from 50.00 to 80.00 gives 150.00
     * − 50.00 + 80.00 = 180.00. A new row has no old value, so only its value is added.
     */
    private StatusTabela saveReceita() {
        try {
            int idx_edition = tblReceita.getSelectedRow();
            Row row = mdlReceita.getRow(idx_edition);
            row.setRowEditable(false);
            row.setRowForeground(null);
            row.setRowBackground(null);
            double vlTotal = 0;

            // The total changes only when the row has a value cell; a zero or empty total starts
            // from 0.
            if (tblReceita.getValueAt(tblReceita.getSelectedRow(), 2) != null) {
                if (Util.parseBrStrToDouble(txtTotal.getText()) != 0) {
                    vlTotal = Util.parseBrStrToDouble(txtTotal.getText());
                }
                if (linhaAntiga != null && linhaAntiga.getCell(2).getData() != null) {
                    vlTotal -= Util.parseBrStrToDouble(linhaAntiga.getCell(2).getData().toString());
                }
                // In ALTERACAO the new value comes from edtValor. For an inserted row it is read
                // from the row's value cell.
                if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                    vlTotal += edtValor.getDoubleValue();
                } else {
                    if (linhaEdicao.getCell(2).getData() != null) {
                        vlTotal += Util.parseBrStrToDouble(linhaEdicao.getCell(2).getData().toString());
                    }
                }
                txtTotal.setText(Util.formatarDecimal("###,###,##0.00", vlTotal));
            }



            mdlReceita.fireTableRowsUpdated(idx_edition, idx_edition);
            // Clearing both references ends the edit, so a later cancel has nothing to restore.
            linhaEdicao = null;
            linhaAntiga = null;
        } catch (Exception e) {
            // Any failure cancels the edit, but the method still reports navigation mode.
            e.printStackTrace();
            modeloTeclas.invocarCancelar();
        }

        return StatusTabela.NAVEGACAO;
    }

    private void fillTable() {
        mdlReceita.clearRows();
        String sql = "SELECT DISTINCT RR.ID_TIPO_RECEITA, RR.NOME, SUM(RI.VL_RECEITA) AS VALOR\n"
                + "FROM RECEITA_DIVERSA RD\n"
                + "INNER JOIN RECEITA_DIVERSA_MOVIMENTO RM ON RM.ID_RECEITA_DIVERSA = RD.ID_RECEITA_DIVERSA\n"
                + "INNER JOIN RECEITA_DIVERSA_MOVIMENTO_PARCELA RP ON RP.ID_MOVIMENTO = RM.ID_MOVIMENTO\n"
                + "INNER JOIN RECEITA_DIVERSA_MOVIMENTO_PARCELA_ITEM RI ON RI.ID_PARCELA = RP.ID_PARCELA\n"
                + "INNER JOIN RECEITA_DIVERSA_TIPO_RECEITA RR ON RR.ID_TIPO_RECEITA = RI.ID_TIPO_RECEITA\n"
                + "WHERE RD.ID_RECEITA_DIVERSA =  " + (Integer) campoId_chave_receita.getValor()
                + "\nAND RM.CANCELADO = 0\nGROUP BY RR.ID_TIPO_RECEITA, RR.NOME";
        try {
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            while (qry.next()) {
                Row r = mdlReceita.addRow();
                r.setCellData(0, qry.getString(1));
                r.setCellData(1, qry.getString(2));
                r.setCellData(2, qry.getString(3));
            }
            qry.getStatement().close();
            qry.close();
            mdlReceita.fireTableDataChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * enter_pressed is set by Enter in the name column and used up by the next name edit.
     * nameSearch is true only while the revenue-search callback writes a row.
     */
    private boolean enter_pressed = false;
    private boolean nameSearch = false;
    private final EddyNumericField edtValor = new EddyNumericField( );

    /**
     * Builds the installment plan from the revenue grid, the first due date and the count, and
     * fills the parcel grid. With save true it also writes each parcel, its per-revenue items, the
     * per-revenue totals and the header totals, then commits. With save false the grid is only a
     * preview.
     */
    private void gerarParcelas(boolean save) {
        // A disabled lblGerarParcelas, as on a stored or just-saved locked movement, makes the
        // method do nothing.
        if (!lblGerarParcelas.isEnabled()) {
            return;
        }
        Date dtVencimento;
        Integer qtdParcelas;
        
        getTransacao();
        try {
            tblParcelas.removeAll();
            // The grid is emptied first, so an early return below leaves it empty.
            mdlParcela.clearRows();
            try {
                // An unreadable due date shows an alert and returns.
                dtVencimento = Util.parseBrStrToDate(txtVencimento.getText());
                qtdParcelas = null;
            } catch (Exception e) {
                Util.mensagemAlerta("Favor, informe a data de vencimento!");
                return;
            }
            try {
                // A non-numeric count shows an alert and returns. A count of zero or less parses,
                // but the installment loop then adds no row.
                qtdParcelas = Integer.parseInt(txtQtdParcelas.getText());
            } catch (Exception e) {
                Util.mensagemAlerta("Favor informe a quantidade de parcelas!");
                return;
            }
            // Both maps are keyed by revenue id. hashTaxasTotal keeps each revenue's full value
            // and hashTaxasItem its share per installment. A code that appeared twice would keep
            // only the later row's value in each map.
            HashMap<Integer, Double> hashTaxasTotal = new HashMap<>();
            HashMap<Integer, Double> hashTaxasItem = new HashMap<>();
            
            
            // vlTotalFinal is the sum of all revenue values. vlParcela is the sum of the
            // per-installment shares, which is the value of each installment except possibly the
            // last.
            double vlTotalFinal = 0;
            double vlParcela = 0;
            for (int j = 0; j < mdlReceita.getRowCount(); j++) {
                Row r = mdlReceita.getRow(j);
                if (r.getCell(0).getData() != null && r.getCell(0).getData().toString().length() > 0
                        && r.getCell(2).getData() != null) {
                    // Taking truncarValor(x, 2) as cutting to two decimals, adding 0.005 first
                    // rounds half up to cents. For example, 100/3 = 33.3333, plus 0.005 gives
                    // 33.3383, which is cut to 33.33.
                    vlTotalFinal = Util.truncarValor(vlTotalFinal+ Util.parseBrStrToDouble(r.getCell(2).getData().toString())+ 0.005,2);
                    hashTaxasTotal.put(Integer.parseInt(r.getCell(0).getData().toString()), Util.parseBrStrToDouble(r.getCell(2).getData().toString()));
                    hashTaxasItem.put(Integer.parseInt(r.getCell(0).getData().toString()), Util.truncarValor(Util.parseBrStrToDouble(r.getCell(2).getData().toString()) / qtdParcelas + 0.005,2));
                    vlParcela = Util.truncarValor(vlParcela + Util.truncarValor(Util.parseBrStrToDouble(r.getCell(2).getData().toString()) / qtdParcelas + 0.005, 2)+ 0.005, 2);
                }
            }
            // vlTotal accumulates what the installments built so far add up to, for the check on
            // the last one.
            double vlTotal = 0;
            for (int i = 1; i <= qtdParcelas; i++) {
                Row linha = mdlParcela.addRow();
                linha.setCellData(0, i);
                // Date.getYear counts from 1900 and getMonth is zero-based, matching
                // GregorianCalendar's constructor. Installment i is due i − 1 months after the
                // first date.
                GregorianCalendar gc = new GregorianCalendar(dtVencimento.getYear() + 1900, dtVencimento.getMonth(), dtVencimento.getDate());
                // Adding months clamps to the last day of the month, so a first due date on day 31
                // gives day 30 in a 30-day month.
                gc.add(Calendar.MONTH, i - 1);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                linha.setCellData(1, sdf.format(gc.getTime()));
                vlTotal = Util.truncarValor(vlParcela + vlTotal + 0.005, 2);
                // On the last installment, if the rounded shares do not add up to the total, each
                // revenue's last share becomes its full value minus the shares already charged.
                // For 100.00 in 3 installments the shares are 33.33 and three make 99.99, so the
                // last share is 100.00 − 2 × 33.33 = 33.34, and so is the last installment.
                if(i == qtdParcelas && vlTotal != vlTotalFinal) {
                    for (Integer key : hashTaxasItem.keySet()) {
                        double vlTotalTaxa = hashTaxasTotal.get(key);
                        double vlTaxaAtual = hashTaxasItem.get(key);
                        // The sign-dependent ±0.005 rounds away from zero, so a negative remainder
                        // is rounded too.
                        double vlTaxaNew = Util.truncarValor(vlTotalTaxa-(vlTaxaAtual*(qtdParcelas-1)) + (((vlTotalTaxa-(vlTaxaAtual*(qtdParcelas-1))) < 0 ? -0.005 : 0.005)), 2);
                        // The installment value moves from the old share to the corrected one.
                        // hashTaxasItem is updated, so the last parcel's item rows store the
                        // corrected shares.
                        vlParcela = Util.truncarValor(vlParcela - vlTaxaAtual + vlTaxaNew+ 0.005, 2);
                        hashTaxasItem.put(key, vlTaxaNew);
                    }
                }
                // Only the value shown in the grid is set here; for the last installment it
                // includes the correction.
                linha.setCellData(2, Util.formatarDecimal("###,###,##0.00", vlParcela));
                if (save) {
                    // If the movement has no number yet, the header is inserted during the first
                    // installment. Later passes find txtLancamento filled and skip it, and a
                    // failed validation stops before any parcel is written.
                    if (txtLancamento.getText().length() == 0 && !salvarRegistro(false, false)) {
                        return;
                    }
                    Integer idMovimento = Integer.parseInt(txtLancamento.getText());
                    String sql = "INSERT INTO RECEITA_DIVERSA_MOVIMENTO_PARCELA (ID_PARCELA, ID_MOVIMENTO, PARCELA, DT_VENCIMENTO,\n VL_PARCELA, NOSSO_NUMERO, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?)";
                    PreparedStatement ps = this.getTransacao().prepareStatement(sql);
                    // Parameter 1, the parcel id, is set after the MAX + 1 query below, so the
                    // other values start at index 2.
                    int j = 2;
                    ps.setInt(j++, idMovimento);
                    ps.setInt(j++, i);
                    ps.setDate(j++, new java.sql.Date(gc.getTimeInMillis()));
                    ps.setDouble(j++, vlParcela);
                    // The nosso número is the digits of the movement id, the installment number
                    // and "05" joined as text. For example, movement 123, installment 2 gives
                    // 123205.
                    ps.setLong(j++, new Long(idMovimento + "" + i + "05"));
                    ps.setInt(j++, 0);

                    // The exclusive lock on both parcel tables makes concurrent transactions wait
                    // until this one commits or rolls back, so the MAX + 1 key reads below cannot
                    // hand out the same id twice. Taking the lock again on each pass happens
                    // within the same transaction.
                    this.getTransacao().createStatement().execute("LOCK TABLE RECEITA_DIVERSA_MOVIMENTO_PARCELA, RECEITA_DIVERSA_MOVIMENTO_PARCELA_ITEM IN EXCLUSIVE MODE");
                    String sql_chave = "SELECT COALESCE(MAX(ID_PARCELA), 0) + 1 AS ULTIMO FROM RECEITA_DIVERSA_MOVIMENTO_PARCELA";
                    ResultSet qry = this.getTransacao().createStatement().executeQuery(sql_chave);
                    Integer idMovimentoParcela = 1;
                    if (qry.next()) {
                        idMovimentoParcela = qry.getInt("ULTIMO");
                    }
                    ps.setInt(1, idMovimentoParcela);
                    // The new parcel id goes into grid column 7 for the payment dialog.
                    linha.setCellData(7, idMovimentoParcela);
                    ps.executeUpdate();
                    ps.close();
                    qry.getStatement().close();
                    qry.close();

                    // One item row per revenue records that revenue's share of this installment,
                    // for example 33.33 for each of the first two and 33.34 for the last.
                    for (Integer key : hashTaxasItem.keySet()) {
                        sql = "INSERT INTO RECEITA_DIVERSA_MOVIMENTO_PARCELA_ITEM (ID_PARCELA_ITEM, ID_PARCELA, ID_TIPO_RECEITA, VL_RECEITA)\n"
                                + " VALUES (?, ?, ?, ?)";
                        ps = this.getTransacao().prepareStatement(sql);
                        j = 2;
                        ps.setInt(j++, idMovimentoParcela);
                        ps.setInt(j++, key);
                        ps.setDouble(j++, hashTaxasItem.get(key));

                        // Item ids use the same MAX + 1 pattern, covered by the lock taken above.
                        String sql_chave1 = "SELECT COALESCE(MAX(ID_PARCELA_ITEM), 0) + 1 AS ULTIMO FROM RECEITA_DIVERSA_MOVIMENTO_PARCELA_ITEM";
                        qry = this.getTransacao().createStatement().executeQuery(sql_chave1);
                        Integer idParcelaItem = 1;
                        if (qry.next()) {
                            idParcelaItem = qry.getInt("ULTIMO");
                        }
                        ps.setInt(1, idParcelaItem);
                        qry.getStatement().close();
                        qry.close();

                        ps.executeUpdate();
                        ps.close();
                    }
                }
            }

            // After all installments, one row per revenue stores its full value. The header then
            // receives the count, total and observation, and getTransacao().commit() is called.
            if (save) {
                Integer idMovimento = Integer.parseInt(txtLancamento.getText());
                // The per-revenue table gets its own exclusive lock before its MAX + 1 ids are
                // read.
                this.getTransacao().createStatement().execute("LOCK TABLE RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA IN EXCLUSIVE MODE");
                for (Integer key : hashTaxasTotal.keySet()) {
                    String sql = "INSERT INTO RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA (ID_MOVIMENTO_TIPO_RECEITA, ID_MOVIMENTO, ID_TIPO_RECEITA, VALOR)\n"
                            + " VALUES (?, ?, ?, ?)";
                    PreparedStatement ps = this.getTransacao().prepareStatement(sql);
                    int j = 2;
                    ps.setInt(j++, idMovimento);
                    ps.setInt(j++, key);
                    ps.setDouble(j++, hashTaxasTotal.get(key));

                    String sql_chave = "SELECT COALESCE(MAX(ID_MOVIMENTO_TIPO_RECEITA), 0) + 1 AS ULTIMO FROM RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA";
                    ResultSet qry = this.getTransacao().createStatement().executeQuery(sql_chave);
                    Integer idMovimentoTipoReceita = 1;
                    if (qry.next()) {
                        idMovimentoTipoReceita = qry.getInt("ULTIMO");
                    }
                    ps.setInt(1, idMovimentoTipoReceita);
                    qry.getStatement().close();
                    qry.close();
                    ps.executeUpdate();
                    ps.close();
                }
                String sql = "UPDATE RECEITA_DIVERSA_MOVIMENTO SET QTD_PARCELA=?, VL_TOTAL=?, OBSERVACAO=? WHERE ID_MOVIMENTO=?";
                PreparedStatement ps = this.getTransacao().prepareStatement(sql);
                ps.setInt(1, qtdParcelas);
                // VL_TOTAL stores vlTotalFinal, the rounded sum of the revenue values, which the
                // last-installment correction makes the installments add up to.
                ps.setDouble(2, vlTotalFinal);
                ps.setString(3, txtObs.getText());
                ps.setInt(4, Integer.parseInt(txtLancamento.getText()));
                ps.executeUpdate();
                this.getTransacao().commit();
            }
            mdlParcela.fireTableDataChanged();

        } catch (SQLException ex) {
            // A database error is logged and the transaction from getTransacao() is rolled back.
            // The parcel grid keeps whatever rows were built before the error.
            Logger.getLogger(LancamentoCad.class.getName()).log(Level.SEVERE, null, ex);
            try {
                this.getTransacao().rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns one more than the highest stored nosso número when that next number's text starts
     * with "5", and otherwise the fixed value 500000000001. Any error is rethrown unchecked. It
     * reads through acesso.getConexao() rather than getTransacao().
     */
    public Long gerarNossoNumero() {
        try {
            String sql = "select coalesce(max(NOSSO_NUMERO), 0) + 1 as NOSSO_NUMERO from RECEITA_DIVERSA_MOVIMENTO_PARCELA";
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            try {
                rs.next();
                if (rs.getString(1).substring(0, 1).equals("5")) {
                    return rs.getLong(1);
                } else {
                    return 500000000001L;
                }
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    /**
     * Model of the installment grid. Its columns come from iniciarTabelaParcela, and its rows from
     * the load, gerarParcelas and the payment callback.
     */
    private EddyTableModel mdlParcela;

    private void iniciarTabelaParcela() {
        // The model is the EddyTableModel that initComponents puts on tblParcelas, so
        // initComponents must run first.
        mdlParcela = (EddyTableModel) tblParcelas.getModel();
        // The column order (number, due date, value, payment date, late interest, paid, nosso
        // número, parcel id) is relied on by the load in iniciarCadastro and by
        // lblBaixarParcelaMouseClicked.
        Column c = new Column();
        c.setColumn("Parcela");
        c.setAlign(SwingConstants.CENTER);
        mdlParcela.addColumn(c);

        c = new Column();
        c.setColumn("Dt Vcto");
        c.setAlign(SwingConstants.CENTER);
        mdlParcela.addColumn(c);

        c = new Column();
        c.setColumn("Vl Parcela");
        c.setAlign(SwingConstants.RIGHT);
        mdlParcela.addColumn(c);
        
        c = new Column();
        c.setColumn("Dt Pagto");
        c.setAlign(SwingConstants.RIGHT);
        mdlParcela.addColumn(c);

        c = new Column();
        c.setColumn("Vl Juros Atraso");
        c.setAlign(SwingConstants.RIGHT);
        mdlParcela.addColumn(c);

        c = new Column();
        c.setColumn("Vl Pago");
        c.setAlign(SwingConstants.RIGHT);
        mdlParcela.addColumn(c);

        c = new Column();
        c.setColumn("Nosso Numero");
        c.setAlign(SwingConstants.RIGHT);
        mdlParcela.addColumn(c);
        
        c = new Column();
        c.setColumn("Identificação");
        c.setAlign(SwingConstants.RIGHT);
        mdlParcela.addColumn(c);

        // Equal preferred widths with auto-resize share the table width evenly among the eight
        // columns.
        tblParcelas.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        int[] tamanhoColunas = new int[]{10, 10, 10,10, 10, 10, 10, 10};

        for (int i = 0; i < tblParcelas.getColumnModel().getColumnCount(); i++) {
            tblParcelas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }

    private void preencherTabelaParcela() {
        mdlParcela.clearRows(true);
        String sql = "SELECT RD.DT_CADASTRO, P.NOME AS PESSOA, RP.VL_PARCELA, RP.PARCELA, RP.DT_VENCIMENTO,  RP.NOSSO_NUMERO, RM.ID_MOVIMENTO, RP.DT_PAGAMENTO"
                + " FROM RECEITA_DIVERSA RD"
                + " INNER JOIN RECEITA_DIVERSA_MOVIMENTO RM ON RM.ID_RECEITA_DIVERSA = RD.ID_RECEITA_DIVERSA"
                + " INNER JOIN RECEITA_DIVERSA_MOVIMENTO_PARCELA RP ON RP.ID_MOVIMENTO = RM.ID_MOVIMENTO"
                + " INNER JOIN PESSOA P ON P.ID_PESSOA = RD.ID_PESSOA "
                + " WHERE RD.ID_RECEITA_DIVERSA = " + campoId_chave_receita.getValor()
                + " AND RM.CANCELADO = 0 ORDER BY RD.DT_CADASTRO";

        try {
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            int idx = 0;
            while (qry.next()) {
                lblGerarParcelas.setEnabled(false);
                Row r = mdlParcela.addRow(false);
                r.setCellData(0, Util.parseSqlToBrDate(qry.getDate("DT_CADASTRO")));
                r.setCellData(1, qry.getString("PESSOA"));
                r.setCellData(2, Util.parseSqlToBrFloat(qry.getDouble("VL_PARCELA")));
                r.setCellData(3, qry.getString("PARCELA"));
                r.setCellData(4, Util.parseSqlToBrDate(qry.getDate("DT_VENCIMENTO")));
                r.setCellData(5, qry.getLong("NOSSO_NUMERO"));
                r.setCellData(6, qry.getInt("ID_MOVIMENTO"));
                
                r.setCellData(7, Util.parseSqlToBrDate( qry.getDate("DT_PAGAMENTO")));

                mdlParcela.fireTableRowsInserted(idx, idx++);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mdlParcela.fireTableDataChanged();
    }

    private javax.swing.ButtonGroup btnBloqueado;
    private javax.swing.JButton btnCancelar1;
    private javax.swing.ButtonGroup btnGroupEncerrado;
    private javax.swing.ButtonGroup btnGroupInativo;
    private javax.swing.ButtonGroup btnGroupIsento;
    private javax.swing.ButtonGroup btnHorario;
    private javax.swing.JButton btnSalvarFechar1;
    private javax.swing.JButton btnSalvarNovo1;
    private javax.swing.ButtonGroup btnTipo;
    private javax.swing.ButtonGroup buttonGroup4;
    private javax.swing.JCheckBox ckRepetir;
    private javax.swing.JCheckBox ckVisualizar;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel108;
    private javax.swing.JLabel jLabel109;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel25;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JLabel jLabel29;
    private javax.swing.JLabel jLabel30;
    private javax.swing.JLabel jLabel31;
    private javax.swing.JLabel jLabel32;
    private javax.swing.JLabel jLabel33;
    private javax.swing.JLabel jLabel36;
    private javax.swing.JLabel jLabel37;
    private javax.swing.JLabel jLabel38;
    private javax.swing.JLabel jLabel39;
    private javax.swing.JLabel jLabel43;
    private javax.swing.JLabel jLabel52;
    private javax.swing.JLabel jLabel54;
    private javax.swing.JLabel jLabel92;
    private javax.swing.JLabel jLabel93;
    private javax.swing.JLabel jLabel94;
    private javax.swing.JLabel jLabel95;
    private javax.swing.JLabel jLabel96;
    private javax.swing.JLabel jLabel97;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator5;
    public EddyLinkLabel lbCidadeChooser;
    public EddyLinkLabel lbCidadeChooser1;
    public EddyLinkLabel lbFileChooser12;
    public EddyLinkLabel lbFileChooser13;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblBaixarParcela;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblF12;
    /**
     * Besides serving as a link, its enabled state gates gerarParcelas.
     */
    public EddyLinkLabel lblGerarParcelas;
    public EddyLinkLabel lblImprimirBoleto;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCobra;
    private javax.swing.JPanel pnlDadosContr;
    private javax.swing.JPanel pnlDadosTaxas;
    private javax.swing.JPanel pnlImovel;
    private javax.swing.JPanel pnlTitulo;
    private javax.swing.JScrollPane sclDadosContr;
    private javax.swing.JScrollPane sclDadosTaxas;
    private javax.swing.JScrollPane scrlReceita;
    private javax.swing.JTabbedPane tbdPrincipal;
    private javax.swing.JTable tblParcelas;
    private javax.swing.JTextField txtBairro;
    private javax.swing.JTextField txtBairro1;
    private EddyFormattedTextField txtCep;
    private EddyFormattedTextField txtCep1;
    private javax.swing.JTextField txtCidade;
    private javax.swing.JTextField txtCidade1;
    private javax.swing.JTextField txtCnpjCpf;
    private javax.swing.JTextField txtCodBairro;
    private javax.swing.JTextField txtCodBairro1;
    private javax.swing.JTextField txtCodCidade;
    private javax.swing.JTextField txtCodCidade1;
    private javax.swing.JTextField txtCodLogradouro;
    private javax.swing.JTextField txtCodLogradouro1;
    private javax.swing.JTextField txtComplemento;
    private javax.swing.JTextField txtComplemento1;
    private javax.swing.JTextField txtContribuinte;
    private EddyFormattedTextField txtDtLancamento;
    private javax.swing.JTextField txtExercicio;
    /**
     * Holds the movement id. Empty means the header has not been inserted, which every save path
     * tests.
     */
    private EddyFormattedTextField txtLancamento;
    private javax.swing.JTextField txtLogradouro;
    private javax.swing.JTextField txtLogradouro1;
    private javax.swing.JTextField txtNumero;
    private javax.swing.JTextField txtNumero1;
    private javax.swing.JTextArea txtObs;
    private javax.swing.JTextField txtQtdParcelas;
    private javax.swing.JTextField txtRg;
    /**
     * Running total of the revenue grid, kept up to date by saveReceita and removeReceita rather
     * than recalculated from the rows.
     */
    private javax.swing.JTextField txtTotal;
    private javax.swing.JTextField txtUF;
    private javax.swing.JTextField txtUF1;
    private EddyFormattedTextField txtVencimento;

   /**
    * Creates and lays out the widgets: a title, a tabbed pane with the contributor tab (person,
    * property address, billing address) and the taxes tab (revenue grid, observation,
    * installments), and the bottom buttons. Each listener forwards to a handler method near the
    * end of the class.
    */
   private void initComponents() {
       btnGroupIsento = new ButtonGroup();
       btnGroupInativo = new ButtonGroup();
       btnGroupEncerrado = new ButtonGroup();
       buttonGroup4 = new ButtonGroup();
       btnHorario = new ButtonGroup();
       btnTipo = new ButtonGroup();
       btnBloqueado = new ButtonGroup();
       pnlTitulo = new JPanel();
       jSeparator5 = new JSeparator();
       jLabel1 = new JLabel();
       jPanel2 = new JPanel();
       tbdPrincipal = new JTabbedPane();
       sclDadosContr = new JScrollPane();
       pnlDadosContr = new JPanel();
       pnlImovel = new JPanel();
       jLabel27 = new JLabel();
       jLabel36 = new JLabel();
       jLabel37 = new JLabel();
       jLabel92 = new JLabel();
       jLabel93 = new JLabel();
       txtNumero = new JTextField();
       jLabel96 = new JLabel();
       txtUF = new JTextField();
       txtCidade = new JTextField();
       txtLogradouro = new JTextField();
       txtComplemento = new JTextField();
       lbCidadeChooser = new EddyLinkLabel();
       jLabel108 = new JLabel();
       txtCep = new EddyFormattedTextField();
       lbFileChooser12 = new EddyLinkLabel();
       txtCodCidade = new JTextField();
       txtCodLogradouro = new JTextField();
       txtCodBairro = new JTextField();
       txtBairro = new JTextField();
       pnlCobra = new JPanel();
       jLabel38 = new JLabel();
       jLabel94 = new JLabel();
       jLabel39 = new JLabel();
       jLabel97 = new JLabel();
       txtComplemento1 = new JTextField();
       txtCodBairro1 = new JTextField();
       txtCodLogradouro1 = new JTextField();
       txtCodCidade1 = new JTextField();
       txtCidade1 = new JTextField();
       txtLogradouro1 = new JTextField();
       jLabel109 = new JLabel();
       txtCep1 = new EddyFormattedTextField();
       txtNumero1 = new JTextField();
       jLabel95 = new JLabel();
       lbFileChooser13 = new EddyLinkLabel();
       lbCidadeChooser1 = new EddyLinkLabel();
       jLabel28 = new JLabel();
       txtUF1 = new JTextField();
       txtBairro1 = new JTextField();
       ckRepetir = new JCheckBox();
       jLabel18 = new JLabel();
       jLabel25 = new JLabel();
       txtLancamento = new EddyFormattedTextField();
       txtContribuinte = new JTextField();
       lblF12 = new EddyLinkLabel();
       jLabel52 = new JLabel();
       txtCnpjCpf = new JTextField();
       jLabel54 = new JLabel();
       txtRg = new JTextField();
       txtDtLancamento = new EddyFormattedTextField();
       jLabel32 = new JLabel();
       txtExercicio = new JTextField();
       jLabel43 = new JLabel();
       jLabel33 = new JLabel();
       sclDadosTaxas = new JScrollPane();
       pnlDadosTaxas = new JPanel();
       txtObs = new JTextArea();
       jPanel1 = new JPanel();
       scrlReceita = new JScrollPane();
       lblInserir = new EddyLinkLabel();
       lblAlterar = new EddyLinkLabel();
       lblSalvar = new EddyLinkLabel();
       lblCancelar = new EddyLinkLabel();
       lblRemover = new EddyLinkLabel();
       txtTotal = new JTextField();
       jLabel30 = new JLabel();
       jPanel3 = new JPanel();
       jLabel29 = new JLabel();
       txtQtdParcelas = new JTextField();
       jLabel31 = new JLabel();
       txtVencimento = new EddyFormattedTextField();
       lblGerarParcelas = new EddyLinkLabel();
       jScrollPane3 = new JScrollPane();
       tblParcelas = new JTable();
       lblImprimirBoleto = new EddyLinkLabel();
       lblBaixarParcela = new EddyLinkLabel();
       ckVisualizar = new JCheckBox();
       pnlBaixo = new JPanel();
       btnSalvarNovo1 = new JButton();
       btnSalvarFechar1 = new JButton();
       btnCancelar1 = new JButton();

       setBackground(new Color(254, 254, 254));
       // Focus on the screen itself is passed on to txtLancamento.
       addFocusListener(new FocusAdapter() {
           @Override
           public void focusGained(FocusEvent evt) {
               formFocusGained(evt);
           }
       });
       setLayout(new BorderLayout());

       pnlTitulo.setBackground(new Color(255, 255, 255));

       jSeparator5.setBackground(new Color(238, 238, 238));
       jSeparator5.setForeground(new Color(0, 0, 102));

       jLabel1.setFont(new Font("Tahoma", 1, 16));
       jLabel1.setText("Receitas  Diversas");

       GroupLayout pnlTituloLayout = new GroupLayout(pnlTitulo);
       pnlTitulo.setLayout(pnlTituloLayout);
       pnlTituloLayout.setHorizontalGroup(pnlTituloLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 823, Short.MAX_VALUE)
               .add(pnlTituloLayout.createSequentialGroup().addContainerGap().add(jLabel1).addContainerGap(664, Short.MAX_VALUE)));
       pnlTituloLayout.setVerticalGroup(pnlTituloLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlTituloLayout.createSequentialGroup().add(jLabel1).add(8, 8, 8).add(jSeparator5)));

       add(pnlTitulo, "North");

       jPanel2.setBackground(new Color(254, 254, 254));
       jPanel2.setPreferredSize(new Dimension(823, 505));

       tbdPrincipal.setBackground(new Color(252, 252, 252));
       tbdPrincipal.setFont(new Font("Dialog", 0, 11));
       tbdPrincipal.addFocusListener(new FocusAdapter() {
           @Override
           public void focusLost(FocusEvent evt) {
               tbdPrincipalFocusLost(evt);
           }
       });

       sclDadosContr.setBorder(null);
       sclDadosContr.setVerticalScrollBarPolicy(21);
       sclDadosContr.setPreferredSize(new Dimension(752, 616));
       sclDadosContr.addComponentListener(new ComponentAdapter() {
           @Override
           public void componentShown(ComponentEvent evt) {
               sclDadosContrComponentShown(evt);
           }
       });

       pnlDadosContr.setBackground(new Color(255, 255, 255));
       pnlDadosContr.setBorder(BorderFactory.createEtchedBorder());
       pnlDadosContr.setPreferredSize(new Dimension(752, 616));
       pnlDadosContr.addFocusListener(new FocusAdapter() {
           @Override
           public void focusGained(FocusEvent evt) {
               pnlDadosContrFocusGained(evt);
           }
       });

       pnlImovel.setBackground(new Color(255, 255, 255));
       pnlImovel.setBorder(BorderFactory.createTitledBorder(null, " ENDEREÇO", 0, 0, new Font("Dialog", 1, 11),
               new Color(0, 64, 255)));
       pnlImovel.addMouseListener(new MouseAdapter() {
           @Override
           public void mousePressed(MouseEvent evt) {
               pnlImovelMousePressed(evt);
           }
       });
       pnlImovel.addFocusListener(new FocusAdapter() {
           @Override
           public void focusGained(FocusEvent evt) {
               pnlImovelFocusGained(evt);
           }
       });

       jLabel27.setFont(new Font("Dialog", 1, 11));
       jLabel27.setText("UF:");

       jLabel36.setFont(new Font("Dialog", 1, 11));
       jLabel36.setText("Cidade: ");

       jLabel37.setFont(new Font("Dialog", 1, 11));
       jLabel37.setText("Bairro: ");

       jLabel92.setFont(new Font("Dialog", 1, 11));
       jLabel92.setText("Logradouro: ");

       jLabel93.setFont(new Font("Dialog", 1, 11));
       jLabel93.setText("Nº:");

       txtNumero.setName("");

       jLabel96.setFont(new Font("Dialog", 1, 11));
       jLabel96.setText("Compl.:");

       txtUF.setEditable(false);
       txtUF.setEnabled(false);

       // Enter in the property city field runs the same city search as F7.
       txtCidade.addKeyListener(new KeyAdapter() {
           @Override
           public void keyPressed(KeyEvent evt) {
               txtCidadeKeyPressed(evt);
           }
       });

       txtLogradouro.addKeyListener(new KeyAdapter() {
           @Override
           public void keyPressed(KeyEvent evt) {
               txtLogradouroKeyPressed(evt);
           }
       });

       txtComplemento.setName("");

       lbCidadeChooser.setBackground(new Color(255, 255, 255));
       // The "F7" and "F8" links in the property block run the same handlers as those keys while
       // the contributor tab is shown.
       lbCidadeChooser.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
       lbCidadeChooser.setText("F7");
       lbCidadeChooser.setFont(new Font("Dialog", 1, 11));
       lbCidadeChooser.setName("");
       lbCidadeChooser.setOpaque(false);
       lbCidadeChooser.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lbCidadeChooserMouseClicked(evt);
           }
       });

       jLabel108.setFont(new Font("Dialog", 1, 11));
       jLabel108.setText("CEP:");

       txtCep.setMask("##.###-###");
       txtCep.setName("");

       lbFileChooser12.setBackground(new Color(255, 255, 255));
       lbFileChooser12.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
       lbFileChooser12.setText("F8");
       lbFileChooser12.setFont(new Font("Dialog", 1, 11));
       lbFileChooser12.setName("");
       lbFileChooser12.setOpaque(false);
       lbFileChooser12.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lbFileChooser12MouseClicked(evt);
           }
       });

       // Code fields are read-only and are filled only by the searches, which is what
       // salvarRegistro relies on for the default city.
       txtCodCidade.setEditable(false);
       txtCodCidade.setEnabled(false);

       txtCodLogradouro.setEditable(false);
       txtCodLogradouro.setEnabled(false);

       txtCodBairro.setEditable(false);
       txtCodBairro.setEnabled(false);

       // Disabled at start; the city searches enable it only for cities other than the default.
       txtBairro.setEnabled(false);
       txtBairro.setName("");

       GroupLayout pnlImovelLayout = new GroupLayout(pnlImovel);
       pnlImovel.setLayout(pnlImovelLayout);
       pnlImovelLayout.setHorizontalGroup(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlImovelLayout.createSequentialGroup().addContainerGap()
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jLabel92).add(GroupLayout.TRAILING, jLabel96).add(GroupLayout.TRAILING, jLabel37)
               .add(GroupLayout.TRAILING, jLabel36)).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING).add(txtComplemento, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)
               .add(2,
               pnlImovelLayout.createSequentialGroup()
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING, false).add(txtCodLogradouro, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
               .add(GroupLayout.TRAILING, txtCodCidade, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE).add(txtCodBairro, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, txtLogradouro, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
               .add(GroupLayout.TRAILING, txtCidade, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE).add(txtBairro, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)))).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlImovelLayout.createSequentialGroup().add(lbCidadeChooser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
               .add(jLabel27))
               .add(pnlImovelLayout.createSequentialGroup().add(lbFileChooser12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel108).add(jLabel93)))).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING, false).add(txtCep, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE).add(txtNumero).add(txtUF))
               .addContainerGap()));
       pnlImovelLayout.setVerticalGroup(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlImovelLayout.createSequentialGroup()
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.TRAILING)
               .add(pnlImovelLayout.createSequentialGroup()
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel27).add(txtUF, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).add(1, 1, 1))
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING).add(lbCidadeChooser, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel36).add(txtCidade, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
               .add(txtCodCidade, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel92).add(txtNumero, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(jLabel93)
               .add(txtLogradouro, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(txtCodLogradouro, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).add(lbFileChooser12, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlImovelLayout.createSequentialGroup().add(7, 7, 7)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel37, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE).add(txtCodBairro, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
               .add(txtBairro, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
               .add(pnlImovelLayout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel108).add(txtCep, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlImovelLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel96).add(txtComplemento, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
               .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

       pnlCobra.setBackground(new Color(255, 255, 255));
       pnlCobra.setBorder(BorderFactory.createTitledBorder(null, "ENDEREÇO DE COBRANÇA", 0, 0,
               new Font("Dialog", 1, 11), new Color(0, 64, 255)));

       jLabel38.setFont(new Font("Dialog", 1, 11));
       jLabel38.setText("Cidade: ");

       jLabel94.setFont(new Font("Dialog", 1, 11));
       jLabel94.setText("Logradouro: ");

       jLabel39.setFont(new Font("Dialog", 1, 11));
       jLabel39.setText("Bairro: ");

       jLabel97.setFont(new Font("Dialog", 1, 11));
       jLabel97.setText("Compl.:");

       txtComplemento1.setName("");

       txtCodBairro1.setEditable(false);
       txtCodBairro1.setEnabled(false);

       txtCodLogradouro1.setEditable(false);
       txtCodLogradouro1.setEnabled(false);

       txtCodCidade1.setEditable(false);
       txtCodCidade1.setEnabled(false);

       // Enter in the billing city or street field opens the matching search, the same as F9 or
       // F10.
       txtCidade1.addKeyListener(new KeyAdapter() {
           @Override
           public void keyPressed(KeyEvent evt) {
               txtCidade1KeyPressed(evt);
           }
       });

       txtLogradouro1.addKeyListener(new KeyAdapter() {
           @Override
           public void keyPressed(KeyEvent evt) {
               txtLogradouro1KeyPressed(evt);
           }
       });

       jLabel109.setFont(new Font("Dialog", 1, 11));
       jLabel109.setText("CEP:");

       txtCep1.setMask("##.###-###");
       txtCep1.setName("");

       txtNumero1.setName("");

       jLabel95.setFont(new Font("Dialog", 1, 11));
       jLabel95.setText("Nº:");

       lbFileChooser13.setBackground(new Color(255, 255, 255));
       lbFileChooser13.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
       lbFileChooser13.setText("F10");
       lbFileChooser13.setFont(new Font("Dialog", 1, 11));
       lbFileChooser13.setName("");
       lbFileChooser13.setOpaque(false);
       lbFileChooser13.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lbFileChooser13MouseClicked(evt);
           }
       });

       lbCidadeChooser1.setBackground(new Color(255, 255, 255));
       lbCidadeChooser1.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
       lbCidadeChooser1.setText("F9");
       lbCidadeChooser1.setFont(new Font("Dialog", 1, 11));
       lbCidadeChooser1.setName("");
       lbCidadeChooser1.setOpaque(false);
       lbCidadeChooser1.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lbCidadeChooser1MouseClicked(evt);
           }
       });

       jLabel28.setFont(new Font("Dialog", 1, 11));
       jLabel28.setText("UF:");

       txtUF1.setEditable(false);
       txtUF1.setEnabled(false);

       txtBairro1.setEnabled(false);
       txtBairro1.setName("");

       GroupLayout pnlCobraLayout = new GroupLayout(pnlCobra);
       pnlCobra.setLayout(pnlCobraLayout);
       pnlCobraLayout.setHorizontalGroup(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlCobraLayout.createSequentialGroup().addContainerGap()
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jLabel94).add(GroupLayout.TRAILING, jLabel97).add(GroupLayout.TRAILING, jLabel39)
               .add(GroupLayout.TRAILING, jLabel38)).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING).add(txtComplemento1, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)
               .add(2,
               pnlCobraLayout.createSequentialGroup()
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING, false).add(txtCodLogradouro1, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)
               .add(GroupLayout.TRAILING, txtCodCidade1, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE).add(txtCodBairro1, GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, txtLogradouro1, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
               .add(GroupLayout.TRAILING, txtCidade1, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE).add(txtBairro1, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)))).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlCobraLayout.createSequentialGroup().add(lbCidadeChooser1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
               .add(jLabel28))
               .add(pnlCobraLayout.createSequentialGroup().add(lbFileChooser13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel109).add(jLabel95)))).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING, false).add(txtCep1, GroupLayout.DEFAULT_SIZE, 112, Short.MAX_VALUE).add(txtNumero1)
               .add(txtUF1)).addContainerGap()));
       pnlCobraLayout.setVerticalGroup(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlCobraLayout.createSequentialGroup()
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.TRAILING)
               .add(pnlCobraLayout.createSequentialGroup()
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel28).add(txtUF1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).add(1, 1, 1))
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING).add(lbCidadeChooser1, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel38).add(txtCidade1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
               .add(txtCodCidade1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))).addPreferredGap(LayoutStyle.RELATED, 8, Short.MAX_VALUE)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel94).add(txtNumero1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(jLabel95)
               .add(txtLogradouro1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(txtCodLogradouro1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).add(lbFileChooser13, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlCobraLayout.createSequentialGroup().add(7, 7, 7)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel39, GroupLayout.PREFERRED_SIZE, 16, GroupLayout.PREFERRED_SIZE).add(txtCodBairro1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
               .add(txtBairro1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
               .add(pnlCobraLayout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel109).add(txtCep1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlCobraLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel97).add(txtComplemento1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
               .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

       ckRepetir.setBackground(new Color(255, 255, 255));
       ckRepetir.setFont(new Font("Dialog", 1, 11));
       ckRepetir.setText("Repetir endereço do imóvel para endereço de cobrança");
       // Any change of the box, checking or unchecking, copies the property address into the
       // billing block.
       ckRepetir.addItemListener(new ItemListener() {
           @Override
           public void itemStateChanged(ItemEvent evt) {
               ckRepetirItemStateChanged(evt);
           }
       });

       jLabel18.setFont(new Font("Dialog", 0, 11));
       jLabel18.setForeground(new Color(251, 10, 10));
       jLabel18.setText("Lançamento nº:");

       jLabel25.setFont(new Font("Dialog", 1, 11));
       jLabel25.setText("Contribuinte:");

       // The movement number is display-only; salvarRegistro or the load fill it in.
       txtLancamento.setEditable(false);
       txtLancamento.setEnabled(false);
       txtLancamento.setFont(new Font("Dialog", 1, 11));
       txtLancamento.setName("inscricao");
       txtLancamento.addFocusListener(new FocusAdapter() {
           @Override
           public void focusLost(FocusEvent evt) {
               txtLancamentoFocusLost(evt);
           }
       });
       txtLancamento.addKeyListener(new KeyAdapter() {
           @Override
           public void keyPressed(KeyEvent evt) {
               txtLancamentoKeyPressed(evt);
           }
       });

       txtContribuinte.setFont(new Font("Dialog", 1, 11));
       txtContribuinte.setName("");
       // Enter in the contributor name opens the person search.
       txtContribuinte.addKeyListener(new KeyAdapter() {
           @Override
           public void keyPressed(KeyEvent evt) {
               txtContribuinteKeyPressed(evt);
           }
       });

       // This link shows "F6" and, like the key, runs eventoF6 to search for the contributor.
       lblF12.setBackground(new Color(255, 255, 255));
       lblF12.setHorizontalAlignment(SwingConstants.CENTER);
       lblF12.setIcon(new ImageIcon(getClass().getResource("/img/binoculo_16.png")));
       lblF12.setText("F6");
       lblF12.setFont(new Font("Dialog", 1, 11));
       lblF12.setHorizontalTextPosition(2);
       lblF12.setName("");
       lblF12.setOpaque(false);
       lblF12.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lblF12MouseClicked(evt);
           }
       });

       jLabel52.setFont(new Font("Dialog", 1, 11));
       jLabel52.setText("CNPJ / CPF:");

       jLabel54.setFont(new Font("Dialog", 1, 11));
       jLabel54.setHorizontalAlignment(SwingConstants.RIGHT);
       jLabel54.setText(" Rg.:");

       txtRg.setName("");

       txtDtLancamento.setText("  /  /    ");
       txtDtLancamento.setFont(new Font("Dialog", 0, 11));
       txtDtLancamento.setMask("##/##/####");
       txtDtLancamento.setName("dt_cadastro");

       jLabel32.setFont(new Font("Dialog", 0, 11));
       jLabel32.setHorizontalAlignment(SwingConstants.RIGHT);
       jLabel32.setText("Dt. Lançamento:");

       // The exercise is display-only and comes from id_exercicio.
       txtExercicio.setEditable(false);
       txtExercicio.setBackground(new Color(255, 255, 204));
       txtExercicio.setFont(new Font("Dialog", 1, 11));
       txtExercicio.setForeground(new Color(251, 10, 10));
       txtExercicio.setEnabled(false);
       txtExercicio.setFocusable(false);
       txtExercicio.setName("ID_EXERCICIO");

       jLabel43.setFont(new Font("Dialog", 1, 11));
       jLabel43.setForeground(new Color(251, 10, 10));
       jLabel43.setHorizontalAlignment(SwingConstants.RIGHT);
       jLabel43.setText("EXERCÍCIO:");

       jLabel33.setFont(new Font("Dialog", 0, 11));
       jLabel33.setHorizontalAlignment(SwingConstants.RIGHT);

       GroupLayout pnlDadosContrLayout = new GroupLayout(pnlDadosContr);
       pnlDadosContr.setLayout(pnlDadosContrLayout);
       pnlDadosContrLayout.setHorizontalGroup(pnlDadosContrLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlDadosContrLayout.createSequentialGroup().add(31, 31, 31).add(jLabel18).add(4, 4, 4)
               .add(txtLancamento, GroupLayout.PREFERRED_SIZE, 170, GroupLayout.PREFERRED_SIZE).add(4, 4, 4).add(jLabel32, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE).add(4, 4, 4)
               .add(txtDtLancamento, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE).add(4, 4, 4).add(jLabel33, GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE).add(46, 46, 46)
               .add(jLabel43).add(4, 4, 4).add(txtExercicio, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE).add(10, 10, 10))
               .add(pnlDadosContrLayout.createSequentialGroup().add(31, 31, 31).add(jLabel25, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE).add(4, 4, 4)
               .add(txtContribuinte, GroupLayout.DEFAULT_SIZE, 657, Short.MAX_VALUE).add(4, 4, 4).add(lblF12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(10, 10, 10))
               .add(pnlDadosContrLayout.createSequentialGroup().add(31, 31, 31).add(jLabel52, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE).add(4, 4, 4)
               .add(txtCnpjCpf, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE).add(4, 4, 4).add(jLabel54, GroupLayout.DEFAULT_SIZE, 288, Short.MAX_VALUE).add(4, 4, 4)
               .add(txtRg, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE).add(10, 10, 10)).add(ckRepetir)
               .add(pnlDadosContrLayout.createSequentialGroup().addContainerGap().add(pnlImovel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addContainerGap())
               .add(pnlDadosContrLayout.createSequentialGroup().addContainerGap().add(pnlCobra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addContainerGap()));
       pnlDadosContrLayout.setVerticalGroup(pnlDadosContrLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlDadosContrLayout.createSequentialGroup().add(13, 13, 13)
               .add(pnlDadosContrLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlDadosContrLayout.createSequentialGroup().add(3, 3, 3).add(jLabel18))
               .add(pnlDadosContrLayout.createSequentialGroup().add(2, 2, 2).add(txtLancamento, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
               .add(pnlDadosContrLayout.createSequentialGroup().add(5, 5, 5).add(jLabel32))
               .add(txtDtLancamento, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(jLabel33, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
               .add(pnlDadosContrLayout.createSequentialGroup().add(6, 6, 6).add(jLabel43))
               .add(pnlDadosContrLayout.createSequentialGroup().add(3, 3, 3).add(txtExercicio, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
               .add(6, 6, 6)
               .add(pnlDadosContrLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlDadosContrLayout.createSequentialGroup().add(3, 3, 3).add(jLabel25))
               .add(txtContribuinte, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(lblF12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(9, 9, 9)
               .add(pnlDadosContrLayout.createParallelGroup(GroupLayout.LEADING).add(txtCnpjCpf, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(txtRg, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
               .add(pnlDadosContrLayout.createSequentialGroup().add(3, 3, 3)
               .add(pnlDadosContrLayout.createParallelGroup(GroupLayout.LEADING).add(jLabel52).add(jLabel54)))).addPreferredGap(LayoutStyle.RELATED)
               .add(pnlImovel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(7, 7, 7).add(ckRepetir).addPreferredGap(LayoutStyle.RELATED).add(pnlCobra, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .add(184, 184, 184)));

       sclDadosContr.setViewportView(pnlDadosContr);

       // Tab index 0. The function-key handlers test getSelectedIndex() == 0 to choose between the
       // address searches and the grid actions.
       tbdPrincipal.addTab("Dados do Contribuinte", sclDadosContr);

       sclDadosTaxas.setBorder(null);
       sclDadosTaxas.setPreferredSize(new Dimension(752, 616));
       // Showing the taxes tab applies defaults and, if the grid is empty, opens a first row.
       sclDadosTaxas.addComponentListener(new ComponentAdapter() {
           @Override
           public void componentShown(ComponentEvent evt) {
               sclDadosTaxasComponentShown(evt);
           }
       });

       pnlDadosTaxas.setBackground(new Color(255, 255, 255));
       pnlDadosTaxas.setBorder(BorderFactory.createEtchedBorder());
       pnlDadosTaxas.setPreferredSize(new Dimension(752, 616));
       pnlDadosTaxas.addFocusListener(new FocusAdapter() {
           @Override
           public void focusGained(FocusEvent evt) {
               pnlDadosTaxasFocusGained(evt);
           }
       });

       txtObs.setColumns(20);
       txtObs.setRows(5);
       txtObs.setBorder(BorderFactory.createTitledBorder(null, "OBSERVAÇÕES", 0, 0,
               new Font("Dialog", 1, 11), new Color(0, 64, 255)));
       txtObs.setName("observacao");

       jPanel1.setBackground(new Color(255, 255, 255));
       jPanel1.setBorder(BorderFactory.createTitledBorder(null, "TAXAS", 0, 0, new Font("Dialog", 1, 11),
               new Color(0, 64, 255)));

       // The grid links show F7 to F11 and call the same eventoF handlers as the keys; with the
       // taxes tab selected, those handlers take their grid branch.
       lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
       lblInserir.setText("Inserir - F7");
       lblInserir.setFont(new Font("Bitstream Vera Sans", 0, 11));
       lblInserir.setName("");
       lblInserir.setOpaque(false);
       lblInserir.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lblInserirMouseClicked(evt);
           }
       });

       lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
       lblAlterar.setText("Alterar - F8");
       lblAlterar.setFont(new Font("Bitstream Vera Sans", 0, 11));
       lblAlterar.setName("");
       lblAlterar.setOpaque(false);
       lblAlterar.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lblAlterarMouseClicked(evt);
           }
       });

       lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
       lblSalvar.setText("Salvar - F9");
       lblSalvar.setFont(new Font("Bitstream Vera Sans", 0, 11));
       lblSalvar.setName("");
       lblSalvar.setOpaque(false);
       lblSalvar.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lblSalvarMouseClicked(evt);
           }
       });

       lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
       lblCancelar.setText("Cancelar - F10");
       lblCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
       lblCancelar.setName("");
       lblCancelar.setOpaque(false);
       lblCancelar.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lblCancelarMouseClicked(evt);
           }
       });

       lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
       lblRemover.setText("Remover - F11");
       lblRemover.setFont(new Font("Bitstream Vera Sans", 0, 11));
       lblRemover.setName("");
       lblRemover.setOpaque(false);
       lblRemover.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lblRemoverMouseClicked(evt);
           }
       });

       txtTotal.setFont(new Font("Dialog", 1, 11));
       txtTotal.setForeground(new Color(153, 0, 0));
       txtTotal.setEnabled(false);
       txtTotal.setName("");

       jLabel30.setFont(new Font("Dialog", 0, 11));
       jLabel30.setText("TOTAL:");

       GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
       jPanel1.setLayout(jPanel1Layout);
       jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
               .add(jPanel1Layout.createSequentialGroup().addContainerGap()
               .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(scrlReceita)
               .add(jPanel1Layout.createSequentialGroup().add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
               .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
               .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(jLabel30).addPreferredGap(LayoutStyle.RELATED).add(txtTotal, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
               .addContainerGap()));
       jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
               .add(2,
               jPanel1Layout.createSequentialGroup().add(scrlReceita, GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED)
               .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(lblInserir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
               .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblRemover, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jLabel30)
               .add(txtTotal, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

       jPanel3.setBackground(new Color(255, 255, 255));
       jPanel3.setBorder(BorderFactory.createTitledBorder(null, "PARCELAS", 0, 0, new Font("Dialog", 1, 11),
               new Color(0, 64, 255)));

       jLabel29.setFont(new Font("Dialog", 0, 11));
       jLabel29.setText("Qtd. Parcela:");

       txtQtdParcelas.setFont(new Font("Dialog", 0, 11));
       txtQtdParcelas.setName("");
       // Enter in the quantity field previews the installments without saving.
       txtQtdParcelas.addKeyListener(new KeyAdapter() {
           @Override
           public void keyPressed(KeyEvent evt) {
               txtQtdParcelasKeyPressed(evt);
           }
       });

       jLabel31.setFont(new Font("Dialog", 0, 11));
       jLabel31.setText("1º Vcto:");

       txtVencimento.setText("  /  /    ");
       txtVencimento.setFont(new Font("Dialog", 0, 11));
       txtVencimento.setMask("##/##/####");

       // The link shows F6; on the taxes tab, eventoF6 previews the installments.
       lblGerarParcelas.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png")));
       lblGerarParcelas.setText("Gerar Parcela(s) - F6");
       lblGerarParcelas.setFont(new Font("Bitstream Vera Sans", 0, 11));
       lblGerarParcelas.setName("");
       lblGerarParcelas.setOpaque(false);
       lblGerarParcelas.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lblGerarParcelasMouseClicked(evt);
           }
       });

       jScrollPane3.setBackground(new Color(255, 255, 255));

       // This model is later given its columns by iniciarTabelaParcela.
       tblParcelas.setModel(new EddyTableModel());
       jScrollPane3.setViewportView(tblParcelas);

       lblImprimirBoleto.setIcon(new ImageIcon(getClass().getResource("/img/impressora_16.png")));
       lblImprimirBoleto.setText("Imprimir Carnê");
       lblImprimirBoleto.setFont(new Font("Dialog", 0, 11));
       lblImprimirBoleto.setName("");
       lblImprimirBoleto.setOpaque(false);
       lblImprimirBoleto.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lblImprimirBoletoMouseClicked(evt);
           }
       });

       lblBaixarParcela.setIcon(new ImageIcon(getClass().getResource("/img/seta_baixo_16.png")));
       lblBaixarParcela.setText("Baixar Parcela Selecionada");
       lblBaixarParcela.setFont(new Font("Bitstream Vera Sans", 0, 11));
       lblBaixarParcela.setName("");
       lblBaixarParcela.setOpaque(false);
       lblBaixarParcela.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseClicked(MouseEvent evt) {
               lblBaixarParcelaMouseClicked(evt);
           }
       });

       // Its state chooses between gerarCarne(true) and gerarCarne(false) when printing.
       ckVisualizar.setBackground(new Color(255, 255, 255));
       ckVisualizar.setFont(new Font("Dialog", 0, 11));
       ckVisualizar.setText("Visualizar Carnê");

       GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
       jPanel3.setLayout(jPanel3Layout);
       jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
               .add(jPanel3Layout.createSequentialGroup().addContainerGap()
               .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(jScrollPane3)
               .add(jPanel3Layout.createSequentialGroup().add(jLabel31).addPreferredGap(LayoutStyle.RELATED)
               .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel29, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
               .add(txtQtdParcelas, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblGerarParcelas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
               .add(lblBaixarParcela, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(lblImprimirBoleto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.UNRELATED).add(ckVisualizar))).addContainerGap()));
       jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
               .add(jPanel3Layout.createSequentialGroup()
               .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE).add(jLabel31).add(txtVencimento, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(jLabel29)
               .add(txtQtdParcelas, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(lblGerarParcelas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(lblBaixarParcela, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .add(lblImprimirBoleto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(ckVisualizar)).addPreferredGap(LayoutStyle.RELATED)
               .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 103, Short.MAX_VALUE).addContainerGap()));

       GroupLayout pnlDadosTaxasLayout = new GroupLayout(pnlDadosTaxas);
       pnlDadosTaxas.setLayout(pnlDadosTaxasLayout);
       pnlDadosTaxasLayout.setHorizontalGroup(pnlDadosTaxasLayout.createParallelGroup(GroupLayout.LEADING)
               .add(2,
               pnlDadosTaxasLayout.createSequentialGroup().addContainerGap()
               .add(pnlDadosTaxasLayout.createParallelGroup(GroupLayout.TRAILING).add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .add(GroupLayout.LEADING, jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, txtObs)).addContainerGap()));
       pnlDadosTaxasLayout.setVerticalGroup(pnlDadosTaxasLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlDadosTaxasLayout.createSequentialGroup().addContainerGap().add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.RELATED).add(txtObs, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addContainerGap(78, Short.MAX_VALUE)));

       sclDadosTaxas.setViewportView(pnlDadosTaxas);

       // Tab index 1, the branch where the function keys act on the revenue grid.
       tbdPrincipal.addTab("Taxas", sclDadosTaxas);

       GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
       jPanel2.setLayout(jPanel2Layout);
       jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(tbdPrincipal, GroupLayout.DEFAULT_SIZE, 823, Short.MAX_VALUE));
       jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
               .add(jPanel2Layout.createSequentialGroup().add(tbdPrincipal, GroupLayout.DEFAULT_SIZE, 494, Short.MAX_VALUE).addContainerGap()));

       add(jPanel2, "Center");

       pnlBaixo.setBackground(new Color(255, 255, 255));

       btnSalvarNovo1.setBackground(new Color(250, 250, 250));
       btnSalvarNovo1.setFont(new Font("Bitstream Vera Sans", 0, 10));
       btnSalvarNovo1.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
       btnSalvarNovo1.setMnemonic('O');
       btnSalvarNovo1.setText("Salvar & Novo - F3");
       btnSalvarNovo1.addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent evt) {
               btnSalvarNovo1ActionPerformed(evt);
           }
       });

       btnSalvarFechar1.setBackground(new Color(250, 250, 250));
       btnSalvarFechar1.setFont(new Font("Bitstream Vera Sans", 0, 10));
       btnSalvarFechar1.setMnemonic('F');
       btnSalvarFechar1.setText("Salvar & Fechar - F4");
       btnSalvarFechar1.addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent evt) {
               btnSalvarFechar1ActionPerformed(evt);
           }
       });

       btnCancelar1.setBackground(new Color(250, 250, 250));
       btnCancelar1.setFont(new Font("Bitstream Vera Sans", 0, 10));
       btnCancelar1.setMnemonic('C');
       btnCancelar1.setText("Cancelar - F5");
       btnCancelar1.addActionListener(new ActionListener() {
           @Override
           public void actionPerformed(ActionEvent evt) {
               btnCancelar1ActionPerformed(evt);
           }
       });

       GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
       pnlBaixo.setLayout(pnlBaixoLayout);
       pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnSalvarNovo1).addPreferredGap(LayoutStyle.RELATED)
               .add(btnSalvarFechar1).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar1, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE).addContainerGap(401, Short.MAX_VALUE)));
       pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
               .add(pnlBaixoLayout.createSequentialGroup()
               .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE).add(btnSalvarNovo1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
               .add(btnSalvarFechar1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(btnCancelar1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

       // The button bar goes to BorderLayout's "Last" position, below the tabs.
       add(pnlBaixo, "Last");
   }

   private void formFocusGained(java.awt.event.FocusEvent evt) {
       txtLancamento.requestFocus();
   }

   /**
    * The three bottom buttons run the same handlers as F3, F4 and F5.
    */
   private void btnSalvarNovo1ActionPerformed(java.awt.event.ActionEvent evt) {
       eventoF3();
   }

   private void btnSalvarFechar1ActionPerformed(java.awt.event.ActionEvent evt) {
       eventoF4();
   }

   private void btnCancelar1ActionPerformed(java.awt.event.ActionEvent evt) {
       eventoF5();
   }

   private void tbdPrincipalFocusLost(java.awt.event.FocusEvent evt) {
   }

   private void pnlDadosTaxasFocusGained(java.awt.event.FocusEvent evt) {
   }

   /**
    * The installment link and lblF12 both call eventoF6, which acts according to the selected tab.
    */
   private void lblGerarParcelasMouseClicked(java.awt.event.MouseEvent evt) {
       eventoF6();
   }

   /**
    * A movement that already has a number prints the carnê at once. An unsaved one is saved only
    * after the user agrees: the header is inserted, the installments written and committed, and
    * the record treated as stored and locked before printing.
    */
   private void lblImprimirBoletoMouseClicked(java.awt.event.MouseEvent evt) {
       if (txtLancamento.getText().length() > 0) {
           if(ckVisualizar.isSelected()) {
               gerarCarne(true);
           } else {
               gerarCarne(false);        
           }
       } else {
           if(Util.confirmado("Deseja gravar o movimento para geração do carnê?")) {
                   
                // The txtLancamento test repeats the outer one and is always true here, so
                // salvarRegistro always runs on this path.
                if (txtLancamento.getText().length() == 0 && !salvarRegistro(false, true)) {
                    return;
                } else {
                    gerarParcelas(true);
                    String[] valorChavePrimaria = new String[]{txtLancamento.getText()};
                    // Giving the base class the new key and switching to alteracao makes the
                    // just-saved movement count as a stored one from here on.
                    super.setValor(valorChavePrimaria);
                    operacao = TipoOperacao.alteracao;

                    if(ckVisualizar.isSelected()) {
                        gerarCarne(true);
                    } else {
                        gerarCarne(false);        
                    }
                    
                    // Locking the screen also disables lblGerarParcelas, so the installments are
                    // not written twice.
                    setScreenEnabled(false);
               }     
           }
       }
   }

   /**
    * Focus on the contributor panel is passed on to txtLancamento.
    */
   private void pnlDadosContrFocusGained(java.awt.event.FocusEvent evt) {
       txtLancamento.requestFocus();
   }

   private void lblF12MouseClicked(java.awt.event.MouseEvent evt) {
       eventoF6();
   }

   private void txtContribuinteKeyPressed(java.awt.event.KeyEvent evt) {
       int code = evt.getKeyCode();
      if (code == KeyEvent.VK_ENTER ) {
          eventoF6();
      }
   }

   private void txtLancamentoKeyPressed(java.awt.event.KeyEvent evt) {
   }

   
   private void txtLancamentoFocusLost(java.awt.event.FocusEvent evt) {
   }

   /**
    * Copies city, bairro, street, CEP, number and UF, with their codes, from the property block.
    * The complement is not copied.
    */
   private void ckRepetirItemStateChanged(java.awt.event.ItemEvent evt) {
       txtCodCidade1.setText(txtCodCidade.getText());
       txtCidade1.setText(txtCidade.getText());
       txtCodBairro1.setText(txtCodBairro.getText());
       txtBairro1.setText(txtBairro.getText());
       txtCodLogradouro1.setText(txtCodLogradouro.getText());
       txtLogradouro1.setText(txtLogradouro.getText());
       txtCep1.setText(txtCep.getText());
       txtNumero1.setText(txtNumero.getText());
       txtUF1.setText(txtUF.getText());
   }

   /**
    * Focus on the property panel, or a click on it, moves focus to the contributor field.
    */
   private void pnlImovelFocusGained(java.awt.event.FocusEvent evt) {
       txtContribuinte.requestFocus();
   }

   private void pnlImovelMousePressed(java.awt.event.MouseEvent evt) {
       txtContribuinte.requestFocus();
   }

   private void lbFileChooser12MouseClicked(java.awt.event.MouseEvent evt) {
       eventoF8();
   }

   private void lbCidadeChooserMouseClicked(java.awt.event.MouseEvent evt) {
       eventoF7();
   }

   private void txtLogradouroKeyPressed(java.awt.event.KeyEvent evt) {
       if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
           eventoF8();
       }
   }

   private void txtLogradouro1KeyPressed(java.awt.event.KeyEvent evt) {
       if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
           eventoF10();
       }
   }

   private void lbFileChooser13MouseClicked(java.awt.event.MouseEvent evt) {
       eventoF10();
   }

   private void lbCidadeChooser1MouseClicked(java.awt.event.MouseEvent evt) {
       eventoF9();
   }

   private void txtCidadeKeyPressed(java.awt.event.KeyEvent evt) {
       if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
           eventoF7();
       }
   }

   /**
    * The grid links route to the same handlers as their keys; since the links sit on the taxes
    * tab, the handlers take their grid branch.
    */
   private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {
       eventoF7();
   }

   private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {
       eventoF8();
   }

   private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {
       eventoF9();
   }

   private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {
       eventoF10();
   }

   private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {
       eventoF11();
   }

   private void txtQtdParcelasKeyPressed(java.awt.event.KeyEvent evt) {
       if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
           gerarParcelas(false);
       }
   }

   /**
    * Sets defaults when the taxes tab is shown. For a new movement, an empty due date becomes
    * today and an empty count becomes 1. An empty grid gets a first row in insertion mode, and the
    * grid gets focus.
    */
   private void sclDadosTaxasComponentShown(java.awt.event.ComponentEvent evt) {
       if (operacao == TipoOperacao.insercao) {
           SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
           if (Util.extrairDate(txtVencimento.getText()) == null) {
               txtVencimento.setText(sdf.format(new Date()));
           }
           if (txtQtdParcelas.getText().trim().length() == 0) {
               txtQtdParcelas.setText("1");
           }
       }
       if (mdlReceita.getRowCount() == 0) {
           modeloTeclas.invocarInserir();
           tblReceita.requestFocus();
       }
   }

   private void txtCidade1KeyPressed(java.awt.event.KeyEvent evt) {
       if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
           eventoF9();
       }
   }

   private void sclDadosContrComponentShown(java.awt.event.ComponentEvent evt) {
       txtContribuinte.requestFocus();
   }

   /**
    * Records payment of the selected installment. An unsaved movement is first saved, its
    * installments written and committed, the carnê previewed and the screen locked. An installment
    * with a non-zero paid value is refused; otherwise the payment dialog opens for the parcel id
    * in column 7.
    */
   private void lblBaixarParcelaMouseClicked(java.awt.event.MouseEvent evt) {
       int linha = tblParcelas.getSelectedRow();
       if(linha == -1) {
           Util.mensagemErro("Escolha uma parcela para ser baixada!");
           return;
       }
       // Declining to save an unsaved movement ends here with no change.
       if (txtLancamento.getText().length() == 0 && !Util.confirmado("Deseja gravar o movimento para baixar a parcela?")) {
           return;
       }
       // Same save sequence as the print link, except the carnê is always shown as a preview here.
       if (txtLancamento.getText().length() == 0){
            if (txtLancamento.getText().length() == 0 && !salvarRegistro(false, true)) {
                return;
            } else {
                gerarParcelas(true);
                String[] valorChavePrimaria = new String[]{txtLancamento.getText()};
                super.setValor(valorChavePrimaria);
                operacao = TipoOperacao.alteracao;
                gerarCarne(true);
                setScreenEnabled(false);
           }     
       }
       
        // Column 5 holds the paid value; any non-zero amount means the installment is already
        // paid.
        if(mdlParcela.getRow(linha).getCell(5).getData() != null && Util.parseBrStrToDouble(mdlParcela.getRow(linha).getCell(5).getData().toString()) != 0) {
            Util.mensagemInformacao("A parcela " + Util.extrairInteiro(mdlParcela.getRow(linha).getCell(0).getData()) + " ja foi paga...");
            return;
        }
       
        // The dialog receives acesso and the parcel id from column 7; its callback reads that
        // parcel again once the dialog reports back.
        DlgBaixaParcela dlg = new DlgBaixaParcela(null, true, acesso, Util.extrairInteiro(mdlParcela.getRow(linha).getCell(7).getData()), new Callback() {

              public void acao() { 
                    try {
                        String sql = "SELECT * FROM RECEITA_DIVERSA_MOVIMENTO_PARCELA RDMP WHERE RDMP.ID_PARCELA="
                                + mdlParcela.getRow(linha).getCell(7).getData();
                        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                        if(rs.next()) {
                            // Only a stored VL_PAGO above 0 updates the row's payment date, late
                            // interest and paid value, formatted as in the load.
                            if(rs.getObject("VL_PAGO") != null && rs.getDouble("VL_PAGO") > 0) {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                mdlParcela.getRow(linha).getCell(3).setData(sdf.format(rs.getDate("DT_PAGAMENTO")));
                                mdlParcela.getRow(linha).getCell(4).setData(Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_JUROS_BAIXA")));
                                mdlParcela.getRow(linha).getCell(5).setData(Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_PAGO")));
                                mdlParcela.fireTableDataChanged();
                            }
                        }
                        rs.getStatement().close();
                        rs.close();
                    } catch (SQLException ex) {
                        Logger.getLogger(LancamentoCad.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
          });
        // The dialog is shown only after it is built; the grid refresh happens in its callback.
        dlg.setVisible(true);
   }
}
