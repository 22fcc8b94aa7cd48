/*
 * Drives the abbreviation register screen by key presses, using the Telas helpers. The tests cover
 * inserting through the form, searching, editing and deleting the row, closing the screen,
 * disabled save buttons without administrator rights, and a delete refused by a foreign key.
 * Dialogos is installed and cleared before each test, so the messages each test checks are only
 * its own.
 */
package comum.cadastro;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JButton;

import org.junit.Before;
import org.junit.Test;

public class AbreviaturaTest {

    @Before
    public void preparar() {
        Dialogos.instalar();
        Dialogos.limpar();
    }

    /** C1: F3 insere pelo formulário, a busca acha, F4 altera a linha, Delete exclui e F6 fecha. */
    @Test
    public void cadastraListaAlteraExcluiEFecha() throws Exception {
        // Fechamento counts close calls, and F6 must raise the count to exactly one.
        Fechamento fechou = new Fechamento();
        Abreviatura tela = mostrar(new Abreviatura(BancoTeste.acesso(), fechou, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        // Values typed in lower case are stored upper-cased. F4 on the nome field saves and closes
        // the form, so no form remains afterwards.
        preencher(f, "nome", "trv1", "nome_extenso", "travessa um");
        tecla(f, "nome", KeyEvent.VK_F4);
        assertNull(formulario(tela));
        String id = consulta("select id_abreviatura from abreviatura where nome = 'TRV1'");
        assertEquals("TRAVESSA UM|1", consulta("select nome_extenso, tp_abrev from abreviatura where id_abreviatura = " + id));

        buscar(tela, 1, "trv1");
        // Each grid row is read as id, name and long name joined by '|'.
        assertEquals(Arrays.asList(id + "|TRV1|TRAVESSA UM"), grade(tela));
        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("TRAVESSA UM", texto(f, "nome_extenso"));
        preencher(f, "nome_extenso", "travessa dois");
        tecla(f, "nome", KeyEvent.VK_F4);
        assertEquals("TRV1|TRAVESSA DOIS", consulta("select nome, nome_extenso from abreviatura where id_abreviatura = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // The delete asks once, showing the id, name and long name. The row is then gone from both
        // the table and the grid.
        assertEquals(Arrays.asList("Deseja apagar abreviatura:  " + id + "  -  TRV1  -  TRAVESSA DOIS"), Dialogos.mensagens());
        assertEquals("", consulta("select * from abreviatura where id_abreviatura = " + id));
        assertEquals(Collections.emptyList(), grade(tela));
        tecla(tela, KeyEvent.VK_F6);
        assertEquals(1, fechou.vezes);
    }

    /** Sem administrador os botões de salvar ficam desabilitados. */
    @Test
    public void semAdministradorNaoSalva() throws Exception {
        Abreviatura tela = mostrar(new Abreviatura(BancoTeste.acesso(), null, "ADMIN", "1", false));
        tecla(tela, KeyEvent.VK_F3);
        assertFalse(((JButton) privado(formulario(tela), "btnSalvarNovo")).isEnabled());
        assertFalse(((JButton) privado(formulario(tela), "btnSalvarFechar")).isEnabled());
    }

    /** A chave estrangeira recusa a exclusão: mostra a mensagem do cadastro, desfaz e a tela segue excluindo. */
    @Test
    public void exclusaoRecusadaPelaChaveEstrangeira() throws Exception {
        // A street in a new city points at abbreviation 9201, so deleting 9201 breaks the foreign
        // key.
        executar("insert into abreviatura (id_abreviatura, nome, nome_extenso, tp_abrev) values (9201, 'FK1', 'COM LOGRADOURO', 1)");
        executar("insert into cidade (id_cidade, nome, uf) values (9201, 'CIDADE FK', 'SP')");
        executar("insert into logradouro (id_logradouro, id_cidade, nome, id_abreviatura) values (9201, 9201, 'DA ABREVIATURA', 9201)");
        Abreviatura tela = mostrar(new Abreviatura(BancoTeste.acesso(), null, "ADMIN", "1", true));
        buscar(tela, 1, "FK1");
        tecla(tela, KeyEvent.VK_DELETE);
        // Message 0 is the delete confirmation and message 1 is the register's refusal. The row
        // must remain in the table.
        assertEquals("Abeviatura relacionada com logradouro, não pode ser apagada!", Dialogos.mensagens().get(1));
        assertEquals("FK1", consulta("select nome from abreviatura where id_abreviatura = 9201"));

        // Once the referring street is removed, a second Delete on the same screen succeeds.
        executar("delete from logradouro where id_logradouro = 9201");
        tecla(tela, KeyEvent.VK_DELETE);
        assertEquals("", consulta("select nome from abreviatura where id_abreviatura = 9201"));
    }
}
