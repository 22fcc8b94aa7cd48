package eddydata.boleto;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/**
 * Layout de um banco na ficha de compensação (padrão FEBRABAN): código de barras de 44 posições =
 * banco(3) + moeda(1) + DV geral(1) + fator de vencimento(4) + valor(10) + campo livre(25), este montado por
 * cada banco com o seu nosso número.
 */
public abstract class Banco {

    static final DateTimeFormatter DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** Número do banco na compensação, com 3 dígitos. */
    abstract String getNumero();

    abstract String getNome();

    /** Campo livre: posições 20 a 44 do código de barras (25 dígitos). */
    abstract String getCampoLivre(BoletoBean b);

    /** Nosso número como é impresso, com os seus dígitos verificadores. */
    abstract String getNossoNumero(BoletoBean b);

    /** Agência / código do cedente como é impresso. */
    String getAgenciaCodigo(BoletoBean b) {
        return b.agencia + "-" + b.dvAgencia + " / " + b.contaCorrente + "-" + b.dvContaCorrente;
    }

    /** Número do banco com o seu dígito (módulo 11), ex.: 001-9. */
    String getNumeroComDv() {
        int dv = 11 - soma11(getNumero(), 9) % 11;
        return getNumero() + "-" + (dv > 9 ? 0 : dv);
    }

    String getCodigoBarras(BoletoBean b) {
        String semDv = getNumero() + b.moeda + fatorVencimento(b.dataVencimento)
                + zeros(String.valueOf(Math.round(b.valorBoleto * 100)), 10) + getCampoLivre(b);
        // DV geral: módulo 11 com pesos 2 a 9; 0, 10 e 11 viram 1
        int dv = 11 - soma11(semDv, 9) % 11;
        if (dv > 9) {
            dv = 1;
        }
        return semDv.substring(0, 4) + dv + semDv.substring(4);
    }

    /** Linha digitável de 47 dígitos: 3 campos com DV módulo 10, o DV geral e fator + valor. */
    static String getLinhaDigitavel(String codigo) {
        String c1 = codigo.substring(0, 4) + codigo.substring(19, 24);
        String c2 = codigo.substring(24, 34);
        String c3 = codigo.substring(34, 44);
        c1 += modulo10(c1);
        c2 += modulo10(c2);
        c3 += modulo10(c3);
        return c1.substring(0, 5) + "." + c1.substring(5) + " " + c2.substring(0, 5) + "." + c2.substring(5) + " "
                + c3.substring(0, 5) + "." + c3.substring(5) + " " + codigo.charAt(4) + " " + codigo.substring(5, 19);
    }

    /** Dias desde 07/10/1997; a partir de 22/02/2025 (fator 10000) o fator recomeça em 1000. */
    static String fatorVencimento(String data) {
        long dias = ChronoUnit.DAYS.between(LocalDate.of(1997, 10, 7), LocalDate.parse(data, DATA));
        if (dias > 9999) {
            dias = (dias - 1000) % 9000 + 1000;
        }
        return zeros(String.valueOf(dias), 4);
    }

    /** Módulo 10: pesos 2 e 1 da direita para a esquerda, somando os algarismos de cada produto. */
    static int modulo10(String s) {
        int soma = 0;
        int peso = 2;
        for (int i = s.length() - 1; i >= 0; i--) {
            int p = (s.charAt(i) - '0') * peso;
            soma += p / 10 + p % 10;
            peso = 3 - peso;
        }
        return (10 - soma % 10) % 10;
    }

    /** Soma ponderada do módulo 11: pesos 2 até pesoMaximo, da direita para a esquerda, recomeçando em 2. */
    static int soma11(String s, int pesoMaximo) {
        int soma = 0;
        int peso = 2;
        for (int i = s.length() - 1; i >= 0; i--) {
            soma += (s.charAt(i) - '0') * peso;
            peso = peso == pesoMaximo ? 2 : peso + 1;
        }
        return soma;
    }

    /** Só os algarismos de s, completados com zeros à esquerda e cortados nos últimos n. */
    static String zeros(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('0');
        }
        sb.append(s == null ? "" : s.replaceAll("\\D", ""));
        return sb.substring(sb.length() - n);
    }
}
