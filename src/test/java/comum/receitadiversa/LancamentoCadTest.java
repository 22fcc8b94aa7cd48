/*
 * Tests the miscellaneous-revenue entry form (LancamentoCad) and its list (Lancamento). A
 * class-level fixture inserts a person, three revenue types, two properties and one saved entry
 * (9601) whose first installment is paid. The first test fills the form field by field and adds
 * two revenue types, one by code and one through the search dialog. It then generates three
 * installments, saves while another connection holds the next installment id, and checks every
 * stored row. The other tests reopen entry 9601 by passing its id, or open an entry from the list.
 * They then check the fields shown, the block on settling a paid installment, and the list filter.
 */
package comum.receitadiversa;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;

import componente.Acesso;

import eddydata.sql.CampoValor;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.BeforeClass;
import org.junit.Test;

/** Lançamento de receita diversa pelo formulário (F1): gravação, parcelas e reabertura. */
public class LancamentoCadTest {

    /**
     * The fixture rows and the form both use this system code, and the list test expects only
     * entries carrying it to appear.
     */
    private static final String SISTEMA = "REC_RECEITA";
    private static final String ORGAO = "PREFEITURA MUNICIPAL DE EXEMPLO";

    /**
     * Fixture ids in the 96xx range keep these rows apart from other test data. Installment 1 of
     * entry 9601 has status 3 and a payment, and installment 2 is open.
     */
    @BeforeClass
    public static void dados() throws Exception {
        Dialogos.instalar();
        Statement st = BancoTeste.acesso().getConexao().createStatement();
        st.executeUpdate("insert into PESSOA (ID_PESSOA, NOME, TP_PESSOA, CPF_CNPJ) values (9601, 'CONTRIBUINTE REC', 0, '11122233344')");
        st.executeUpdate("insert into RECEITA_DIVERSA_TIPO_RECEITA (ID_TIPO_RECEITA, NOME, VL_RECEITA, SISTEMA) values (9601, 'TAXA REC', 100, '" + SISTEMA + "'),"
                + " (9602, 'TAXA A REC', 40, '" + SISTEMA + "'), (9603, 'TAXA B REC', 25.30, '" + SISTEMA + "')");
        // movimento já gravado: imóvel 9601 (CEP 14000001), cobrança no imóvel 9602 (CEP 14000002), parcela 1 paga
        st.executeUpdate("insert into BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) values (9601, 1, 'BAIRRO REC')");
        st.executeUpdate("insert into LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) values (9601, 1, 'RUA REC A'), (9602, 1, 'RUA REC B')");
        st.executeUpdate("insert into BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_BAIRRO, ID_LOGRADOURO, ID_CIDADE, NR_INICIAL, NR_FINAL) values (9601, 9601, 9601, 1, 1, 100), (9602, 9601, 9602, 1, 1, 100)");
        st.executeUpdate("insert into IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, COMPLEMENTO, CEP) values (9601, 9601, 10, '', '14000001'), (9602, 9602, 20, '', '14000002')");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO (ID_MOVIMENTO, ID_PESSOA, ID_EXERCICIO, ID_IMOVEL, ID_IMOVEL_COBRANCA, DT_CADASTRO, STATUS, SISTEMA, OBSERVACAO)"
                + " values (9601, 9601, 2025, 9601, 9602, '2025-03-01', 0, '" + SISTEMA + "', 'ENTREGAR NA PORTARIA')");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA (ID_MOVIMENTO_TIPO_RECEITA, ID_MOVIMENTO, ID_TIPO_RECEITA, VALOR) values (9601, 9601, 9601, 100)");
        st.executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO_PARCELA (ID_PARCELA, ID_MOVIMENTO, PARCELA, DT_VENCIMENTO, VL_PARCELA, NOSSO_NUMERO, STATUS, VL_PAGO, DT_PAGAMENTO)"
                + " values (9601, 9601, 1, '2025-03-10', 50, 9601105, 3, 50, '2025-03-09'), (9602, 9601, 2, '2025-04-10', 50, 9601205, 0, null, null)");
        st.close();
    }

    /**
     * Writes straight into a private text field of the form, found by its field name.
     */
    private static void texto(LancamentoCad cad, String campo, String valor) throws Exception {
        ((JTextComponent) privado(cad, campo)).setText(valor);
    }

    /**
     * Reads a private text field of the form back as text.
     */
    private static String texto(LancamentoCad cad, String campo) throws Exception {
        return ((JTextComponent) privado(cad, campo)).getText();
    }

    /** Insert na grade das taxas e o texto digitado na célula da coluna, como o usuário lança uma taxa (o Enter vem depois). */
    private static void digitarReceita(final JTable receitas, final int coluna, final String texto) throws Exception {
        // Insert appends a new row, so the row to edit is the last one.
        tecla(receitas, KeyEvent.VK_INSERT);
        final int linha = receitas.getRowCount() - 1;
        // The selection and the cell editor are driven through naTela because the table is a Swing
        // component.
        naTela(new Runnable() {
            public void run() {
                // The cell has to be selected before editCellAt, because the editor component only
                // exists once editing has started.
                receitas.changeSelection(linha, coluna, false, false);
                receitas.editCellAt(linha, coluna);
                ((JTextComponent) receitas.getEditorComponent()).setText(texto);
            }
        });
    }

    /**
     * Calls the label's own mouse listeners directly with a single click at (1, 1), so only
     * listeners registered on this component react.
     */
    static void clicar(JComponent c) {
        for (MouseListener l : c.getMouseListeners()) {
            l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        }
    }

    @Test
    public void lancamentoSalvoPeloFormularioGravaMovimentoEParcelas() throws Exception {
        Acesso acesso = BancoTeste.acesso();
        // The final null means no entry id is passed, so the form opens empty for a new entry.
        // Compare the {"9601"} used to reopen an entry below.
        LancamentoCad cad = mostrar(new LancamentoCad(acesso, null, 2025, "ADMIN", SISTEMA, ORGAO, 0, null, null, null));
        ((CampoValor) privado(cad, "campoId_pessoa")).setValor(9601);
        texto(cad, "txtContribuinte", "CONTRIBUINTE REC");
        texto(cad, "txtCodCidade", "1");
        texto(cad, "txtBairro", "BAIRRO NOVO REC");
        texto(cad, "txtLogradouro", "RUA NOVA REC");
        texto(cad, "txtNumero", "15");
        texto(cad, "txtCep", "14000015");
        texto(cad, "txtCodCidade1", "1");
        texto(cad, "txtBairro1", "BAIRRO NOVO REC");
        texto(cad, "txtLogradouro1", "RUA COBRANCA REC");
        texto(cad, "txtNumero1", "25");
        texto(cad, "txtCep1", "14000025");
        texto(cad, "txtObs", "PAGAR NA TESOURARIA");
        // a aba das taxas, ao aparecer, repõe vencimento e quantidade; depois o usuário os digita
        ((JTabbedPane) privado(cad, "tbdPrincipal")).setSelectedIndex(1);
        // The empty invokeAndWait waits until the event queue has processed the tab change, so the
        // defaults set by the tab do not overwrite the values typed afterwards.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        // uma taxa pelo código e outra pelo nome, que acha duas: na busca, Down escolhe a primeira e F5 a confirma
        JTable receitas = privado(cad, "tblReceita");
        // Column 0 takes the revenue code, and Enter resolves 9603 directly to "TAXA B REC".
        digitarReceita(receitas, 0, "9603");
        tecla(receitas, KeyEvent.VK_ENTER);
        // Column 1 takes a name. "a rec" matches two types, so Enter opens DlgBuscaReceita instead
        // of filling the row.
        digitarReceita(receitas, 1, "a rec");
        final List<String> achadas = new ArrayList<String>();
        noDialogo(receitas, KeyEvent.VK_ENTER, DlgBuscaReceita.class, dlg -> {
            JTable tabela = privado(dlg, "tblPrincipal");
            achadas.addAll(grade(tabela));
            tecla(tabela, KeyEvent.VK_DOWN);
            tecla(tabela, KeyEvent.VK_F5);
        });
        // The search grid lists 9602 first. The single Down plus F5 therefore picks 9602 rather
        // than the first visible row.
        assertEquals(Arrays.asList("9602|TAXA A REC", "9601|TAXA REC"), achadas);
        // Values are shown in Brazilian format. 9603 keeps the 25,30 from the type's registered
        // value, and 9602 the 40,00.
        assertEquals(Arrays.asList("9603|TAXA B REC|25,30", "9602|TAXA A REC|40,00"), grade(receitas));
        // The total is the sum of the rows: 40,00 + 25,30 = 65,30.
        assertEquals("65,30", texto(cad, "txtTotal"));
        texto(cad, "txtVencimento", "10/03/2025");
        texto(cad, "txtQtdParcelas", "3");
        // Generates the installments from the due date and quantity just typed. That makes three
        // installments a month apart, starting on 10/03/2025.
        clicar(cad.lblGerarParcelas);

        ((JCheckBox) privado(cad, "ckVisualizar")).setSelected(true);
        // outro usuário grava uma parcela com o próximo código e confirma logo depois: a gravação destas espera por ele
        final Connection outro = acesso.novaTransacao();
        // The competing entry 9699 and its installment with max(ID_PARCELA)+1 stay uncommitted in
        // the other transaction until the deferred commit after 2000.
        outro.createStatement().executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO (ID_MOVIMENTO, ID_PESSOA, STATUS, SISTEMA) values (9699, 9601, 0, 'OUTRO')");
        outro.createStatement().executeUpdate("insert into RECEITA_DIVERSA_MOVIMENTO_PARCELA (ID_PARCELA, ID_MOVIMENTO, PARCELA, VL_PARCELA, STATUS) "
                + "select max(ID_PARCELA) + 1, 9699, 1, 10, 0 from RECEITA_DIVERSA_MOVIMENTO_PARCELA");
        BancoTeste.confirmarDepois(outro, 2000);
        Dialogos.limpar(); // insere o imóvel e o de cobrança e imprime o carnê (órgão pelo nome, como vem do lançador)
        cad.eventoF4();
        // Both addresses are new, so the save asks twice to insert a property, once for the main
        // address and once for the billing address, before offering the carnê.
        assertEquals("[Imóvel inexistente. Deseja inserí-lo?, Imóvel inexistente. Deseja inserí-lo?, Deseja imprimir o carnê com a(s) parcela(s)?]",
                Dialogos.mensagens().toString());
        // The carnê viewer is checked as a Frame that is still displayable, then disposed.
        boolean exibido = false;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JasperViewer && f.isDisplayable()) {
                exibido = true;
                f.dispose();
            }
        }
        assertTrue(exibido);

        // The saved entry's number is shown in txtLancamento, and all database checks use it.
        int id = Integer.parseInt(texto(cad, "txtLancamento"));
        Statement st = acesso.getConexao().createStatement();
        ResultSet rs = st.executeQuery("select M.USUARIO, M.STATUS, M.SISTEMA, M.QTD_PARCELA, M.VL_TOTAL, M.OBSERVACAO, I.CEP, C.CEP"
                + " from RECEITA_DIVERSA_MOVIMENTO M join IMOVEL I on I.ID_IMOVEL = M.ID_IMOVEL join IMOVEL C on C.ID_IMOVEL = M.ID_IMOVEL_COBRANCA"
                + " where M.ID_MOVIMENTO = " + id);
        assertTrue(rs.next());
        assertEquals("ADMIN", rs.getString(1));
        assertEquals(0, rs.getInt(2));
        assertEquals(SISTEMA, rs.getString(3));
        assertEquals(3, rs.getInt(4));
        assertEquals(65.30, rs.getDouble(5), 0.001);
        assertEquals("PAGAR NA TESOURARIA", rs.getString(6));
        // The CEP typed as 14000015 is stored formatted as 14.000-015, and so is the billing CEP.
        assertEquals("14.000-015", rs.getString(7));
        assertEquals("14.000-025", rs.getString(8));
        // 40,00 + 25,30 em 3: 13,33 + 8,43 nas duas primeiras e a última leva a diferença de cada taxa (13,34 + 8,44)
        rs = st.executeQuery("select PARCELA, DT_VENCIMENTO, VL_PARCELA, NOSSO_NUMERO, STATUS from RECEITA_DIVERSA_MOVIMENTO_PARCELA where ID_MOVIMENTO = " + id + " order by PARCELA");
        // Due dates repeat on the 10th of each following month.
        String[] vencimentos = {"2025-03-10", "2025-04-10", "2025-05-10"};
        // Each value is the sum of its two items. 13,33 + 8,43 = 21,76 for the first two
        // installments, and 13,34 + 8,44 = 21,78 for the last.
        double[] valores = {21.76, 21.76, 21.78};
        for (int i = 0; i < 3; i++) {
            assertTrue(rs.next());
            assertEquals(i + 1, rs.getInt(1));
            assertEquals(vencimentos[i], rs.getString(2));
            assertEquals(valores[i], rs.getDouble(3), 0.001);
            // The nosso número is the entry id, then the installment number, then "05". The
            // fixture's 9601105 follows the same pattern: 9601, 1, 05.
            assertEquals(id + "" + (i + 1) + "05", rs.getString(4));
            assertEquals(0, rs.getInt(5));
        }
        // consulta returns columns joined by "|" and rows by ";". This checks how each installment
        // splits between types 9602 and 9603.
        assertEquals("1|13.33|8.43;2|13.33|8.43;3|13.34|8.44", consulta("select P.PARCELA, sum(I.VL_RECEITA) filter (where I.ID_TIPO_RECEITA = 9602),"
                + " sum(I.VL_RECEITA) filter (where I.ID_TIPO_RECEITA = 9603) from RECEITA_DIVERSA_MOVIMENTO_PARCELA_ITEM I"
                + " join RECEITA_DIVERSA_MOVIMENTO_PARCELA P on P.ID_PARCELA = I.ID_PARCELA where P.ID_MOVIMENTO = " + id + " group by P.PARCELA order by 1"));
        // One type row is stored per revenue type added on the form, with its value as shown in
        // the grid.
        assertEquals("9602|40.00;9603|25.30", consulta("select ID_TIPO_RECEITA, VALOR from RECEITA_DIVERSA_MOVIMENTO_TIPO_RECEITA where ID_MOVIMENTO = " + id + " order by 1"));
        st.close();
    }

    @Test
    public void reabertoMostraCepDeCobrancaEObservacao() throws Exception {
        // Passing {"9601"} opens the fixture entry for viewing. The CEPs come back formatted from
        // the two properties, together with the saved observation.
        LancamentoCad cad = new LancamentoCad(BancoTeste.acesso(), null, 2025, "ADMIN", SISTEMA, ORGAO, 0, null, null, new String[]{"9601"});
        assertEquals("14.000-001", texto(cad, "txtCep"));
        assertEquals("14.000-002", texto(cad, "txtCep1"));
        assertEquals("ENTREGAR NA PORTARIA", texto(cad, "txtObs"));
        // fechar closes the form opened without mostrar.
        cad.fechar();
    }

    @Test
    public void parcelaPagaNaoAbreABaixa() throws Exception {
        // Row 0 is installment 1, which the fixture already marks as paid.
        LancamentoCad cad = new LancamentoCad(BancoTeste.acesso(), null, 2025, "ADMIN", SISTEMA, ORGAO, 0, null, null, new String[]{"9601"});
        ((JTable) privado(cad, "tblParcelas")).setRowSelectionInterval(0, 0);
        Dialogos.limpar();
        clicar(cad.lblBaixarParcela);
        // Trying to settle it only shows this message naming the installment.
        assertEquals("[A parcela 1 ja foi paga...]", Dialogos.mensagens().toString());
        cad.fechar();
    }

    /** F1 pela lista: só os lançamentos abertos do sistema; F4 abre o escolhido no formulário. */
    @Test
    public void listaDoSistemaAbreOLancamentoEscolhido() throws Exception {
        // Of the three entries, only 9861 is both open (status 0) and in SISTEMA. Entry 9862 has
        // status 2, and 9863 belongs to 'OUTRO'.
        executar("insert into PESSOA (ID_PESSOA, NOME) values (9861, 'CONTRIBUINTE LISTA REC')");
        executar("insert into RECEITA_DIVERSA_MOVIMENTO (ID_MOVIMENTO, ID_PESSOA, ID_EXERCICIO, ID_IMOVEL, ID_IMOVEL_COBRANCA, DT_CADASTRO, VL_TOTAL, STATUS, SISTEMA) values "
                + "(9861, 9861, 2025, 9601, 9602, '2025-05-02', 30, 0, '" + SISTEMA + "'), (9862, 9861, 2025, 9601, 9602, '2025-05-02', 30, 2, '" + SISTEMA + "'), "
                + "(9863, 9861, 2025, 9601, 9602, '2025-05-02', 30, 0, 'OUTRO')");
        Lancamento tela = mostrar(new Lancamento(BancoTeste.acesso(), null, 2025, "ADMIN", SISTEMA, ORGAO, 0, null, null));
        buscar(tela, 0, "contribuinte lista");
        // The list shows name, entry number, registration date and total, and it excludes the
        // other two entries.
        assertEquals(Arrays.asList("CONTRIBUINTE LISTA REC|9861|2025-05-02|30.00"), grade(tela));
        tecla(tela, KeyEvent.VK_F4);
        // F4 on the list opens the selected entry in a LancamentoCad, which shows its number.
        LancamentoCad cad = (LancamentoCad) formulario(tela);
        assertEquals("9861", texto(cad, "txtLancamento"));
        cad.fechar();
    }
}
