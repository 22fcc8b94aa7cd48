/*
 * Drives the revenue-type registration screen through simulated keys and checks the table after
 * each step. F3 on the list opens a new form. F4 on the list edits the selected row. F4 on the
 * form's name field saves. Delete removes the row after two confirmations. F3 on the form saves
 * and keeps the form open for the next entry, so the second test types two names in a row and then
 * expects both stored.
 */
package comum.receitadiversa;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class ReceitaTest {

    /** C17: tipos de receita do sistema da tela (a grade não mostra os de outro sistema). */
    @Test
    public void cadastraListaAlteraEExcluiDoSistema() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        // This row belongs to another system and its name also contains "taxa". The later grid
        // search would list it if the screen did not filter by its own system.
        executar("insert into receita_diversa_tipo_receita (id_tipo_receita, nome, sistema) values (9401, 'TAXA DE OUTRO SISTEMA', 'OUTRO')");
        Receita tela = mostrar(new Receita(BancoTeste.acesso(), null, "SISTEMA_TESTE", "OPERADOR"));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "nome", "taxa de teste", "vl_receita", "1.234,56");
        tecla(f, "nome", KeyEvent.VK_F4);
        // The typed name is stored in upper case. The generated key is read back by that name and
        // reused by every later query.
        String id = consulta("select id_tipo_receita from receita_diversa_tipo_receita where nome = 'TAXA DE TESTE'");
        // "1.234,56" typed in Brazilian format is stored as 1234.56. Sistema and usuario come from
        // the constructor arguments, dt_cadastro is today, and divida is 0.
        assertEquals("1234.56|SISTEMA_TESTE|OPERADOR|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "|0",
                consulta("select vl_receita, sistema, usuario, dt_cadastro, divida from receita_diversa_tipo_receita where id_tipo_receita = " + id));
        buscar(tela, 1, "taxa");
        assertEquals(Arrays.asList(id + "|TAXA DE TESTE|1234.56"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        // When editing, the form shows the stored 1234.56 back in Brazilian format. The new "10,5"
        // is then stored as 10.50.
        assertEquals("1.234,56", texto(f, "vl_receita"));
        preencher(f, "vl_receita", "10,5");
        tecla(f, "nome", KeyEvent.VK_F4);
        assertEquals("10.50", consulta("select vl_receita from receita_diversa_tipo_receita where id_tipo_receita = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // Both confirmations appear, in this order. The empty result of consulta then shows that
        // the row is gone.
        assertEquals(Arrays.asList("Deseja realmente remover a taxa selecionada?", "DESEJA EXCLUIR A RECEITA SELECIONADA ?"), Dialogos.mensagens());
        assertEquals("", consulta("select nome from receita_diversa_tipo_receita where id_tipo_receita = " + id));
    }

    /** F3 (Salvar & Novo) duas vezes seguidas: o segundo tipo ganha a próxima chave livre. */
    @Test
    public void salvarENovoGravaUmAposOutro() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        Receita tela = mostrar(new Receita(BancoTeste.acesso(), null, "SISTEMA_NOVO", "OPERADOR"));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "nome", "primeira taxa");
        tecla(f, "nome", KeyEvent.VK_F3);
        preencher(f, "nome", "segunda taxa");
        tecla(f, "nome", KeyEvent.VK_F3);
        // No message means the second save raised no error. The ';'-joined names in key order show
        // that the second type got the higher key.
        assertEquals("[]", Dialogos.mensagens().toString());
        assertEquals("PRIMEIRA TAXA;SEGUNDA TAXA", consulta("select nome from receita_diversa_tipo_receita where sistema = 'SISTEMA_NOVO' order by id_tipo_receita"));
    }
}
