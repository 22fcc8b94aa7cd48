/*
 * Builds the Sicoob campo livre, printed nosso número and agency/code text from a BoletoBean.
 * dvNossoNumero computes one check digit from cooperative, client code and nosso número, and both
 * getCampoLivre and getNossoNumero append it right after the nosso número.
 */
package eddydata.boleto;

/**
 * Bancoob/Sicoob (756): carteira (1) + cooperativa (4) + modalidade "01" + código do cliente (7) + nosso número
 * (7 + DV) + parcela (3).
 */
public class Bancoob extends Banco {

    String getNumero() {
        return "756";
    }

    String getNome() {
        return "Sicoob";
    }

    /** Cooperativa (4) + cliente (10) + nosso número (7), pesos 3, 1, 9, 7; resto 0 ou 1 dá 0. */
    private int dvNossoNumero(BoletoBean b) {
        String s = zeros(b.agencia, 4) + zeros(b.numConvenio, 10) + b.nossoNumero;
        int[] pesos = {3, 1, 9, 7};
        int soma = 0;
        for (int i = 0; i < s.length(); i++) {
            // Weights cycle by position from the left: indices 0, 4 and 8 take 3, indices 1, 5 and
            // 9 take 1, and so on. The nosso número is used as stored, without padding.
            soma += (s.charAt(i) - '0') * pesos[i % 4];
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }

    String getCampoLivre(BoletoBean b) {
        // parcela "n/N" -> n; "ÚNICA" -> 001
        String parcela = b.parcela != null && b.parcela.contains("/") ? b.parcela.substring(0, b.parcela.indexOf('/')) : "1";
        return zeros(b.carteira, 1) + zeros(b.agencia, 4) + "01" + zeros(b.numConvenio, 7) + b.nossoNumero
                + dvNossoNumero(b) + zeros(parcela, 3);
    }

    String getNossoNumero(BoletoBean b) {
        return b.nossoNumero + "-" + dvNossoNumero(b);
    }

    String getAgenciaCodigo(BoletoBean b) {
        return b.agencia + " / " + zeros(b.numConvenio, 7);
    }
}
