/*
 * Tests the accounting-ficha screen using only function keys. F3 opens a blank form, F4 saves a
 * form or opens the selected row, F5 deletes, and F6 closes. A Fechamento callback is passed to
 * the screen so the test can count how many times closing fires.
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

public class ReceitaFichaContabilTest {

    /** C11: fichas contábeis; sem o menu, tudo pelas teclas. */
    @Test
    public void cadastraListaAlteraEExcluiPeloTeclado() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        // Fechamento keeps a count in vezes, which the last assertion expects to be exactly one
        // after F6.
        Fechamento fechou = new Fechamento();
        ReceitaFichaContabil tela = mostrar(new ReceitaFichaContabil(BancoTeste.acesso(), fechou));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "numero_ficha", "7701", "nome", "ficha de iptu");
        tecla(f, "nome", KeyEvent.VK_F4);
        String id = consulta("select id_ficha from contabil_ficha where numero_ficha = '7701'");
        // The name is typed in lowercase but expected back in uppercase.
        assertEquals("FICHA DE IPTU", consulta("select nome from contabil_ficha where id_ficha = " + id));
        buscar(tela, 1, "7701");
        // Grid columns are id, number and name, joined with "|".
        assertEquals(Arrays.asList(id + "|7701|FICHA DE IPTU"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        preencher(f, "nome", "ficha de itbi");
        tecla(f, "nome", KeyEvent.VK_F4);
        assertEquals("7701|FICHA DE ITBI", consulta("select numero_ficha, nome from contabil_ficha where id_ficha = " + id));

        // On this screen F5 on the list, not Delete, starts the removal. The prompt names the id
        // and the ficha number.
        tecla(tela, KeyEvent.VK_F5);
        assertEquals(Arrays.asList("Deseja apagar o registro:  " + id + "  -  7701"), Dialogos.mensagens());
        assertEquals("", consulta("select nome from contabil_ficha where id_ficha = " + id));
        tecla(tela, KeyEvent.VK_F6);
        assertEquals(1, fechou.vezes);
    }
}
