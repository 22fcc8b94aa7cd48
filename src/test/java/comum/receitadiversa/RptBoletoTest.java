/*
 * Emits bank slips for a movement with two installments through RptBoleto and checks the text of
 * each page. The fixture inserts a bank, an organ, a person, an address chain, the movement and
 * its installments in one multi-statement call. Matching Parcela beans are built in memory.
 * emitir(true) opens a JasperReports viewer, and RptCarneFebrabanTest.impressaoExibida takes the
 * printed report from it and closes the window. The report is exported to XML and split per page
 * to compare each digitable line.
 */
package comum.receitadiversa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.janela.DlgProgresso;

import java.sql.Connection;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

public class RptBoletoTest {

    /**
     * R2: boleto Sicoob (756) de um lançamento em 2 parcelas, uma página cada. A 1/2 (nosso número 2) dá a linha do exemplo
     * publicado de RelatorioTest; na 2/2 (nosso número 3) mudam a parcela do campo livre (002) e os DVs, calculados à mão.
     */
    @Test
    public void boletoDeCadaParcelaComALinhaDigitavelDoBanco() throws Exception {
        Dialogos.instalar();
        Connection c = BancoTeste.acesso().getConexao();
        // The bank number, agency, account and agreement match the bank case with nosso número 2
        // in RelatorioTest. So page 1 is expected to carry that same digitable line.
        c.createStatement().execute("insert into BANCO (ID_BANCO, NOME, NUMERO, AGENCIA, DV_AGENCIA, CONTA, DV_CONTA, BOLETO_CARTEIRA, NUMERO_CONVENIO)"
                + " values (9851, 'SICOOB BOLETO', '756', '4327', '0', '417270', '0', '1', '0229385');"
                + "insert into CONTABIL_ORGAO (ID_ORGAO, NOME, ENDERECO, ID_CIDADE) values ('985100', 'ORGAO DO BOLETO', 'PRACA DO BOLETO, 98', 1);"
                + "insert into PESSOA (ID_PESSOA, NOME, CPF_CNPJ) values (9851, 'CONTRIBUINTE DO BOLETO', '11122233344');"
                + "insert into BAIRRO (ID_BAIRRO, ID_CIDADE, NOME) values (9851, 1, 'BAIRRO DO BOLETO'); insert into LOGRADOURO (ID_LOGRADOURO, ID_CIDADE, NOME) values (9851, 1, 'RUA DO BOLETO');"
                + "insert into BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_BAIRRO, ID_LOGRADOURO, ID_CIDADE) values (9851, 9851, 9851, 1); insert into IMOVEL (ID_IMOVEL, ID_BAIRROLOGRADOURO, NR_IMOVEL, CEP) values (9851, 9851, 98, '14000098');"
                + "insert into RECEITA_DIVERSA_MOVIMENTO (ID_MOVIMENTO, ID_PESSOA, ID_EXERCICIO, ID_IMOVEL, OBSERVACAO, STATUS) values (9851, 9851, 2016, 9851, 'taxa de boleto', 0);"
                + "insert into RECEITA_DIVERSA_MOVIMENTO_PARCELA (ID_PARCELA, ID_MOVIMENTO, PARCELA, DT_VENCIMENTO, VL_PARCELA, NOSSO_NUMERO, STATUS)"
                + " values (9851, 9851, 1, '2016-02-18', 50, 2, 0), (9852, 9851, 2, '2016-02-18', 50, 3, 0)");
        // setParcela(i) is the installment index and setNumero_parcela(2) is the total. Nosso
        // número i + 1 gives 2 and 3, the same values as the inserted rows.
        List<Parcela> parcelas = new ArrayList<Parcela>();
        for (int i = 1; i <= 2; i++) {
            Parcela p = new Parcela();
            p.setId_movimento(9851);
            p.setId_pessoa(9851);
            p.setParcela(i);
            p.setNumero_parcela(2);
            p.setVencimento(Date.valueOf("2016-02-18"));
            p.setVl_parcela(50);
            p.setNosso_numero(i + 1L);
            parcelas.add(p);
        }
        DlgProgresso progresso = new DlgProgresso(null);
        JasperPrint impressao = null;
        try {
            Dialogos.limpar();
            // Bank 9851 and organ "985100" are the fixture rows. Any message box during emission
            // fails the next assertion and prints the messages.
            new RptBoleto(c, parcelas, progresso, null, 9851, "985100", "12.345.678/0001-95", "PREFEITURA DO BOLETO").emitir(true);
            assertTrue(Dialogos.mensagens().toString(), Dialogos.mensagens().isEmpty());
            impressao = RptCarneFebrabanTest.impressaoExibida();
        } finally {
            progresso.dispose();
            // Only the organ row is deleted here, inside finally. The other inserted rows stay in
            // the shared database.
            c.createStatement().execute("delete from CONTABIL_ORGAO where ID_ORGAO = '985100'");
        }
        assertNotNull("o boleto não foi exibido", impressao);
        String[] paginas = JasperExportManager.exportReportToXml(impressao).split("<page>");
        // Splitting on "<page>" gives the XML before the first page plus one chunk per page, so a
        // length of 3 means two pages.
        assertEquals(3, paginas.length);
        assertTrue(paginas[1], paginas[1].contains("75691.43279 01022.938508 00000.240010 2 67080000005000") && paginas[1].contains("PRACA DO BOLETO, 98 - CIDADE"));
        // Page 2 keeps the first two fields and the value. Only the third field, which carries
        // installment 002, and the general check digit change.
        assertTrue(paginas[2], paginas[2].contains("75691.43279 01022.938508 00000.310029 9 67080000005000"));
    }
}
