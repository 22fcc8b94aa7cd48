/*
 * Builds Itaú's campo livre, printed nosso número and agency/account text from a BoletoBean. Two
 * modulo 10 digits are used: the DAC of the nosso número and the digit of agency plus account.
 * getCampoLivre places both, getNossoNumero shows the first and getAgenciaCodigo the second.
 */
package eddydata.boleto;

import java.util.Arrays;

/** Itaú (341): carteira (3) + nosso número (8) + DAC + agência (4) + conta (5) + DAC agência/conta + "000". */
public class Itau extends Banco {

    String getNumero() {
        return "341";
    }

    String getNome() {
        return "Itaú";
    }

    /** DAC do nosso número; nas carteiras 126, 131, 146, 150 e 168 entra só carteira + nosso número. */
    private int dacNossoNumero(BoletoBean b) {
        String carteira = zeros(b.carteira, 3);
        String nn = carteira + zeros(b.nossoNumero, 8);
        // For these five carteiras, agency and account are left out. Carteira 109 sums 4+5+3+8 =
        // 20 digits, while carteira 126 sums only 11.
        if (Arrays.asList("126", "131", "146", "150", "168").contains(carteira)) {
            return modulo10(nn);
        }
        return modulo10(zeros(b.agencia, 4) + zeros(b.contaCorrente, 5) + nn);
    }

    String getCampoLivre(BoletoBean b) {
        String agenciaConta = zeros(b.agencia, 4) + zeros(b.contaCorrente, 5);
        return zeros(b.carteira, 3) + zeros(b.nossoNumero, 8) + dacNossoNumero(b) + agenciaConta
                + modulo10(agenciaConta) + "000";
    }

    String getNossoNumero(BoletoBean b) {
        return zeros(b.carteira, 3) + "/" + zeros(b.nossoNumero, 8) + "-" + dacNossoNumero(b);
    }

    String getAgenciaCodigo(BoletoBean b) {
        return b.agencia + " / " + zeros(b.contaCorrente, 5) + "-" + modulo10(zeros(b.agencia, 4) + zeros(b.contaCorrente, 5));
    }
}
