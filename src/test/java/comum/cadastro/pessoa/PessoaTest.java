/*
 * Tests the person screen (Pessoa) and its form (PessoaCad) against the test database. It covers
 * full CRUD for a legal entity, the CPF/CNPJ-required check, and the dialog that lists a person's
 * links to properties. One profession and one city with id 7501 are inserted once per class.
 * Recorded dialog messages are cleared before each test so each test asserts only its own
 * messages.
 */
package comum.cadastro.pessoa;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;

import componente.Acesso;

import eddydata.modelo.ModeloCadastro;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Cadastro de pessoas e o histórico dos seus vínculos com imóveis. */
public class PessoaTest {

    /**
     * Shared by all tests and obtained once in preparar.
     */
    private static Acesso acesso;

    @BeforeClass
    public static void preparar() throws Exception {
        acesso = BancoTeste.acesso();
        Dialogos.instalar();
        // Fixed ids let the combos below be selected by key, and let the address rows in the
        // history test point at this city.
        executar("insert into profissao (id_profissao, nome) values (7501, 'IMO PROFISSAO')");
        executar("insert into cidade (id_cidade, nome, uf) values (7501, 'IMO NATAL', 'SP')");
    }

    @Before
    public void limpar() {
        Dialogos.limpar();
    }

    /** C6: F3 insere pessoa jurídica, a busca acha (CNPJ mascarado), F4 carrega e altera, Delete exclui. */
    @Test
    public void pessoaIncluiBuscaAlteraExclui() throws Exception {
        Pessoa tela = mostrar(new Pessoa(acesso, null, "ADMIN", "1", true, true, true, false, 2024));
        tecla(tela, KeyEvent.VK_F3);
        ModeloCadastro f = formulario(tela);
        // The CNPJ is typed with its mask. The check below expects only digits stored, and the
        // date 01/02/1990 stored as 1990-02-01.
        preencher(f, "NOME", "imo empresa", "CPF_CNPJ", "12.345.678/0001-90", "DT_NASCIMENTO", "01/02/1990", "CARTAO_CIDADAO", "77");
        // Selecting Jurídica is what yields tp_pessoa 1 in the stored row.
        botao(f, "Jurídica").setSelected(true);
        ModeloCadastro.selecionarItemCombo((JComboBox) achar(f, "ID_PROFISSAO"), 7501);
        ModeloCadastro.selecionarItemCombo((JComboBox) achar(f, "ID_CIDADE_NASC"), 7501);
        tecla(f, "NOME", KeyEvent.VK_F4);
        // After a successful save the form is closed, so no form remains open on the screen.
        assertNull(formulario(tela));
        String id = consulta("select id_pessoa from pessoa where nome = 'IMO EMPRESA'");
        // No religion was chosen, so id_religiao is expected to be null.
        assertEquals("1|12345678000190|1990-02-01|77|7501|7501|null",
                consulta("select tp_pessoa, cpf_cnpj, dt_nascimento, cartao_cidadao, id_profissao, id_cidade_nasc, id_religiao from pessoa where id_pessoa = " + id));

        buscar(tela, 0, "imo empresa");
        // The grid shows the stored digits with the CNPJ mask put back.
        assertEquals(Arrays.asList(id + "|IMO EMPRESA|12.345.678/0001-90|77"), grade(tela));
        tecla(tela, KeyEvent.VK_F4);
        f = formulario(tela);
        assertEquals("01/02/1990", texto(f, "DT_NASCIMENTO"));
        // Reopening the record must restore the Jurídica radio from tp_pessoa.
        assertTrue(((JRadioButton) privado(f, "rdJuridica")).isSelected());
        // Clearing the date field must store null, while tp_pessoa stays 1.
        preencher(f, "NOME", "imo empresa ltda", "DT_NASCIMENTO", "");
        tecla(f, "NOME", KeyEvent.VK_F4);
        assertEquals("IMO EMPRESA LTDA|null|1", consulta("select nome, dt_nascimento, tp_pessoa from pessoa where id_pessoa = " + id));

        // The search is repeated so the edited row is the one selected when Delete is pressed.
        buscar(tela, 0, "imo empresa");
        tecla(tela, KeyEvent.VK_DELETE);
        assertEquals("", consulta("select * from pessoa where id_pessoa = " + id));
    }

    /** Com CPF obrigatório, a pessoa sem CPF/CNPJ não é gravada. */
    @Test
    public void cpfObrigatorio() throws Exception {
        // The form is built and saved directly, without the list screen and without being shown.
        PessoaCad f = new PessoaCad(acesso, null, false, true, true, 2024, true);
        preencher(f, "NOME", "imo sem cpf");
        f.salvarRegistro(false);
        assertEquals(Arrays.asList("Informe o CPF/CNPJ!"), Dialogos.mensagens());
        // The validation message is the only one recorded, and no row with that name is written.
        assertEquals("", consulta("select * from pessoa where nome = 'IMO SEM CPF'"));
    }

    /**
     * C22: pelo formulário (F6), o histórico acha o imóvel pelo trecho do logradouro (logradouro sem abreviatura) e
     * Delete apaga o vínculo de vez: cancelar o formulário (F5) depois não o traz de volta.
     */
    @Test
    public void historicoDaPessoaPeloTrecho() throws Exception {
        // Builds the address chain: a bairro and a logradouro in city 7501, joined by
        // bairro_logradouro, then a property at number 40. A person is linked to it with
        // tp_vinculo 0 from 2024-03-01 in exercise 2024.
        executar("insert into bairro (id_bairro, id_cidade, nome) values (7501, 7501, 'IMO CENTRO')");
        executar("insert into logradouro (id_logradouro, id_cidade, nome) values (7501, 7501, 'IMO AVENIDA')");
        executar("insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade, nr_inicial, nr_final) values (7501, 7501, 7501, 7501, 1, 100)");
        executar("insert into imovel (id_imovel, id_bairrologradouro, nr_imovel) values (7501, 7501, 40)");
        executar("insert into pessoa (id_pessoa, nome, tp_pessoa) values (7501, 'IMO MORADOR', 0)");
        executar("insert into pessoa_imovel (id_pessoa, id_imovel, tp_vinculo, dt_vinculo, id_exercicio) values (7501, 7501, 0, '2024-03-01', 2024)");
        PessoaCad f = mostrar(new PessoaCad(acesso, new String[]{"7501"}, false, true, false, 2024, true));
        // The lambda can capture only effectively final variables, so results are passed out
        // through an array. Slot 0 holds the property combo text and slot 1 holds the first
        // history entry.
        final String[] exibido = new String[2];
        // F6 on NOME opens DlgHistVincPessoa, and the callback inspects and acts on it while it is
        // open.
        noDialogo(f, "NOME", KeyEvent.VK_F6, DlgHistVincPessoa.class, dlg -> {
            exibido[0] = ((JComboBox) privado(dlg, "txtImovel")).getItemAt(1).toString();
            JList lista = privado(dlg, "listItens");
            exibido[1] = String.valueOf(lista.getModel().getElementAt(0));
            lista.setSelectedIndex(0);
            // Delete is delivered straight to the list's key listeners with the first entry
            // selected.
            for (KeyListener l : lista.getKeyListeners()) {
                l.keyPressed(new KeyEvent(lista, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        // The property is shown as logradouro, number, bairro and city, separated by commas.
        assertEquals("IMO AVENIDA, 40, IMO CENTRO, IMO NATAL", exibido[0]);
        // tp_vinculo 0 is expected to show as Domicílio, followed by the address, the start date
        // as dd/MM/yyyy, and ATUAL.
        assertEquals("Domicílio: IMO AVENIDA, 40, IMO CENTRO, IMO NATAL == 01/03/2024 -> ATUAL", exibido[1]);
        // F5 cancels the form. The link must still be gone afterwards, so the dialog's delete is
        // not undone by cancelling.
        tecla(f, "NOME", KeyEvent.VK_F5);
        assertEquals("", consulta("select * from pessoa_imovel where id_pessoa = 7501"));
    }
}
