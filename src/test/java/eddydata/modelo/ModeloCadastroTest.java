package eddydata.modelo;

import static eddydata.modelo.abstrato.Telas.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import comum.BancoTeste;
import comum.receitadiversa.ReceitaCad;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** SQL gerado pelo formulário a partir dos componentes ligados (setName) e dos campos internos. */
public class ModeloCadastroTest {

    /** Inserção: a chave que também é campo interno sai uma vez, os tipos vêm da tabela e campo vazio fica de fora. */
    @Test
    public void insercaoDosCamposLigadosEInternos() throws Exception {
        ReceitaCad cad = new ReceitaCad(BancoTeste.acesso(), null, "SISTEMA_SQL", "OPERADOR", null);
        preencher(cad, "nome", "TAXA SQL", "vl_receita", "");
        String sql = cad.gerarSqlInsercao();
        // Occurrences are counted as parts minus one. For example, "a ID_TIPO_RECEITA b" splits
        // into 2 parts, giving 1. An occurrence at the very end would give 0, since split drops
        // trailing empty parts.
        assertEquals(sql, 1, sql.split("ID_TIPO_RECEITA").length - 1);
        // The emptied vl_receita is left out of the INSERT, so the column stays null, as the check
        // below expects.
        assertFalse(sql, sql.contains("vl_receita"));
        executar(sql);
        // dt_cadastro must equal today's date, so a run that crosses midnight between the insert
        // and this check fails.
        assertEquals("TAXA SQL|null|SISTEMA_SQL|OPERADOR|" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                consulta("select nome, vl_receita, sistema, usuario, dt_cadastro from receita_diversa_tipo_receita where nome = 'TAXA SQL'"));
        cad.fechar();
    }

    /** Alteração: carrega o registro da chave, a chave (já entre aspas ou não) só vai ao WHERE e campo esvaziado vira NULL. */
    @Test
    public void alteracaoPelaChaveDoRegistro() throws Exception {
        // dt_cadastro gets a fixed date so the check at the end shows the UPDATE leaves columns
        // that are not on the form untouched.
        executar("insert into receita_diversa_tipo_receita (id_tipo_receita, nome, vl_receita, dt_cadastro) values (9801, 'TAXA ALTERAR', 5, '2024-02-29')");
        ReceitaCad cad = new ReceitaCad(BancoTeste.acesso(), null, "SISTEMA_SQL", "OPERADOR", new String[]{"9801"});
        // 5 shows as "5,00", which proves the form loaded the record from the key given to the
        // constructor.
        assertEquals("5,00", texto(cad, "vl_receita"));
        preencher(cad, "nome", "TAXA ALTERADA", "vl_receita", "");
        // The key is passed already quoted to prove it is not quoted a second time in the WHERE.
        cad.setValor(new String[]{"'9801'"});
        String sql = cad.gerarSqlAlteracao();
        assertTrue(sql, sql.endsWith("WHERE ID_TIPO_RECEITA = '9801'"));
        // The key column may appear only in the WHERE, never in the SET list.
        assertFalse(sql, sql.substring(0, sql.indexOf("WHERE")).contains("ID_TIPO_RECEITA"));
        executar(sql);
        assertEquals("TAXA ALTERADA|null|2024-02-29",
                consulta("select nome, vl_receita, dt_cadastro from receita_diversa_tipo_receita where id_tipo_receita = 9801"));
        cad.fechar();
    }
}
