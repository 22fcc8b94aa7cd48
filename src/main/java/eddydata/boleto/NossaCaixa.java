package eddydata.boleto;

/**
 * Nossa Caixa (151): conta no formato "MM CCCCCC" (modalidade + conta); nosso número "99" + 7 dígitos; o campo
 * livre termina em 151 e dois dígitos (módulo 10 e módulo 11 com pesos 2 a 7).
 */
public class NossaCaixa extends Banco {

    String getNumero() {
        return "151";
    }

    String getNome() {
        return "Nossa Caixa";
    }

    private static String modalidade(BoletoBean b) {
        // The first two digits of the account, padded to eight, form the modality. For example,
        // account 12345678 gives "12".
        return zeros(b.contaCorrente, 8).substring(0, 2);
    }

    private static String conta(BoletoBean b) {
        return zeros(b.contaCorrente, 6);
    }

    /** Pesos 3, 1, 9, 7 da esquerda para a direita. */
    private static int soma3197(String s) {
        int[] pesos = {3, 1, 9, 7};
        int soma = 0;
        for (int i = 0; i < s.length(); i++) {
            soma += (s.charAt(i) - '0') * pesos[i % 4];
        }
        return soma;
    }

    String getNossoNumero(BoletoBean b) {
        String nn = "99" + zeros(b.nossoNumero, 7);
        String conta = zeros(b.agencia, 4) + modalidade(b) + "0" + conta(b) + zeros(b.dvContaCorrente, 1);
        int soma = soma3197(conta) + soma3197(nn);
        // A remainder of 0 maps to digit 0 instead of 10. For example, a sum of 57 gives 3 and a
        // sum of 60 gives 0.
        return nn + "-" + (10 - soma % 10) % 10;
    }

    String getCampoLivre(BoletoBean b) {
        // Portfolio 1 starts the free field with "09" and any other portfolio with "99". Only the
        // second modality digit is kept before the account.
        String livre = ("1".equals(zeros(b.carteira, 1)) ? "0" : "9") + "9" + zeros(b.nossoNumero, 7) + zeros(b.agencia, 4)
                + modalidade(b).charAt(1) + conta(b) + "151";
        int dv1 = modulo10(livre);
        while (true) {
            int resto = soma11(livre + dv1, 7) % 11;
            if (resto != 1) {
                return livre + dv1 + (resto == 0 ? 0 : 11 - resto);
            }
            // resto 1: soma-se 1 ao primeiro dígito e recalcula-se o segundo
            dv1 = (dv1 + 1) % 10;
        }
    }

    String getAgenciaCodigo(BoletoBean b) {
        return b.agencia + " / " + modalidade(b) + " " + conta(b) + " " + b.dvContaCorrente;
    }
}
