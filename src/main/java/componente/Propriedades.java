/*
 * Holds key-value settings read from and written to one properties file, with a relative path
 * resolved against the working directory. carregar must run before getProperty returns stored
 * values, and put changes only memory until salvar rewrites the file.
 */
package componente;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Arquivo de propriedades (ex.: acesso.ini) no diretório de trabalho. */
public class Propriedades {

    private final String arquivo;
    private final Properties propriedades = new Properties();

    public Propriedades(String arquivo) {
        this.arquivo = arquivo;
    }

    public void carregar() throws IOException {
        InputStream in = new FileInputStream(arquivo);
        try {
            // load adds to the entries already in memory without clearing them first.
            propriedades.load(in);
        } finally {
            // The stream is closed even when load fails.
            in.close();
        }
    }

    public void salvar() throws IOException {
        OutputStream out = new FileOutputStream(arquivo);
        try {
            // store rewrites the whole file from memory, with no header comment.
            propriedades.store(out, null);
        } finally {
            out.close();
        }
    }

    public String getProperty(String chave) {
        return propriedades.getProperty(chave);
    }

    public void put(String chave, String valor) {
        propriedades.put(chave, valor);
    }
}
