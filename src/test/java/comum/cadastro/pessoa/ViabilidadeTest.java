/*
 * Drives the viability-certificate screen the way a user would, through simulated key presses. F3
 * on the list opens an empty form, F4 on the form saves, and F4 on the list opens the selected
 * record for editing. Delete removes the record after a confirmation prompt. Each test first
 * installs and clears Dialogos, so that the messages checked afterwards come only from that test.
 * The second test holds an uncommitted row with the next number on a separate connection while the
 * screen saves.
 */
package comum.cadastro.pessoa;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.Arrays;

import org.junit.Test;

public class ViabilidadeTest {

    /** C16: certidões de viabilidade (proprietário, ramo e endereço). */
    @Test
    public void cadastraListaAlteraEExclui() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        Viabilidade tela = mostrar(new Viabilidade(BancoTeste.acesso(), null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "proprietario", "ANA VIABILIDADE", "ramo_atividade", "PADARIA", "endereco_viabilidade", "RUA A",
                "numero_viabilidade", "10", "bairro_viabilidade", "CENTRO", "cep_viabilidade", "14000-000");
        tecla(f, "proprietario", KeyEvent.VK_F4);
        // The number is assigned when the record is saved, so it is read back from the database
        // and used in every later expectation.
        String id = consulta("select id_viabilidade from viabilidade where proprietario = 'ANA VIABILIDADE'");
        // The lowercase partial name in column 1 still finds the row. The grid joins the street,
        // number and district into one address column.
        buscar(tela, 1, "ana viab");
        assertEquals(Arrays.asList(id + "|ANA VIABILIDADE|PADARIA|RUA A, Nº 10 - CENTRO"), grade(tela));

        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("10", texto(f, "numero_viabilidade"));
        preencher(f, "numero_viabilidade", "12");
        tecla(f, "proprietario", KeyEvent.VK_F4);
        // Only the number changed from 10 to 12. Every other column still holds what the first
        // save wrote.
        assertEquals("ANA VIABILIDADE|PADARIA|RUA A|12|CENTRO|14000-000", consulta("select proprietario, ramo_atividade, "
                + "endereco_viabilidade, numero_viabilidade, bairro_viabilidade, cep_viabilidade from viabilidade where id_viabilidade = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // The confirmation prompt quotes the certificate number, and it is the only message
        // raised.
        assertEquals(Arrays.asList("Deseja excluir a certidão de nº: " + id + "?"), Dialogos.mensagens());
        // The test reads an empty result as "no row left" for this id.
        assertEquals("", consulta("select proprietario from viabilidade where id_viabilidade = " + id));
    }

    /** Outro usuário gravou o próximo número e confirma logo depois: a gravação espera por ele e usa o número seguinte. */
    @Test
    public void gravacaoAoMesmoTempoQueOutroUsuarioUsaONumeroSeguinte() throws Exception {
        Dialogos.instalar();
        Dialogos.limpar();
        Viabilidade tela = mostrar(new Viabilidade(BancoTeste.acesso(), null, "ADMIN", "1", true));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        preencher(f, "proprietario", "BIA VIABILIDADE", "ramo_atividade", "BAZAR");
        // This runs in a second transaction, so its row with max+1 stays invisible and uncommitted
        // while the screen saves.
        final Connection outro = BancoTeste.acesso().novaTransacao();
        outro.createStatement().executeUpdate("insert into viabilidade (id_viabilidade, proprietario) "
                + "select coalesce(max(id_viabilidade), 0) + 1, 'OUTRO USUARIO' from viabilidade");
        // The commit is deferred by 1000, so the F4 below runs while the competing number is still
        // locked.
        BancoTeste.confirmarDepois(outro, 1000);
        tecla(f, "proprietario", KeyEvent.VK_F4);
        // The save must finish without any error dialog, and it stores exactly one row for this
        // owner.
        assertEquals("[]", Dialogos.mensagens().toString());
        assertEquals("1", consulta("select count(*) from viabilidade where proprietario = 'BIA VIABILIDADE'"));
    }
}
