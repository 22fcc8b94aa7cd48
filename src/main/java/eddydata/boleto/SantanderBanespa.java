/*
 * Builds the Santander campo livre, printed nosso número and agency/code text. The nosso número
 * check digit is 11 minus the soma11 remainder over the 12-digit number, with 10 and 11 turned
 * into 0. It appears in both the campo livre and the printed number.
 */
package eddydata.boleto;

/** Santander/Banespa (033): "9" + código do cedente (7) + nosso número (12 + DV) + IOS + carteira (3). */
public class SantanderBanespa extends Banco {

    String getNumero() {
        return "033";
    }

    String getNome() {
        return "Santander";
    }

    String getCampoLivre(BoletoBean b) {
        return "9" + zeros(b.numConvenio, 7) + zeros(b.nossoNumero, 12) + dvNossoNumero(b) + "0" + zeros(b.carteira, 3);
    }

    private int dvNossoNumero(BoletoBean b) {
        int dv = 11 - soma11(zeros(b.nossoNumero, 12), 9) % 11;
        return dv > 9 ? 0 : dv;
    }

    String getNossoNumero(BoletoBean b) {
        return zeros(b.nossoNumero, 12) + "-" + dvNossoNumero(b);
    }

    String getAgenciaCodigo(BoletoBean b) {
        return b.agencia + "-" + b.dvAgencia + " / " + zeros(b.numConvenio, 7);
    }
}
