/*
 * Runs the operating system's ping once against the given address, captures its whole output and
 * reports whether a reply marker appears in it. On Linux it uses "-c 1" and looks for "ttl=", and
 * on every other value of os.name it uses "-n 1 -w 600" and looks for "Resposta". If there is
 * output but no marker, it shows an alert through Util.mensagemAlerta before returning false. If
 * there is no output or an exception is thrown, it returns false without an alert.
 */
package comum;

import componente.Util;

import java.io.InputStream;
import java.util.Scanner;

public class TestePing {

    public static boolean pinga(String ip) {

        String resposta = "";
        int j, fim = 0;
        boolean kbo = false;

        Object obj = System.getProperties().get("os.name");
        String os = obj.toString();

        // argumentos separados: o endereço nunca passa por um interpretador de comandos
        String[] comando;
        // a resposta do ping do Linux traz "ttl=", não "Resposta"
        String marca = "Resposta";
        // The match is exact, so any other os.name string takes the Windows-style branch.
        if (os.equals("Linux")) {
            comando = new String[]{"ping", "-c", "1", ip};
            marca = "ttl=";
        } else {
            comando = new String[]{"ping", "-n", "1", "-w", "600", ip};
        }

        try {
            Process p = Runtime.getRuntime().exec(comando);
            InputStream is = p.getInputStream();

            Scanner s = new Scanner(is);

            if (s.hasNextLine()) {

                // The "\\A" delimiter matches only at the start of input, so next() returns the
                // entire remaining stream as one token.
                resposta = s.useDelimiter("\\A").next() + "\n";

                // procura a marca da resposta na saída do ping
                fim = (resposta.length()) - marca.length();

                // For 30 characters of output and a four-character marker, fim is 26 and
                // substrings start at 0 through 26. With output shorter than the marker, fim is
                // negative and the loop never runs.
                for (j = 0; j <= fim; j++) {

                    if (resposta.substring(j, j + marca.length()).equals(marca)) {

                        kbo = true;
                        break;
                    }
                }

                if (kbo) {
                    return true;
                } else {
                    Util.mensagemAlerta("A internet pode estar não funcionando!, por favor verifique");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
