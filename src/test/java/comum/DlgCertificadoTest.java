/*
 * Tests loading an A1 certificate through DlgCertificado. Before each test, the JDK keytool
 * generates a fresh PKCS#12 file with alias "teste" and password "segredo" in a temporary
 * directory, and the current bytes of acesso.ini are kept. escolher fills the dialog's private
 * path and password fields by reflection and fires eventoF6; the callback records each key store,
 * message and password in respostas. After each test acesso.ini is written back, or deleted if it
 * did not exist, and the key file is removed.
 */
package comum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Certificado digital (U7): um A1 (arquivo PKCS#12 e senha) vira o KeyStore da callback. */
public class DlgCertificadoTest {

    /**
     * A relative path, so it resolves against the working directory; the first test reads the
     * dialog's saved settings from this same file.
     */
    private final File ini = new File("acesso.ini");
    private byte[] iniOriginal;
    private File p12;
    private final List<Object[]> respostas = new ArrayList<Object[]>();

    private final DlgCertificado.Callback callback = new DlgCertificado.Callback() {
        public void acao(KeyStore keystore, String mensagem, String senha) {
            respostas.add(new Object[]{keystore, mensagem, senha});
        }
    };

    @Before
    public void criarCertificado() throws Exception {
        // Null marks that the file did not exist, so restaurarIni deletes whatever the test
        // created instead of writing bytes back.
        iniOriginal = ini.exists() ? Files.readAllBytes(ini.toPath()) : null;
        p12 = new File(Files.createTempDirectory("cert").toFile(), "teste.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "teste",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Teste", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", p12.getPath(), "-storepass", "segredo", "-keypass", "segredo").inheritIO().start();
        // A non-zero keytool exit fails the setup; inheritIO sends keytool's output to the test
        // log.
        assertEquals(0, keytool.waitFor());
    }

    @After
    public void restaurarIni() throws Exception {
        if (iniOriginal != null) {
            Files.write(ini.toPath(), iniOriginal);
        } else {
            ini.delete();
        }
        p12.delete();
    }

    private DlgCertificado escolher(String senha) throws Exception {
        DlgCertificado dlg = new DlgCertificado(callback);
        for (String[] c : new String[][]{{"txtCaminho", p12.getPath()}, {"txtSenha", senha}}) {
            Field f = DlgCertificado.class.getDeclaredField(c[0]);
            f.setAccessible(true);
            ((JTextComponent) f.get(dlg)).setText(c[1]);
        }
        dlg.eventoF6();
        return dlg;
    }

    @Test
    public void a1CarregadoEGuardadoNoAcessoIni() throws Exception {
        escolher("segredo");
        assertTrue(((KeyStore) respostas.get(0)[0]).isKeyEntry("teste"));
        assertEquals("segredo", respostas.get(0)[2]);
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(ini);
        p.load(in);
        in.close();
        assertEquals("a1", p.getProperty("tipo_certificado"));
        assertEquals(p12.getPath(), p.getProperty("caminho_certificado"));

        // da próxima vez o certificado guardado é carregado sem abrir a janela
        DlgCertificado dlg = new DlgCertificado(callback);
        // The second dialog reads the path saved in acesso.ini and loads the key store straight
        // away; a second callback arrives while the window stays hidden.
        dlg.carregaKeyStore();
        assertTrue(((KeyStore) respostas.get(1)[0]).isKeyEntry("teste"));
        assertTrue(!dlg.isVisible());
    }

    @Test
    public void senhaErradaAvisaSemKeyStore() throws Exception {
        escolher("errada");
        assertNull(respostas.get(0)[0]);
        assertEquals("Ocorreu um erro ao carregar o certificado", respostas.get(0)[1]);
        // The password typed wrong must not end up in acesso.ini if the file was written;
        // ISO-8859-1 maps each byte to one char, so the text search works whatever the file's
        // encoding.
        assertTrue(!ini.exists() || !new String(Files.readAllBytes(ini.toPath()), "ISO-8859-1").contains("errada"));
    }
}
