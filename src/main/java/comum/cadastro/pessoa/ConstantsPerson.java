/*
 * Keeps two shared Swing combo boxes and refills each from a database table, turning every row's
 * integer id and name into a Valor item. A fill method must run with an open connection before the
 * box is read; each call clears the box first, so repeated calls replace the items.
 */
package comum.cadastro.pessoa;

import eddydata.sql.Valor;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JComboBox;

public class ConstantsPerson 
{

    /**
     * Static, so every screen that shows these boxes shares the same instances and items.
     */
    public static JComboBox cmbReligion = new JComboBox(), cmbProfession = new JComboBox();
    
    public static void fillcmbReligion(Connection transaction)
    {
        cmbReligion.removeAllItems();
        String sql = "select id_religiao, nome from religiao";
        // On any error the box stays empty or only partly filled, since it was cleared first and
        // the exception is only printed.
        try 
        {
        	ResultSet qry = transaction.createStatement().executeQuery(sql);
        	while (qry.next()){
                Valor v = new Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2));
                cmbReligion.addItem(v);
            }
        	qry.getStatement().close();qry.close();
        } 
        catch (Exception e) {e.printStackTrace();}
    }
    
    public static void fillcmbProfession(Connection transaction)
    {
        cmbProfession.removeAllItems();
        String sql = "select id_profissao, nome from profissao";
        try 
        {
        	ResultSet qry = transaction.createStatement().executeQuery(sql);
        	while (qry.next()){
                Valor v = new Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2));
                cmbProfession.addItem(v);
            }
        	qry.getStatement().close();qry.close();
        }
        catch (Exception e){ e.printStackTrace();}
    }
    
}
