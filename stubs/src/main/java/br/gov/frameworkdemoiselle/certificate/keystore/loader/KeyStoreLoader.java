/*
 * Substituto local da interface br.gov.frameworkdemoiselle.certificate.keystore.loader.KeyStoreLoader
 * (SERPRO Demoiselle Certificate 1.x, módulo demoiselle-certificate-core), que não está em nenhum
 * repositório aqui. Carrega o KeyStore de um certificado A1 (arquivo) ou A3 (token).
 */
package br.gov.frameworkdemoiselle.certificate.keystore.loader;

import java.security.KeyStore;
import javax.security.auth.callback.CallbackHandler;

public interface KeyStoreLoader {

    KeyStore getKeyStore();

    void setCallbackHandler(CallbackHandler callback);
}
