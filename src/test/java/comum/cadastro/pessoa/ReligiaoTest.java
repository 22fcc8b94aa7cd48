/*
 * Checks the religion screen's insert, search, rename and delete, reading the religiao table after
 * each step. The generated id, found by the unique test name, links every later assertion to the
 * same row.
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

public class ReligiaoTest {

    /** C13: religiões (RELIGIAO). */
    @Test
    public void cadastraListaAlteraEExclui() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        Religiao tela = mostrar(new Religiao(BancoTeste.acesso(), null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "nome", "RELIGIAO UM");
        tecla(f, "nome", KeyEvent.VK_F4);
        String id = consulta("select id_religiao from religiao where nome = 'RELIGIAO UM'");
        buscar(tela, 1, "religiao");
        // The grid must hold only this row, so no other religion in the database may match the
        // search text "religiao".
        assertEquals(Arrays.asList(id + "|RELIGIAO UM"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("RELIGIAO UM", texto(f, "nome"));
        preencher(f, "nome", "RELIGIAO DOIS");
        tecla(f, "nome", KeyEvent.VK_F4);
        // The rename must update the same id rather than add a row.
        assertEquals("RELIGIAO DOIS", consulta("select nome from religiao where id_religiao = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // The confirmation shows the id and the name after the edit, separated by " - ".
        assertEquals(Arrays.asList("Deseja apagar religião:  " + id + "  -  RELIGIAO DOIS"), Dialogos.mensagens());
        assertEquals("", consulta("select nome from religiao where id_religiao = " + id));
    }
}
