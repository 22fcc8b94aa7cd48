/*
 * Builds Banco Real's campo livre, printed nosso número and agency/code text from a BoletoBean.
 * The dígitão, a modulo 10 digit over nosso número, agência and conta, goes in the middle of the
 * campo livre and at the end of the agency/code line.
 */
package eddydata.boleto;

/** Banco Real (356): agência (4) + conta (7) + "dígitão" + nosso número (13). */
public class BancoReal extends Banco {

    String getNumero() {
        return "356";
    }

    String getNome() {
        return "Banco Real";
    }

    /** Dígitão: módulo 10 de nosso número + agência + conta. */
    private int digitao(BoletoBean b) {
        return modulo10(zeros(b.nossoNumero, 13) + zeros(b.agencia, 4) + zeros(b.contaCorrente, 7));
    }

    String getCampoLivre(BoletoBean b) {
        return zeros(b.agencia, 4) + zeros(b.contaCorrente, 7) + digitao(b) + zeros(b.nossoNumero, 13);
    }

    String getNossoNumero(BoletoBean b) {
        return zeros(b.nossoNumero, 13);
    }

    String getAgenciaCodigo(BoletoBean b) {
        return b.agencia + " / " + zeros(b.contaCorrente, 7) + " / " + digitao(b);
    }
}
