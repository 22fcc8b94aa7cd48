/*
 * Substituto local de br.gov.frameworkdemoiselle.certificate.keystore.loader.factory.KeyStoreLoaderFactory
 * (SERPRO Demoiselle Certificate 1.x), que não está em nenhum repositório aqui. O carregador de token
 * devolvido é simples: pede o PIN ao CallbackHandler e abre o token pelo provedor SunPKCS11 do JDK com
 * cada driver registrado em Configuration (sem MSCAPI).
 */
package br.gov.frameworkdemoiselle.certificate.keystore.loader.factory;

import br.gov.frameworkdemoiselle.certificate.keystore.loader.KeyStoreLoader;
import br.gov.frameworkdemoiselle.certificate.keystore.loader.configuration.Configuration;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;

public class KeyStoreLoaderFactory {

    public static KeyStoreLoader factoryKeyStoreLoader() {
        return new KeyStoreLoader() {
            private CallbackHandler handler;

            public void setCallbackHandler(CallbackHandler callback) {
                handler = callback;
            }

            public KeyStore getKeyStore() {
                Exception falha = null;
                for (String driver : Configuration.getInstance().getDrivers().values()) {
                    try {
                        // Provider.configure só existe a partir do Java 9 (compilado com --release 8)
                        Provider base = Security.getProvider("SunPKCS11");
                        Provider token = (Provider) Provider.class.getMethod("configure", String.class)
                                .invoke(base, "--name=Token\nlibrary=" + driver);
                        PasswordCallback pin = new PasswordCallback("PIN do token:", false);
                        handler.handle(new Callback[]{pin});
                        KeyStore ks = KeyStore.getInstance("PKCS11", token);
                        ks.load(null, pin.getPassword());
                        return ks;
                    } catch (Exception e) {
                        falha = e;
                    }
                }
                throw new IllegalStateException("Nenhum token encontrado", falha);
            }
        };
    }
}
