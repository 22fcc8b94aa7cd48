/*
 * Covers the IPTU district register: inserting through the form, finding it by a name prefix in
 * the search grid, renaming it and deleting it after the confirmation, with each outcome read from
 * iptu_distrito.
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

public class DistritoTest {

    /** C9: distritos do IPTU (IPTU_DISTRITO). */
    @Test
    public void cadastraListaAlteraEExclui() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        Distrito tela = mostrar(new Distrito(BancoTeste.acesso(), null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "nome", "distrito norte");
        tecla(f, "nome", KeyEvent.VK_F4);
        String id = consulta("select id_distrito from iptu_distrito where nome = 'DISTRITO NORTE'");
        // The search uses grid column 1, which holds the name, with only a prefix of it.
        buscar(tela, 1, "distrito n");
        assertEquals(Arrays.asList(id + "|DISTRITO NORTE"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        preencher(f, "nome", "distrito nordeste");
        tecla(f, "nome", KeyEvent.VK_F4);
        assertEquals("DISTRITO NORDESTE", consulta("select nome from iptu_distrito where id_distrito = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // The confirmation joins the id and the current (renamed) name.
        assertEquals(Arrays.asList("Deseja apagar distrito:  " + id + "  -  DISTRITO NORDESTE"), Dialogos.mensagens());
        assertEquals("", consulta("select nome from iptu_distrito where id_distrito = " + id));
    }
}
