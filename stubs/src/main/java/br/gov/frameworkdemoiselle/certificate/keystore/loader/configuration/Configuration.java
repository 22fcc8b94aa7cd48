/*
 * Substituto local de br.gov.frameworkdemoiselle.certificate.keystore.loader.configuration.Configuration
 * (SERPRO Demoiselle Certificate 1.x), que não está em nenhum repositório aqui. Guarda os drivers
 * PKCS#11 (nome -> caminho da biblioteca) usados para abrir o token A3.
 */
package br.gov.frameworkdemoiselle.certificate.keystore.loader.configuration;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Configuration {

    private static final Configuration instancia = new Configuration();
    private final Map<String, String> drivers = new LinkedHashMap<String, String>();

    public static Configuration getInstance() {
        return instancia;
    }

    public void addDriver(String path) {
        drivers.put(new File(path).getName(), path);
    }

    public Map<String, String> getDrivers() {
        return drivers;
    }
}
