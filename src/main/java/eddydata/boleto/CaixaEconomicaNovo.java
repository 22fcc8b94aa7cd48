package eddydata.boleto;

/**
 * Caixa Econômica Federal (104), SIGCB: beneficiário (6) + DV + nosso número de 17 (modalidade, emissão "4" e
 * 15 dígitos) repartido com as constantes + DV do campo livre.
 */
public class CaixaEconomicaNovo extends Banco {

    String getNumero() {
        return "104";
    }

    String getNome() {
        return "Caixa";
    }

    private static int dv11(String s) {
        int dv = 11 - soma11(s, 9) % 11;
        return dv > 9 ? 0 : dv;
    }

    /** 1 = registrada, 2 = sem registro (carteira "2.." ou "SR"). */
    private String modalidade(BoletoBean b) {
        String carteira = b.carteira == null ? "" : b.carteira.trim().toUpperCase();
        return carteira.startsWith("2") || carteira.equals("SR") ? "2" : "1";
    }

    String getCampoLivre(BoletoBean b) {
        String beneficiario = zeros(b.numConvenio, 6);
        String nn = modalidade(b) + "4" + b.nossoNumero;
        String livre = beneficiario + dv11(beneficiario) + nn.substring(2, 5) + nn.charAt(0) + nn.substring(5, 8)
                + nn.charAt(1) + nn.substring(8);
        return livre + dv11(livre);
    }

    String getNossoNumero(BoletoBean b) {
        String nn = modalidade(b) + "4" + b.nossoNumero;
        return nn + "-" + dv11(nn);
    }

    String getAgenciaCodigo(BoletoBean b) {
        String beneficiario = zeros(b.numConvenio, 6);
        return b.agencia + " / " + beneficiario + "-" + dv11(beneficiario);
    }
}
