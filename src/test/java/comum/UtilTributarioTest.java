/*
 * Tests UtilTributario's helpers against the shared test database: splitting a dívida by item or
 * by amount, building and filling addresses, finding or creating imóveis and pessoas, generating a
 * nosso número and rendering a QR code. dados commits one fixture: a person, an address chain and
 * two dívidas whose items the tests split. Assertions read rows back through valor, which flattens
 * a result set into one string. Dialogos is installed so tests can clear, answer and count the
 * prompts.
 */
package comum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import eddydata.sql.Valor;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Utilitários tributários: desmembramento de dívida (F8), endereço (U1), imóvel e pessoa (U3), nosso número (U4), QR Code (U5). */
public class UtilTributarioTest {

    /**
     * One connection for setup, helpers and UtilTributario calls; committed explicitly in dados
     * and in the failure test.
     */
    private static Connection con;

    @BeforeClass
    public static void dados() throws Exception {
        Dialogos.instalar();
        con = BancoTeste.acesso().novaTransacao();
        // Dívida 9651 has three items totalling 140.40 (70.20 + 46.80 + 23.40) and a petition
        // link; dívida 9652 has two items totalling 117.00. The street DAS ACACIAS, abbreviated
        // 'R.', covers numbers 1 to 100, with imóveis 9651 and 9652 at numbers 12 and 14. The last
        // statement moves the item sequence to at least 100000; max id is 96522, so it becomes
        // 100000, keeping new items clear of these ids.
        executar("insert into PESSOA (ID_PESSOA, NOME) values (9651, 'DEVEDOR DESMEMBRAR REC')",
                "insert into DIVIDA_TIPO (ID_TIPO, DESCRICAO) values (9651, 'TAXA REC')",
                "insert into ABREVIATURA (ID_ABREVIATURA, NOME, TP_ABREV) values (9651, 'R.', 1)",
                "insert into BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) values (9651, 1, 'JARDIM REC')",
                "insert into LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME, ID_ABREVIATURA) values (9651, 1, 'DAS ACACIAS', 9651)",
                "insert into BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_BAIRRO, ID_LOGRADOURO, ID_CIDADE, NR_INICIAL, NR_FINAL) values (9651, 9651, 9651, 1, 1, 100)",
                "insert into IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, COMPLEMENTO, CEP) values (9651, 9651, 12, 'FUNDOS', '14000012'), (9652, 9651, 14, 'FUNDOS', '14000014')",
                "insert into DIVIDA (ID_DIVIDA, ID_PESSOA, ID_EXERCICIO, ID_TIPO, ID_IMOVEL, STATUS) values (9651, 9651, 2020, 9651, 9651, 0), (9652, 9651, 2020, 9651, 9651, 0)",
                "insert into DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, STATUS) values "
                + "(96511, 9651, 1, '2020-01-10', 60, 6, 3, 1.2, 70.2, 0), (96512, 9651, 2, '2020-02-10', 40, 4, 2, 0.8, 46.8, 0), (96513, 9651, 3, '2020-03-10', 20, 2, 1, 0.4, 23.4, 0), "
                + "(96521, 9652, 1, '2020-01-10', 60, 6, 3, 1.2, 70.2, 0), (96522, 9652, 2, '2020-02-10', 40, 4, 2, 0.8, 46.8, 0)",
                "insert into DIVIDA_PETICAO (ID_PETICAO, ID_PESSOA) values (9651, 9651)",
                "insert into DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO, DT_INICIAL) values (9651, 9651, '2021-05-01')",
                "select setval('divida_item_id_divida_item_seq', greatest((select max(ID_DIVIDA_ITEM) from DIVIDA_ITEM), 100000))");
        // executar never commits; this commit keeps the fixture if a later test rolls back.
        con.commit();
    }

    @AfterClass
    public static void fechar() throws Exception {
        con.close();
    }

    private static void executar(String... sqls) throws Exception {
        // One statement serves the whole batch; execute rather than executeUpdate lets the select
        // setval lines run too.
        Statement st = con.createStatement();
        for (String sql : sqls) {
            st.execute(sql);
        }
        st.close();
    }

    private static String valor(String sql) throws Exception {
        // Flattens every row: columns joined by '|', each row ended by ';', nulls written as
        // "null", no rows giving "". For example, two rows of two columns give "a|b;c|d;".
        ResultSet rs = con.createStatement().executeQuery(sql);
        StringBuilder sb = new StringBuilder();
        while (rs.next()) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                sb.append(i == 1 ? "" : "|").append(rs.getString(i));
            }
            sb.append(';');
        }
        // Closing the statement also closes its result set.
        rs.getStatement().close();
        return sb.toString();
    }

    @Test
    public void desmembrarPorItensCriaDuasDividasComSeusItens() throws Exception {
        // Splitting at item 96511 returns the two new dívida ids: index 0 gets item 1, index 1
        // gets items 2 and 3.
        Integer[] novas = UtilTributario.desmembrarDivida(con, 9651, 96511);
        // Both totals are 70.20: item 1 alone for the first, 46.80 + 23.40 for the second.
        // QTD_PARCELAS counts the items.
        assertEquals("70.20|1|9651|0;", valor("select VL_TOTAL, QTD_PARCELAS, ID_DIVIDA_PARENTE, STATUS from DIVIDA where ID_DIVIDA = " + novas[0]));
        assertEquals("70.20|2|9651|0;", valor("select VL_TOTAL, QTD_PARCELAS, ID_DIVIDA_PARENTE, STATUS from DIVIDA where ID_DIVIDA = " + novas[1]));
        assertEquals("1|2020-01-10|60.00|70.20;", valor("select PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL from DIVIDA_ITEM where ID_DIVIDA = " + novas[0]));
        assertEquals("2|2020-02-10|40.00|46.80;3|2020-03-10|20.00|23.40;", valor("select PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, VL_TOTAL from DIVIDA_ITEM where ID_DIVIDA = " + novas[1] + " order by PARCELA"));
        // The original dívida and its three items all move to status 1, hence four rows.
        assertEquals("1;1;1;1;", valor("select STATUS from DIVIDA where ID_DIVIDA = 9651 union all select STATUS from DIVIDA_ITEM where ID_DIVIDA = 9651"));
        // The petition link is copied to both new dívidas with the same start date.
        assertEquals("9651|2021-05-01;9651|2021-05-01;", valor("select ID_PETICAO, DT_INICIAL from DIVIDA_DIVIDA_PETICAO where ID_DIVIDA in (" + novas[0] + ", " + novas[1] + ")"));
    }

    @Test
    public void desmembrarPorValorSeparaAParteQuitadaDoRestante() throws Exception {
        // 58,50 de 117,00: metade de cada item vai quitada para a primeira dívida, a outra metade fica aberta na segunda
        Integer[] novas = UtilTributario.desmembrarDivida(con, 9652, 58.5);
        // Half of 117.00 is 58.50 on each side; the paid side has status 3.
        assertEquals("58.50|3;", valor("select VL_TOTAL, STATUS from DIVIDA where ID_DIVIDA = " + novas[0]));
        assertEquals("58.50|0;", valor("select VL_TOTAL, STATUS from DIVIDA where ID_DIVIDA = " + novas[1]));
        String itens = "select VL_PRINCIPAL, VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, VL_PRINCIPAL_PAGO, STATUS from DIVIDA_ITEM where ID_DIVIDA = ";
        // Item 1 (60 / 6 / 3 / 1.2 / 70.2) halves to 30 / 3 / 1.5 / 0.6 / 35.1 and item 2 to 20 /
        // 2 / 1 / 0.4 / 23.4; 35.10 + 23.40 = 58.50. The paid copy records the halved principal as
        // paid.
        assertEquals("30.00|3.00|1.50|0.60|35.10|30.00|3;20.00|2.00|1.00|0.40|23.40|20.00|3;", valor(itens + novas[0] + " order by PARCELA"));
        // The open copy has the same halved values but nothing paid.
        assertEquals("30.00|3.00|1.50|0.60|35.10|0.00|0;20.00|2.00|1.00|0.40|23.40|0.00|0;", valor(itens + novas[1] + " order by PARCELA"));
        assertEquals("1;", valor("select STATUS from DIVIDA where ID_DIVIDA = 9652"));
    }

    @Test
    public void desmembrarQueFalhaNosItensNaoDeixaDividasNovas() throws Exception {
        // o próximo código da sequência de itens já está em uso: a inclusão do primeiro item falha
        executar("insert into DIVIDA (ID_DIVIDA, ID_PESSOA, ID_EXERCICIO, ID_TIPO, ID_IMOVEL, STATUS) values (9650, 9651, 2020, 9651, 9651, 0)",
                "insert into DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, VL_TOTAL, STATUS) values (96501, 9650, 1, 10, 0), (96502, 9650, 2, 10, 0)",
                "select setval('divida_item_id_divida_item_seq', 96500)");
        // Commits the extra dívida and the sequence set to 96500. PostgreSQL's setval marks that
        // value as used, so the next id is 96501, already taken, and the first item insert made by
        // desmembrarDivida fails.
        con.commit();
        try {
            // The failure shows as a null first id, and no dívida with 9650 as parent may remain.
            assertNull(UtilTributario.desmembrarDivida(con, 9650, 96501)[0]);
            assertEquals("", valor("select ID_DIVIDA from DIVIDA where ID_DIVIDA_PARENTE = 9650"));
        } finally {
            // setval is not undone by a rollback in PostgreSQL, so the sequence is reset to the
            // highest item id afterwards to keep later inserts on free ids.
            con.rollback();
            executar("select setval('divida_item_id_divida_item_seq', (select max(ID_DIVIDA_ITEM) from DIVIDA_ITEM))");
            con.commit();
        }
    }

    @Test
    public void enderecoDoImovel() throws Exception {
        // The eight flags pick the address parts; with this combination the text joins the
        // abbreviated street, number, complemento, bairro and cidade/UF, and the CEP does not
        // appear.
        assertEquals("R. DAS ACACIAS, 12, FUNDOS - JARDIM REC - CIDADE/SP", UtilTributario.getEndereco(9651, con, true, true, true, true, true, true, false, false));
        // The list form gives one array per part, [id, name] where the part has an id, with the
        // street name prefixed by its abbreviation.
        assertEquals("[9651, R. DAS ACACIAS][12][FUNDOS][14000012][9651, JARDIM REC][1, CIDADE][SP]", lista(UtilTributario.getEndereco(9651, con)));
    }

    /**
     * Concatenates Arrays.toString of each part so the list compares as one string.
     */
    private static String lista(java.util.List<Object[]> l) {
        StringBuilder sb = new StringBuilder();
        for (Object[] o : l) {
            sb.append(java.util.Arrays.toString(o));
        }
        return sb.toString();
    }

    @Test
    public void enderecoNosCombosAchaOImovelEAtualizaOCep() throws Exception {
        JComboBox uf = new JComboBox(), cidade = new JComboBox(), bairro = new JComboBox(), logradouro = new JComboBox();
        JTextField numero = new JTextField(), complemento = new JTextField(), cep = new JTextField();
        // Sets the four combos to Valor items and the three text fields from imóvel 9652; the last
        // two arguments are null here.
        UtilTributario.preencherEndereco(9652, uf, cidade, bairro, logradouro, numero, complemento, cep, con, null, null);
        assertEquals("SP|1|9651|9651|14|FUNDOS|14000014", ((Valor) uf.getSelectedItem()).getValor() + "|" + ((Valor) cidade.getSelectedItem()).getValor() + "|"
                + ((Valor) bairro.getSelectedItem()).getValor() + "|" + ((Valor) logradouro.getSelectedItem()).getValor() + "|"
                + numero.getText() + "|" + complemento.getText() + "|" + cep.getText());
        // A masked CEP. getIdImovel still finds imóvel 9652 by the other fields and stores the new
        // CEP as digits only, 14000114.
        cep.setText("14.000-114");
        assertEquals(Integer.valueOf(9652), UtilTributario.getIdImovel(cidade, bairro, logradouro, numero, complemento, cep, con));
        assertEquals("14000114;", valor("select CEP from IMOVEL where ID_IMOVEL = 9652"));
    }

    @Test
    public void imovelPorNomesCriaBairroRuaEAlargaAFaixaDeNumeros() throws Exception {
        Dialogos.limpar();
        // Names in any case are stored in upper case; between them, the first two calls raise the
        // two prompts counted below.
        Integer primeiro = UtilTributario.getIdImovel(1, "vila nova rec", "avenida rec", 100, "", con, "14.000-100");
        Integer segundo = UtilTributario.getIdImovel(1, "VILA NOVA REC", "AVENIDA REC", 150, "", con, "14.000-150");
        assertEquals(primeiro, UtilTributario.getIdImovel(1, "Vila Nova Rec", "Avenida Rec", 100, "", con, "14.000-100"));
        assertEquals(2, Dialogos.mensagens().size()); // a terceira busca acha o imóvel sem perguntar
        assertFalse(primeiro.equals(segundo));
        // Both rows sit on one bairro and street pair with range 100–150: the second number
        // widened the trecho created for the first.
        assertEquals("VILA NOVA REC|AVENIDA REC|100|150|100;VILA NOVA REC|AVENIDA REC|100|150|150;", valor(
                "select B.NOME, L.NOME, BL.NR_INICIAL, BL.NR_FINAL, I.NR_IMOVEL from IMOVEL I join BAIRRO_LOGRADOURO BL on BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO"
                + " join BAIRRO B on B.ID_BAIRRO = BL.ID_BAIRRO and B.ID_CIDADE = BL.ID_CIDADE join LOGRADOURO L on L.ID_LOGRADOURO = BL.ID_LOGRADOURO and L.ID_CIDADE = BL.ID_CIDADE"
                + " where I.ID_IMOVEL in (" + primeiro + ", " + segundo + ") order by I.NR_IMOVEL"));
    }

    @Test
    public void imovelPorCodigosNaFaixaUsaOTrechoExistente() throws Exception {
        Dialogos.limpar();
        // The queued "Não" makes the first call return null.
        Dialogos.responder("Não");
        assertNull(UtilTributario.getIdImovel(1, 9651, 9651, 50, "", con, null, "14.000-050"));
        // The second call places the imóvel on the existing trecho 9651, whose 1–100 range already
        // covers 50 and stays unchanged.
        Integer id = UtilTributario.getIdImovel(1, 9651, 9651, 50, "", con, null, "14.000-050");
        assertEquals("9651|14000050|1|100;", valor("select I.ID_BAIRROLOGRADOURO, I.CEP, BL.NR_INICIAL, BL.NR_FINAL from IMOVEL I"
                + " join BAIRRO_LOGRADOURO BL on BL.ID_BAIRROLOGRADOURO = I.ID_BAIRROLOGRADOURO where I.ID_IMOVEL = " + id));
        Dialogos.limpar();
        // The unmasked CEP still matches the stored 14000050, and no prompt is raised.
        assertEquals(id, UtilTributario.getIdImovel(1, 9651, 9651, 50, "", con, null, "14000050"));
        assertTrue(Dialogos.mensagens().isEmpty());
    }

    @Test
    public void pessoaCriadaEDepoisAchadaPeloCpf() throws Exception {
        // The name is stored in upper case; the CPF is kept with its mask.
        Integer id = UtilTributario.getIdPessoa(con, "fulano de tal rec", "123.456.789-01", "12345", 0, "1633330000", null, null, null, "fulano@rec");
        assertEquals("FULANO DE TAL REC|123.456.789-01|0|fulano@rec;", valor("select NOME, CPF_CNPJ, TP_PESSOA, E_MAIL from PESSOA where ID_PESSOA = " + id));
        // The same person is found by the CPF given without a mask, even with most fields null.
        assertEquals(id, UtilTributario.getIdPessoa(con, "FULANO DE TAL REC", "12345678901", null, 0, null, null, null, null, null));
        // o mesmo nome com outro CPF é outra pessoa
        assertNotEquals(id, UtilTributario.getIdPessoa(con, "FULANO DE TAL REC", "987.654.321-00", null, 0, null, null, null, null, null));
    }

    @Test
    public void nossoNumeroTerminaNoSistemaENaoEstaNaTabela() throws Exception {
        // The last digit of the generated number is the system code passed in, 7, and no row of
        // the given table uses the number.
        Long n = UtilTributario.gerarNossoNumero(con, 7, "RECEITA_DIVERSA_MOVIMENTO_PARCELA");
        assertEquals(7, n % 10);
        assertEquals("0;", valor("select count(*) from RECEITA_DIVERSA_MOVIMENTO_PARCELA where NOSSO_NUMERO = " + n));
    }

    @Test
    public void qrCodeLegivel() throws Exception {
        Image img = UtilTributario.gerarQrCode("00020101021226870014br.gov.bcb.pix");
        // Draws onto a 250×250 RGB canvas; drawImage returns true only when the image was fully
        // available, so the pixels read next are complete.
        BufferedImage b = new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB);
        assertTrue(b.getGraphics().drawImage(img, 0, 0, null));
        int[] pixels = b.getRGB(0, 0, 250, 250, null, 0, 250);
        // ZXing decodes the pixels back into the original text.
        assertEquals("00020101021226870014br.gov.bcb.pix",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(250, 250, pixels)))).getText());
    }
}
