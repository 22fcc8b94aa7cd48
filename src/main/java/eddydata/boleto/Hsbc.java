package eddydata.boleto;

import java.time.LocalDate;

/** HSBC (399), CNR: código do cedente (7) + número do documento (13) + vencimento juliano (4) + "2". */
public class Hsbc extends Banco {

    String getNumero() {
        return "399";
    }

    String getNome() {
        return "HSBC";
    }

    /** Módulo 11 com pesos 9 a 2 da direita para a esquerda; o resto é o dígito (10 vira 0). */
    private static int dv(String s) {
        int soma = 0;
        int peso = 9;
        for (int i = s.length() - 1; i >= 0; i--) {
            soma += (s.charAt(i) - '0') * peso;
            peso = peso == 2 ? 9 : peso - 1;
        }
        return soma % 11 % 10;
    }

    String getCampoLivre(BoletoBean b) {
        LocalDate vencimento = LocalDate.parse(b.dataVencimento, DATA);
        return zeros(b.numConvenio, 7) + b.nossoNumero + zeros(String.valueOf(vencimento.getDayOfYear()), 3)
                + vencimento.getYear() % 10 + "2";
    }

    /** Documento + DV + "4" (vencimento) + DV da soma de (documento, cedente, vencimento ddmmaa). */
    String getNossoNumero(BoletoBean b) {
        String nn = b.nossoNumero + dv(b.nossoNumero) + "4";
        String venc = b.dataVencimento.substring(0, 2) + b.dataVencimento.substring(3, 5) + b.dataVencimento.substring(8, 10);
        long soma = Long.parseLong(nn) + Long.parseLong(zeros(b.numConvenio, 7)) + Long.parseLong(venc);
        return nn + dv(String.valueOf(soma));
    }

    String getAgenciaCodigo(BoletoBean b) {
        return zeros(b.numConvenio, 7);
    }
}
