/*
 * Loads one installment of a miscellaneous-revenue movement, shows its details read-only and posts
 * a manual settlement (baixa) for it. The constructor builds the widgets, fills the bank list,
 * then the installment fields (which may pick a bank), then the reason list. The settle button
 * checks the inputs before baixar opens a transaction, records the user routine and calls
 * BaixaReceitaDiversa. Leaving the interest field recomputes the total as installment value plus
 * interest, and that total is the amount baixar sends. Closing goes through fechar, which runs the
 * caller's callback only after a successful settlement.
 */
package comum.receitadiversa;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.EspecieRotina;
import comum.Funcao;
import comum.OperacaoRotina;
import comum.receitadiversa.baixa.BaixaReceitaDiversa;

import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class DlgBaixaParcela extends JDialog {

    /**
     * Gives the shared connection used by the lookup queries (getConexao) and the separate
     * transaction used by baixar (novaTransacao).
     */
    private Acesso acesso;
    /**
     * Key of the installment row; it is used in the ID_PARCELA filter of preencherCampos, in the
     * routine log and as the settlement target.
     */
    private Integer idMovimentoParcela;
    /**
     * Stays null until preencherCampos finds the installment row, which sets it from ID_MOVIMENTO;
     * baixar passes it to the settlement.
     */
    private Integer idMovimento;
    /**
     * Holds the last value-plus-interest computed in txtVlJurosBaixaFocusLost; baixar reads the
     * total from txtVlTotal's text, not from this field.
     */
    private double total = 0;
    /**
     * Run only through fechar(true), that is, only when the settlement returned no error message.
     */
    private Callback callback;
    
    public DlgBaixaParcela(Frame parent, boolean modal, Acesso acesso, Integer idMovimentoParcela, Callback callback) {
        super(parent, modal);
        this.acesso = acesso;
        this.idMovimentoParcela = idMovimentoParcela;
        this.callback = callback;

        // Must run first, because every fill method below writes into fields and combos created
        // here.
        initComponents();
        // Centers the dialog on the screen; it follows initComponents, whose final pack() gives
        // the dialog its size.
        setLocationRelativeTo(null);
        // Banks are loaded before the fields because preencherCampos passes the row's bank id to
        // Util.selecionarItemCombo with cmbBanco, so the bank items must already be in the combo.
        preencherBancos();
        preencherCampos();
        // Reasons have no dependency on the other loads; the list ends with nothing selected, so
        // the user must pick one.
        preencherMotivos();
    }

    /**
     * Fills the read-only fields from a single query and sets the editable fields to their
     * defaults.
     */
    private void preencherCampos() {

        // Inner joins require the movement and the person to exist, or no row comes back and the
        // dialog closes with an error. The left join to BANCO still returns installments that have
        // no bank.
        String sql = "SELECT PE.NOME AS PESSOA, RDM.ID_MOVIMENTO, RDMP.NOSSO_NUMERO, RDMP.PARCELA, RDMP.ID_BANCO, RDMP.DT_VENCIMENTO,\n"
                + " RDMP.VL_PARCELA, PE.ID_PESSOA, RDMP.DT_MOVIMENTO\n"
                + " FROM RECEITA_DIVERSA_MOVIMENTO_PARCELA RDMP \n"
                + " INNER JOIN RECEITA_DIVERSA_MOVIMENTO RDM ON RDM.ID_MOVIMENTO=RDMP.ID_MOVIMENTO\n"
                + " INNER JOIN PESSOA PE ON RDM.ID_PESSOA=PE.ID_PESSOA\n"
                + " LEFT JOIN BANCO B ON RDMP.ID_BANCO = B.ID_BANCO\n"
                + " WHERE RDMP.ID_PARCELA=" + idMovimentoParcela;

        try {
            ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
            // Only the first row is read, since ID_PARCELA is taken to pick a single installment.
            if (rs.next()) {
                txtPessoa.setText(rs.getString("PESSOA"));
                txtMovimento.setText(rs.getString("ID_MOVIMENTO"));
                // The movement id is kept both as text for display and the routine log, and as an
                // int for the settlement call.
                idMovimento=rs.getInt("ID_MOVIMENTO");
                txtNossoNumero.setText(rs.getString("NOSSO_NUMERO"));
                txtNroParcela.setText(rs.getString("PARCELA"));

                // Without a stored bank the combo is cleared, and the settle button then refuses
                // to proceed until a bank is chosen.
                if (rs.getString("ID_BANCO") != null) {
                    Util.selecionarItemCombo(rs.getString("ID_BANCO"), cmbBanco);
                } else {
                    cmbBanco.setSelectedIndex(-1);
                }
                // The due date is shown only. The stored movement date on the next line is a
                // default that the user can edit.
                txtDtVecto.setValue(rs.getDate("DT_VENCIMENTO"));
                txtDtMov.setValue(rs.getDate("DT_MOVIMENTO"));
                // The pattern keeps at least one integer digit and exactly two decimals with
                // grouping, so 0.5 shows as 0.50 and 1234.5 as 1,234.50 in grouped form.
                txtValor.setText(Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_PARCELA")));

                // Payment and settlement dates both default to today.
                txtDtPagto.setValue(new Date());
                txtDtBaixa.setValue(new Date());             
                // With zero interest the starting total below equals the installment value, for
                // example 150.00 + 0 = 150.00.
                txtVlJurosBaixa.setValue(0L);
                txtVlTotal.setText(Util.formatarDecimal("###,###,##0.00", rs.getDouble("VL_PARCELA")));
                // Focus starts on the lot, which has no default and must be typed.
                txtLote.requestFocus();
            } else {
                // No matching row: the error is shown and the dialog is disposed without running
                // the callback.
                Util.mensagemErro("Erro detalhando parcela!");
                fechar(false);
            }
        } catch (Exception e) {
            // A failed query is only printed; the fields keep the state left by initComponents.
            e.printStackTrace();
        }
    }

    /**
     * Runs the settlement on a new transaction connection from acesso. A null return from
     * BaixaReceitaDiversa means success, and any other value is an error text shown to the user.
     */
    private void baixar() {
        Connection con=acesso.novaTransacao();
        try
        {
            // Records the routine before the settlement on the same connection. With installment
            // 15 and movement 3 the key text is
            // <pk><id_parcelamento_item>15</id_parcelamento_item><id_parcelamento>3</id_parcelamento></pk>.
            Funcao.registrarRotinaUsuario(con, "Pagamento da parcela", null, EspecieRotina.calculo,
                    OperacaoRotina.insercao, null, null,
                    "<pk>" +
                    "<id_parcelamento_item>"+idMovimentoParcela+"</id_parcelamento_item>" + 
                    "<id_parcelamento>"+txtMovimento.getText()+"</id_parcelamento>" +
                    "</pk>");
            // Dates are parsed from the dd/mm/yyyy mask text, and the amount is the total field
            // text, so it reflects the last interest recomputation. Reason and bank ids are cast
            // from the selected Valor to Integer. A lot that is not a whole number makes
            // Integer.parseInt throw, which reaches the catch below.
            String ret=BaixaReceitaDiversa.baixarReceitaDiversaMovimentoParcela(con, idMovimentoParcela, idMovimento, 
                    Util.parseBrStrToDate(txtDtPagto.getText()), 
                    Util.parseBrStrToDate(txtDtBaixa.getText()), 
                    Util.parseBrStrToDouble(txtVlTotal.getText()), 
                    (Integer) ((Valor)cmbFormaBaixa.getSelectedItem()).getValor(), 
                    true /* baixa manual */, 
                    Util.parseBrStrToDouble(txtVlJurosBaixa.getText()), 
                    (Integer) ((Valor)cmbBanco.getSelectedItem()).getValor(), 
                    Integer.parseInt(txtLote.getText()),
                    Util.parseBrStrToDate(txtDtMov.getText()));
            // Success: the user is told and the caller refreshes through the callback.
            if (ret==null)
            {
                Util.mensagemInformacao("Baixa efetuada com sucesso!");
                fechar(true);
            }else
            {
                // On a returned error the dialog still closes, without the callback, so a retry
                // needs the dialog opened again.
                Util.mensagemErro(ret);
                fechar(false);
            }

        }catch(Exception ex)
        {
            // Any failure is rethrown unchecked to the Swing event thread, and the dialog stays
            // open.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Only reasons with TIPO = 0 are offered, ordered by id.
     */
    private void preencherMotivos() {
        String sql = " SELECT ID_MOTIVO, DESCRICAO " +
                     " FROM RECEITA_DIVERSA_MOTIVO " + 
                     " WHERE TIPO = 0 " +
                     " ORDER BY ID_MOTIVO ";
        
        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            Valor valor;
            while (qry.next()) {
                // Each row becomes a Valor whose alias is the description shown in the combo and
                // whose value is the id; baixar casts that value to Integer.
                valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                cmbFormaBaixa.addItem(valor);
            }
            // Closing the statement also closes its result set, as JDBC requires.
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }  
        // No preselection, so the settle button's null check forces an explicit choice.
        cmbFormaBaixa.setSelectedIndex(-1);
    }

    /**
     * Loads all banks sorted by name (column 2), each as a Valor of name and id, the same shape
     * baixar expects for the bank.
     */
    private void preencherBancos() {

        String sql = "SELECT ID_BANCO, NOME FROM BANCO ORDER BY 2";
        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            Valor valor;
            while (qry.next()) {
                valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                cmbBanco.addItem(valor);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Cleared here; preencherCampos, which runs next, may then select the installment's stored
        // bank.
        cmbBanco.setSelectedIndex(-1);
    }

    /**
     * Fecha o formulário.
     * @param baixaOK se a baixa foi efetuada com sucesso, chama o callback para
     *                atualizar a listagem; caso contrário, apenas fecha.
     */
    private void fechar(boolean baixaOK)
    {
        if (baixaOK)
            callback.acao();
        
        // Disposal comes after the callback, so the callback runs while this dialog still exists.
        dispose();
    }
    
    
    /**
     * Builds three white panels stacked inside pnlFundo: a title bar, the form and a button bar.
     * Each uses GroupLayout, and pack() at the end sizes the dialog from the preferred sizes.
     */
    private void initComponents() {

        pnlFundo = new JPanel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        btnBaixarParcela = new JButton();
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlPrincipal = new JPanel();
        jLabel25 = new JLabel();
        txtPessoa = new JTextField();
        txtMovimento = new JTextField();
        jLabel26 = new JLabel();
        txtNossoNumero = new JTextField();
        lblParcela = new JLabel();
        jLabel70 = new JLabel();
        jLabel71 = new JLabel();
        txtDtVecto = new EddyFormattedTextField();
        jLabel72 = new JLabel();
        txtDtPagto = new EddyFormattedTextField();
        jLabel73 = new JLabel();
        txtDtBaixa = new EddyFormattedTextField();
        jLabel78 = new JLabel();
        txtLote = new JTextField();
        cmbFormaBaixa = new JComboBox<Valor>();
        jLabel83 = new JLabel();
        lblParc = new JLabel();
        txtNroParcela = new JTextField();
        jLabel79 = new JLabel();
        txtVlTotal = new EddyNumericField();
        jSeparator7 = new JSeparator();
        jLabel81 = new JLabel();
        txtVlJurosBaixa = new EddyNumericField();
        cmbBanco = new JComboBox<Valor>();
        jLabel27 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel74 = new JLabel();
        txtDtMov = new EddyFormattedTextField();

        // Closing from the window frame disposes the dialog directly, so, as with Cancel, no
        // callback runs.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        pnlFundo.setBackground(new Color(255, 255, 255));

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnCancelar.setBackground(new Color(245, 245, 245));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        // Cancel closes without running the callback.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnBaixarParcela.setBackground(new Color(245, 245, 245));
        btnBaixarParcela.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnBaixarParcela.setMnemonic('C');
        btnBaixarParcela.setText("Baixar Parcela");
        // Goes through the input checks in btnBaixarParcelaActionPerformed before any settlement.
        btnBaixarParcela.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBaixarParcelaActionPerformed(evt);
            }
        });

        // The buttons sit at the right, 128 wide each, after a stretchable leading gap; the
        // separator spans the full width above them.
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, pnlBaixoLayout.createSequentialGroup()
                    .addContainerGap(263, Short.MAX_VALUE)
                    .addComponent(btnBaixarParcela, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
                .addComponent(jSeparator5, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 535, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlBaixoLayout.createSequentialGroup()
                    .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(pnlBaixoLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(btnCancelar)
                        .addComponent(btnBaixarParcela))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("DejaVu Sans", 1, 12)); // NOI18N
        jLabel8.setText("Baixa Manual de Parcela");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        // Title label indented 10 pixels, with a separator pinned to the bottom of the panel.
        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(jSeparator6, GroupLayout.DEFAULT_SIZE, 535, Short.MAX_VALUE)
                .addGroup(pnlTopoLayout.createSequentialGroup()
                    .addGap(10, 10, 10)
                    .addComponent(jLabel8)
                    .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, pnlTopoLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jLabel8)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pnlPrincipal.setBackground(new Color(255, 255, 255));

        jLabel25.setFont(new Font("Dialog", 0, 11));
        jLabel25.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel25.setText("Pessoa:");

        // Person, movement, nosso número, installment number, due date, value and total are
        // read-only and written only by code.
        txtPessoa.setEditable(false);
        txtPessoa.setFont(new Font("Dialog", 0, 11));
        txtPessoa.setName("nome"); // NOI18N

        txtMovimento.setEditable(false);
        txtMovimento.setFont(new Font("Dialog", 1, 11));
        txtMovimento.setName(""); // NOI18N

        jLabel26.setFont(new Font("Dialog", 0, 11));
        jLabel26.setText("Nosso Número:");

        txtNossoNumero.setEditable(false);
        txtNossoNumero.setFont(new Font("Dialog", 1, 11));
        txtNossoNumero.setName(""); // NOI18N

        // lblParcela labels txtNroParcela, while lblParc, captioned Movimento, labels
        // txtMovimento.
        lblParcela.setFont(new Font("Dialog", 0, 11));
        lblParcela.setHorizontalAlignment(SwingConstants.RIGHT);
        lblParcela.setText("Parcela nº:");

        jLabel70.setFont(new Font("Dialog", 0, 11));
        jLabel70.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel70.setText("Banco:");

        jLabel71.setFont(new Font("Dialog", 0, 11));
        jLabel71.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel71.setText("Data Vencto:");

        txtDtVecto.setEditable(false);
        txtDtVecto.setFont(new Font("Dialog", 0, 11));
        txtDtVecto.setMask("##/##/####");
        txtDtVecto.setName(""); // NOI18N

        jLabel72.setFont(new Font("Dialog", 0, 11));
        jLabel72.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel72.setText("Dt Pagto:");

        // Editable dates use the ##/##/#### mask, the text form that baixar parses and the button
        // handler checks with Util.isDate.
        txtDtPagto.setFont(new Font("Dialog", 0, 11));
        txtDtPagto.setMask("##/##/####");
        txtDtPagto.setName(""); // NOI18N

        jLabel73.setFont(new Font("Dialog", 0, 11));
        jLabel73.setText("Dt. Baixa:");

        txtDtBaixa.setFont(new Font("Dialog", 0, 11));
        txtDtBaixa.setMask("##/##/####");
        txtDtBaixa.setName(""); // NOI18N

        jLabel78.setFont(new Font("Dialog", 0, 11));
        jLabel78.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel78.setText("Lote:");

        // The lot has no mask; the button handler only rejects empty text, and baixar parses it as
        // an int.
        txtLote.setFont(new Font("Dialog", 0, 11));
        txtLote.setName(""); // NOI18N

        cmbFormaBaixa.setFont(new Font("Dialog", 0, 11));
        cmbFormaBaixa.setForeground(new Color(0, 0, 102));
        cmbFormaBaixa.setName(""); // NOI18N

        jLabel83.setFont(new Font("Dialog", 0, 11));
        jLabel83.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel83.setText("Motivo:");

        lblParc.setFont(new Font("Dialog", 0, 11));
        lblParc.setHorizontalAlignment(SwingConstants.RIGHT);
        lblParc.setText("Movimento:");

        txtNroParcela.setEditable(false);
        txtNroParcela.setFont(new Font("Dialog", 1, 11));
        txtNroParcela.setName(""); // NOI18N

        jLabel79.setFont(new Font("Dialog", 0, 11));
        jLabel79.setText("Total:");

        // The total is never typed; only preencherCampos and the interest focus handler write it.
        txtVlTotal.setEditable(false);
        txtVlTotal.setFocusAccelerator('n');
        txtVlTotal.setFocusCycleRoot(true);
        txtVlTotal.setFont(new Font("Dialog", 0, 11));
        txtVlTotal.setName(""); // NOI18N

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 102, 0));

        jLabel81.setFont(new Font("Dialog", 0, 11));
        jLabel81.setText("Juros Baixa:");

        txtVlJurosBaixa.setFont(new Font("Dialog", 0, 11));
        txtVlJurosBaixa.setName(""); // NOI18N
        // Leaving the interest field recomputes the total, so the amount shown and later sent
        // tracks the interest typed.
        txtVlJurosBaixa.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtVlJurosBaixaFocusLost(evt);
            }
        });

        cmbBanco.setFont(new Font("Dialog", 0, 11));
        cmbBanco.setForeground(new Color(0, 0, 102));
        cmbBanco.setName(""); // NOI18N

        jLabel27.setFont(new Font("Dialog", 0, 11));
        jLabel27.setText("Valor:");

        // The installment value is the base that the focus handler adds interest to.
        txtValor.setEditable(false);
        txtValor.setFocusAccelerator('n');
        txtValor.setFocusCycleRoot(true);
        txtValor.setFont(new Font("Dialog", 0, 11));
        txtValor.setName(""); // NOI18N

        jLabel74.setFont(new Font("Dialog", 0, 11));
        jLabel74.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel74.setText("Dt. Movimento:");

        txtDtMov.setFont(new Font("Dialog", 0, 11));
        txtDtMov.setMask("##/##/####");
        txtDtMov.setName(""); // NOI18N

        // A left column of labels faces a field column. Person, reason and bank span the full
        // width, and the input rows pair lot with payment date and settlement date, and interest
        // with movement date and total.
        GroupLayout pnlPrincipalLayout = new GroupLayout(pnlPrincipal);
        pnlPrincipal.setLayout(pnlPrincipalLayout);
        pnlPrincipalLayout.setHorizontalGroup(
            pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING, false)
                            .addComponent(jLabel81, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel78, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE))
                        .addComponent(lblParc, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                        .addComponent(jLabel83, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                        .addComponent(lblParcela, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                        .addComponent(jLabel25, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                        .addComponent(jLabel70, GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(pnlPrincipalLayout.createSequentialGroup()
                            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(txtVlJurosBaixa, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(txtLote, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel74)
                                .addComponent(jLabel72))
                            .addGap(5, 5, 5)
                            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING, false)
                                .addComponent(txtDtMov, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
                                .addComponent(txtDtPagto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGap(10, 10, 10)
                            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel73)
                                .addComponent(jLabel79, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(txtVlTotal, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)
                                .addComponent(txtDtBaixa, GroupLayout.DEFAULT_SIZE, 96, Short.MAX_VALUE)))
                        .addComponent(cmbFormaBaixa, Alignment.TRAILING, 0, 447, Short.MAX_VALUE)
                        .addGroup(Alignment.TRAILING, pnlPrincipalLayout.createSequentialGroup()
                            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.TRAILING)
                                .addComponent(txtMovimento, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE)
                                .addComponent(txtNroParcela, GroupLayout.DEFAULT_SIZE, 86, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(jLabel71, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(jLabel26, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING, false)
                                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                                    .addComponent(txtDtVecto, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(jLabel27)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(txtValor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addComponent(txtNossoNumero, GroupLayout.PREFERRED_SIZE, 279, GroupLayout.PREFERRED_SIZE)))
                        .addComponent(txtPessoa, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 447, Short.MAX_VALUE)
                        .addComponent(cmbBanco, Alignment.TRAILING, 0, 447, Short.MAX_VALUE))
                    .addContainerGap())
                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jSeparator7, GroupLayout.DEFAULT_SIZE, 535, Short.MAX_VALUE))
        );
        // Rows run top to bottom: person, movement with nosso número, installment with due date
        // and value, then after a 16-pixel gap reason, bank, lot with dates, and interest with
        // total and movement date. The separator is placed 80 pixels down in a group of its own.
        pnlPrincipalLayout.setVerticalGroup(
            pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlPrincipalLayout.createSequentialGroup()
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(txtPessoa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel25))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(txtMovimento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblParc)
                        .addComponent(txtNossoNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel26))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblParcela)
                        .addComponent(txtNroParcela, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel71)
                        .addComponent(txtDtVecto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel27)
                        .addComponent(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(16, 16, 16)
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel83)
                        .addComponent(cmbFormaBaixa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel70)
                        .addComponent(cmbBanco, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel78)
                        .addComponent(txtLote, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel72, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtDtPagto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel73)
                        .addComponent(txtDtBaixa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel79)
                        .addComponent(txtVlTotal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel81)
                        .addComponent(txtVlJurosBaixa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel74, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                            .addComponent(txtDtMov, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
                .addGroup(pnlPrincipalLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(pnlPrincipalLayout.createSequentialGroup()
                        .addGap(80, 80, 80)
                        .addComponent(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(122, Short.MAX_VALUE)))
        );

        // The title bar is fixed at 34 high. A stretchable gap before the button bar sends extra
        // height there, keeping the buttons at the bottom.
        GroupLayout pnlFundoLayout = new GroupLayout(pnlFundo);
        pnlFundo.setLayout(pnlFundoLayout);
        pnlFundoLayout.setHorizontalGroup(
            pnlFundoLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(pnlTopo, GroupLayout.DEFAULT_SIZE, 535, Short.MAX_VALUE)
                .addComponent(pnlPrincipal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlFundoLayout.setVerticalGroup(
            pnlFundoLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pnlFundoLayout.createSequentialGroup()
                    .addComponent(pnlTopo, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(pnlPrincipal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The content pane holds only pnlFundo, stretched to fill it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(pnlFundo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addComponent(pnlFundo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Sizes the dialog before the constructor centers it.
        pack();
    }

    private void btnCancelarActionPerformed(ActionEvent evt) {
        // Closes without the callback.
        fechar(false);
    }

    /**
     * Each check shows an alert and stops at the first failure; baixar runs only when all pass.
     */
    private void btnBaixarParcelaActionPerformed(ActionEvent evt) {
        // The combos start with index -1, so a null item means the user has not chosen.
        if (cmbFormaBaixa.getSelectedItem() == null) {
            Util.mensagemAlerta("Favor, selecione o motivo da baixa");
            return;
        }

        if (cmbBanco.getSelectedItem() == null) {
            Util.mensagemAlerta("Favor, selecione o banco da baixa");
            return;
        }

        // Only emptiness is tested here; whether the text is numeric is left to Integer.parseInt
        // in baixar.
        if (txtLote.getText().length() == 0) {
            Util.mensagemAlerta("Favor, digite o lote da baixa");
            return;
        }

        // The three dates are checked separately, because baixar parses each of them.
        if (!Util.isDate(txtDtBaixa.getText())) {
            Util.mensagemAlerta("Favor, digite uma data vÃ¡lida para a baixa");
            return;
        }
      
        if (!Util.isDate(txtDtPagto.getText())) {
            Util.mensagemAlerta("Favor, digite uma data vÃ¡lida para o pagamento");
            return;
        }
        
        if (!Util.isDate(txtDtMov.getText())) {
            Util.mensagemAlerta("Favor, digite uma data válida para o movimento");
            return;
        }

        // Interest must parse as a Brazilian-format number, since baixar parses it again with
        // Util.parseBrStrToDouble.
        if (!Util.isBrFloat(txtVlJurosBaixa.getText())) {
            Util.mensagemAlerta("Favor, um valor vÃ¡lido para os Juros decorrente de atrasos no pagamento");
            return;
        }     
        
        baixar();
    }

    /**
     * Sets total to installment value plus interest, for example 150.00 + 2.50 = 152.50, and shows
     * it with the same two-decimal pattern.
     */
    private void txtVlJurosBaixaFocusLost(FocusEvent evt) {
        try
        {
            total = txtValor.getDoubleValue() + txtVlJurosBaixa.getDoubleValue();       
            txtVlTotal.setText(Util.formatarDecimal("###,###,##0.00", total));      
        }catch(ParseException ex)
        {
            // On unreadable input the interest is cleared and the total keeps its previous value.
            Util.mensagemAlerta("Formato de nÃºmero invÃ¡lido");
            txtVlJurosBaixa.setText("");
        }
    }
   
    private JButton btnBaixarParcela;
    private JButton btnCancelar;
    /**
     * Items are Valor objects of bank name and id, filled by preencherBancos.
     */
    private JComboBox<Valor> cmbBanco;
    /**
     * Items are Valor objects of reason description and id, filled by preencherMotivos.
     */
    private JComboBox<Valor> cmbFormaBaixa;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel70;
    private JLabel jLabel71;
    private JLabel jLabel72;
    private JLabel jLabel73;
    private JLabel jLabel74;
    private JLabel jLabel78;
    private JLabel jLabel79;
    private JLabel jLabel8;
    private JLabel jLabel81;
    private JLabel jLabel83;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparator7;
    private JLabel lblParc;
    private JLabel lblParcela;
    private JPanel pnlBaixo;
    private JPanel pnlFundo;
    private JPanel pnlPrincipal;
    private JPanel pnlTopo;
    /**
     * Settlement, movement and payment dates are editable masked fields; the due date is
     * read-only.
     */
    private EddyFormattedTextField txtDtBaixa;
    private EddyFormattedTextField txtDtMov;
    private EddyFormattedTextField txtDtPagto;
    private EddyFormattedTextField txtDtVecto;
    /**
     * The only input with no default value, and the field that takes focus first.
     */
    private JTextField txtLote;
    private JTextField txtMovimento;
    private JTextField txtNossoNumero;
    private JTextField txtNroParcela;
    private JTextField txtPessoa;
    /**
     * Installment value shown read-only and read by the interest focus handler as the base of the
     * total.
     */
    private EddyNumericField txtValor;
    /**
     * Interest typed by the user, zero by default; each loss of focus updates txtVlTotal.
     */
    private EddyNumericField txtVlJurosBaixa;
    /**
     * Total that baixar parses and sends as the settlement amount.
     */
    private EddyNumericField txtVlTotal;

    
}
