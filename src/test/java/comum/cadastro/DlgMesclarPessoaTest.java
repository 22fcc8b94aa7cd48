/*
 * Checks that merging a duplicated person moves its property link and its archived IPTU owner
 * reference to the kept person and then deletes the duplicate. The dialog loads the people in the
 * background, so the test polls its private model and its private "iniciando" flag, clears every
 * suggested pairing, sets only the test pair and applies the merge with eventoF6.
 */
package comum.cadastro;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;

import comum.BancoTeste;
import comum.Dialogos;

import eddydata.modelo.tabela.EddyTableModel;

import org.junit.Test;

public class DlgMesclarPessoaTest {

    /** M6: a pessoa duplicada passa os vínculos e o IPTU arquivado à mantida e é excluída. */
    @Test
    public void mesclaPessoaDuplicada() throws Exception {
        Dialogos.instalar();
        // The two names differ only by a trailing dot, so the dialog may also pair them on its
        // own.
        executar("insert into pessoa (id_pessoa, nome) values (7711, 'IMO MESCLA'), (7712, 'IMO MESCLA.')");
        executar("insert into imovel (id_imovel) values (7711)");
        executar("insert into pessoa_imovel (id_pessoa, id_imovel, tp_vinculo, dt_vinculo, id_exercicio) values (7712, 7711, 2, '2024-01-01', 2024)");
        executar("insert into iptu_imovel (id_iptu_imovel, id_imovel, id_proprietario_arquivado) values (7711, 7711, 7712)");
        // The row count of pessoa tells the wait loop when the dialog has loaded every person.
        int pessoas = Integer.parseInt(consulta("select count(*) from pessoa"));
        DlgMesclarPessoa dlg = new DlgMesclarPessoa(null, BancoTeste.acesso());
        EddyTableModel mdl = privado(dlg, "mdl");
        // The loop waits at most 300 × 100 ms = 30 s, stopping once the model holds at least as
        // many rows as pessoa and loading is no longer flagged.
        for (int i = 0; i < 300 && (mdl.getRowCount() < pessoas || (Boolean) privado(dlg, "iniciando")); i++) {
            Thread.sleep(100);
        }
        // só o par do teste: as sugestões por semelhança são desfeitas
        EntPessoa mantida = null;
        int duplicada = -1;
        for (int i = 0; i < mdl.getRowCount(); i++) {
            // Column 1 holds the merge target; it is cleared on every row so that no similarity
            // suggestion merges other records.
            mdl.getRow(i).setCellData(1, null);
            EntPessoa p = (EntPessoa) mdl.getValueAt(i, 0);
            if (p.getId_pessoa() == 7711) {
                mantida = p;
            } else if (p.getId_pessoa() == 7712) {
                duplicada = i;
            }
        }
        // Only the duplicate's row gets a target (the kept person), and F6 then applies that
        // single merge.
        mdl.setValueAt(mantida, duplicada, 1);
        dlg.eventoF6();
        assertEquals("7711", consulta("select id_pessoa from pessoa_imovel where id_imovel = 7711"));
        assertEquals("7711", consulta("select id_proprietario_arquivado from iptu_imovel where id_iptu_imovel = 7711"));
        // An empty result means the duplicate person no longer exists.
        assertEquals("", consulta("select * from pessoa where id_pessoa = 7712"));
    }
}
