/*
 * Tests the property register: saving a property with its owner link, the effect of links added
 * and ended before saving, the link history dialog with its report and immediate deletion, merging
 * duplicated properties, and the menu links that open the person and property merges. A city,
 * neighbourhood, street, one stretch numbered 1–1000 and two people are inserted once, and every
 * test runs with that city as the default. Several steps call the form's or dialog's members
 * directly, or through reflection, instead of using the interface.
 */
package comum.cadastro;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.Dialogos;

import comum.cadastro.pessoa.Pessoa;

import componente.Acesso;
import componente.HotkeyDialog;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Cadastro de imóveis, seus vínculos com pessoas, o histórico e a mesclagem de imóveis. */
public class ImovelTest {

    private static Acesso acesso;

    @BeforeClass
    public static void preparar() throws Exception {
        // Person 7401 has a CPF and 7402 has none; the history test depends on that difference.
        acesso = BancoTeste.acesso();
        Dialogos.instalar();
        executar("insert into cidade (id_cidade, nome, uf) values (7401, 'IMO CIDADE', 'SP')");
        executar("insert into bairro (id_bairro, id_cidade, nome) values (7401, 7401, 'IMO BAIRRO')");
        executar("insert into logradouro (id_logradouro, id_cidade, nome) values (7401, 7401, 'IMO RUA')");
        // This is the only stretch in city 7401, and the saved property is expected to land on it.
        executar("insert into bairro_logradouro (id_bairrologradouro, id_bairro, id_logradouro, id_cidade, nr_inicial, nr_final) values (7401, 7401, 7401, 7401, 1, 1000)");
        executar("insert into pessoa (id_pessoa, nome, tp_pessoa, cpf_cnpj) values (7401, 'IMO PROPRIETARIO', 0, '11122233344'), (7402, 'IMO INQUILINO', 0, null)");
    }

    @Before
    public void limpar() {
        Dialogos.limpar();
        ComboGlobal.padraoCidade = 7401;
    }

    @After
    public void restaurar() {
        ComboGlobal.padraoCidade = null;
    }

    /** C5: F3 insere o imóvel no logradouro escolhido com o proprietário, a busca acha, F4 altera, Delete exclui. */
    @Test
    public void imovelIncluiBuscaAlteraExclui() throws Exception {
        // The last argument, 2024, is the fiscal year; it is stored as id_exercicio on the links.
        Imovel tela = mostrar(new Imovel(acesso, null, "ADMIN", "1", true, 2024));
        tecla(tela, KeyEvent.VK_F3);
        ImovelCad f = (ImovelCad) formulario(tela);
        preencher(f, "NR_IMOVEL", "15", "COMPLEMENTO", "CASA 1", "CEP", "13000000", "QUADRA", "Q1", "LOTE", "L2");
        // The link is added straight to the form's list; once saved it is expected as tp_vinculo 2
        // with today's date.
        f.incluirVinculo(7401, "IMO PROPRIETARIO");
        tecla(f, "NR_IMOVEL", KeyEvent.VK_F4);
        assertNull(formulario(tela));
        String id = consulta("select id_imovel from imovel where complemento = 'CASA 1'");
        assertEquals("7401|15|13000000|Q1|L2", consulta("select id_bairrologradouro, nr_imovel, cep, quadra, lote from imovel where id_imovel = " + id));
        // The date is read from the database, so the comparison uses the server's date.
        assertEquals("7401|2|2024|" + consulta("select current_date"),
                consulta("select id_pessoa, tp_vinculo, id_exercicio, dt_vinculo from pessoa_imovel where id_imovel = " + id));

        buscar(tela, 1, "IMO PROPRIETARIO");
        // The grid row joins owner, street, number, neighbourhood, city and CEP.
        assertEquals(Arrays.asList(id + "|IMO PROPRIETARIO|IMO RUA|15|IMO BAIRRO|IMO CIDADE|13000000"), grade(tela));
        tecla(tela, KeyEvent.VK_F4);
        f = (ImovelCad) formulario(tela);
        assertEquals(7401, ((Valor) ((JComboBox) privado(f, "txtLogradouro")).getSelectedItem()).getValor());
        // Each entry in vinculos is an array whose element 1 is the person's name.
        assertEquals("IMO PROPRIETARIO", f.vinculos.get(0)[1]);
        preencher(f, "COMPLEMENTO", "CASA 2");
        tecla(f, "NR_IMOVEL", KeyEvent.VK_F4);
        assertEquals("15|CASA 2", consulta("select nr_imovel, complemento from imovel where id_imovel = " + id));

        tecla(tela, KeyEvent.VK_DELETE);
        // The second captured message is the refusal; the property stays until its link row is
        // deleted directly, after which Delete succeeds.
        assertEquals("Imóvel relacionado com pessoa, não pode ser removido!", Dialogos.mensagens().get(1));
        executar("delete from pessoa_imovel where id_imovel = " + id);
        tecla(tela, KeyEvent.VK_DELETE);
        assertEquals("", consulta("select * from imovel where id_imovel = " + id));
    }

    /** Vínculo incluído na grade só é gravado ao salvar; encerrado antes disso, some sem gravar. */
    @Test
    public void vinculoNaoGravadoSaiDaGrade() throws Exception {
        // The form is built without a screen or record, so saving through salvarRegistro inserts a
        // new property.
        ImovelCad f = new ImovelCad(acesso, null, false, "", 2024, true, false);
        f.incluirVinculo(7402, "IMO INQUILINO");
        assertEquals(1, f.vinculos.size());
        // Ending a link that was never saved removes it from the list altogether instead of giving
        // it an end date.
        f.encerrarVinculo(f.vinculos.get(0));
        assertEquals(0, f.vinculos.size());
        preencher(f, "NR_IMOVEL", "16", "COMPLEMENTO", "SEM VINCULO");
        f.salvarRegistro(false);
        String id = consulta("select id_imovel from imovel where complemento = 'SEM VINCULO'");
        assertEquals("", consulta("select * from pessoa_imovel where id_imovel = " + id));
        // There is no screen to delete through, so the property is removed by SQL.
        executar("delete from imovel where id_imovel = " + id);
    }

    /**
     * C21/R3: pelo formulário (F8), o histórico lista os vínculos do exercício, Imprimir abre o relatório e Delete
     * apaga o vínculo de vez: cancelar o formulário (F5) depois não o traz de volta.
     */
    @Test
    public void historicoListaApagaEImprime() throws Exception {
        executar("insert into imovel (id_imovel, id_bairrologradouro, nr_imovel) values (7411, 7401, 20)");
        // The owner link has ended and the tenant link is current; the history must list both.
        executar("insert into pessoa_imovel (id_pessoa, id_imovel, tp_vinculo, dt_vinculo, id_exercicio, dt_baixa) values "
                + "(7401, 7411, 2, '2024-01-10', 2024, '2024-05-02'), (7402, 7411, 5, '2024-05-03', 2024, null)");
        ImovelCad f = mostrar(new ImovelCad(acesso, new String[]{"7411"}, false, "", 2024, true, false));
        final List<Object> itens = new ArrayList<Object>();
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        final boolean[] exibido = {false};
        noDialogo(f, "NR_IMOVEL", KeyEvent.VK_F8, DlgHistVincImovel.class, dlg -> {
            JList lista = privado(dlg, "listItens");
            for (int i = 0; i < lista.getModel().getSize(); i++) {
                itens.add(lista.getModel().getElementAt(i));
            }
            ((JButton) privado(dlg, "btnImprimir1")).doClick();
            // The report viewer is detected as a displayable JasperViewer frame and closed, so
            // that it does not stay open.
            for (Frame janela : Frame.getFrames()) {
                if (janela instanceof JasperViewer && janela.isDisplayable()) {
                    exibido[0] = true;
                    janela.dispose();
                }
            }
            lista.setSelectedIndex(0);
            // Delete reaches the list by calling its key listeners directly, with row 0 (the ended
            // owner link) selected.
            for (KeyListener l : lista.getKeyListeners()) {
                l.keyPressed(new KeyEvent(lista, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        // The CPF is shown formatted, an empty CPF leaves a blank, and a link with no end date
        // ends in ATUAL.
        assertEquals(Arrays.asList("Proprietário: IMO PROPRIETARIO, CPF: 111.222.333-44, Dt. Vinc.: 10/01/2024 -> Dt. Baixa: 02/05/2024",
                "Locatário: IMO INQUILINO, CPF: , Dt. Vinc.: 03/05/2024 -> ATUAL"), itens);
        assertTrue(exibido[0]);
        tecla(f, "NR_IMOVEL", KeyEvent.VK_F5);
        // After the form is cancelled only the tenant link remains, so the deletion in the history
        // was written at once.
        assertEquals("7402", consulta("select id_pessoa from pessoa_imovel where id_imovel = 7411"));
    }

    /** M5: o imóvel duplicado passa as referências ao mantido e é excluído. */
    @Test
    public void mesclaImovelDuplicado() throws Exception {
        executar("insert into imovel (id_imovel, id_bairrologradouro, nr_imovel, complemento) values (7421, 7401, 30, 'APTO'), (7422, 7401, 30, 'APTO.')");
        executar("insert into pessoa_imovel (id_pessoa, id_imovel, tp_vinculo, dt_vinculo, id_exercicio) values (7401, 7421, 2, '2024-01-01', 2024), (7402, 7422, 2, '2024-02-01', 2024)");
        // The duplicate is also referenced as a person's workplace property, which must move as
        // well.
        executar("update pessoa set id_imovel_trab = 7422 where id_pessoa = 7402");
        DlgMesclarImovel dlg = new DlgMesclarImovel(null, acesso, 2024);
        ComboGlobal combo = privado(dlg, "combo");
        // The city and street combos are filled and selected by code, and the private loading
        // steps are then called in order by reflection instead of waiting for the interface.
        combo.preencherCmbLogCidade(acesso.getConexao(), 7401, 0);
        ((JComboBox) privado(dlg, "txtLogradouro")).setModel(combo.cmbLog.getModel());
        ModeloCadastro.selecionarItemCombo((JComboBox) privado(dlg, "txtCidade"), 7401);
        ModeloCadastro.selecionarItemCombo((JComboBox) privado(dlg, "txtLogradouro"), 7401);
        chamar(dlg, "criarCacheImovel");
        chamar(dlg, "preencherImoveis");

        EddyTableModel mdl = privado(dlg, "mdl");
        for (int i = 0; i < mdl.getRowCount(); i++) {
            if (((DlgMesclarImovel.EntImovel) mdl.getValueAt(i, 0)).getId_imovel() == 7422) {
                // 1 - i points to the other of rows 0 and 1: if the duplicate is row 1, row 0
                // becomes its target, and the reverse.
                mdl.setValueAt(mdl.getValueAt(1 - i, 0), i, 1);
            }
        }
        dlg.eventoF9();
        // Both links now belong to 7421; the query returns rows joined by ";".
        assertEquals("7401;7402", consulta("select id_pessoa from pessoa_imovel where id_imovel = 7421 order by 1"));
        assertEquals("7421", consulta("select id_imovel_trab from pessoa where id_pessoa = 7402"));
        assertEquals("", consulta("select * from imovel where id_imovel = 7422"));
    }

    /** Os links "Mesclar" dos menus das listas de imóveis e de pessoas abrem as mesclagens. */
    @Test
    public void menusAbremAsMesclagens() throws Exception {
        // Each click must open a dialog of the matching merge class.
        assertTrue(clicar(mostrar(new Imovel(acesso, null, "ADMIN", "1", true, 2024)), "Mesclar imóveis") instanceof DlgMesclarImovel);
        assertTrue(clicar(mostrar(new Pessoa(acesso, null, "ADMIN", "1", true, false, false, false, 2024)), "Mesclar Pessoas") instanceof DlgMesclarPessoa);
    }

    /** Clica no link com o texto dado e devolve (fechada) a janela modal que ele abriu. */
    private static Window clicar(Container tela, String texto) throws Exception {
        final JLabel link = rotulo(tela, texto);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (MouseListener l : link.getMouseListeners()) {
                    l.mouseClicked(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                }
            }
        });
        for (int i = 0; i < 300; i++) {
            for (Window janela : Window.getWindows()) {
                if (janela instanceof HotkeyDialog && janela.isShowing()) {
                    janela.dispose();
                    return janela;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Depth first; unlike EnderecoTest's version, a label's own text is checked before its
     * children are searched.
     */
    private static JLabel rotulo(Container c, String texto) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof JLabel && texto.equals(((JLabel) filho).getText())) {
                return (JLabel) filho;
            }
            JLabel achado = filho instanceof Container ? rotulo((Container) filho, texto) : null;
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    /**
     * getDeclaredMethod finds only no-argument methods declared on the object's own class,
     * including private ones, not inherited ones.
     */
    private static void chamar(Object dono, String metodo) throws Exception {
        java.lang.reflect.Method m = dono.getClass().getDeclaredMethod(metodo);
        m.setAccessible(true);
        m.invoke(dono);
    }
}
