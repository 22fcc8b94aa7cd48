/*
 * Substituto local de br.gov.frameworkdemoiselle.certificate.keystore.loader.implementation.FileSystemKeyStoreLoader
 * (SERPRO Demoiselle Certificate 1.x), que não está em nenhum repositório aqui. Abre um certificado
 * A1 (arquivo PKCS#12 .pfx/.p12) com a senha informada.
 */
package br.gov.frameworkdemoiselle.certificate.keystore.loader.implementation;

import br.gov.frameworkdemoiselle.certificate.keystore.loader.KeyStoreLoader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;

public class FileSystemKeyStoreLoader implements KeyStoreLoader {

    private final File file;
    private CallbackHandler callback;

    public FileSystemKeyStoreLoader(File file) {
        this.file = file;
    }

    public KeyStore getKeyStore() {
        PasswordCallback senha = new PasswordCallback("Senha do certificado:", false);
        try {
            callback.handle(new Callback[]{senha});
        } catch (Exception e) {
            throw new IllegalStateException("Senha do certificado não informada", e);
        }
        return getKeyStore(new String(senha.getPassword()));
    }

    public KeyStore getKeyStore(String pinNumber) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                // Only PKCS12 is tried in this stub, whereas the Demoiselle loader falls back to a
                // JKS keystore when PKCS12 fails, so a JKS file that opens there fails here.
                KeyStore ks = KeyStore.getInstance("PKCS12");
                ks.load(in, pinNumber == null ? null : pinNumber.toCharArray());
                return ks;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Falha ao carregar o certificado " + file + ": " + e.getMessage(), e);
        }
    }

    public void setCallbackHandler(CallbackHandler callback) {
        this.callback = callback;
    }
}
