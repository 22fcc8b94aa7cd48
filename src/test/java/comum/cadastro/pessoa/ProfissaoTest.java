/*
 * Checks the profession screen's list-and-form cycle. F3 then F4 inserts a row, a lowercase
 * partial search on column 1 finds it, and F4 on the list reopens it for a rename. Delete then
 * removes it after a confirmation whose text names the id and the current name.
 */
package comum.cadastro.pessoa;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Test;

public class ProfissaoTest {

    /** C12: profissões (PROFISSAO). */
    @Test
    public void cadastraListaAlteraEExclui() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        Profissao tela = mostrar(new Profissao(BancoTeste.acesso(), null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "nome", "PROFISSAO TESTE UM");
        tecla(f, "nome", KeyEvent.VK_F4);
        // The unique test name identifies the row, and its id is used in all later queries.
        String id = consulta("select id_profissao from profissao where nome = 'PROFISSAO TESTE UM'");
        buscar(tela, 1, "profissao teste");
        assertEquals(Arrays.asList(id + "|PROFISSAO TESTE UM"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("PROFISSAO TESTE UM", texto(f, "nome"));
        preencher(f, "nome", "PROFISSAO TESTE DOIS");
        tecla(f, "nome", KeyEvent.VK_F4);
        assertEquals("PROFISSAO TESTE DOIS", consulta("select nome from profissao where id_profissao = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // The prompt carries the name after the rename, so the list was refreshed after the save.
        assertEquals(Arrays.asList("Deseja apagar profissão:  " + id + "  -  PROFISSAO TESTE DOIS"), Dialogos.mensagens());
        assertEquals("", consulta("select nome from profissao where id_profissao = " + id));
    }
}
