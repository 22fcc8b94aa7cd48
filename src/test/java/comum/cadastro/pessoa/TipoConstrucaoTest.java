/*
 * Runs insert, search, edit and delete on the construction-type screen and checks tipo_construcao
 * after each step. The sigla RES identifies the new row, and its generated id ties together the
 * later queries and assertions.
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

public class TipoConstrucaoTest {

    /** C14: tipos de construção (sigla e descrição). */
    @Test
    public void cadastraListaAlteraEExclui() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        TipoConstrucao tela = mostrar(new TipoConstrucao(BancoTeste.acesso(), null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "sigla", "RES", "descricao", "TIPO RESIDENCIAL");
        tecla(f, "sigla", KeyEvent.VK_F4);
        String id = consulta("select id_tipo_construcao from tipo_construcao where sigla = 'RES'");
        // The search on column 2 matches the lowercase prefix "tipo resid" against the stored
        // description.
        buscar(tela, 2, "tipo resid");
        assertEquals(Arrays.asList(id + "|RES|TIPO RESIDENCIAL"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("TIPO RESIDENCIAL", texto(f, "descricao"));
        preencher(f, "descricao", "TIPO RESIDENCIAL GEMINADO");
        // Only descricao was edited, but F4 is pressed on sigla, and the sigla must stay RES after
        // the save.
        tecla(f, "sigla", KeyEvent.VK_F4);
        assertEquals("RES|TIPO RESIDENCIAL GEMINADO", consulta("select sigla, descricao from tipo_construcao where id_tipo_construcao = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // The confirmation names the generated id, and after it the row must be gone.
        assertEquals(Arrays.asList("Deseja excluir o tipo da construção nº: " + id + "?"), Dialogos.mensagens());
        assertEquals("", consulta("select sigla, descricao from tipo_construcao where id_tipo_construcao = " + id));
    }
}
