package comum;

import java.security.SecureRandom;

/** Gera sequências aleatórias de dígitos decimais (nosso número). */
public class PasswordGenerator {

    private static final SecureRandom aleatorio = new SecureRandom();

    /** Retorna n dígitos decimais aleatórios (pode começar por zero). */
    public static String getNext(int n) {
        // Each digit is uniform over 0-9. Zero gives "", and negative n throws.
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + aleatorio.nextInt(10)));
        }
        return sb.toString();
    }
}
