/*
 * Searches revenue types by part of a name through DlgBuscaReceita and checks what its callback
 * receives for one seeded type.
 */
package comum.receitadiversa;

import static org.junit.Assert.assertEquals;

import comum.BancoTeste;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Busca de tipo de receita (B11). */
public class DlgBuscaReceitaTest {

    @Test
    public void receitaPeloNomeComOValor() throws Exception {
        Connection c = BancoTeste.acesso().getConexao();
        // The delete removes any row left by an earlier run before the insert; both statements go
        // in one execute call.
        c.createStatement().execute("delete from receita_diversa_tipo_receita where id_tipo_receita = 97111;"
                + "insert into receita_diversa_tipo_receita (id_tipo_receita, nome, vl_receita, sistema) values (97111, 'RECEITA BUSCA TESTE', 12.5, 'RECEITA_DIVERSA')");
        final List<DlgBuscaReceita.Receita> escolhidas = new ArrayList<DlgBuscaReceita.Receita>();
        try {
            // The lower-case query 'receita busca' is expected to match 'RECEITA BUSCA TESTE'
            // under the filter SISTEMA = 'RECEITA_DIVERSA', and the callback collects each choice.
            new DlgBuscaReceita(c, new DlgBuscaReceita.Callback() {
                public void acao(DlgBuscaReceita.Receita r) {
                    escolhidas.add(r);
                }
            }, "SISTEMA = 'RECEITA_DIVERSA'", "Receitas").buscar("receita busca");
            assertEquals("97111", escolhidas.get(0).getId_receita());
            assertEquals(12.5, escolhidas.get(0).getVl_receita(), 0.001);
        } finally {
            c.createStatement().execute("delete from receita_diversa_tipo_receita where id_tipo_receita = 97111");
        }
    }
}
