/*
 * Holds a fixed two-way lookup between database identifiers (table and column names) and readable
 * labels. The constructor calls carregar, which lists every pair once and then fills both maps.
 * getDescricao and getCampo read those maps and fall back to returning their argument, so callers
 * always get a string back for a non-null key. Table names and column names share one key space.
 * When a key or a label repeats, the pair added last is the one the map keeps.
 */
package comum;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MapaTabelas {

    /**
     * Maps a label back to an identifier. It is read by getCampo, and the map is named after the
     * kind of value it returns.
     */
    private Map<String, String> mapaDescricao;
    /**
     * Maps an identifier to its label. It is read by getDescricao. Both maps stay null until
     * carregar runs in the constructor.
     */
    private Map<String, String> mapaCampo;

    /**
     * carregar must run here, because both getters and both lookups would otherwise return or
     * dereference null. Each instance builds its own pair of maps.
     */
    public MapaTabelas() {
        carregar();
    }

    /**
     * Looks up the identifier in mapaCampo and, when there is no entry, echoes the input. For
     * example, "vl_pago" gives "Valor pago", while an unknown "xyz" gives "xyz". A null argument
     * finds no entry in the HashMap, so null comes back.
     */
    public String getDescricao(String campo) {
        String saida = getMapaCampo().get(campo);
        return (saida == null ? campo : saida);
    }

    /**
     * Does the reverse of getDescricao through mapaDescricao, with the same echo fallback. For
     * example, "Valor pago" gives "vl_pago". A label shared by several identifiers resolves to
     * whichever of them carregar added last.
     */
    public String getCampo(String campo) {
        String saida = getMapaDescricao().get(campo);
        return (saida == null ? campo : saida);
    }

    /**
     * Returns the map instance held by this object, not a copy, so any put or remove made by a
     * caller changes what getCampo returns.
     */
    public Map<String, String> getMapaDescricao() {
        return mapaDescricao;
    }

    /**
     * Returns the live map behind getDescricao, so any change a caller makes here is visible to
     * every later lookup.
     */
    public Map<String, String> getMapaCampo() {
        return mapaCampo;
    }

    /**
     * Holds one identifier/label pair only while carregar runs. It is an inner class rather than a
     * static nested one, so each pair also keeps a reference to the enclosing instance.
     */
    private class Entrada {

        String campo, descricao;

        public Entrada(String campo, String descricao) {
            this.campo = campo;
            this.descricao = descricao;
        }

    }

    /**
     * Builds the pair list in a fixed order, then copies it into both maps. Order matters because
     * a later pair overwrites an earlier one that has the same key.
     */
    private void carregar() {
        List<Entrada> lst = new LinkedList<>();

        // Each group opens with a table-name entry, followed by that table's column entries.
        lst.add(new Entrada("iptu_benfeitoria", "Benfeitoria"));
        lst.add(new Entrada("id_benfeitoria", "Id. benfeitoria"));
        lst.add(new Entrada("id_exercicio", "Exercício"));
        lst.add(new Entrada("id_parente", "Id. relacionamento"));
        lst.add(new Entrada("descricao", "Descrição"));
        lst.add(new Entrada("valor", "Valor"));
        lst.add(new Entrada("pontuacao", "Pontuação"));
        lst.add(new Entrada("is_taxa", "É taxa"));
        lst.add(new Entrada("is_porcentagem", "É percentual"));
        lst.add(new Entrada("is_obrigatorio_edif", "É obrigatório para edificação"));
        lst.add(new Entrada("is_obrigatorio_terr", "É obrigatório para terreno"));

        lst.add(new Entrada("iptu_benfeitoria_imovel", "Relacionamento Imóvel/Benfeitoria"));
        // This key is added again further down with a different label. That later pair wins in
        // mapaCampo, so getDescricao("id_iptu_imovel") returns "Id. seqüêncial do IPTU". In
        // mapaDescricao, both labels still point back to id_iptu_imovel.
        lst.add(new Entrada("id_iptu_imovel", "Id. iptu imóvel"));

        lst.add(new Entrada("iptu_categoria", "Categoria"));
        lst.add(new Entrada("id_categoria", "Id. categoria"));
        lst.add(new Entrada("nome", "Nome"));
        lst.add(new Entrada("indice_predial", "Índice predial"));
        lst.add(new Entrada("indice_territorial", "Índice territorial"));
        lst.add(new Entrada("indice_lixo", "Índice lixo"));

        lst.add(new Entrada("iptu_depreciacao", "Depreciação"));
        lst.add(new Entrada("id_depreciacao", "Id. depreciação"));
        lst.add(new Entrada("idade", "Idade"));
        lst.add(new Entrada("indice", "Índice"));

        lst.add(new Entrada("iptu_divisao", "Divisão"));
        lst.add(new Entrada("id_divisao", "Id. divisão"));

        // This repeats an earlier key with the identical label, so the overwrite leaves both maps
        // unchanged.
        lst.add(new Entrada("descricao", "Descrição"));
        lst.add(new Entrada("delay_dia", "Intervalo dia"));
        lst.add(new Entrada("delay_mes", "Intervalo mês"));

        lst.add(new Entrada("iptu_gleba", "Fator gleba"));
        lst.add(new Entrada("id_gleba", "Id. gleba"));

        lst.add(new Entrada("iptu_imovel", "IPTU"));
        lst.add(new Entrada("id_iptu_imovel", "Id. seqüêncial do IPTU"));
        lst.add(new Entrada("id_imovel", "Id. imóvel"));
        lst.add(new Entrada("id_divisao", "Id. divisão"));
        lst.add(new Entrada("id_zona", "Id. zona"));
        lst.add(new Entrada("id_secao", "Id. seção"));
        lst.add(new Entrada("id_categoria_comer", "Id. categoria comercial"));
        lst.add(new Entrada("area_comer", "Área comercial"));
        lst.add(new Entrada("id_imovel_entrega", "Id. imóvel entrega"));
        lst.add(new Entrada("quadra", "Quadra"));
        lst.add(new Entrada("lote", "Lote"));
        lst.add(new Entrada("area_terreno", "Área terreno"));
        lst.add(new Entrada("area_construida", "Área construída"));
        lst.add(new Entrada("area_principal", "Área principal"));
        lst.add(new Entrada("area_secundaria", "Área secundária"));
        lst.add(new Entrada("m2_testada", "M2 testada"));
        lst.add(new Entrada("profundidade", "Profundidade"));
        lst.add(new Entrada("testada1", "Testada 1"));
        lst.add(new Entrada("testada2", "Testada 2"));
        lst.add(new Entrada("testada3", "Testada 3"));
        lst.add(new Entrada("testada4", "Testada 4"));
        lst.add(new Entrada("dt_cadastro", "Data de cadastro"));
        lst.add(new Entrada("dt_divisao_lote", "Data de divisão do lote"));
        lst.add(new Entrada("lado", "Lado"));
        lst.add(new Entrada("matricula", "Matrícula"));
        lst.add(new Entrada("metragem_frente", "Metragem frente"));
        lst.add(new Entrada("metragem_fundo", "Metragem fundo"));
        lst.add(new Entrada("metragem_direito", "Metragem direito"));
        lst.add(new Entrada("metragem_esquerdo", "Metragem esquerdo"));
        lst.add(new Entrada("id_log_frente", "Id. logradouro da frente"));
        lst.add(new Entrada("id_log_fundo", "Id. logradouro do fundo"));
        lst.add(new Entrada("id_log_direito", "Id. logradouro da direita"));
        lst.add(new Entrada("id_log_esquerdo", "Id. logradouro da esquerda"));
        lst.add(new Entrada("protocolo", "Protocolo"));
        lst.add(new Entrada("id_log_esquina", "Id. logradouro da esquina"));
        lst.add(new Entrada("metragem_esquina", "Metragem da esquina"));
        lst.add(new Entrada("id_log_t1", "Id. logradouro testada 1"));
        lst.add(new Entrada("id_log_t2", "Id. logradouro testada 2"));
        lst.add(new Entrada("id_log_t3", "Id. logradouro testada 3"));
        lst.add(new Entrada("id_log_t4", "Id. logradouro testada 4"));
        lst.add(new Entrada("inscricao", "Inscrição"));

        lst.add(new Entrada("escritura", "Escritura"));
        lst.add(new Entrada("observacao", "Observação"));
        lst.add(new Entrada("isencao", "Isenção"));
        lst.add(new Entrada("observacao2", "Observação 2"));
        lst.add(new Entrada("id_depreciacao", "Id. depreciação"));
        lst.add(new Entrada("id_isencao", "Id. isenção"));

        lst.add(new Entrada("iptu_motivo_cancel", "Motivo cancelamento"));
        lst.add(new Entrada("id_motivo_cancel", "Id. motivo cancelamento"));

        lst.add(new Entrada("iptu_movimento", "Movimento"));
        lst.add(new Entrada("id_movimento", "Id. movimento"));
        lst.add(new Entrada("vl_total", "Valor total"));
        lst.add(new Entrada("vn_predial", "Venal predial"));
        lst.add(new Entrada("vn_territorial", "Venal territorial"));
        lst.add(new Entrada("vl_desconto", "Valor desconto"));
        lst.add(new Entrada("imposto", "Imposto"));

        // Both this table entry and the column "parcela" below carry the label "Parcela". Because
        // the column is added later, getCampo("Parcela") returns "parcela".
        lst.add(new Entrada("iptu_movimento_parcela", "Parcela"));
        lst.add(new Entrada("id_movimento_parcela", "Id. parcela"));
        lst.add(new Entrada("id_tipo_cobranca", "Id. tipo cobrança"));
        lst.add(new Entrada("parcela", "Parcela"));
        lst.add(new Entrada("vl_parcela", "Valor parcela"));
        lst.add(new Entrada("dt_vencimento", "Data vencimento"));
        lst.add(new Entrada("dt_pagamento", "Data pagamento"));
        // This key is added again later with "Data de baixa", which becomes its label in
        // mapaCampo. Both labels map back to dt_baixa.
        lst.add(new Entrada("dt_baixa", "Data baixa"));
        lst.add(new Entrada("dt_cancelamento", "Data cancelamento"));
        // This pair shares its label with id_motivo_cancel above. Being later, it makes
        // getCampo("Id. motivo cancelamento") return id_motivo_cancelamento.
        lst.add(new Entrada("id_motivo_cancelamento", "Id. motivo cancelamento"));
        lst.add(new Entrada("obs_cancelamento", "Observação cancelamento"));
        lst.add(new Entrada("tp_arrecadacao", "Tipo de arrecadação"));
        lst.add(new Entrada("vl_pago", "Valor pago"));
        lst.add(new Entrada("id_banco", "Id. banco"));
        lst.add(new Entrada("nosso_numero", "Nosso número"));
        lst.add(new Entrada("divida", "Dívida"));
        // "lote" was already added under iptu_imovel with the same label, so the second put
        // changes nothing.
        lst.add(new Entrada("lote", "Lote"));
        lst.add(new Entrada("vl_juros", "Valor juros"));
        lst.add(new Entrada("vl_multa", "Valor multa"));
        lst.add(new Entrada("cancelado", "Cancelado"));

        lst.add(new Entrada("iptu_movimento_parcela_item", "Item da parcela"));
        lst.add(new Entrada("id_movimento_parcela_item", "Id. item da parcela"));

        lst.add(new Entrada("iptu_parametro", "Parâmetros do IPTU"));
        lst.add(new Entrada("imp_territorial", "Imposto territorial"));
        lst.add(new Entrada("imp_predial", "Imposto predial"));
        lst.add(new Entrada("ufir", "UFIR"));
        lst.add(new Entrada("is_boleto", "É boleto"));
        lst.add(new Entrada("id_banco", "Id. banco"));
        lst.add(new Entrada("is_terr_porcentagem", "Imposto territorial é percentual"));
        lst.add(new Entrada("is_pred_porcentagem", "Imposto predial é percentual"));

        lst.add(new Entrada("iptu_parametro_imovel", "Parâmetros do imóveis"));
        lst.add(new Entrada("iptu_secao", "Seção"));
        lst.add(new Entrada("valor_esq", "Valor esquerda"));
        lst.add(new Entrada("valor_dir", "Valor direita"));
        lst.add(new Entrada("iptu_tipo_cobranca", "Tipo de cobrança"));
        lst.add(new Entrada("qtd_parcela", "Quantidade parcela"));
        lst.add(new Entrada("is_fixo", "É fixo"));
        lst.add(new Entrada("mensagem", "Mensagem"));
        lst.add(new Entrada("dia_vencimento", "Dia do vencimento"));
        lst.add(new Entrada("mes_vencimento", "Mês do vencimento"));
        lst.add(new Entrada("mes_atraso", "Mês de atraso"));

        lst.add(new Entrada("iptu_tipo_cobranca_item", "Tipo de cobrança do item"));

        lst.add(new Entrada("iptu_zona", "Zona"));
        lst.add(new Entrada("abreviatura", "Abreviatura"));
        lst.add(new Entrada("id_abreviatura", "Id. abreviatura"));
        lst.add(new Entrada("nome_extenso", "Nome extenso"));
        lst.add(new Entrada("tp_abrev", "Tipo abreviatura"));

        lst.add(new Entrada("atividade", "Atividade"));

        lst.add(new Entrada("bairro", "Bairro"));

        lst.add(new Entrada("bairro_logradouro", "Logradouro"));
        lst.add(new Entrada("id_logradouro", "Id. logradouro"));
        lst.add(new Entrada("nr_inicial", "Número inicial"));
        lst.add(new Entrada("nr_final", "Número final"));

        lst.add(new Entrada("banco", "Banco"));
        // Keys such as nome, numero, bairro, cep and cidade recur across groups with identical
        // labels. Repeats like these are harmless, and a map only changes when the repeated label
        // differs.
        lst.add(new Entrada("nome", "Nome"));
        lst.add(new Entrada("numero", "Número"));
        lst.add(new Entrada("agencia", "Agência"));
        lst.add(new Entrada("conta", "Conta"));
        lst.add(new Entrada("telefone", "Telefone"));
        lst.add(new Entrada("fax", "Fax"));
        lst.add(new Entrada("gerente", "Gerente"));
        lst.add(new Entrada("logotipo", "Logotipo"));
        lst.add(new Entrada("dv_conta", "Dígito conta"));
        lst.add(new Entrada("dv_agencia", "Dígito agência"));
        lst.add(new Entrada("corpo_boleto", "Corpo boleto"));

        lst.add(new Entrada("cidade", "Cidade"));
        lst.add(new Entrada("id_cidade", "Id. cidade"));
        lst.add(new Entrada("uf", "UF"));

        lst.add(new Entrada("contabil_orgao", "Órgão"));
        lst.add(new Entrada("id_orgao", "Id. órgão"));
        lst.add(new Entrada("endereco", "Endereço"));
        lst.add(new Entrada("numero", "Número"));
        lst.add(new Entrada("cep", "CEP"));
        lst.add(new Entrada("bairro", "Bairro"));
        lst.add(new Entrada("tipo_orgao", "Tipo órgão"));
        lst.add(new Entrada("cidade", "Cidade"));
        lst.add(new Entrada("estado", "Estado"));
        lst.add(new Entrada("funcao", "Função"));
        lst.add(new Entrada("cnpj", "CNPJ"));
        lst.add(new Entrada("febraban_tributos", "Febraban tributos"));
        lst.add(new Entrada("febraban_agua", "Febraban água"));
        lst.add(new Entrada("brasao", "Brasão"));
        lst.add(new Entrada("logotipo", "Logotipo"));

        lst.add(new Entrada("imovel", "Imóvel"));
        lst.add(new Entrada("nr_imovel", "Número do imóvel"));
        lst.add(new Entrada("cep", "CEP"));
        lst.add(new Entrada("complemento", "Complemento"));
        lst.add(new Entrada("ponto_referencia", "Ponto de referência"));

        lst.add(new Entrada("juros_multa", "Juros/Multas"));
        lst.add(new Entrada("id_juros_multa", "Id. juros e multas"));
        lst.add(new Entrada("inicial", "Inicial"));
        lst.add(new Entrada("final", "Final"));
        lst.add(new Entrada("multa", "Multa"));
        lst.add(new Entrada("juros", "Juros"));

        lst.add(new Entrada("pessoa", "Pessoa"));
        lst.add(new Entrada("id_pessoa", "Id. pessoa"));
        lst.add(new Entrada("tp_pessoa", "Tipo pessoa"));
        lst.add(new Entrada("situacao", "Situação"));
        lst.add(new Entrada("sexo", "Sexo"));
        lst.add(new Entrada("est_civil", "Estado civil"));
        lst.add(new Entrada("dt_nascimento", "Data nascimento"));
        lst.add(new Entrada("id_cidade_nasc", "Id. cidade nascimento"));
        lst.add(new Entrada("cor", "Cor"));
        lst.add(new Entrada("tp_sanguineo", "Tipo sanguíneo"));
        lst.add(new Entrada("id_religiao", "Id. religião"));
        lst.add(new Entrada("is_estudante", "É estudante"));
        lst.add(new Entrada("grau_instrucao", "Grau de instrução"));
        lst.add(new Entrada("id_profissao", "Id. profissão"));
        lst.add(new Entrada("dt_migracao", "Data migração"));
        lst.add(new Entrada("id_origem_migracao", "Id. origem migração"));
        lst.add(new Entrada("cartao_cidadao", "Cartão cidadão"));
        lst.add(new Entrada("rg", "RG"));
        lst.add(new Entrada("dt_emissao_rg", "Data de emissão do RG"));
        lst.add(new Entrada("uf_rg", "UF do RG"));
        lst.add(new Entrada("orgao_exp_rg", "Órgão expediente do RG"));
        lst.add(new Entrada("cert_reservista", "Certificado de reservista"));
        lst.add(new Entrada("id_cidade_eleitor", "Id. cidade eleitoral"));
        lst.add(new Entrada("cpf_cnpj", "CPF/CNPJ"));
        lst.add(new Entrada("nis", "NIS"));
        lst.add(new Entrada("cart_prof", "Carteira profissional"));
        lst.add(new Entrada("dt_emissao_cart_prof", "Data de emissão carteira profissional"));
        lst.add(new Entrada("pis_pasep", "PIS/PASEP"));
        lst.add(new Entrada("empresa_trab", "Empresa de trabalho"));
        lst.add(new Entrada("id_imovel_trab", "Id. imóvel trabalho"));
        lst.add(new Entrada("cargo", "Cargo"));
        lst.add(new Entrada("is_registrado", "É registrado"));
        lst.add(new Entrada("dt_inscricao", "Data de inscrição"));
        lst.add(new Entrada("natureza", "Natureza"));
        lst.add(new Entrada("sociedade", "Sociedade"));
        lst.add(new Entrada("url", "URL"));
        lst.add(new Entrada("dt_abertura", "Data de abertura"));
        lst.add(new Entrada("insc_estadual", "Inscrição estadual"));
        lst.add(new Entrada("tel1", "Telefone 1"));
        lst.add(new Entrada("tel2", "Telefone 2"));
        lst.add(new Entrada("tel3", "Telefone 3"));
        lst.add(new Entrada("tel4", "Telefone 4"));
        lst.add(new Entrada("tel5", "Telefone 5"));
        lst.add(new Entrada("tel6", "Telefone 6"));
        lst.add(new Entrada("e_mail", "E-mail"));
        lst.add(new Entrada("nacionalidade", "Nacionalidade"));
        lst.add(new Entrada("id_atividade", "Id. atividade"));
        lst.add(new Entrada("rua", "Rua"));
        lst.add(new Entrada("numero", "Número"));
        lst.add(new Entrada("bairro", "Bairro"));
        lst.add(new Entrada("cep", "CEP"));
        lst.add(new Entrada("renda", "Renda"));
        lst.add(new Entrada("nome_fantasia", "Nome fantasia"));
        lst.add(new Entrada("insc_municipal", "Inscrição municipal"));

        lst.add(new Entrada("pessoa_imovel", "Imóvel da pessoa"));
        lst.add(new Entrada("tp_vinculo", "Tipo de vínculo"));
        lst.add(new Entrada("dt_vinculo", "Data de vínculo"));
        // This re-adds dt_baixa with a different label. Since it comes last, it replaces "Data
        // baixa" as the label getDescricao returns.
        lst.add(new Entrada("dt_baixa", "Data de baixa"));
        lst.add(new Entrada("motivo", "Motivo"));
        lst.add(new Entrada("profissao", "Profissão"));
        lst.add(new Entrada("religiao", "Religião"));
        lst.add(new Entrada("logradouro", "Logradouro"));

        // lst.size() counts duplicate pairs, so it only gives the HashMap an initial capacity. It
        // does not predict how many entries the map will end up with.
        mapaCampo = new HashMap<>(lst.size());
        mapaDescricao = new HashMap<>(lst.size());
        for (Entrada entrada : lst) {
            // Each pair is written into both directions in the same pass. That keeps the two maps
            // built from the same ordered list, so the overwrite rules above apply to both.
            getMapaCampo().put(entrada.campo, entrada.descricao);
            getMapaDescricao().put(entrada.descricao, entrada.campo);
        }
    }

}
