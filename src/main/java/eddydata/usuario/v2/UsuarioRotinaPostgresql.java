/*
 * For one table, reads its primary-key columns from information_schema and builds a SQL expression
 * that renders them as text. For insert, update and delete it then creates a plpgsql function and
 * a BEFORE ROW trigger. The function writes one usuario_rotina row for each column whose text
 * value differs between OLD and NEW. Running it again replaces both functions and triggers.
 */
package eddydata.usuario.v2;

import componente.Acesso;
import componente.Util;

/** Gatilhos de auditoria: cada coluna alterada de uma tabela vira uma linha de USUARIO_ROTINA. */
public class UsuarioRotinaPostgresql {

    /** (Re)cria as funções e os gatilhos de auditoria da tabela (inserção, alteração e exclusão). */
    public static void criarTriggersUsuarioRotina(Acesso acesso, String tabela) {
        // Lowercased to match the unquoted names stored in information_schema; the same form is
        // used in the trigger names.
        String t = tabela.toLowerCase();
        // chave primária gravada em ID como <pk><coluna>valor</coluna>...</pk>
        StringBuilder pk = new StringBuilder("'<pk>'");
        // Ordering by ordinal_position keeps the key columns in a stable order inside ID.
        for (Object[] coluna : acesso.getVector("select k.column_name from information_schema.table_constraints c"
                + " join information_schema.key_column_usage k on k.constraint_name = c.constraint_name"
                + " and k.table_schema = c.table_schema and k.table_name = c.table_name"
                + " where c.constraint_type = 'PRIMARY KEY' and c.table_name = " + Util.quotarStr(t)
                + " and c.table_schema = any(current_schemas(false)) order by k.ordinal_position")) {
            // For keys a and b and a row with a=5, b=7, the expression yields
            // <pk><a>5</a><b>7</b></pk>. coalesce turns a missing value into an empty string, so a
            // null does not make the whole concatenation null.
            pk.append(" || '<").append(coluna[0]).append(">' || coalesce(linha->>'").append(coluna[0])
                    .append("', '') || '</").append(coluna[0]).append(">'");
        }
        // A table with no primary key gets '<pk></pk>'.
        pk.append(" || '</pk>'");
        String[][] gatilhos = {{"bi", "insert"}, {"bu", "update"}, {"bd", "delete"}};
        for (String[] g : gatilhos) {
            // For table Cliente and update this gives usuario_rotina_cliente_bu, and the function
            // usuario_rotina_cliente_bu_p.
            String nome = "usuario_rotina_" + t + "_" + g[0];
            // On insert antes is null, so every non-null column is logged; on delete depois is
            // null. Operacao is 0, 1 or 2. With the second argument true, current_setting returns
            // null when eddydata.login is unset, and id_usuario is then null.
            acesso.executarSQLbd("create or replace function " + nome + "_p() returns trigger language plpgsql as $f$\n"
                    + "declare\n"
                    + "  velho jsonb := case when TG_OP <> 'INSERT' then to_jsonb(OLD) end;\n"
                    + "  novo jsonb := case when TG_OP <> 'DELETE' then to_jsonb(NEW) end;\n"
                    + "  linha jsonb := coalesce(novo, velho);\n"
                    + "  c record;\n"
                    + "begin\n"
                    + "  for c in select k, velho->>k as antes, novo->>k as depois from jsonb_object_keys(linha) k loop\n"
                    + "    if c.antes is distinct from c.depois then\n"
                    + "      insert into usuario_rotina (horario, id_usuario, alvo, campo, id, operacao, antes, depois) values (now(),\n"
                    + "        (select id_usuario from usuario where login = current_setting('eddydata.login', true)),\n"
                    + "        TG_TABLE_NAME, c.k, " + pk + ",\n"
                    + "        case TG_OP when 'INSERT' then 0 when 'UPDATE' then 1 else 2 end, c.antes, c.depois);\n"
                    + "    end if;\n"
                    + "  end loop;\n"
                    + "  if TG_OP = 'DELETE' then return OLD; end if;\n"
                    + "  return NEW;\n"
                    + "end $f$");
            // nomes dos gatilhos e funções como a versão 562 de Atualizacoes2 os recria
            acesso.executarSQLbd("drop trigger if exists " + nome + " on " + t);
            // create trigger here has no "or replace", which is why the drop above must run first.
            acesso.executarSQLbd("create trigger " + nome + " before " + g[1] + " on " + t
                    + " for each row execute procedure " + nome + "_p()");
        }
    }
}
