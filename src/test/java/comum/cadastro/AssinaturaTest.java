/*
 * Drives the signature register screen against the test database: F3 opens the form, F4 on the
 * form saves, the search grid is checked, F4 on the screen edits and Delete removes, with every
 * step confirmed by a direct SQL query.
 */
package comum.cadastro;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import org.junit.Test;

public class AssinaturaTest {

    /** C7: assinaturas inseridas, listadas, alteradas e excluídas (a pergunta fala de assinatura). */
    @Test
    public void cadastraListaAlteraEExclui() throws Exception {
        // The dialog capture is installed and emptied first so that the delete confirmation text
        // can be read back from Dialogos.mensagens() at the end.
        Dialogos.instalar();
        Dialogos.limpar();
        Assinatura tela = mostrar(new Assinatura(BancoTeste.acesso(), null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "nome", "ASSINANTE UM");
        tecla(f, "nome", KeyEvent.VK_F4);
        // The generated key is looked up by the upper-cased name, so the later queries target this
        // same row.
        String id = consulta("select id_assinatura from assinatura where nome = 'ASSINANTE UM'");
        buscar(tela, 1, "assinante");
        assertEquals(Arrays.asList(id + "|ASSINANTE UM"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("ASSINANTE UM", texto(f, "nome"));
        preencher(f, "nome", "ASSINANTE DOIS");
        tecla(f, "nome", KeyEvent.VK_F4);
        assertEquals("ASSINANTE DOIS", consulta("select nome from assinatura where id_assinatura = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        assertEquals(Arrays.asList("Deseja apagar assinatura:  " + id + "  -  ASSINANTE DOIS"), Dialogos.mensagens());
        assertEquals("", consulta("select nome from assinatura where id_assinatura = " + id));
    }
}
