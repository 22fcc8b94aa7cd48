/*
 * Runs insert, search, edit and delete on the construction-standard screen and checks
 * padrao_construcao after each step. The sigla ALTO identifies the new row, and its generated id
 * is read back and used by every later query and assertion.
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

public class PadraoConstrucaoTest {

    /** C15: padrões de construção (sigla e descrição). */
    @Test
    public void cadastraListaAlteraEExclui() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        PadraoConstrucao tela = mostrar(new PadraoConstrucao(BancoTeste.acesso(), null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "sigla", "ALTO", "descricao", "PADRAO ALTO");
        tecla(f, "sigla", KeyEvent.VK_F4);
        String id = consulta("select id_padrao_construcao from padrao_construcao where sigla = 'ALTO'");
        // The search on column 2 uses lowercase text but finds the uppercase description.
        buscar(tela, 2, "padrao alto");
        assertEquals(Arrays.asList(id + "|ALTO|PADRAO ALTO"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("PADRAO ALTO", texto(f, "descricao"));
        preencher(f, "descricao", "PADRAO ALTO LUXO");
        // F4 is pressed on sigla although only descricao changed, and the edited description is
        // still saved.
        tecla(f, "sigla", KeyEvent.VK_F4);
        assertEquals("ALTO|PADRAO ALTO LUXO", consulta("select sigla, descricao from padrao_construcao where id_padrao_construcao = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // The confirmation text includes the generated id. After it, the row must be gone.
        assertEquals(Arrays.asList("Deseja excluir o padrão da construção nº: " + id + "?"), Dialogos.mensagens());
        assertEquals("", consulta("select sigla, descricao from padrao_construcao where id_padrao_construcao = " + id));
    }
}
