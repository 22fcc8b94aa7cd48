/*
 * Checks the slip code of each bank class from a filled BoletoBean. The table test compares every
 * bank's digitable line. The report test adds two slips to Relatorio, checks the line on each
 * page, renders page 1 to an image and decodes its bars with ZXing's ITF reader. The remaining
 * tests pin single rules: a remainder-one check digit case, the due-date factor wrapping,
 * truncation of a long nosso número, and letters for a check digit of ten.
 */
package eddydata.boleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.ITFReader;

import java.awt.image.BufferedImage;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.junit.Test;

/**
 * Boletos dos nove bancos. As linhas esperadas são exemplos publicados (BB, Santander, Bradesco, Itaú, Real,
 * HSBC e Sicoob: mesmos dados dos exemplos das bibliotecas abertas brcobranca/pyboleto; Caixa: campo livre e nosso
 * número publicados) ou, na Nossa Caixa, conferidas à mão pelas regras do banco.
 */
public class RelatorioTest {

    /** Preenche o bean como RptBoleto.emitir. */
    private static BoletoBean boleto(String agencia, String conta, String dvConta, String convenio, String carteira,
            String vencimento, double valor, String nossoNumero, int tamanho) {
        // The agency check digit is always "0" and the currency is "9". tamanho is the nosso
        // número length the bank expects.
        BoletoBean b = new BoletoBean();
        b.setAgencia(agencia);
        b.setDvAgencia("0");
        b.setContaCorrente(conta);
        b.setDvContaCorrente(dvConta);
        b.setMoeda("9");
        b.setNumConvenio(convenio);
        b.setCarteira(carteira);
        b.setDataVencimento(vencimento);
        b.setValorBoleto(valor);
        b.setNossoNumero(nossoNumero, tamanho);
        b.setParcela("\u00daNICA");
        return b;
    }

    private static String linha(Banco banco, BoletoBean b) {
        // getCodigoBarras builds the barcode digits, and getLinhaDigitavel regroups them into the
        // printed digitable line.
        return Banco.getLinhaDigitavel(banco.getCodigoBarras(b));
    }

    @Test
    public void linhaDigitavelDeCadaBanco() {
        // Each row holds a bank object, its bean and the expected line. The last row changes only
        // the value, which turns the general check digit into the remainder-zero case.
        Object[][] casos = {
            {new BancoBrasil(), boleto("9999", "99999", "0", "7777777", "18", "08/03/2011", 2952.95, "87654", 10),
                "00190.00009 07777.777009 00087.654182 6 49000000295295"},
            {new BancoBrasil(), boleto("4042", "61900", "0", "123879", "18", "01/02/2008", 135.00, "1234", 10),
                "00191.23876 90123.440423 00061.900189 2 37690000013500"},
            {new BancoBrasil(), boleto("4042", "61900", "0", "1238", "18", "01/02/2008", 135.00, "123456", 10),
                "00191.23801 12345.640424 00061.900189 1 37690000013500"},
            {new SantanderBanespa(), boleto("1333", "0", "0", "0707077", "102", "22/07/2012", 2952.95, "1234567", 7),
                "03399.07073 07700.000123 34567.901029 5 54020000295295"},
            {new CaixaEconomicaNovo(), boleto("1825", "0000528", "0", "245274", "1", "10/10/2024", 10.00, "1", 15),
                "10492.45275 40000.100046 00000.000174 1 98650000001000"},
            {new NossaCaixa(), boleto("0033", "04 001131", "1", null, "5", "15/03/2010", 123.45, "1234567", 7),
                "15199.91234 45670.033401 01131.151423 7 45420000012345"},
            {new Bradesco(), boleto("0278", "0039232", "4", null, "06", "05/02/2011", 8280.00, "2125525", 11),
                "23790.27804 60000.212559 25003.923205 4 48690000828000"},
            {new Itau(), boleto("0293", "01328", "0", null, "109", "19/10/2009", 29.80, "157", 7),
                "34191.09008 00015.710296 30132.800001 9 43950000002980"},
            {new BancoReal(), boleto("0531", "5705853", "0", null, "06", "05/02/2011", 355.00, "123", 7),
                "35690.53154 70585.390001 00000.001230 8 48690000035500"},
            {new Hsbc(), boleto("1172", "", "", "3903036", "CNR", "25/05/2009", 35.00, "0100010103120", 13),
                "39993.90309 36010.001018 03120.145929 3 42480000003500"},
            {new Bancoob(), boleto("4327", "417270", "0", "0229385", "1", "18/02/2016", 50.00, "2", 7),
                "75691.43279 01022.938508 00000.240010 2 67080000005000"},
            // DV geral com resto 0 no módulo 11: vira 1
            {new BancoBrasil(), boleto("9999", "99999", "0", "7777777", "18", "08/03/2011", 2951.06, "87654", 10),
                "00190.00009 07777.777009 00087.654182 1 49000000295106"},
        };
        for (Object[] c : casos) {
            // The bank's simple class name becomes the failure message, which identifies the
            // failing case.
            assertEquals(c[0].getClass().getSimpleName(), c[2], linha((Banco) c[0], (BoletoBean) c[1]));
        }
    }

    /** O relatório imprime uma página por boleto, com a linha digitável e o código de barras legível. */
    @Test
    public void relatorioImprimeLinhaDigitavelECodigoDeBarras() throws Exception {
        Relatorio relatorio = new Relatorio(new Bancoob(), 1);
        BoletoBean b = boleto("4327", "417270", "0", "0229385", "1", "18/02/2016", 50.00, "2", 7);
        relatorio.addBoleto(b);
        // The same bean is changed after the first addBoleto. Page 1 is still expected to show
        // nosso número 2's line, so the report must keep the values given at add time.
        b.setNossoNumero("3", 7);
        relatorio.addBoleto(b);
        JasperPrint impressao = relatorio.getJasperPrint();

        assertEquals(2, impressao.getPages().size());
        assertTrue(textos(impressao.getPages().get(0)).contains("75691.43279 01022.938508 00000.240010 2 67080000005000"));
        assertTrue(textos(impressao.getPages().get(1)).contains("75691.43279 01022.938508 00000.310011 1 67080000005000"));
        // The page is rendered at zoom 4 so each bar covers enough pixels for the binarizer and
        // the ITF reader. Decoding yields the 44 barcode digits rather than the digitable line.
        BufferedImage pagina = (BufferedImage) JasperPrintManager.printPageToImage(impressao, 0, 4f);
        int[] pixels = pagina.getRGB(0, 0, pagina.getWidth(), pagina.getHeight(), null, 0, pagina.getWidth());
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(pagina.getWidth(), pagina.getHeight(), pixels)));
        assertEquals("75692670800000050001432701022938500000024001", new ITFReader().decode(bitmap).getText());
    }

    private static String textos(JRPrintPage pagina) {
        StringBuilder sb = new StringBuilder();
        juntar(pagina.getElements(), sb);
        return sb.toString();
    }

    /**
     * This is package-private and recursive. It turns nested frames into one text line per
     * element, in the same way as the helper in RptCarneFebrabanTest.
     */
    static void juntar(java.util.List<JRPrintElement> elementos, StringBuilder sb) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText) {
                sb.append(((JRPrintText) e).getFullText()).append('\n');
            } else if (e instanceof JRPrintFrame) {
                juntar(((JRPrintFrame) e).getElements(), sb);
            }
        }
    }

    /** Nossa Caixa: resto 1 no segundo dígito soma 1 ao primeiro e recalcula o segundo. */
    @Test
    public void nossaCaixaRestoUmSomaUmAoPrimeiroDigito() {
        // Nosso número "12" produces a remainder of 1 for the second digit, the case the test name
        // describes.
        BoletoBean b = boleto("0033", "04 001131", "1", null, "5", "15/03/2010", 123.45, "12", 7);
        assertEquals("15199.90004 00120.033402 01131.151688 6 45420000012345", linha(new NossaCaixa(), b));
    }

    @Test
    public void fatorDeVencimentoRecomecaEm1000Em22deFevereiroDe2025() {
        // The due-date factor wraps from 9999 to 1000 between two consecutive days.
        assertEquals("9999", Banco.fatorVencimento("21/02/2025"));
        assertEquals("1000", Banco.fatorVencimento("22/02/2025"));
    }

    /** Nosso número da receita diversa (12 dígitos) num banco de 10: ficam os últimos dígitos. */
    @Test
    public void nossoNumeroMaiorQueOBancoFicaComOsUltimosDigitos() {
        // A 12-digit nosso número with bank length 10 keeps its last ten digits, 0000000123, after
        // the agreement 7777777. That gives "77777770000000123"; the leading "50" is dropped.
        BoletoBean b = boleto("9999", "99999", "0", "7777777", "18", "08/03/2011", 1.0, "500000000123", 10);
        assertEquals("77777770000000123", new BancoBrasil().getNossoNumero(b));
    }

    /** Dígito do nosso número igual a 10: X no Banco do Brasil, P no Bradesco. */
    @Test
    public void digitoDezDoNossoNumeroViraLetra() {
        // Each check digit of ten is written as a letter, with a separator before it. The second
        // bank also puts the carteira in front.
        assertEquals("12380000006-X", new BancoBrasil().getNossoNumero(boleto("4042", "61900", "0", "1238", "18", "01/02/2008", 1.0, "6", 10)));
        assertEquals("09/00000000002-P", new Bradesco().getNossoNumero(boleto("0278", "0039232", "4", null, "09", "01/02/2008", 1.0, "2", 11)));
    }
}
