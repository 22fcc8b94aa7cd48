/*
 * Exercises the bank register form with every field filled, including online registration and PIX
 * settings, then checks the stored row column by column, the search grid, reloading into the form,
 * a partial edit and deletion. Text fields go through preencher, while the masked phone field and
 * the private option buttons are set directly or through reflection. A single SQL query returns
 * all the columns joined by "|", so one assertion covers the whole row.
 */
package comum.cadastro;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;

import org.junit.Test;

public class BancoTest {

    /** C8: conta de cobrança com todos os campos do BancoCad, registro online e PIX. */
    @Test
    public void cadastraListaAlteraEExclui() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        Banco tela = mostrar(new Banco(BancoTeste.acesso(), null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        // Name and manager are typed in lower case, but the stored row and the search expect upper
        // case, while URLs, keys and the token keep their case.
        preencher(f, "nome", "banco de teste", "numero", "001", "agencia", "1234", "dv_agencia", "5", "conta", "99887",
                "dv_conta", "X", "gerente", "gerente um", "BOLETO_LOCAL_PAGTO_1", "PAGAVEL EM QUALQUER BANCO",
                "BOLETO_CARTEIRA", "17", "BOLETO_ESPECIE_DOCUMENTO", "DM", "CORPO_BOLETO", "NAO RECEBER APOS O VENCIMENTO",
                "numero_convenio", "1234567", "cod_compensacao", "0019", "conta_orcamentaria", "1.1.2.01",
                "web_server", "https://127.0.0.1:8443/registro", "token", "tok'1", "api_cobranca_pix", "https://127.0.0.1:8443/pix",
                "api_auth_pix", "https://127.0.0.1:8443/oauth", "id_client", "cliente", "secret_client", "segredo",
                "codigo_pix", "PIX01", "chave_api_pix", "chave-api");
        ((JFormattedTextField) achar(f, "telefone")).setText("(16)3333-4444");
        // The option buttons are private fields reached through reflection; selecting them is
        // expected to store cnab 1 and true for web_registro, cobranca_pix, banco_iptu and
        // banco_issqn.
        for (String opcao : new String[]{"rb400", "rbRegistro", "rbCobrancaPIX", "ckIptu", "ckIssqn"}) {
            ((AbstractButton) privado(f, opcao)).setSelected(true);
        }
        tecla(f, "nome", KeyEvent.VK_F4);
        String id = consulta("select id_banco from banco where nome = 'BANCO DE TESTE'");
        // fax is expected to be null because it is never filled, and the token "tok'1" must come
        // back with its quote unchanged; banco_itbi and banco_nota stay false because their boxes
        // were not ticked.
        assertEquals("001|1234|5|99887|X|GERENTE UM|(16)3333-4444|null|PAGAVEL EM QUALQUER BANCO|17|DM|NAO RECEBER APOS O VENCIMENTO|"
                + "1234567|0019|1.1.2.01|1|t|https://127.0.0.1:8443/registro|tok'1|t|https://127.0.0.1:8443/pix|https://127.0.0.1:8443/oauth|"
                + "cliente|segredo|PIX01|chave-api|t|t|f|f",
                consulta("select numero, agencia, dv_agencia, conta, dv_conta, gerente, telefone, fax, boleto_local_pagto_1, boleto_carteira, "
                        + "boleto_especie_documento, corpo_boleto, numero_convenio, cod_compensacao, conta_orcamentaria, cnab, web_registro, "
                        + "web_server, token, cobranca_pix, api_cobranca_pix, api_auth_pix, id_client, secret_client, codigo_pix, "
                        + "chave_api_pix, banco_iptu, banco_issqn, banco_itbi, banco_nota from banco where id_banco = " + id));
        buscar(tela, 0, "banco de teste");
        // The grid joins agency and account with their check digits: 1234 and 5 show as 1234-5,
        // and 99887 and X show as 99887-X.
        assertEquals(Arrays.asList("BANCO DE TESTE|001|1234-5|99887-X"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("(16)3333-4444", texto(f, "telefone"));
        assertEquals("tok'1", texto(f, "token"));
        assertTrue(((AbstractButton) privado(f, "rb400")).isSelected());
        assertTrue(((AbstractButton) privado(f, "rbCobrancaPIX")).isSelected());
        assertFalse(((AbstractButton) privado(f, "ckItbi")).isSelected());
        preencher(f, "agencia", "4321");
        ((AbstractButton) privado(f, "rbCobrancaPIX")).setSelected(false);
        tecla(f, "nome", KeyEvent.VK_F4);
        assertEquals("4321|f|1", consulta("select agencia, cobranca_pix, cnab from banco where id_banco = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // This confirmation shows the name and the formatted account, not the id as in the other
        // registers.
        assertEquals(Arrays.asList("Deseja apagar banco:  BANCO DE TESTE - 99887-X"), Dialogos.mensagens());
        // An empty result means the row is gone.
        assertEquals("", consulta("select nome from banco where id_banco = " + id));
    }
}
