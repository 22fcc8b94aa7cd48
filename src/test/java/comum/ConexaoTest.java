package comum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.ResultSet;

import org.firebirdsql.management.FBManager;
import org.junit.Test;

public class ConexaoTest {

    /**
     * Same property names and defaults as BancoTeste, so one set of -D options serves both.
     */
    private static final String HOST = System.getProperty("teste.host", "127.0.0.1");
    private static final String PORTA = System.getProperty("teste.porta", "5432");
    private static final String USUARIO = System.getProperty("teste.usuario", "postgres");
    private static final String SENHA = System.getProperty("teste.senha", "");

    @Test
    public void conexaoPostgresConectaEDesconecta() throws Exception {
        // The instance is discarded; conecta then works from what this constructor stored, and the
        // test checks the static connection and statement it opens.
        new ConexaoPostgres(HOST, PORTA, "postgres", USUARIO, SENHA);
        assertEquals(1, ConexaoPostgres.conecta());
        ResultSet rs = ConexaoPostgres.stmtP.executeQuery("select 1");
        assertTrue(rs.next());
        assertEquals(2, ConexaoPostgres.desconecta());
        // The connection is checked as closed to confirm desconecta released it and did not just
        // return its code.
        assertTrue(ConexaoPostgres.conP.isClosed());
    }

    @Test
    public void credenciaisRecusadasDevolvemZero() {
        // o servidor local confia em qualquer senha: um usuário inexistente faz o papel da credencial errada
        new ConexaoPostgres(HOST, PORTA, "postgres", "usuario_inexistente", "x");
        assertEquals(0, ConexaoPostgres.conecta());
        // Each helper keeps its own settings, so each is given the unknown user before its own
        // conecta.
        new ConexaoItbi(HOST, PORTA, "postgres", "usuario_inexistente", "x");
        assertEquals(0, ConexaoItbi.conecta());
        new ConexaoSimpliss(HOST, PORTA, "postgres", "usuario_inexistente", "x");
        assertEquals(0, ConexaoSimpliss.conecta());
    }

    @Test
    public void conexaoItbiAbreAsDuasConexoes() throws Exception {
        new ConexaoItbi(HOST, PORTA, "postgres", USUARIO, SENHA);
        assertEquals(1, ConexaoItbi.conecta());
        // conP1 is checked with a query after conecta, and again as closed after desconecta.
        assertTrue(ConexaoItbi.conP1.createStatement().executeQuery("select 1").next());
        assertEquals(2, ConexaoItbi.desconecta());
        assertTrue(ConexaoItbi.conP1.isClosed());
    }

    @Test
    public void conexaoSimplissConecta() throws Exception {
        new ConexaoSimpliss(HOST, PORTA, "postgres", USUARIO, SENHA);
        assertEquals(1, ConexaoSimpliss.conecta());
        assertTrue(ConexaoSimpliss.stmtP.executeQuery("select 1").next());
        assertEquals(2, ConexaoSimpliss.desconecta());
    }

    @Test
    public void conexaoFireConectaNoFirebird() throws Exception {
        // servidor Firebird iniciado por .ci/run; usuário e senha do SYSDBA em ISC_USER/ISC_PASSWORD
        String usuario = System.getenv().getOrDefault("ISC_USER", "SYSDBA");
        String senha = System.getenv().getOrDefault("ISC_PASSWORD", "masterkey");
        // Database file in the temporary directory; setForceCreate below replaces a file left by
        // an earlier run.
        String caminho = new File(System.getProperty("java.io.tmpdir"), "comum_teste.fdb").getAbsolutePath();
        FBManager gerenciador = new FBManager();
        gerenciador.setServer("127.0.0.1");
        gerenciador.setPort(3050);
        gerenciador.setUserName(usuario);
        gerenciador.setPassword(senha);
        // The manager is started before the database is created and stopped in finally even if an
        // assertion fails; the database is dropped only on success.
        gerenciador.start();
        try {
            gerenciador.setForceCreate(true);
            gerenciador.createDatabase(caminho, usuario, senha);
            // The same file is opened twice, first with "R" and then with "C"; after the second,
            // conF1 is the connection checked.
            new ConexaoFire("127.0.0.1", "3050", caminho, usuario, senha, "R");
            assertEquals(1, ConexaoFire.conecta());
            assertTrue(ConexaoFire.conF.createStatement().executeQuery("select 1 from RDB$DATABASE").next());
            new ConexaoFire("127.0.0.1", "3050", caminho, usuario, senha, "C");
            assertEquals(1, ConexaoFire.conecta());
            assertFalse(ConexaoFire.conF1.isClosed());
            assertEquals(1, ConexaoFire.desconecta());
            gerenciador.dropDatabase(caminho, usuario, senha);
        } finally {
            gerenciador.stop();
        }
    }

    @Test
    public void pingaRespondeSemAviso() {
        // instalar makes sure any dialog opened by pinga is recorded, and limpar drops messages
        // and answers left by earlier tests.
        Dialogos.instalar();
        Dialogos.limpar();
        assertTrue(TestePing.pinga("127.0.0.1"));
        assertTrue(Dialogos.mensagens().isEmpty());
    }
}
