/*
 * Registers boletos through RegistroTributo and asks GuiaArrecadacaoPixServico for PIX QR codes
 * against the local ServidorBancos, then reads the results back from the parcel tables with plain
 * SQL. preparar starts the server once, writes its URLs and token into bank rows 9001 and 9237,
 * and commits the address, person and bank rows the tests reuse. All tests share one connection.
 * Helper inserts commit at once, and desfazerFalhaAnterior rolls back, before each test, whatever
 * an earlier one left uncommitted. The registration tests each insert their own parcel under a
 * distinct id, register it, and check it with assertRegistrado or assertRecusado.
 */
package comum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.ServidorBancos;

/**
 * Registro online de boletos (F5, RegistroTributo) pelos bancos 001 (com e sem PIX), 237 e 104 e QR Code PIX de guia
 * (F6, GuiaArrecadacaoPixServico), contra o ServidorBancos local.
 * Banco 9001 = BB, 9237 = Bradesco, 9104 = CAIXA; pessoa 9001 com CPF, 9002 sem; imóvel 9001 com CEP, 9002 sem.
 */
public class RegistroOnlineTest {

    /**
     * Single connection shared by every test and helper; opened in preparar and closed in
     * encerrar.
     */
    private static Connection conn;

    @BeforeClass
    public static void preparar() throws Exception {
        // The value returned by ServidorBancos.start becomes the port in the base URL. The base is
        // needed before the bank rows are inserted, because their URLs embed it.
        String base = "http://127.0.0.1:" + ServidorBancos.start(0);
        // The CAIXA row inserted below has a null web_server and token, so this property is where
        // the test gives the CAIXA side an address: the server's WSDL path.
        System.setProperty("caixa.wsdl", base + "/sibar/ManutencaoCobrancaBancaria/Boleto/Externo?wsdl");
        conn = BancoTeste.acesso().novaTransacao();
        // Token issued by the server and stored in both the Banco do Brasil and Bradesco rows;
        // tokenRecusadoPeloBancoDoBrasilFicaNaParcela later copies it back from the Bradesco row.
        String token = ServidorBancos.emitirToken();
        // executar commits after the last statement, so this data survives the rollback done
        // before each test. Person 9002 and imóvel 9002 have a null CPF and CEP for the refusal
        // tests. Only bank 9001 has cobranca_pix true and the PIX fields filled.
        executar("update contabil_orgao set cnpj = '12.345.678/0001-95'",
                "insert into bairro (id_bairro, id_cidade, nome) values (9001, 1, 'CENTRO')",
                "insert into logradouro (id_logradouro, id_cidade, nome) values (9001, 1, 'RUA DAS FLORES')",
                "insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade) values (9001, 9001, 9001, 1)",
                "insert into imovel (id_imovel, id_bairrologradouro, nr_imovel, cep) values (9001, 9001, 100, '13.500-000'), (9002, 9001, 200, null)",
                "insert into pessoa (id_pessoa, nome, tp_pessoa, cpf_cnpj, rua, bairro, cidade, cep) values "
                + "(9001, 'MARIA DA SILVA', 0, '123.456.789-09', 'RUA DAS FLORES 100', 'CENTRO', 'CIDADE', '13.500-000'), (9002, 'SEM DOCUMENTO', 0, null, null, null, null, null)",
                "insert into pessoa_imovel (id_pessoa, id_imovel, tp_vinculo, dt_vinculo, id_exercicio) values (9001, 9001, 2, current_date, 2026)",
                "insert into banco (id_banco, nome, numero, agencia, conta, boleto_carteira, numero_convenio, web_registro, web_server, token, "
                + "cobranca_pix, api_cobranca_pix, api_auth_pix, id_client, secret_client, codigo_pix, chave_api_pix) values "
                + "(9001, 'BANCO DO BRASIL', '001', '1234', '56789', '17', '3128557', true, '" + base + "/registrarBoleto', '" + token + "', "
                + "true, '" + base + "', '" + base + "/oauth/token', 'cliente', 'segredo', 'pix@prefeitura.gov.br', 'chave-app'), "
                + "(9237, 'BRADESCO', '237', '1234', '7654321', '09', '1234567', true, '" + base + "/ibpjregistrotitulows/registrotitulo', '" + token + "', "
                + "false, null, null, null, null, null, null), "
                + "(9104, 'CAIXA', '104', '1234', '123456', '14', '123456', true, null, null, false, null, null, null, null, null, null)");
    }

    @Before
    public void desfazerFalhaAnterior() throws SQLException {
        // Discards anything a test that failed midway left uncommitted on the shared connection;
        // committed setup and helper data are untouched.
        conn.rollback();
    }

    @AfterClass
    public static void encerrar() throws SQLException {
        // Stops the bank server before closing the connection.
        ServidorBancos.stop();
        conn.close();
    }

    @Test
    public void dividaNoBancoDoBrasilComPixGravaLinhaDigitavelEQrCode() throws Exception {
        // The configuration update is committed and stays for later tests, so each test that
        // depends on utilizar_boleto sets it itself.
        executar("update divida_configuracao set utilizar_boleto = 1");
        // One item of 150.50 with no grouping; the amount shows at the end of the line as
        // 0000015050, its value in cents padded to ten digits.
        divida(9101, 9001, 9001, "(9101, 9101, 1, current_date + 30, 150.50, 0, 9101, null, null)");
        new RegistroTributo(conn, 9001).registroDivida("9101", false, false);
        assertRegistrado("001", "0000015050", "divida_parcelamento_item where id_parcelamento_item = 9101");
        // With cobranca_pix on bank 9001 the item also gets a qr_code, checked only by its fixed
        // leading characters.
        assertTrue(valor("select qr_code from divida_parcelamento_item where id_parcelamento_item = 9101").startsWith("000201"));
    }

    @Test
    public void dividaAgrupadaNoBradescoMarcaTodasAsParcelasDoGrupo() throws Exception {
        // Two items sharing nosso_numero_agrupado 9200 and vl_total_agrupado 301.00 (100.00 +
        // 201.00).
        divida(9201, 9001, 9001, "(9201, 9201, 1, current_date + 30, 100.00, 0, 9201, 9200, 301.00)",
                "(9202, 9201, 2, current_date + 30, 201.00, 0, 9202, 9200, 301.00)");
        // The ids go in as one comma-separated string, as with registroIPTU below.
        new RegistroTributo(conn, 9237).registroDivida("9201, 9202", true, true);
        // Both items carry the grouped total, 301.00 → 0000030100, not their own amounts.
        assertRegistrado("237", "0000030100", "divida_parcelamento_item where id_parcelamento_item = 9201");
        assertRegistrado("237", "0000030100", "divida_parcelamento_item where id_parcelamento_item = 9202");
    }

    @Test
    public void receitaDiversaNoBancoDoBrasilSemPix() throws Exception {
        // Sets utilizar_boleto to 0 before registering with bank 9001; the expected line, date and
        // empty response are the same as in the dívida test.
        executar("update divida_configuracao set utilizar_boleto = 0");
        receitaDiversa(9301, 9001, "current_date + 30");
        new RegistroTributo(conn, 9001).registroReceitaDiversa("9301", false);
        assertRegistrado("001", "0000015050", "receita_diversa_movimento_parcela where id_parcela = 9301");
    }

    @Test
    public void iptuAgrupadoNaCaixaMarcaTodasAsParcelasDoGrupo() throws Exception {
        // Two IPTU parcels of 100.00 and 50.50 grouped under 9400; both expect a line ending in
        // their sum, 150.50 → 0000015050.
        executar("insert into iptu_imovel (id_iptu_imovel, id_imovel, id_exercicio) values (9401, 9001, 2026)",
                "insert into iptu_movimento (id_movimento, id_iptu_imovel, id_exercicio, cancelado) values (9401, 9401, 2026, 0)",
                "insert into iptu_movimento_parcela (id_movimento_parcela, id_movimento, vl_parcela, dt_vencimento, nosso_numero, nosso_numero_agrupado, cancelado) "
                + "values (9401, 9401, 100.00, current_date + 30, 9401, 9400, 0), (9402, 9401, 50.50, current_date + 30, 9402, 9400, 0)");
        new RegistroTributo(conn, 9104).registroIPTU("9401, 9402", true, true);
        assertRegistrado("104", "0000015050", "iptu_movimento_parcela where id_movimento_parcela = 9401");
        assertRegistrado("104", "0000015050", "iptu_movimento_parcela where id_movimento_parcela = 9402");
    }

    @Test
    public void issqnNoBradesco() throws Exception {
        // Person 9001 and imóvel 9001 both have their document and CEP filled.
        issqn(9501, 9001, "current_date + 30");
        new RegistroTributo(conn, 9237).registroIssqn("9501", false);
        assertRegistrado("237", "0000015050", "issqn_movimento_parcela where id_movimento_parcela = 9501");
    }

    @Test
    public void aguaNaCaixa() throws Exception {
        // The water account hangs off an iptu_imovel row for imóvel 9001; the charge is 150.50.
        executar("insert into iptu_imovel (id_iptu_imovel, id_imovel, id_exercicio) values (9601, 9001, 2026)",
                "insert into agua (id_agua, id_iptu_imovel) values (9601, 9601)",
                "insert into agua_movimento (id_movimento, id_agua, valor, dt_vencimento, nosso_numero, cancelado) values (9601, 9601, 150.50, current_date + 30, 9601, 0)");
        new RegistroTributo(conn, 9104).registroAgua("9601", false);
        assertRegistrado("104", "0000015050", "agua_movimento where id_movimento = 9601");
    }

    @Test
    public void cemiterioNaCaixaRefazOQueFalhouPorWebServiceException() throws Exception {
        // The helper stores a WebServiceException text in retorno, marking the parcel as one whose
        // earlier attempt failed.
        cemiterio(9701);
        new RegistroTributo(conn, 9104).registroCemiterio("9701");
        // Cemetery parcels keep the line in codigo_bar rather than linha_digitavel, so
        // assertRegistrado does not apply here.
        String linha = valor("select codigo_bar from cemiterio_movimento_parcela where id = 9701");
        assertTrue(linha, linha.matches("104\\d{34}0000015050"));
        // The registration date must be today, compared as text against the database's own
        // current_date.
        assertEquals(valor("select cast(current_date as varchar)"), valor("select dt_banco from cemiterio_movimento_parcela where id = 9701"));
    }

    @Test
    public void cemiterioNoBradescoLevaAUfDaCidadeDaPessoa() throws Exception {
        cemiterio(9711);
        new RegistroTributo(conn, 9237).registroCemiterio("9711");
        String linha = valor("select codigo_bar from cemiterio_movimento_parcela where id = 9711");
        // Only the line format is checked: bank number 237, 34 digits, then 150.50 as 0000015050.
        assertTrue(linha, linha.matches("237\\d{34}0000015050"));
    }

    // ---------------------------------------------------------------- recusas gravadas na parcela
    @Test
    public void recusaDoBancoDoBrasilComPixFicaNaParcela() throws Exception {
        executar("update divida_configuracao set utilizar_boleto = 1");
        // Person 9002 has a null cpf_cnpj; the server's refusal text ends up in resposta_registro.
        receitaDiversa(9801, 9002, "current_date + 30");
        new RegistroTributo(conn, 9001).registroReceitaDiversa("9801", false);
        assertRecusado("Campo obrigatório não informado: pagador.numeroInscricao", "receita_diversa_movimento_parcela where id_parcela = 9801");
    }

    @Test
    public void tokenRecusadoPeloBancoDoBrasilFicaNaParcela() throws Exception {
        // Both updates commit, so without the restore in finally the bad token would outlive this
        // test.
        executar("update divida_configuracao set utilizar_boleto = 0", "update banco set token = 'expirado' where id_banco = 9001");
        try {
            receitaDiversa(9802, 9001, "current_date + 30");
            new RegistroTributo(conn, 9001).registroReceitaDiversa("9802", false);
        } finally {
            // Copies the real token back from the Bradesco row, which holds the same server token;
            // runs even if registration throws.
            executar("update banco set token = (select token from banco where id_banco = 9237) where id_banco = 9001");
        }
        // Checked after the restore: the refusal must already be stored on the parcel.
        assertRecusado("Token de acesso inválido ou expirado", "receita_diversa_movimento_parcela where id_parcela = 9802");
    }

    @Test
    public void recusaDoBradescoFicaNaParcela() throws Exception {
        // Same shape as issqn(...) but on imóvel 9002, whose CEP is null. Person 9001 still has a
        // CEP, and the expected refusal names the payer CEP.
        executar("insert into issqn (id_iss, id_pessoa, id_imovel) values (9803, 9001, 9002)",
                "insert into issqn_movimento (id_movimento, id_iss, dt_calculo, cancelado_movimento) values (9803, 9803, current_date, 0)",
                "insert into issqn_movimento_parcela (id_movimento_parcela, id_movimento, id_iss, vl_parcela, dt_vencimento, nosso_numero, cancelado_pagamento) "
                + "values (9803, 9803, 9803, 150.50, current_date + 30, 9803, 0)");
        new RegistroTributo(conn, 9237).registroIssqn("9803", false);
        assertRecusado("CAMPO OBRIGATÓRIO NÃO INFORMADO: CEPPAGADOR", "issqn_movimento_parcela where id_movimento_parcela = 9803");
    }

    @Test
    public void recusaDaCaixaFicaNaParcela() throws Exception {
        // A due date of yesterday, which the CAIXA side refuses.
        issqn(9804, 9001, "current_date - 1");
        new RegistroTributo(conn, 9104).registroIssqn("9804", false);
        assertRecusado("DATA DE VENCIMENTO ANTERIOR A DATA ATUAL", "issqn_movimento_parcela where id_movimento_parcela = 9804");
    }

    // ---------------------------------------------------------------- PIX de guia de arrecadação
    @Test
    public void guiaDeArrecadacaoGanhaQrCodePixDoBancoDoBrasil() throws Exception {
        // The list holds the EMV text first and an Image second. The amount 150.5 must appear as
        // 150.50, and the key as bank 9001's codigo_pix.
        List<?> dados = new GuiaArrecadacaoPixServico(conn).gerarQrCodeImgOnline("IPTU 2026", 0, "12345678909", "MARIA DA SILVA", 150.5,
                "81700000001505000000000000000000000000000001");
        String emv = (String) dados.get(0);
        assertTrue(emv, emv.startsWith("000201") && emv.contains("0121pix@prefeitura.gov.br") && emv.contains("5406150.50"));
        assertTrue(dados.get(1) instanceof Image);
    }

    @Test
    public void guiaRecusadaPeloBancoNaoGanhaQrCode() {
        // A three-character code in place of the 44-digit barcode is refused, and
        // gerarQrCodeOnline returns null.
        assertNull(new GuiaArrecadacaoPixServico(conn).gerarQrCodeOnline("IPTU 2026", 0, "12345678909", "MARIA DA SILVA", 150.5, "123"));
    }

    // ---------------------------------------------------------------- dados
    private static void divida(int id, int pessoa, int imovel, String... itens) throws SQLException {
        // The same id is used for the dívida, the parcelamento and the link row. Each itens string
        // is one value tuple in the column order of the last insert, joined with ", " into a
        // multi-row insert.
        executar("insert into divida (id_divida, id_pessoa, id_imovel) values (" + id + ", " + pessoa + ", " + imovel + ")",
                "insert into divida_parcelamento (id_parcelamento, id_pessoa, id_requerente, tp_parcelamento) values (" + id + ", " + pessoa + ", " + pessoa + ", 1)",
                "insert into divida_divida_parcelamento (id_divida, id_parcelamento, id_pessoa) values (" + id + ", " + id + ", " + pessoa + ")",
                "insert into divida_parcelamento_item (id_parcelamento_item, id_parcelamento, parcela, dt_vencimento, vl_total, status, nosso_numero, "
                + "nosso_numero_agrupado, vl_total_agrupado) values " + String.join(", ", itens));
    }

    private static void receitaDiversa(int id, int pessoa, String vencimento) throws SQLException {
        // Every receita diversa parcel is 150.50 on imóvel 9001, with nosso_numero equal to its
        // id. vencimento is raw SQL such as "current_date + 30".
        executar("insert into receita_diversa_movimento (id_movimento, id_pessoa, id_imovel, cancelado) values (" + id + ", " + pessoa + ", 9001, 0)",
                "insert into receita_diversa_movimento_parcela (id_parcela, id_movimento, parcela, dt_vencimento, vl_parcela, nosso_numero) "
                + "values (" + id + ", " + id + ", 1, " + vencimento + ", 150.50, " + id + ")");
    }

    /** Parcela de cemitério da pessoa 9001 cujo registro anterior falhou por WebServiceException (a que se refaz). */
    private static void cemiterio(int id) throws SQLException {
        // Each cemetery chain reuses the id for the person link, the movimento and the parcel, all
        // on person 9001.
        executar("insert into cemiterio_pessoa (id, pessoa_id_pessoa) values (" + id + ", 9001)",
                "insert into cemiterio_movimento (id, pessoacemiterio_id, cancelado) values (" + id + ", " + id + ", 0)",
                "insert into cemiterio_movimento_parcela (id, movimento_id, vl_parcela, dt_vencimento, nosso_numero, retorno) "
                + "values (" + id + ", " + id + ", 150.50, current_date + 30, " + id + ", 'javax.xml.ws.WebServiceException: Failed to access the WSDL')");
    }

    private static void issqn(int id, int imovel, String vencimento) throws SQLException {
        // The person is always 9001; the imóvel and vencimento vary, and
        // recusaDaCaixaFicaNaParcela passes a past date.
        executar("insert into issqn (id_iss, id_pessoa, id_imovel) values (" + id + ", 9001, " + imovel + ")",
                "insert into issqn_movimento (id_movimento, id_iss, dt_calculo, cancelado_movimento) values (" + id + ", " + id + ", current_date, 0)",
                "insert into issqn_movimento_parcela (id_movimento_parcela, id_movimento, id_iss, vl_parcela, dt_vencimento, nosso_numero, cancelado_pagamento) "
                + "values (" + id + ", " + id + ", " + id + ", 150.50, " + vencimento + ", " + id + ", 0)");
    }

    // linha digitável do banco com o valor em centavos no fim, data do registro hoje, sem recusa
    private static void assertRegistrado(String banco, String centavos, String parcela) throws SQLException {
        // parcela is a table name plus a where clause, spliced into each query.
        String linha = valor("select linha_digitavel from " + parcela);
        // The pattern is the 3-digit bank number, 34 digits, then the 10-digit amount in cents: 47
        // digits in all. A null line fails with "null" as the message.
        assertTrue(linha, linha != null && linha.matches(banco + "\\d{34}" + centavos));
        // Both dates are compared in their text form.
        assertEquals(valor("select cast(current_date as varchar)"), valor("select dt_banco from " + parcela));
        // A successful registration leaves no refusal text.
        assertNull(valor("select resposta_registro from " + parcela));
    }

    private static void assertRecusado(String mensagem, String parcela) throws SQLException {
        // The exact refusal text from the server, with no line written.
        assertEquals(mensagem, valor("select resposta_registro from " + parcela));
        assertNull(valor("select linha_digitavel from " + parcela));
    }

    private static void executar(String... sqls) throws SQLException {
        for (String sql : sqls) {
            // Statements run in order with no commit between them. If one fails, the earlier ones
            // stay uncommitted until the next rollback.
            conn.createStatement().executeUpdate(sql);
        }
        conn.commit();
    }

    private static String valor(String sql) throws SQLException {
        try (ResultSet rs = conn.createStatement().executeQuery(sql)) {
            // The result of next is ignored, so the query must return a row; only the first column
            // of the first row is read.
            rs.next();
            return rs.getString(1);
        }
    }
}
