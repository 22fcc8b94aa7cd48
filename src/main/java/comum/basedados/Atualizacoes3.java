/*
 * Lists schema updates as an array of Atualizacao objects built around one shared Acesso. The
 * single entry adds six AGUA_MOVIMENTO columns, each only when missing, so running it again
 * changes nothing.
 */
package comum.basedados;

import componente.Acesso;

public class Atualizacoes3 {

    Atualizacao[] atualizacoes;

    public Atualizacoes3(final Acesso acesso) {
        this.atualizacoes = new Atualizacao[]{
            // Versão 586: colunas do registro online de boletos em AGUA_MOVIMENTO (lidas e gravadas por RegistroTributo.registroAgua)
            new Atualizacao() {
                @Override
                protected void atualizar() throws Exception {
                    String[] campos = {"vl_parcela_ajustada numeric(18,2)", "dt_vencimento_atualizada date", "dt_banco date",
                        "linha_digitavel varchar(60)", "qr_code text", "resposta_registro text"};
                    for (String campo : campos) {
                        // The column name is the text before the first space, e.g. "qr_code text"
                        // gives "qr_code".
                        if (!acesso.campoExiste("agua_movimento", campo.substring(0, campo.indexOf(' ')))) {
                            acesso.executarSQLbd("alter table AGUA_MOVIMENTO add " + campo);
                        }
                    }
                }
            }
        };
    }
}
