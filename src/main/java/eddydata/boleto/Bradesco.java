package eddydata.boleto;

/** Bradesco (237): agência (4) + carteira (2) + nosso número (11) + conta (7) + "0". */
public class Bradesco extends Banco {

    String getNumero() {
        return "237";
    }

    String getNome() {
        return "Bradesco";
    }

    String getCampoLivre(BoletoBean b) {
        return zeros(b.agencia, 4) + zeros(b.carteira, 2) + b.nossoNumero + zeros(b.contaCorrente, 7) + "0";
    }

    /** Carteira + nosso número, módulo 11 base 7: resto 0 dá 0, resto 1 dá P. */
    String getNossoNumero(BoletoBean b) {
        int resto = soma11(zeros(b.carteira, 2) + b.nossoNumero, 7) % 11;
        return zeros(b.carteira, 2) + "/" + b.nossoNumero + "-"
                + (resto == 0 ? "0" : resto == 1 ? "P" : String.valueOf(11 - resto));
    }
}
