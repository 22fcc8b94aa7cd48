package comum.registroonline.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class RegistroOnlineUtil {

    /**
     * Campo AUTENTICACAO do cabeçalho SIBAR da CAIXA (SIGCB): Base64 do SHA-256 de
     * beneficiário + nosso número + vencimento + valor + CNPJ.
     */
    public static String auth(String dados) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(dados.getBytes(StandardCharsets.US_ASCII));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
