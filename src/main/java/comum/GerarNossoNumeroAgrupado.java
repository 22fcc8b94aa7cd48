package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class GerarNossoNumeroAgrupado {

    public GerarNossoNumeroAgrupado() {
    }
    
    public static String getNossoNumero(Connection con, int id_sistema, String exercicio){
        String nosso_numero = "";
        try {                            
            // repete até gerar um número ainda não usado
            do {
            
                String ex = exercicio.substring(2, 4);
                
                nosso_numero = id_sistema+PasswordGenerator.getNext(4)+ex;
                
                String sql = "select NOSSO_NUMERO_AGRUPADO from IPTU_MOVIMENTO_PARCELA where NOSSO_NUMERO_AGRUPADO = " + nosso_numero;
               
                
                Statement stRe = con.createStatement();
                try {
                    ResultSet rsRe = stRe.executeQuery(sql);
                    if (!rsRe.next()){
                       break;
                    }
                } finally {
                    stRe.close();
                }
            } while (true);  
        }catch(Exception e) {
            Util.erro("Falha ao gerar o nosso numero.", e);
        }
        
        return nosso_numero;
        
    }
}
