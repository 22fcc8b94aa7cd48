package eddydata.febraban;

import eddydata.boleto.Relatorio;

import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Documentos de arrecadação FEBRABAN (código de barras iniciado por 8). Código de 44 dígitos = "8" + segmento +
 * identificação do valor + DV geral + valor (11) + código FEBRABAN do órgão (4) + campo livre (25); a linha
 * digitável são os 4 blocos de 11 dígitos, cada um seguido do seu DV.
 */
public class Febraban {

    private final Image logo;
    private final String segmento, orgao, codigoFebraban, codigoReceita;
    private final List<Documento> documentos = new ArrayList<Documento>();

    /**
     * @param segmento segmento FEBRABAN (1 = prefeituras)
     * @param codigoFebraban código do órgão na FEBRABAN, 4 dígitos
     * @param codigoReceita 3 dígitos que abrem o campo livre
     * @param modelo disposição do carnê (a do subrelatório usado)
     */
    public Febraban(Image logo, String segmento, String orgao, String codigoFebraban, String codigoReceita, FebrabanModelo modelo) {
        this.logo = logo;
        this.segmento = segmento;
        this.orgao = orgao;
        this.codigoFebraban = codigoFebraban;
        this.codigoReceita = codigoReceita;
    }

    /**
     * Acrescenta uma parcela. Campo livre = código da receita + vencimento AAAAMMDD (se codVencimento) + nosso
     * número. Identificação do valor: 6 (valor em reais) ou 7 (referência, moeda diferente de "Real"), com DV
     * módulo 10; 8 ou 9 com DV módulo 11 quando modulo11. idSistema, complemento e idMovimentoItem identificam a
     * parcela no sistema e não entram no código; idMovimento sai impresso como lançamento.
     */
    public void add(String nossoNumero, String idSistema, String complemento, String idMovimento, String idMovimentoItem,
            double valor, double valorDocumento, boolean codVencimento, String parcela, Date vencimento,
            String localPagamento, Integer exercicio, String moeda, String mensagem, boolean modulo11) {
        String livre = codigoReceita + (codVencimento ? new SimpleDateFormat("yyyyMMdd").format(vencimento) : "");
        livre += zeros(nossoNumero, 25 - livre.length());
        int identificacao = ("Real".equalsIgnoreCase(moeda) ? 6 : 7) + (modulo11 ? 2 : 0);
        String semDv = "8" + segmento + identificacao + zeros(String.valueOf(Math.round(valor * 100)), 11)
                + codigoFebraban + livre;
        String codigo = semDv.substring(0, 3) + dv(semDv, modulo11) + semDv.substring(3);
        StringBuilder linha = new StringBuilder();
        for (int i = 0; i < 44; i += 11) {
            String bloco = codigo.substring(i, i + 11);
            linha.append(i == 0 ? "" : " ").append(bloco).append('-').append(dv(bloco, modulo11));
        }
        Documento d = new Documento();
        d.codigoBarras = codigo;
        d.linhaDigitavel = linha.toString();
        d.imagemCodigoBarras = Relatorio.imagemCodigoBarras(codigo);
        d.nossoNumero = nossoNumero;
        d.lancamento = idMovimento;
        d.valor = valor;
        d.valorDocumento = valorDocumento;
        d.parcela = parcela;
        d.vencimento = vencimento;
        d.localPagamento = localPagamento;
        d.exercicio = exercicio;
        d.mensagem = mensagem;
        documentos.add(d);
    }

    /** Um Documento por parcela: a fonte de dados do subrelatório do carnê. */
    public Collection<?> getRelatorio() {
        return documentos;
    }

    /** Módulo 10 (pesos 2 e 1, somando os algarismos) ou módulo 11 (pesos 2 a 9, resto 0 ou 1 dá 0). */
    private static int dv(String s, boolean modulo11) {
        int soma = 0;
        int peso = 2;
        for (int i = s.length() - 1; i >= 0; i--) {
            int p = (s.charAt(i) - '0') * peso;
            if (modulo11) {
                soma += p;
                peso = peso == 9 ? 2 : peso + 1;
            } else {
                soma += p / 10 + p % 10;
                peso = 3 - peso;
            }
        }
        if (modulo11) {
            int resto = soma % 11;
            return resto < 2 ? 0 : 11 - resto;
        }
        return (10 - soma % 10) % 10;
    }

    private static String zeros(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('0');
        }
        sb.append(s == null ? "" : s.replaceAll("\\D", ""));
        return sb.substring(sb.length() - n);
    }

    /** Uma via do carnê. */
    public class Documento {

        private String codigoBarras, linhaDigitavel, nossoNumero, lancamento, parcela, localPagamento, mensagem;
        private Image imagemCodigoBarras;
        private Double valor, valorDocumento;
        private Date vencimento;
        private Integer exercicio;

        public Image getLogo() {
            return logo;
        }

        public String getOrgao() {
            return orgao;
        }

        public String getCodigoBarras() {
            return codigoBarras;
        }

        public String getLinhaDigitavel() {
            return linhaDigitavel;
        }

        public Image getImagemCodigoBarras() {
            return imagemCodigoBarras;
        }

        public String getNossoNumero() {
            return nossoNumero;
        }

        public String getLancamento() {
            return lancamento;
        }

        public String getParcela() {
            return parcela;
        }

        public Date getVencimento() {
            return vencimento;
        }

        public Double getValor() {
            return valor;
        }

        public Double getValorDocumento() {
            return valorDocumento;
        }

        public String getLocalPagamento() {
            return localPagamento;
        }

        public String getMensagem() {
            return mensagem;
        }

        public Integer getExercicio() {
            return exercicio;
        }
    }
}
