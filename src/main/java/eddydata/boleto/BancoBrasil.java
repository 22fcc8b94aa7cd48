package eddydata.boleto;

/** Banco do Brasil (001): convênios de 4, 6 e 7 dígitos. */
public class BancoBrasil extends Banco {

    String getNumero() {
        return "001";
    }

    String getNome() {
        return "Banco do Brasil";
    }

    /** Convênio + nosso número: 17 dígitos no convênio de 7, 11 (convênio + sequencial) nos de 4 e 6. */
    private String nossoNumeroBase(BoletoBean b) {
        String convenio = b.numConvenio.trim();
        if (convenio.length() == 7) {
            return convenio + b.nossoNumero;
        }
        return convenio + zeros(b.nossoNumero, 11 - convenio.length());
    }

    String getCampoLivre(BoletoBean b) {
        if (b.numConvenio.trim().length() == 7) {
            return "000000" + nossoNumeroBase(b) + zeros(b.carteira, 2);
        }
        return nossoNumeroBase(b) + zeros(b.agencia, 4) + zeros(b.contaCorrente, 8) + zeros(b.carteira, 2);
    }

    String getNossoNumero(BoletoBean b) {
        String nn = nossoNumeroBase(b);
        if (nn.length() == 17) {
            return nn;
        }
        // módulo 11 com pesos 9 a 2: o resto é o dígito, 10 vira X
        int dv = 11 - soma11(nn, 9) % 11;
        return nn + "-" + (dv == 10 ? "X" : dv == 11 ? "0" : String.valueOf(dv));
    }
}
