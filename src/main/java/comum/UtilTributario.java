/*
 * Static helpers for a property-tax program built on JDBC and Swing. Every method works on a
 * Connection the caller supplies, and many commit on it themselves. The address code reads IMOVEL
 * through BAIRRO_LOGRADOURO, BAIRRO, LOGRADOURO, CIDADE and ABREVIATURA to format text, to return
 * the parts, or to fill cascading combo boxes whose Valor items carry a key and a display alias;
 * extrairChave and extrairValor read those back. The find-or-insert methods look up a property or
 * a person, ask the user before inserting, and give new rows maximum-plus-one ids. The debt code
 * splits one DIVIDA into two child debts, either by chosen items or by value; other helpers make a
 * unique NOSSO_NUMERO, test for a requerente and draw a QR code.
 */
package comum;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Holds no state: every method is static and reaches the database only through the Connection
 * argument.
 */
public class UtilTributario {

    /**
     * Formats one property's address as a single line, adding each part only when its flag is
     * true: street, then ', number', then ', complement' when it is non-empty, then ' -
     * neighbourhood', ' - city' and '/UF'. Example with those flags on: street R. FLORES, number
     * 10, empty complement, neighbourhood CENTRO, city X and UF SP give 'R. FLORES, 10 - CENTRO -
     * X/SP'. Each separator belongs to the part after it, so turning off logradouro leaves the
     * text starting with ', '.
     */
    public  static String getEndereco (Integer idImovel, Connection transacao,
            boolean logradouro, boolean numero, boolean complemento,
            boolean bairro, boolean cidade, boolean UF, boolean quadra, boolean lote) {
        // Result columns by position: 1 UF, 2 city name, 3 neighbourhood name, 4 street name, 5
        // number, 6 complement, 7 CEP. The CASE expressions put the ABREVIATURA name and a space
        // in front when one is linked, and the LEFT JOINs keep names that have none. The other
        // joins are INNER, so a property with no matching BAIRRO_LOGRADOURO, BAIRRO, LOGRADOURO or
        // CIDADE row yields no row at all. A null idImovel is concatenated as the literal null,
        // and '= null' matches nothing.
        String sql = "SELECT C.UF, C.NOME, CASE WHEN AB.NOME IS NULL THEN B.NOME ELSE AB.NOME||' '||B.NOME END,\n"
                + " CASE WHEN AL.NOME IS NULL THEN L.NOME ELSE AL.NOME||' '||L.NOME END, I.NR_IMOVEL, I.COMPLEMENTO, I.CEP/*, I.QUADRA, I.LOTE */\n"
                + " FROM IMOVEL I \n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON I.ID_BAIRROLOGRADOURO=BL.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO=BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO=BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                + " INNER JOIN CIDADE C ON C.ID_CIDADE=BL.ID_CIDADE\n"
                + " LEFT JOIN ABREVIATURA AB ON AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                + " LEFT JOIN ABREVIATURA AL ON AL.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + " WHERE I.ID_IMOVEL =" + idImovel;

        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // Only the first row is read; ID_IMOVEL names a single property.
            if (qry.next()) {
                // Column 6 is checked for null and for length before use, so a blank complement
                // adds no trailing ', '.
                return (logradouro ? qry.getString(4) : "")
                        + (numero ? ", " + qry.getString(5) : "")
                        + (complemento && qry.getString(6) != null && qry.getString(6).length() > 0 ? ", " + qry.getString(6) : "")
                        + (bairro ? " - " + qry.getString(3) : "")
                        + ("")
                        + ("")
                        + (cidade ? " - " + qry.getString(2) : "")
                        + (UF ? "/" + qry.getString(1) : "");
            } else {
                // A property that is not found gives an empty string, not null.
                return "";
            }
        } catch (Exception e) {
            // Any exception is printed and turned into the same empty string as a missing
            // property, so callers cannot tell the two apart.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the address split into seven arrays in a fixed order that callers read by index: 0
     * street [ID_LOGRADOURO, name], 1 number [int], 2 complement, 3 CEP, 4 neighbourhood
     * [ID_BAIRRO, name], 5 city [ID_CIDADE, name], 6 UF. The list is empty when the property is
     * not found and null when the query throws, so callers must check for both before indexing.
     */
    public static List<Object[]> getEndereco(Integer idImovel, Connection transacao) {
        // Same joins and positions 1 to 7 as the formatting overload, plus the three ids in
        // columns 8 to 10, which the code reads by column label instead of by position.
        String sql = "SELECT C.UF, C.NOME, CASE WHEN AB.NOME IS NULL THEN B.NOME ELSE AB.NOME||' '||B.NOME END,\n"
                + " CASE WHEN AL.NOME IS NULL THEN L.NOME ELSE AL.NOME||' '||L.NOME END, I.NR_IMOVEL, I.COMPLEMENTO, I.CEP, \n"
                + " B.ID_BAIRRO, L.ID_LOGRADOURO, C.ID_CIDADE \n"
                + " FROM IMOVEL I \n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON I.ID_BAIRROLOGRADOURO=BL.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO=BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + " INNER JOIN LOGRADOURO L ON L.ID_LOGRADOURO=BL.ID_LOGRADOURO AND L.ID_CIDADE = BL.ID_CIDADE\n"
                + " INNER JOIN CIDADE C ON C.ID_CIDADE=BL.ID_CIDADE\n"
                + " LEFT JOIN ABREVIATURA AB ON AB.ID_ABREVIATURA = B.ID_ABREVIATURA\n"
                + " LEFT JOIN ABREVIATURA AL ON AL.ID_ABREVIATURA = L.ID_ABREVIATURA\n"
                + " WHERE I.ID_IMOVEL =" + idImovel;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            List<Object[]> ret= new ArrayList<>();
            // At most one row is used; ret stays empty when nothing matches.
            if(qry.next()){
                Object []log=new Object[2];
                log[0]= qry.getInt("ID_LOGRADOURO");
                log[1]=qry.getString(4);
                ret.add(log);
                
                Object []numero=new Object[1];
                // A NULL NR_IMOVEL comes back as 0, because JDBC getInt maps SQL NULL to 0; the
                // complement and CEP strings stay null.
                numero[0]= qry.getInt(5) ;                
                ret.add(numero);
                
                Object [] complemento= new Object[1];
                complemento[0]= qry.getString(6);
                ret.add(complemento);
                
                Object [] cep= new Object[1];
                cep[0]= qry.getString(7);
                ret.add(cep);
                
                Object [] bairro= new Object[2];
                bairro[0]= qry.getInt("ID_BAIRRO");
                bairro[1]= qry.getString(3);
                ret.add(bairro);
                
                Object [] cidade= new Object[2];
                cidade[0]= qry.getInt("ID_CIDADE");
                cidade[1]= qry.getString(2);
                ret.add(cidade);                
                
                Object [] uf= new Object[1];
                uf[0]=qry.getString(1);
                ret.add(uf);                
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            // null here, unlike the empty list above, signals that the query failed.
            return null;
        }
    }

    /**
     * Loads a property's location ids and fills the form. The four combos are reloaded in cascade,
     * and the text fields receive the number, the complement, the CEP and, when those fields are
     * passed, quadra and lote. quadra and lote come from IMOVEL when set there and otherwise from
     * IPTU_IMOVEL, through coalesce. Nothing on the form changes when the property is not found;
     * on an exception, some combos may already have been refilled before the stack trace is
     * printed.
     */
    public static void preencherEndereco(Integer idImovel, JComboBox uf, JComboBox cidade, JComboBox bairro, JComboBox logradouro,
            JTextField numero, JTextField complemento, JTextField cep, Connection transacao, JTextField quadra, JTextField lote) {
        // The LEFT JOIN to IPTU_IMOVEL can return several rows for one property; DISTINCT
        // collapses identical ones and only the first row is used. Only ids are selected, because
        // the combo helpers load their own display names.
        String sql = "SELECT DISTINCT C.UF, C.ID_CIDADE, BL.ID_BAIRRO, BL.ID_LOGRADOURO, I.NR_IMOVEL, I.COMPLEMENTO, I.CEP, coalesce(I.LOTE, II.LOTE) as LOTE, coalesce(I.QUADRA, II.QUADRA) AS QUADRA\n"
                + " FROM IMOVEL I\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON I.ID_BAIRROLOGRADOURO=BL.ID_BAIRROLOGRADOURO\n"
                + " INNER JOIN BAIRRO B ON B.ID_BAIRRO=BL.ID_BAIRRO AND B.ID_CIDADE = BL.ID_CIDADE\n"
                + " INNER JOIN CIDADE C ON C.ID_CIDADE=BL.ID_CIDADE \n"
                + " LEFT JOIN IPTU_IMOVEL II ON I.ID_IMOVEL = II.ID_IMOVEL\n"
                + " WHERE I.ID_IMOVEL =" + idImovel;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                // Order matters: the city list is filtered by UF, the neighbourhood list by city,
                // and the street list by city and neighbourhood, so each combo is filled after the
                // one it depends on.
                preencherComboUF(uf, transacao, qry.getString("UF"));
                preencherComboCidade(cidade, transacao, qry.getInt("ID_CIDADE"), qry.getString("UF"));
                preencherComboBairro(qry.getInt("ID_CIDADE"), bairro, transacao, qry.getInt("ID_BAIRRO"));
                preencherComboLogradouro(qry.getInt("ID_CIDADE"), qry.getInt("ID_BAIRRO"), logradouro, transacao, qry.getInt("ID_LOGRADOURO"));
                numero.setText(qry.getString("NR_IMOVEL"));
                complemento.setText(qry.getString("COMPLEMENTO"));
                cep.setText(qry.getString("CEP"));
                // quadra and lote are optional; forms without those fields pass null.
                if (lote != null) {
                    lote.setText(qry.getString("LOTE"));
                }
                if (quadra != null) {
                    quadra.setText(qry.getString("QUADRA"));
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the method returns normally.
            e.printStackTrace();
        }

    }

    /**
     * Procura e caso não localize o imóvel ele é inserido, sendo retornado o id
     * do imóvel
     *
     * @param txtCidade
     * @param txtBairro
     * @param txtLogradouro
     * @param txtNumero
     * @param txtComplemento
     * @param txtCep
     * @param transacao
     * @return Integer id_imovel
     */
    public static Integer getIdImovel(JComboBox txtCidade, JComboBox txtBairro, JComboBox txtLogradouro,
            JTextField txtNumero, JTextField txtComplemento, JTextField txtCep, Connection transacao) {
        // Reads the selected keys of the three combos. The cast to Integer relies on Valor items
        // with Integer keys, which is how preencherComboCidade, preencherComboBairro and
        // preencherComboLogradouro load them. A key is null when its combo is empty or has no
        // selection. A null idBairro only drops the neighbourhood filter from the first query,
        // while the other ids are concatenated as the literal null.
        Integer idCidade = extrairChave(txtCidade) == null ? null : (Integer) extrairChave(txtCidade);
        Integer idBairro = extrairChave(txtBairro) == null ? null : (Integer) extrairChave(txtBairro);
        Integer idLogradouro = extrairChave(txtLogradouro) == null ? null : (Integer) extrairChave(txtLogradouro);
        // This runs before the try block, so a blank or non-numeric number field throws
        // NumberFormatException to the caller instead of returning null.
        Integer numero = Integer.parseInt(txtNumero.getText());
        String complemento = txtComplemento.getText();
        // The CEP text is trimmed and passed to Util.desmascarar with the characters .-/; that
        // form is what gets compared with the stored CEP and written to new rows.
        String cep = Util.desmascarar(".-/", txtCep.getText().trim());

        String descricaoImovel = extrairValor(txtLogradouro) + ", " + txtNumero.getText() + " - " + extrairValor(txtCidade);

        // Looks for an existing property on the same street and number with an exactly equal
        // complement, narrowed to the neighbourhood only when one is selected; the city is not
        // part of this filter. Example: street 12, number 40 and complement 'A' match only a row
        // whose COMPLEMENTO is 'A'.
        String sql = "SELECT I.ID_IMOVEL, I.CEP FROM IMOVEL I\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON I.ID_BAIRROLOGRADOURO=BL.ID_BAIRROLOGRADOURO\n"
                + " WHERE 1 = 1\n "
                + (idBairro != null ? "AND BL.ID_BAIRRO=" + idBairro : "")
                + "\n AND BL.ID_LOGRADOURO=" + idLogradouro
                + "\n AND I.NR_IMOVEL = " + numero
                + "\n AND I.COMPLEMENTO = " + Util.quotarStr(complemento);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                // When a property is found but its stored CEP differs from the form's, the CEP is
                // updated and committed at once. Objects.equals also treats a stored NULL as
                // different from any non-null CEP. The row is not read again, so the id returned
                // below still comes from qry.
                if(!Objects.equals(qry.getString("CEP"), cep)){
                    sql = "UPDATE IMOVEL SET CEP = " + Util.quotarStr(cep) +" WHERE ID_IMOVEL = " + qry.getInt("ID_IMOVEL"); 
                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ps.executeUpdate();
                    ps.close();
                    transacao.commit();
                }
                return qry.getInt("ID_IMOVEL");
            } else {
                // Util.confirmado asks the user; declining returns null with nothing written.
                // Every write after this point is committed step by step, not as one unit.
                if (!Util.confirmado("Imóvel inexistente. Deseja inserí-lo?")) {
                    return null;
                }
                Integer idBairroLogradouro = null;
                // First query: is this street linked to this neighbourhood in this city at all,
                // whatever the number range?
                sql = "SELECT ID_BAIRROLOGRADOURO, NR_INICIAL, NR_FINAL FROM BAIRRO_LOGRADOURO WHERE \n"
                        + " ID_LOGRADOURO = " + idLogradouro
                        + "\n AND ID_BAIRRO = " + idBairro
                        + "\n AND ID_CIDADE =" + idCidade;

                qry = transacao.createStatement().executeQuery(sql);
                if (qry.next()) { //teste para existencia do logradouro no bairro.
                    // Second query: the same link, restricted to rows whose NR_INICIAL..NR_FINAL
                    // range contains the number. When several links exist, the first row of the
                    // first query is the one widened below.
                    sql = "SELECT ID_BAIRROLOGRADOURO, NR_INICIAL, NR_FINAL FROM BAIRRO_LOGRADOURO WHERE \n"
                            + " ID_LOGRADOURO = " + idLogradouro
                            + "\n AND ID_BAIRRO = " + idBairro
                            + "\n AND " + numero + " BETWEEN NR_INICIAL AND NR_FINAL\n"
                            + " AND ID_CIDADE = " + idCidade;
                    ResultSet qry2 = transacao.createStatement().executeQuery(sql);
                    if (qry2.next()) {//número já dentro da faixa NR_INICIAL..NR_FINAL
                        idBairroLogradouro = qry2.getInt(1);
                        qry2.getStatement().close();
                        qry2.close();
                    } else {
                        // The street is linked but no range holds the number, so the first link
                        // found is stretched toward it. A number below NR_INICIAL moves the start;
                        // anything else moves the end. Example: range 100..200 with number 50
                        // becomes 50..200, and with number 250 it becomes 100..250.
                        idBairroLogradouro = qry.getInt(1);
                        if (numero < qry.getInt("NR_INICIAL")) {
                            sql = "UPDATE BAIRRO_LOGRADOURO SET NR_INICIAL =" + numero + " WHERE ID_BAIRROLOGRADOURO=" + idBairroLogradouro;
                        } else {
                            sql = "UPDATE BAIRRO_LOGRADOURO SET NR_FINAL =" + numero + " WHERE ID_BAIRROLOGRADOURO=" + idBairroLogradouro;
                        }
                        PreparedStatement ps = transacao.prepareStatement(sql);
                        ps.executeUpdate();
                        ps.close();
                        transacao.commit();
                    }
                } else {
                    //logradouro ainda não ligado ao bairro: insere com o próximo id
                    sql = "INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_BAIRRO, ID_LOGRADOURO, NR_INICIAL, NR_FINAL, ID_CIDADE) VALUES(?, ?, ?, ?, ?, ?)";
                    // A new link's range starts at the number and ends one above it. Example:
                    // number 35 gives NR_INICIAL 35 and NR_FINAL 36. The id, parameter 1, is bound
                    // last because it is only computed after the other parameters.
                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ps.setInt(2, idBairro);
                    ps.setInt(3, idLogradouro);
                    ps.setInt(4, numero);
                    ps.setInt(5, numero + 1);
                    ps.setInt(6, idCidade);
                    // The next id is the current maximum plus one, read on the same connection
                    // just before the insert.
                    String sqlAux = "SELECT MAX(ID_BAIRROLOGRADOURO)+1 FROM BAIRRO_LOGRADOURO";
                    ResultSet qryAux = transacao.createStatement().executeQuery(sqlAux);

                    if (qryAux.next()) {
                        idBairroLogradouro = qryAux.getInt(1);
                    } else {
                        idBairroLogradouro = 1;
                    }
                    qryAux.getStatement().close();
                    qryAux.close();
                    ps.setInt(1, idBairroLogradouro);
                    ps.executeUpdate();
                    ps.close();
                    // The link is committed before the property is inserted, so it stays even if
                    // the property insert below fails.
                    transacao.commit();
                }
                //insere o imóvel com o próximo id
                Integer idImovel = null;
                // Property ids follow the same maximum-plus-one pattern as the link ids.
                sql = "SELECT MAX(ID_IMOVEL) + 1 FROM IMOVEL";
                qry = transacao.createStatement().executeQuery(sql);
                if (qry.next()) {
                    idImovel = qry.getInt(1);
                } else {
                    idImovel = 1;
                }
                qry.getStatement().close();
                qry.close();

                // The new property stores the normalized CEP and the complement exactly as typed,
                // which is the form the lookup above compares against.
                sql = "INSERT INTO IMOVEL (ID_IMOVEL, NR_IMOVEL, COMPLEMENTO, CEP, ID_BAIRROLOGRADOURO) VALUES (?, ?, ?, ?, ?)";
                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setInt(1, idImovel);
                ps.setInt(2, numero);
                ps.setString(3, complemento);
                ps.setString(4, cep);
                ps.setInt(5, idBairroLogradouro);
                ps.executeUpdate();
                transacao.commit();

                return idImovel;
            }
        } catch (Exception e) {
            // An exception returns null; anything committed before it is kept.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same find-or-insert flow as the combo overload, but taking ids and values directly. Here the
     * CEP is part of the lookup and is not updated on a match, and a null or empty complement also
     * matches rows whose COMPLEMENTO is NULL.
     */
    public static Integer getIdImovel(Integer idCidade, Integer idBairro, Integer idLogradouro,
            Integer numero, String complemento, Connection transacao, String descricaoImovel, String cep) {
        // cep is replaced by its form without the mask characters .-/, which is used both for the
        // lookup and for a new row.
        cep = Util.desmascarar(".-/", cep);
        // REPLACE strips '-' from the stored CEP, so a stored '12345-678' equals a passed
        // '12345678'. When complemento is null or empty, the last condition also accepts
        // COMPLEMENTO IS NULL, so blank and missing complements are treated alike; otherwise the
        // comparison is exact equality.
        String sql = "SELECT I.ID_IMOVEL FROM IMOVEL I\n"
                + " INNER JOIN BAIRRO_LOGRADOURO BL ON I.ID_BAIRROLOGRADOURO=BL.ID_BAIRROLOGRADOURO\n"
                + " WHERE 1 = 1\n "
                + (idBairro != null ? "AND BL.ID_BAIRRO=" + idBairro : "")
                + "\n AND BL.ID_LOGRADOURO=" + idLogradouro
                + "\n AND I.NR_IMOVEL = " + numero
                + "\n AND REPLACE(I.CEP,'-','') = " + Util.quotarStr(cep) + "\n "
                + (complemento != null && complemento.length() != 0 ? "AND I.COMPLEMENTO = " + Util.quotarStr(complemento)
                        : "AND (I.COMPLEMENTO = " + Util.quotarStr(complemento) + " OR I.COMPLEMENTO IS NULL)");
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getInt("ID_IMOVEL");
            } else {
                // Declining leaves the database untouched and returns null.
                if (!Util.confirmado("Imóvel inexistente. Deseja inserí-lo?")) {
                    return null;
                }
                Integer idBairroLogradouro = null;
                sql = "SELECT ID_BAIRROLOGRADOURO, NR_INICIAL, NR_FINAL FROM BAIRRO_LOGRADOURO WHERE \n"
                        + " ID_LOGRADOURO = " + idLogradouro
                        + "\n AND ID_BAIRRO = " + idBairro
                        + "\n AND ID_CIDADE =" + idCidade;

                qry = transacao.createStatement().executeQuery(sql);
                if (qry.next()) { //teste para existencia do logradouro no bairro.
                    sql = "SELECT ID_BAIRROLOGRADOURO, NR_INICIAL, NR_FINAL FROM BAIRRO_LOGRADOURO WHERE \n"
                            + " ID_LOGRADOURO = " + idLogradouro
                            + "\n AND ID_BAIRRO = " + idBairro
                            + "\n AND " + numero + " BETWEEN NR_INICIAL AND NR_FINAL\n"
                            + " AND ID_CIDADE = " + idCidade;
                    // Number-range check; when it finds no row, its statement is closed before the
                    // first link is widened.
                    ResultSet qry2 = transacao.createStatement().executeQuery(sql);
                    if (qry2.next()) {//número já dentro da faixa NR_INICIAL..NR_FINAL
                        idBairroLogradouro = qry2.getInt(1);
                        qry2.getStatement().close();
                        qry2.close();
                    } else {
                        qry2.getStatement().close();
                        qry2.close();
                        // Widens the first link found toward numero, as in the combo overload. A
                        // number below NR_INICIAL lowers the start; otherwise NR_FINAL is set to
                        // the number.
                        idBairroLogradouro = qry.getInt(1);
                        if (numero < qry.getInt("NR_INICIAL")) {
                            sql = "UPDATE BAIRRO_LOGRADOURO SET NR_INICIAL =" + numero + " WHERE ID_BAIRROLOGRADOURO=" + qry.getInt(1);
                        } else {
                            sql = "UPDATE BAIRRO_LOGRADOURO SET NR_FINAL =" + numero + " WHERE ID_BAIRROLOGRADOURO=" + qry.getInt(1);
                        }
                        PreparedStatement ps = transacao.prepareStatement(sql);
                        ps.executeUpdate();
                        ps.close();
                        transacao.commit();
                    }
                } else {
                    //logradouro ainda não ligado ao bairro: insere com o próximo id
                    sql = "INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_BAIRRO, ID_LOGRADOURO, NR_INICIAL, NR_FINAL, ID_CIDADE) VALUES(?, ?, ?, ?, ?, ?)";
                    // The street is not yet linked, so the new link covers numero..numero+1 (for
                    // example, 8 gives 8..9) and takes the maximum id plus one.
                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ps.setInt(2, idBairro);
                    ps.setInt(3, idLogradouro);
                    ps.setInt(4, numero);
                    ps.setInt(5, numero + 1);
                    ps.setInt(6, idCidade);
                    String sqlAux = "SELECT MAX(ID_BAIRROLOGRADOURO)+1 FROM BAIRRO_LOGRADOURO";
                    ResultSet qryAux = transacao.createStatement().executeQuery(sqlAux);

                    if (qryAux.next()) {
                        idBairroLogradouro = qryAux.getInt(1);
                    } else {
                        idBairroLogradouro = 1;
                    }
                    qryAux.getStatement().close();
                    qryAux.close();
                    ps.setInt(1, idBairroLogradouro);
                    ps.executeUpdate();
                    ps.close();
                    // Committed before the property insert, as in the combo overload.
                    transacao.commit();
                }
                //insere o imóvel com o próximo id
                Integer idImovel = null;
                // Next property id, the maximum plus one.
                sql = "SELECT MAX(ID_IMOVEL) + 1 FROM IMOVEL";
                qry = transacao.createStatement().executeQuery(sql);
                if (qry.next()) {
                    idImovel = qry.getInt(1);
                } else {
                    idImovel = 1;
                }
                qry.getStatement().close();
                qry.close();

                // cep here is the normalized value from the start of the method.
                sql = "INSERT INTO IMOVEL (ID_IMOVEL, NR_IMOVEL, COMPLEMENTO, CEP, ID_BAIRROLOGRADOURO) VALUES (?, ?, ?, ?, ?)";
                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setInt(1, idImovel);
                ps.setInt(2, numero);
                ps.setString(3, complemento);
                ps.setString(4, cep);
                ps.setInt(5, idBairroLogradouro);
                ps.executeUpdate();
                transacao.commit();

                return idImovel;
            }
        } catch (Exception e) {
            // Any failure is printed and returns null; earlier commits remain.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Variant driven by names. The neighbourhood and street texts are first resolved to ids within
     * idCidade, and a BAIRRO or LOGRADOURO row is inserted when none matches; then the same
     * property lookup and insert flow runs. Those inserts happen before the user is asked and have
     * no commit of their own, so this method commits them only when the flow reaches one of the
     * later commits.
     */
    public static Integer getIdImovel(Integer idCidade, String bairro, String logradouro,
            Integer numero, String complemento, Connection transacao, String cep) {
        // This is built before the try, so a null bairro throws NullPointerException to the
        // caller. The match uses LIKE on upper-cased, trimmed names, so case does not matter and
        // any '%' or '_' in the text acts as a wildcard.
        String sql = "SELECT ID_BAIRRO FROM BAIRRO WHERE UPPER(trim(NOME)) LIKE UPPER(" + Util.quotarStr(bairro.trim()) + ") AND ID_CIDADE=" + idCidade;
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            Integer idBairro = null;
            if (qry.next()) { //bairro já cadastrado na cidade
                idBairro = qry.getInt(1);
            } else {
                //insert bairro
                String sqlAux = "SELECT MAX(ID_BAIRRO)+1 FROM BAIRRO";
                // No match: the new neighbourhood takes the maximum id plus one and is stored
                // trimmed and upper-cased, the same form the LIKE above compares.
                ResultSet qryAux = transacao.createStatement().executeQuery(sqlAux);

                if (qryAux.next()) {
                    idBairro = qryAux.getInt(1);
                } else {
                    idBairro = 1;
                }
                sql = " INSERT INTO BAIRRO (ID_BAIRRO, NOME, ID_CIDADE) VALUES (" + idBairro + ", " + Util.quotarStr(bairro.trim().toUpperCase()) + ",  " + idCidade + ")";
                transacao.createStatement().executeUpdate(sql);
            }

            // Streets are matched on abbreviation, space and name together, within the city.
            // coalesce turns a missing abbreviation, where A.NOME || ' ' is NULL, into an empty
            // prefix. Example: abbreviation 'R.' with name 'FLORES' is compared as 'R. FLORES',
            // while a street with no abbreviation is compared by its name alone.
            sql = "SELECT ID_LOGRADOURO FROM LOGRADOURO L LEFT JOIN ABREVIATURA A ON (L.ID_ABREVIATURA = A.ID_ABREVIATURA) WHERE UPPER(trim(coalesce(A.NOME || ' ','') || L.NOME)) LIKE UPPER(" + Util.quotarStr(logradouro.trim().toUpperCase()) + ") AND L.ID_CIDADE=" + idCidade;
            qry = transacao.createStatement().executeQuery(sql);
            Integer idLogradouro = null;
            if (qry.next()) {
                idLogradouro = qry.getInt(1);
            } else {
                //insert logradouro.
                String sqlAux = "SELECT MAX(ID_LOGRADOURO)+1 FROM LOGRADOURO";
                ResultSet qryAux = transacao.createStatement().executeQuery(sqlAux);

                if (qryAux.next()) {
                    idLogradouro = qryAux.getInt(1);
                } else {
                    idLogradouro = 1;
                }
                // A new street is stored without ID_ABREVIATURA, so the whole typed text,
                // abbreviation included, becomes NOME; the LIKE above finds it next time through
                // the empty-prefix path.
                sql = " INSERT INTO LOGRADOURO (ID_LOGRADOURO, NOME, ID_CIDADE) VALUES (" + idLogradouro + ", " + Util.quotarStr(logradouro.trim().toUpperCase()) + ", " + idCidade + ")";
                transacao.createStatement().executeUpdate(sql);
            }

            // By this point one of the two branches above has always assigned idBairro, so the
            // neighbourhood filter is always present. The complement is compared after trim, so a
            // null complemento throws here and the catch returns null.
            sql = "SELECT I.ID_IMOVEL FROM IMOVEL I\n"
                    + " INNER JOIN BAIRRO_LOGRADOURO BL ON I.ID_BAIRROLOGRADOURO=BL.ID_BAIRROLOGRADOURO\n"
                    + " WHERE 1 = 1\n "
                    + (idBairro != null ? "AND BL.ID_BAIRRO=" + idBairro : "")
                    + "\n AND BL.ID_LOGRADOURO=" + idLogradouro
                    + "\n AND I.NR_IMOVEL = " + numero
                    + "\n AND I.COMPLEMENTO = " + Util.quotarStr(complemento.trim());
            qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getInt("ID_IMOVEL");
            } else {
                // Declining returns null, and this method does not commit any BAIRRO or LOGRADOURO
                // row inserted above.
                if (!Util.confirmado("Imóvel inexistente. Deseja inserí-lo?")) {
                    return null;
                }
                Integer idBairroLogradouro = null;
                sql = "SELECT ID_BAIRROLOGRADOURO, NR_INICIAL, NR_FINAL FROM BAIRRO_LOGRADOURO WHERE \n"
                        + " ID_LOGRADOURO = " + idLogradouro
                        + "\n AND ID_BAIRRO = " + idBairro
                        + "\n AND ID_CIDADE =" + idCidade;

                qry = transacao.createStatement().executeQuery(sql);
                // From here the flow matches the id-based overload: reuse a link whose range holds
                // the number, widen the first link found, or create a new link.
                if (qry.next()) { //teste para existencia do logradouro no bairro.
                    sql = "SELECT ID_BAIRROLOGRADOURO, NR_INICIAL, NR_FINAL FROM BAIRRO_LOGRADOURO WHERE \n"
                            + " ID_LOGRADOURO = " + idLogradouro
                            + "\n AND ID_BAIRRO = " + idBairro
                            + "\n AND " + numero + " BETWEEN NR_INICIAL AND NR_FINAL\n"
                            + " AND ID_CIDADE = " + idCidade;
                    ResultSet qry2 = transacao.createStatement().executeQuery(sql);
                    if (qry2.next()) {//número já dentro da faixa NR_INICIAL..NR_FINAL
                        idBairroLogradouro = qry2.getInt(1);
                        qry2.getStatement().close();
                        qry2.close();
                    } else {
                        qry2.getStatement().close();
                        qry2.close();
                        // Example: link range 10..20 with numero 25 gets NR_FINAL 25; with numero
                        // 5 it gets NR_INICIAL 5.
                        idBairroLogradouro = qry.getInt(1);
                        if (numero < qry.getInt("NR_INICIAL")) {
                            sql = "UPDATE BAIRRO_LOGRADOURO SET NR_INICIAL =" + numero + " WHERE ID_BAIRROLOGRADOURO=" + qry.getInt(1);
                        } else {
                            sql = "UPDATE BAIRRO_LOGRADOURO SET NR_FINAL =" + numero + " WHERE ID_BAIRROLOGRADOURO=" + qry.getInt(1);
                        }
                        PreparedStatement ps = transacao.prepareStatement(sql);
                        ps.executeUpdate();
                        ps.close();
                        transacao.commit();
                    }
                } else {
                    //logradouro ainda não ligado ao bairro: insere com o próximo id
                    sql = "INSERT INTO BAIRRO_LOGRADOURO (ID_BAIRROLOGRADOURO, ID_BAIRRO, ID_LOGRADOURO, NR_INICIAL, NR_FINAL, ID_CIDADE) VALUES(?, ?, ?, ?, ?, ?)";
                    PreparedStatement ps = transacao.prepareStatement(sql);
                    ps.setInt(2, idBairro);
                    ps.setInt(3, idLogradouro);
                    ps.setInt(4, numero);
                    // The new link spans numero..numero+1.
                    ps.setInt(5, numero + 1);
                    ps.setInt(6, idCidade);
                    String sqlAux = "SELECT MAX(ID_BAIRROLOGRADOURO)+1 FROM BAIRRO_LOGRADOURO";
                    ResultSet qryAux = transacao.createStatement().executeQuery(sqlAux);

                    if (qryAux.next()) {
                        idBairroLogradouro = qryAux.getInt(1);
                    } else {
                        idBairroLogradouro = 1;
                    }
                    qryAux.getStatement().close();
                    qryAux.close();
                    ps.setInt(1, idBairroLogradouro);
                    ps.executeUpdate();
                    ps.close();
                    // This commit, like the one after the property insert, also covers any BAIRRO
                    // or LOGRADOURO row inserted earlier in this call on the same connection.
                    transacao.commit();
                }
                //insere o imóvel com o próximo id
                Integer idImovel = null;
                // Next property id, the maximum plus one.
                sql = "SELECT MAX(ID_IMOVEL) + 1 FROM IMOVEL";
                qry = transacao.createStatement().executeQuery(sql);
                if (qry.next()) {
                    idImovel = qry.getInt(1);
                } else {
                    idImovel = 1;
                }
                qry.getStatement().close();
                qry.close();

                sql = "INSERT INTO IMOVEL (ID_IMOVEL, NR_IMOVEL, COMPLEMENTO, CEP, ID_BAIRROLOGRADOURO) VALUES (?, ?, ?, ?, ?)";
                PreparedStatement ps = transacao.prepareStatement(sql);
                ps.setInt(1, idImovel);
                ps.setInt(2, numero);
                ps.setString(3, complemento);
                ps.setString(4, cep);
                ps.setInt(5, idBairroLogradouro);
                ps.executeUpdate();
                transacao.commit();

                return idImovel;
            }
        } catch (Exception e) {
            // Errors are printed and return null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Procura e caso não localize a pessoa ela é inserida, sendo retornado o id
     * da pessoa
     *
     * @param transacao
     * @param nome
     * @param cpf_cnpj
     * @param rg
     * @param tp_pessoa
     * @param tel1
     * @param tel2
     * @param tel3
     * @param tel4
     * @param email
     * @return Integer
     */
    public static Integer getIdPessoa(Connection transacao, String nome, String cpf_cnpj, String rg, int tp_pessoa,
            String tel1, String tel2, String tel3, String tel4, String email) {
        try {
            // First attempt: the same upper-cased name with its quotes doubled, the same CPF/CNPJ
            // with '.', '/' and '-' removed on both sides, and the same TP_PESSOA. Example: a
            // passed '123.456.789-01' and a stored '12345678901' both compare as '12345678901'. A
            // null cpf_cnpj drops that condition, leaving name and type.
            String sql = "SELECT P.Id_PESSOA FROM PESSOA P\n"
                    + " WHERE \n "
                    + (nome != null ? "P.NOME LIKE '" + nome.toUpperCase().replace("'", "''") + "'" : "")
                    + (cpf_cnpj != null ? "\n AND REPLACE(REPLACE(REPLACE(P.CPF_CNPJ, '.', ''), '/', ''), '-', '') = " + Util.quotarStr(cpf_cnpj.replace(".", "").replace("/", "").replace("-", "")) : "")
                    + "\n AND TP_PESSOA = " + tp_pessoa;
            ResultSet qryCpfCnpj = transacao.createStatement().executeQuery(sql);
            if (qryCpfCnpj.next()) {
                return qryCpfCnpj.getInt("ID_PESSOA");
            }
            // Second attempt, reached when the first finds nothing: same name and type, and, when
            // a non-blank document was passed, only people stored without a CPF/CNPJ, so a
            // registration that lacks its document is reused. A person with the same name but a
            // different stored document is not matched and leads to the insert prompt.
            sql = "SELECT P.Id_PESSOA FROM PESSOA P\n"
                    + " WHERE \n "
                    + (nome != null ? "P.NOME LIKE '" + nome.toUpperCase().replace("'", "''") + "'" : "")
                    + (cpf_cnpj != null && !cpf_cnpj.replace(".", "").replace("/", "").replace("-", "").trim().isEmpty() ? "\n AND (P.CPF_CNPJ IS NULL OR TRIM(P.CPF_CNPJ) = '')" : "")
                    + "\n AND TP_PESSOA = " + tp_pessoa;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                return qry.getInt("ID_PESSOA");
            } else {
                // Declining returns null without writing anything.
                if (!Util.confirmado("Pessoa / Empresa inexistente. Deseja inserí-la?")) {
                    return null;
                }
                Integer idPessoa = null;
                sql = "INSERT INTO PESSOA (ID_PESSOA, NOME, CPF_CNPJ, RG, TP_PESSOA, TEL1, TEL2, TEL3, TEL4, E_MAIL) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
                PreparedStatement ps = transacao.prepareStatement(sql);
                // The name is stored upper-cased, matching the upper-cased name the lookups use.
                // The CPF/CNPJ is stored as passed; the punctuation-stripping comparison above
                // still matches it later.
                ps.setString(2, nome.toUpperCase());
                ps.setString(3, cpf_cnpj);
                ps.setString(4, rg);
                ps.setInt(5, tp_pessoa);
                ps.setString(6, tel1);
                ps.setString(7, tel2);
                ps.setString(8, tel3);
                ps.setString(9, tel4);
                ps.setString(10, email);
                // The id is the maximum plus one, bound last as parameter 1.
                String sqlAux = "SELECT MAX(ID_PESSOA)+1 FROM PESSOA";
                ResultSet qryAux = transacao.createStatement().executeQuery(sqlAux);
                if (qryAux.next()) {
                    idPessoa = qryAux.getInt(1);
                } else {
                    idPessoa = 1;
                }
                qryAux.getStatement().close();
                qryAux.close();
                ps.setInt(1, idPessoa);
                ps.executeUpdate();
                ps.close();
                // Commits immediately on the caller's connection.
                transacao.commit();
                return idPessoa;
            }
        } catch (Exception e) {
            // Failures are printed and return null, just like a declined insert.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Fills the street combo for a city and, when idBairro is given, only with streets linked to
     * that neighbourhood. If idLogradouro is already among the current items, it is just selected
     * and the list is kept. The combo is disabled during the work and then set back to the enabled
     * state it had on entry, so a combo that was disabled stays disabled.
     */
    public static void preencherComboLogradouro(Integer idCidade, Integer idBairro, JComboBox logradouro, Connection transacao, Integer idLogradouro) {
        boolean enable = true;
        if (logradouro.isEnabled()) {
            logradouro.setEnabled(false);
        } else {
            enable = false;
        }

        if (idLogradouro != null) {
            // selecionarItemCombo returns an index; anything above -1 is taken to mean the item is
            // present, which skips the query.
            int index = ModeloCadastro.selecionarItemCombo(logradouro, idLogradouro);
            if (index > -1) {
                logradouro.setEnabled(enable);
                return;
            }

        }
        // removeAllItems empties the item model; removeAll is the Container method and removes
        // child components.
        logradouro.removeAllItems();
        logradouro.removeAll();
        // Only streets present in BAIRRO_LOGRADOURO for the city appear, ordered by abbreviation
        // and then by name. A null idCidade becomes the literal null and matches nothing.
        String sql = "select l.id_logradouro, a.nome, l.nome from logradouro l left join abreviatura a on l.id_abreviatura=a.id_abreviatura inner join bairro_logradouro bl on l.id_logradouro=bl.id_logradouro and l.id_cidade=bl.id_cidade \n where 1=1 "
                + (idBairro != null ? " and bl.id_bairro=" + idBairro : "")
                + " and bl.id_cidade = " + idCidade
                + " order by 2,3";
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setValor(qry.getInt(1));
                // The display text is 'abbreviation name' when an abbreviation exists and the bare
                // name otherwise, so no 'null' prefix appears. The key is the street id as an
                // Integer, which getIdImovel casts back.
                v.setAlias(qry.getObject(2) != null ? qry.getString(2) + " " + qry.getString(3) : qry.getString(3));
                logradouro.addItem(v);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Selects again after the reload; if the id is not in the new list, the selection is left
        // to the combo.
        if (idLogradouro != null) {
            ModeloCadastro.selecionarItemCombo(logradouro, idLogradouro);
        }
        // Restores the entry state saved in enable.
        logradouro.setEnabled(enable);
    }

    /**
     * Same pattern as preencherComboLogradouro, for the neighbourhoods of idCidade. It first tries
     * to select idBairro among the current items; otherwise it reloads all neighbourhoods of the
     * city, sorted by display name, then selects the id and restores the entry enabled state.
     */
    public static void preencherComboBairro(Integer idCidade, JComboBox bairro, Connection transacao, Integer idBairro) {
        boolean enable = true;
        if (bairro.isEnabled()) {
            bairro.setEnabled(false);
        } else {
            enable = false;
        }


        if (idBairro != null) {
            int index = ModeloCadastro.selecionarItemCombo(bairro, idBairro);
            if (index > -1) {
                bairro.setEnabled(enable);
                return;
            }
        }

        bairro.removeAllItems();
        bairro.removeAll();
        // The display name 'abbreviation name' is built in SQL by the CASE expression; the key is
        // ID_BAIRRO as an Integer.
        String sql = "select id_bairro, case when a.nome is null then b.nome else a.nome||' '||b.nome end \n from bairro b left join abreviatura a on b.id_abreviatura=a.id_abreviatura where \n"
                + " b.id_cidade=" + idCidade + " order by 2";
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2));
                bairro.addItem(v);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (idBairro != null) {
            ModeloCadastro.selecionarItemCombo(bairro, idBairro);
        }
        bairro.setEnabled(enable);
    }

    /**
     * Fills the UF combo from a fixed list of 27 codes rather than from the database, then selects
     * UF when one is given.
     */
    public static void preencherComboUF(JComboBox uf, Connection transacao, String UF) {
        boolean enable = true;
        if (uf.isEnabled()) {
            uf.setEnabled(false);
        } else {
            enable = false;
        }
        if (UF != null) {
            // The combo already lists the UF: select it and keep the items.
            int index = ModeloCadastro.selecionarItemCombo(uf, UF);
            if (index > -1) {
                uf.setEnabled(enable);
                return;
            }
        }
        uf.removeAllItems();
        uf.removeAll();
        // Both arrays hold the same 27 codes, so each item's key and display text are the same
        // sigla. The key is a String, unlike the Integer keys of the other combos, so extrairChave
        // on this combo returns that String.
        String siglaEstados[] = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MG", "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"};
        String nomeEstados[] = {"AC", "AL", "AM", "AP", "BA", "CE", "DF", "ES", "GO", "MG", "MS", "MT", "PA", "PB", "PE", "PI", "PR", "RJ", "RN", "RO", "RR", "RS", "SC", "SE", "SP", "TO"};

        for (int i = 0; i < nomeEstados.length; i++) {
            Valor valor = new Valor();
            valor.setAlias(nomeEstados[i]);
            valor.setValor(siglaEstados[i]);
            uf.addItem(valor);
        }
        if (UF != null) {
            ModeloCadastro.selecionarItemCombo(uf, UF);
        }
        uf.setEnabled(enable);
    }

    /**
     * Fills the city combo with every city, or only those whose UF equals the given one, showing
     * 'NAME/UF' and keyed by ID_CIDADE. Like the other fillers, it first tries to select idCidade
     * among the current items and keeps the entry enabled state.
     */
    public static void preencherComboCidade(JComboBox cidade, Connection transacao, Integer idCidade, String UF) {
        boolean enable = true;
        if (cidade.isEnabled()) {
            cidade.setEnabled(false);
        } else {
            enable = false;
        }
        if (idCidade != null) {
            int index = ModeloCadastro.selecionarItemCombo(cidade, idCidade);
            if (index > -1) {
                cidade.setEnabled(enable);
                return;
            }
        }
        cidade.removeAllItems();
        cidade.removeAll();
        // Single quotes in UF are doubled before the value is placed between quotes in the SQL.
        // When no UF is given, sorting by the 'NAME/UF' text puts equal city names from different
        // states next to each other.
        String sql = "select id_cidade, (nome ||'/'|| uf) as nome from cidade " + (UF != null ? " WHERE UF='" + UF.replace("'", "''") + "'" : "") + " order by 2";
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while (qry.next()) {
                Valor v = new Valor();
                v.setValor(qry.getInt(1));
                v.setAlias(qry.getString(2));
                cidade.addItem(v);
            }
            qry.getStatement().close();
            qry.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (idCidade != null) {
            ModeloCadastro.selecionarItemCombo(cidade, idCidade);
        }
        cidade.setEnabled(enable);
    }

    /**
     * Returns the key of the selected Valor, or null when the combo is empty or has nothing
     * selected. The cast assumes every item is a Valor; a combo holding other objects, such as
     * text typed into an editable combo, throws ClassCastException.
     */
    public static Object extrairChave(JComboBox combo) {
        if (combo.getModel().getSize() > 0) {
            Valor v = (Valor) combo.getSelectedItem();
            if (v != null) {
                return v.getValor();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Same checks as extrairChave, but returns the display alias instead of the key.
     */
    public static Object extrairValor(JComboBox combo) {
        if (combo.getModel().getSize() > 0) {
            Valor v = (Valor) combo.getSelectedItem();
            if (v != null) {
                return v.getAlias();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Holds one DIVIDA_ITEM row in memory while the two desmembrarDivida methods build the items
     * of the new debts. Amounts are doubles and dates are java.util.Date; the JDBC dates read into
     * them are java.sql.Date and are converted back with new java.sql.Date(getTime()) at insert
     * time.
     */
    private static class DividaItem {

        private int parcela;
        private java.util.Date dtVencimento;
        private double vlPrincipal;
        private double vlCorrecao;
        private double vlJuros;
        private double vlMulta;
        private double vlTotal;
        private java.util.Date dtprescricao;
        private double vlPrincipalPago;
        private double vlCorrecaoPago;
        private double vlJurosPago;
        private double vlMultaPago;
        private int status;
        private String cad_complementar;
        private java.util.Date dtCancelamento;
        private String obsCancelamento;
        /**
         * Integer rather than int, so a NULL ID_MOTIVO can be kept as null and written back with
         * setObject.
         */
        private Integer idMotivoCancelamento;

        public String getCad_complementar() {
            return cad_complementar;
        }

        public void setCad_complementar(String cad_complementar) {
            this.cad_complementar = cad_complementar;
        }

        public Integer getParcela() {
            return parcela;
        }

        public void setParcela(int parcela) {
            this.parcela = parcela;
        }

        public double getVlPrincipal() {
            return vlPrincipal;
        }

        public void setVlPrincipal(double vlPrincipal) {
            this.vlPrincipal = vlPrincipal;
        }

        public double getVlCorrecao() {
            return vlCorrecao;
        }

        public void setVlCorrecao(double vlCorrecao) {
            this.vlCorrecao = vlCorrecao;
        }

        public double getVlJuros() {
            return vlJuros;
        }

        public void setVlJuros(double vlJuros) {
            this.vlJuros = vlJuros;
        }

        public double getVlMulta() {
            return vlMulta;
        }

        public void setVlMulta(double vlMulta) {
            this.vlMulta = vlMulta;
        }

        public double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(double vlTotal) {
            this.vlTotal = vlTotal;
        }

        public java.util.Date getDtVencimento() {
            return dtVencimento;
        }

        public void setDtVencimento(java.util.Date dtVencimento) {
            this.dtVencimento = dtVencimento;
        }

        public java.util.Date getDtprescricao() {
            return dtprescricao;
        }

        public void setDtprescricao(java.util.Date dtprescricao) {
            this.dtprescricao = dtprescricao;
        }

        public double getVlPrincipalPago() {
            return vlPrincipalPago;
        }

        public void setVlPrincipalPago(double vlPrincipalPago) {
            this.vlPrincipalPago = vlPrincipalPago;
        }

        public double getVlCorrecaoPago() {
            return vlCorrecaoPago;
        }

        public void setVlCorrecaoPago(double vlCorrecaoPago) {
            this.vlCorrecaoPago = vlCorrecaoPago;
        }

        public double getVlJurosPago() {
            return vlJurosPago;
        }

        public void setVlJurosPago(double vlJurosPago) {
            this.vlJurosPago = vlJurosPago;
        }

        public double getVlMultaPago() {
            return vlMultaPago;
        }

        public void setVlMultaPago(double vlMultaPago) {
            this.vlMultaPago = vlMultaPago;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public java.util.Date getDtCancelamento() {
            return dtCancelamento;
        }

        public void setDtCancelamento(java.util.Date dtCancelamento) {
            this.dtCancelamento = dtCancelamento;
        }

        public String getObsCancelamento() {
            return obsCancelamento;
        }

        public void setObsCancelamento(String obsCancelamento) {
            this.obsCancelamento = obsCancelamento;
        }

        public Integer getIdMotivoCancelamento() {
            return idMotivoCancelamento;
        }

        public void setIdMotivoCancelamento(Integer idMotivoCancelamento) {
            this.idMotivoCancelamento = idMotivoCancelamento;
        }

        /**
         * Builds a new item by copying the fields through the setters instead of calling
         * Object.clone, so CloneNotSupportedException is never thrown here. Date fields are shared
         * references, not copies. The proportional split uses this to derive each second-debt item
         * from a first-debt item and then change the copy.
         */
        @Override
        protected DividaItem clone() throws CloneNotSupportedException {
            DividaItem di = new DividaItem();
            di.dtCancelamento = this.dtCancelamento;
            di.setDtVencimento(this.dtVencimento);
            di.setDtprescricao(this.dtprescricao);
            di.setIdMotivoCancelamento(this.idMotivoCancelamento);
            di.setObsCancelamento(this.obsCancelamento);
            di.setParcela(this.parcela);
            di.setStatus(this.status);
            di.setVlCorrecao(this.vlCorrecao);
            di.setVlCorrecaoPago(this.vlCorrecaoPago);
            di.setVlJuros(this.vlJuros);
            di.setVlJurosPago(this.vlJurosPago);
            di.setVlMulta(this.vlMulta);
            di.setVlMultaPago(this.vlMultaPago);
            di.setVlPrincipal(this.vlPrincipal);
            di.setVlPrincipalPago(this.vlPrincipalPago);
            di.setVlTotal(this.vlTotal);
            return di;
        }

    }

    /**
     * Splits a debt by item: items whose ID_DIVIDA_ITEM is among idDividaItem go to the first new
     * debt, all others to the second. Both new DIVIDA rows copy the original header with their own
     * total and item count and point back to it through ID_DIVIDA_PARENTE. Items are re-inserted
     * under them with new ids, the original debt and its items get STATUS 1, and petition links
     * are copied to both. Everything commits once at the end and rolls back on failure.
     */
    public static Integer[] desmembrarDivida(Connection transacao, Integer idDividaOriginal, Integer... idDividaItem) {
        Integer[] ret = new Integer[2];
        List<DividaItem> listD1 = new ArrayList<>();
        List<DividaItem> listD2 = new ArrayList<>();
        double vlTotalD1 = 0d, vlTotalD2 = 0d;
        Integer idDividaD1 = null;
        Integer idDividaD2 = null;
        String sql = "SELECT * FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + idDividaOriginal + " ORDER BY ID_DIVIDA_ITEM";
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                boolean found = false;
                int idDividaItemAtual = rs.getInt("ID_DIVIDA_ITEM");
                // Linear search over the requested ids for each row. Passing no ids sends every
                // item to the second debt and leaves the first with a zero total and no items.
                for (int i : idDividaItem) {
                    if (idDividaItemAtual == i) {
                        found = true;
                        break;
                    }
                }
                DividaItem di = new DividaItem();
                di.setDtVencimento(rs.getDate("DT_VENCIMENTO"));
                di.setParcela(rs.getInt("PARCELA"));
                di.setStatus(rs.getInt("STATUS"));
                di.setVlPrincipal(rs.getDouble("VL_PRINCIPAL"));
                di.setVlCorrecao(rs.getDouble("VL_CORRECAO"));
                di.setVlJuros(rs.getDouble("VL_JUROS"));
                di.setVlMulta(rs.getDouble("VL_MULTA"));
                di.setVlTotal(rs.getDouble("VL_TOTAL"));
                di.setVlPrincipalPago(rs.getDouble("VL_PRINCIPAL_PAGO"));
                di.setVlCorrecaoPago(rs.getDouble("VL_CORRECAO_PAGO"));
                di.setVlJurosPago(rs.getDouble("VL_JUROS_PAGO"));
                di.setVlMultaPago(rs.getDouble("VL_MULTA_PAGO"));
                di.setDtCancelamento(rs.getDate("DT_CANCELAMENTO"));
                di.setObsCancelamento(rs.getString("OBS_CANCELAMENTO"));
                // getObject is checked first because getInt would turn a NULL motive into 0.
                di.setIdMotivoCancelamento(rs.getObject("ID_MOTIVO") != null ? rs.getInt("ID_MOTIVO") : null);
                // Totals add VL_TOTAL as stored. Example: items of 100.00, 50.00 and 30.00 with
                // only the 50.00 selected give 50.00 for the first debt and 130.00 for the second.
                if (found) {
                    listD1.add(di);
                    vlTotalD1 += di.getVlTotal();
                } else {
                    listD2.add(di);
                    vlTotalD2 += di.getVlTotal();
                }
            }
            // All items are in memory before any insert, so the reads finish before the writes
            // begin.
            rs.getStatement().close();
            rs.close();
            // Header fields copied to both new debts; VL_TOTAL and QTD_PARCELAS are not read
            // because they are recomputed for each new debt.
            sql = "SELECT ID_PESSOA, ID_EXERCICIO, ID_TIPO, OBS, LIVRO, PAGINA, DT_DIVIDA, \n"
                    + " DT_PRESCRICAO, DT_LIVRO, INSCRICAO, DT_CORRECAO, ID_IMOVEL, \n"
                    + " ID_IMOVEL_COBRANCA, STATUS FROM DIVIDA D WHERE ID_DIVIDA=" + idDividaOriginal;
            rs = transacao.createStatement().executeQuery(sql);
            // If the original DIVIDA row is missing, no header is inserted and both ids stay null;
            // the item inserts below then throw on unboxing when either list has items, which ends
            // in the rollback.
            if (rs.next()) {
                sql = "INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_EXERCICIO, ID_TIPO, OBS, LIVRO,\n"
                        + " PAGINA, DT_DIVIDA, DT_PRESCRICAO, VL_TOTAL, QTD_PARCELAS, DT_LIVRO, \n"
                        + " INSCRICAO, DT_CORRECAO, ID_IMOVEL, ID_IMOVEL_COBRANCA, STATUS, ID_DIVIDA_PARENTE)\n"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                // Runs exactly twice: pass 0 writes the first debt with the selected items' total
                // and count, and pass 1 writes the second.
                int i = 0;
                do {
                    PreparedStatement ps = transacao.prepareStatement(sql);

                    ps.setInt(2, rs.getInt("ID_PESSOA"));
                    ps.setInt(3, rs.getInt("ID_EXERCICIO"));
                    ps.setInt(4, rs.getInt("ID_TIPO"));
                    ps.setString(5, rs.getString("OBS"));
                    ps.setInt(6, rs.getInt("LIVRO"));
                    ps.setInt(7, rs.getInt("PAGINA"));
                    ps.setDate(8, rs.getDate("DT_DIVIDA"));
                    ps.setDate(9, rs.getDate("DT_PRESCRICAO"));
                    ps.setDate(12, rs.getDate("DT_LIVRO"));
                    ps.setString(13, rs.getString("INSCRICAO"));
                    ps.setDate(14, rs.getDate("DT_CORRECAO"));
                    ps.setInt(15, rs.getInt("ID_IMOVEL"));
                    ps.setInt(16, rs.getInt("ID_IMOVEL_COBRANCA"));
                    ps.setInt(17, rs.getInt("STATUS"));
                    // ID_DIVIDA_PARENTE ties both new debts to the original id.
                    ps.setInt(18, idDividaOriginal);
                    if (i == 0) {
                        ps.setDouble(10, vlTotalD1);
                        ps.setInt(11, listD1.size());
                    } else {
                        ps.setDouble(10, vlTotalD2);
                        ps.setInt(11, listD2.size());
                    }
                    // Each new id is the maximum plus one, read after the previous insert on this
                    // connection, so the two passes get consecutive ids. Example: with 500 as the
                    // highest ID_DIVIDA, the first debt gets 501 and the second 502.
                    String sql2 = "SELECT MAX(ID_DIVIDA) + 1 FROM DIVIDA";
                    ResultSet rs2 = transacao.createStatement().executeQuery(sql2);
                    int idDividaNova;
                    if (rs2.next()) {
                        idDividaNova = rs2.getInt(1);
                    } else {
                        idDividaNova = 1;
                    }
                    rs2.getStatement().close();
                    rs2.close();
                    ps.setInt(1, idDividaNova);
                    // The first pass fills idDividaD1 and the second idDividaD2, which the item
                    // and petition inserts then use.
                    if (idDividaD1 == null) {
                        idDividaD1 = idDividaNova;
                    } else {
                        idDividaD2 = idDividaNova;
                    }
                    ps.executeUpdate();
                    ps.close();
                } while (++i < 2);
            }
            // Items are copied with all their amounts and their original status; DT_PRESCRICAO is
            // not among these columns.
            sql = "INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, \n"
                    + " VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, VL_PRINCIPAL_PAGO,\n"
                    + " VL_CORRECAO_PAGO, VL_JUROS_PAGO, VL_MULTA_PAGO, DT_CANCELAMENTO, OBS_CANCELAMENTO,\n"
                    + " ID_MOTIVO, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // Selected items go under the first new debt, in the original ID_DIVIDA_ITEM order.
            for (DividaItem di : listD1) {
                PreparedStatement ps = transacao.prepareStatement(sql);

                ps.setInt(2, idDividaD1);
                ps.setInt(3, di.getParcela());
                ps.setDate(4, di.getDtVencimento() != null ? new java.sql.Date(di.getDtVencimento().getTime()) : null);
                ps.setDouble(5, di.getVlPrincipal());
                ps.setDouble(6, di.getVlCorrecao());
                ps.setDouble(7, di.getVlJuros());
                ps.setDouble(8, di.getVlMulta());
                ps.setDouble(9, di.getVlTotal());
                ps.setDouble(10, di.getVlPrincipalPago());
                ps.setDouble(11, di.getVlCorrecaoPago());
                ps.setDouble(12, di.getVlJurosPago());
                ps.setDouble(13, di.getVlMultaPago());
                ps.setDate(14, di.getDtCancelamento() != null ? new java.sql.Date(di.getDtCancelamento().getTime()) : null);
                ps.setString(15, di.getObsCancelamento());
                ps.setObject(16, di.getIdMotivoCancelamento());
                ps.setInt(17, di.getStatus());
                // Item ids come from the divida_item_id_divida_item_seq sequence through
                // PostgreSQL nextval, unlike the DIVIDA ids, which are the maximum plus one.
                String sql2 = "select nextval('divida_item_id_divida_item_seq'::regclass)";
                ResultSet rs2 = transacao.createStatement().executeQuery(sql2);
                int idDividaItemNova;
                if (rs2.next()) {
                    idDividaItemNova = rs2.getInt(1);
                } else {
                    idDividaItemNova = 1;
                }
                rs2.getStatement().close();
                rs2.close();
                ps.setInt(1, idDividaItemNova);
                ps.executeUpdate();
                ps.close();
            }

            for (DividaItem di : listD2) {
                PreparedStatement ps = transacao.prepareStatement(sql);

                // Same insert for the unselected items, under the second debt.
                ps.setInt(2, idDividaD2);
                ps.setInt(3, di.getParcela());
                ps.setDate(4, di.getDtVencimento() != null ? new java.sql.Date(di.getDtVencimento().getTime()) : null);
                ps.setDouble(5, di.getVlPrincipal());
                ps.setDouble(6, di.getVlCorrecao());
                ps.setDouble(7, di.getVlJuros());
                ps.setDouble(8, di.getVlMulta());
                ps.setDouble(9, di.getVlTotal());
                ps.setDouble(10, di.getVlPrincipalPago());
                ps.setDouble(11, di.getVlCorrecaoPago());
                ps.setDouble(12, di.getVlJurosPago());
                ps.setDouble(13, di.getVlMultaPago());
                ps.setDate(14, di.getDtCancelamento() != null ? new java.sql.Date(di.getDtCancelamento().getTime()) : null);
                ps.setString(15, di.getObsCancelamento());
                ps.setObject(16, di.getIdMotivoCancelamento());
                ps.setInt(17, di.getStatus());
                String sql2 = "select nextval('divida_item_id_divida_item_seq'::regclass)";
                ResultSet rs2 = transacao.createStatement().executeQuery(sql2);
                int idDividaItemNova;
                if (rs2.next()) {
                    idDividaItemNova = rs2.getInt(1);
                } else {
                    idDividaItemNova = 1;
                }
                rs2.getStatement().close();
                rs2.close();
                ps.setInt(1, idDividaItemNova);
                ps.executeUpdate();
                ps.close();
            }
            // Only after both copies exist are the original items, and then the original debt, set
            // to STATUS 1, all within the same uncommitted work.
            sql = "UPDATE DIVIDA_ITEM SET STATUS=1 WHERE ID_DIVIDA=" + idDividaOriginal;
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();
            sql = "UPDATE DIVIDA SET STATUS=1 WHERE ID_DIVIDA=" + idDividaOriginal;
            ps = transacao.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();

            // Each petition link of the original is inserted twice, once per new debt, keeping
            // ID_PETICAO and both dates; the original links are not removed.
            sql = "SELECT * FROM DIVIDA_DIVIDA_PETICAO WHERE ID_DIVIDA =" + idDividaOriginal;
            ResultSet rs2 = transacao.createStatement().executeQuery(sql);
            while (rs2.next()) {
                sql = "INSERT INTO DIVIDA_DIVIDA_PETICAO (ID_DIVIDA, ID_PETICAO, DT_INICIAL, DT_FINAL) VALUES (?, ?, ?, ?)";
                ps = transacao.prepareStatement(sql);
                ps.setInt(1, idDividaD1);
                ps.setInt(2, rs2.getInt("ID_PETICAO"));
                ps.setDate(3, rs2.getDate("DT_INICIAL"));
                ps.setDate(4, rs2.getDate("DT_FINAL"));
                ps.executeUpdate();
                ps.close();
                ps = transacao.prepareStatement(sql);
                ps.setInt(1, idDividaD2);
                ps.setInt(2, rs2.getInt("ID_PETICAO"));
                ps.setDate(3, rs2.getDate("DT_INICIAL"));
                ps.setDate(4, rs2.getDate("DT_FINAL"));
                ps.executeUpdate();
                ps.close();
            }
            // A single commit covers every insert and update above, so a failure at any step rolls
            // back the whole split.
            transacao.commit();
            ret[0] = idDividaD1;
            ret[1] = idDividaD2;
        } catch (Exception e) {
            // The exception is printed and the work is rolled back; a failed rollback is only
            // printed as well.
            e.printStackTrace();
            try {
                transacao.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        // After a failure, ret comes back with null entries, which callers must check.
        return ret;
    }
    
     /**
      * Draws a candidate by appending the digits of sistema to the String returned by
      * PasswordGenerator.getNext(7) and parsing the result as a long, then repeats while the given
      * table already holds that NOSSO_NUMERO. Example: a generated '1234567' with sistema 3 gives
      * 12345673. The table name is concatenated into the SQL as given. SQL errors are rethrown as
      * RuntimeException, and a non-numeric result throws NumberFormatException.
      */
     public static Long gerarNossoNumero(Connection transacao, int sistema, String tabela) {
        long nosso_numero = 0;
        try {            
            ResultSet rs;
            do {                
                nosso_numero = Long.parseLong(PasswordGenerator.getNext(7) + sistema);
                String sql = "select NOSSO_NUMERO from " + tabela + " where NOSSO_NUMERO = " + nosso_numero;
                // Each iteration runs a new query; the loop ends on the first candidate that
                // returns no row.
                rs = transacao.createStatement().executeQuery(sql);           
            } while(rs.next());
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        return nosso_numero;
    }

    /**
     * True when the DIVIDA_PARCELAMENTO row for id_parcelamento has a requerente different from
     * its ID_PESSOA and a requerente property set. False when no such row exists or when the query
     * throws, so errors read as "not a requerente". A NULL ID_REQUERENTE makes the <> test
     * unknown, so that row does not count.
     */
    public static boolean isRequerente(int id_parcelamento, Connection transacao) {
        String sql = "SELECT ID_PARCELAMENTO FROM DIVIDA_PARCELAMENTO WHERE ID_PARCELAMENTO = " + id_parcelamento + " AND ID_PESSOA <> ID_REQUERENTE AND ID_IMOVEL_REQUERENTE IS NOT NULL";
        try {
            ResultSet rs;
            rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Splits a debt by value: the first new debt receives vlDivida1 out of the open balance and
     * the second gets the rest. Each component of each item is scaled by proporcao for the first
     * debt and then derived for the second, with rounding residues pushed onto the first item of
     * each. The first debt and its items get STATUS 3; the second gets STATUS 0 while its items
     * keep their original status; the original gets STATUS 1. Commits once; a failure rolls back
     * and returns nulls.
     */
    public static Integer[] desmembrarDivida(Connection transacao, Integer idDividaOriginal, Double vlDivida1) {
        Integer[] ret = new Integer[2];
        List<DividaItem> listD1 = new ArrayList<>();
        List<DividaItem> listD2 = new ArrayList<>();

        double vlTotal = 0d, vlPrincipal = 0d, vlCorrecao = 0d, vlJuros = 0d, vlMulta = 0d;

        double vlTotalD1 = 0d, vlPrincipalD1 = 0d, vlCorrecaoD1 = 0d, vlJurosD1 = 0d, vlMultaD1 = 0d;
        double vlPrincipalD2 = 0d, vlCorrecaoD2 = 0d, vlJurosD2 = 0d, vlMultaD2 = 0d;
        double vlTotalD1Aux = 0d;
        double vlTotalD2 = 0d;
        Integer idDividaD1 = null;
        Integer idDividaD2 = null;
        // Open balance of the original across its items: the sum of VL_TOTAL minus all the paid
        // parts.
        String sql = "SELECT SUM(VL_TOTAL) - SUM(VL_PRINCIPAL_PAGO) - SUM(VL_CORRECAO_PAGO) - SUM(VL_MULTA_PAGO) - SUM(VL_JUROS_PAGO) FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + idDividaOriginal;

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                vlTotalD1Aux = rs.getDouble(1);
            }
            rs.getStatement().close();
            rs.close();
        } catch (SQLException ex) {
            // A failure here is only logged, and vlTotalD1Aux then stays 0.
            Logger.getLogger(UtilTributario.class.getName()).log(Level.SEVERE, null, ex);
        }
        // This is outside any try, so a null vlDivida1 throws NullPointerException to the caller.
        // Example: an open balance of 1000.00 and a vlDivida1 of 250.00 give proporcao 0.25. The
        // division is done in double, so a zero balance gives Infinity or NaN instead of an
        // exception.
        double proporcao = vlDivida1 / vlTotalD1Aux;

        sql = "SELECT * FROM DIVIDA_ITEM WHERE ID_DIVIDA = " + idDividaOriginal + " ORDER BY ID_DIVIDA_ITEM";
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                DividaItem di = new DividaItem();
                di.setDtVencimento(rs.getDate("DT_VENCIMENTO"));
                di.setDtprescricao(rs.getDate("DT_PRESCRICAO"));
                di.setParcela(rs.getInt("PARCELA"));
                di.setStatus(rs.getInt("STATUS"));
                // Each charged component of the first-debt item is the original value times
                // proporcao, plus 0.005, passed to Util.truncarValor with 2 decimals. Example:
                // VL_PRINCIPAL 100.00 at 0.25 gives 25.00 + 0.005. VL_TOTAL is not scaled; it is
                // rebuilt as the sum of the four scaled components.
                di.setVlPrincipal(Util.truncarValor((rs.getDouble("VL_PRINCIPAL") * proporcao) + 0.005, 2));
                di.setVlCorrecao(Util.truncarValor((rs.getDouble("VL_CORRECAO") * proporcao) + 0.005, 2));
                di.setVlJuros(Util.truncarValor((rs.getDouble("VL_JUROS") * proporcao) + 0.005, 2));
                di.setVlMulta(Util.truncarValor((rs.getDouble("VL_MULTA") * proporcao) + 0.005, 2));
                di.setVlTotal(Util.truncarValor(di.getVlPrincipal() + di.getVlCorrecao() + di.getVlJuros() + di.getVlMulta() + 0.005, 2));
                // The paid fields of the first-debt item are also computed from the charged
                // columns VL_PRINCIPAL, VL_CORRECAO, VL_JUROS and VL_MULTA times proporcao, so for
                // this item paid equals charged in each component; the stored paid columns are not
                // read here.
                di.setVlPrincipalPago(Util.truncarValor((rs.getDouble("VL_PRINCIPAL") * proporcao) + 0.005, 2));
                di.setVlCorrecaoPago(Util.truncarValor((rs.getDouble("VL_CORRECAO") * proporcao) + 0.005, 2));
                di.setVlJurosPago(Util.truncarValor((rs.getDouble("VL_JUROS") * proporcao) + 0.005, 2));
                di.setVlMultaPago(Util.truncarValor((rs.getDouble("VL_MULTA") * proporcao) + 0.005, 2));
                di.setDtCancelamento(rs.getDate("DT_CANCELAMENTO"));
                di.setObsCancelamento(rs.getString("OBS_CANCELAMENTO"));
                di.setIdMotivoCancelamento(rs.getObject("ID_MOTIVO") != null ? rs.getInt("ID_MOTIVO") : null);
                listD1.add(di);
                // Running open balance of the original, per component (charged minus paid) and in
                // total; these are the targets the corrections below reconcile against.
                vlPrincipal = Util.truncarValor(vlPrincipal + rs.getDouble("VL_PRINCIPAL") - rs.getDouble("VL_PRINCIPAL_PAGO") + 0.005, 2);
                vlCorrecao = Util.truncarValor(vlCorrecao + rs.getDouble("VL_CORRECAO") - rs.getDouble("VL_CORRECAO_PAGO") + 0.005, 2);
                vlJuros = Util.truncarValor(vlJuros + rs.getDouble("VL_JUROS") - rs.getDouble("VL_JUROS_PAGO") + 0.005, 2);
                vlMulta = Util.truncarValor(vlMulta + rs.getDouble("VL_MULTA") - rs.getDouble("VL_MULTA_PAGO") + 0.005, 2);
                vlTotal = Util.truncarValor(vlTotal + rs.getDouble("VL_TOTAL") - (rs.getDouble("VL_PRINCIPAL_PAGO") + rs.getDouble("VL_CORRECAO_PAGO") + rs.getDouble("VL_JUROS_PAGO") + rs.getDouble("VL_MULTA_PAGO")) + 0.005, 2);

                // Running sums of the first debt's components and total, built from the rounded
                // item values.
                vlPrincipalD1 = Util.truncarValor(vlPrincipalD1 + di.getVlPrincipal() + 0.005, 2);
                vlCorrecaoD1 = Util.truncarValor(vlCorrecaoD1 + di.getVlCorrecao() + 0.005, 2);
                vlJurosD1 = Util.truncarValor(vlJurosD1 + di.getVlJuros() + 0.005, 2);
                vlMultaD1 = Util.truncarValor(vlMultaD1 + di.getVlMulta() + 0.005, 2);
                vlTotalD1 = Util.truncarValor(vlTotalD1 + di.getVlTotal() + 0.005, 2);
                
            }
            rs.getStatement().close();
            rs.close();

            // If the rounded items do not add up to vlDivida1, the difference, pushed away from
            // zero by 0.005 before rounding, goes into the first item's correction and total.
            // Example: vlDivida1 250.00 and vlTotalD1 249.99 add 0.01 to VL_CORRECAO and VL_TOTAL
            // of item 0. Nothing is adjusted when the list is empty.
            if (vlTotalD1 != vlDivida1) {
                double vlCorrigir = Util.truncarValor((vlDivida1 - vlTotalD1 + (vlDivida1 - vlTotalD1 < 0 ? -0.005 : 0.005)), 2);
                if (listD1.size() > 0) {
                    listD1.get(0).setVlCorrecao(listD1.get(0).getVlCorrecao() + vlCorrigir);
                    listD1.get(0).setVlTotal(listD1.get(0).getVlTotal() + vlCorrigir);
                    vlCorrecaoD1 += vlCorrigir;
                    vlTotalD1 += vlCorrigir;
                }
            }
            // Each second-debt item starts as a copy of a first-debt item, including the
            // correction applied to item 0. Every component then becomes value / proporcao * (1 -
            // proporcao), that is, the original value times the remaining share. Example: 25.00 at
            // proporcao 0.25 gives 25.00 / 0.25 * 0.75 = 75.00. Paid fields are reset to 0.
            for (DividaItem diAux : listD1) {
                DividaItem di = diAux.clone();
                listD2.add(di);
                di.setVlPrincipal(Util.truncarValor((di.getVlPrincipal() / proporcao * (1 - proporcao)) + 0.005, 2));
                di.setVlCorrecao(Util.truncarValor((di.getVlCorrecao() / proporcao * (1 - proporcao)) + 0.005, 2));
                di.setVlJuros(Util.truncarValor((di.getVlJuros() / proporcao * (1 - proporcao)) + 0.005, 2));
                di.setVlMulta(Util.truncarValor((di.getVlMulta() / proporcao * (1 - proporcao)) + 0.005, 2));
                di.setVlTotal(Util.truncarValor((di.getVlTotal() / proporcao * (1 - proporcao)) + 0.005, 2));
                di.setVlPrincipalPago(0);
                di.setVlCorrecaoPago(0);
                di.setVlJurosPago(0);
                di.setVlMultaPago(0);

                // Running sums of the second debt, used in the final reconciliation.
                vlPrincipalD2 = Util.truncarValor(vlPrincipalD2 + di.getVlPrincipal() + 0.005, 2);
                vlCorrecaoD2 = Util.truncarValor(vlCorrecaoD2 + di.getVlCorrecao() + 0.005, 2);
                vlJurosD2 = Util.truncarValor(vlJurosD2 + di.getVlJuros() + 0.005, 2);
                vlMultaD2 = Util.truncarValor(vlMultaD2 + di.getVlMulta() + 0.005, 2);
                vlTotalD2 = Util.truncarValor(vlTotalD2 + di.getVlTotal() + 0.005, 2);
            }

            // If the two debts together differ from the original open total, the per-component and
            // total residues are added to the first item of the second debt. Example: an open
            // total of 1000.00 split into 250.00 and 749.99 leaves 0.01 to add to that item's
            // VL_TOTAL.
            if (vlTotalD1 + vlTotalD2 != vlTotal) {
                double vlCorrigirPrincipal, vlCorrigirCorrecao, vlCorrigirJuros, vlCorrigirMulta, vlCorrigirTotal;
                // Each residue is the original open component minus both debts' sums, so it is
                // negative when rounding overshot.
                vlCorrigirPrincipal = vlPrincipal - (vlPrincipalD2 + vlPrincipalD1);
                vlCorrigirCorrecao = vlCorrecao - (vlCorrecaoD2 + vlCorrecaoD1);
                vlCorrigirJuros = vlJuros - (vlJurosD2 + vlJurosD1);
                vlCorrigirMulta = vlMulta - (vlMultaD2 + vlMultaD1);
                vlCorrigirTotal = vlTotal - (vlTotalD2 + vlTotalD1);
                if (listD2.size() > 0) {
                    listD2.get(0).setVlPrincipal(listD2.get(0).getVlPrincipal() + vlCorrigirPrincipal);
                    listD2.get(0).setVlCorrecao(listD2.get(0).getVlCorrecao() + vlCorrigirCorrecao);
                    listD2.get(0).setVlMulta(listD2.get(0).getVlMulta() + vlCorrigirMulta);
                    listD2.get(0).setVlJuros(listD2.get(0).getVlJuros() + vlCorrigirJuros);
                    listD2.get(0).setVlTotal(listD2.get(0).getVlTotal() + vlCorrigirTotal);
                }
            }

            sql = "SELECT ID_PESSOA, ID_EXERCICIO, ID_TIPO, OBS, LIVRO, PAGINA, DT_DIVIDA, \n"
                    + " DT_PRESCRICAO, DT_LIVRO, INSCRICAO, DT_CORRECAO, ID_IMOVEL, \n"
                    + " ID_IMOVEL_COBRANCA, STATUS FROM DIVIDA D WHERE ID_DIVIDA=" + idDividaOriginal;
            rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                sql = "INSERT INTO DIVIDA (ID_DIVIDA, ID_PESSOA, ID_EXERCICIO, ID_TIPO, OBS, LIVRO,\n"
                        + " PAGINA, DT_DIVIDA, DT_PRESCRICAO, VL_TOTAL, QTD_PARCELAS, DT_LIVRO, \n"
                        + " INSCRICAO, DT_CORRECAO, ID_IMOVEL, ID_IMOVEL_COBRANCA, STATUS, ID_DIVIDA_PARENTE)\n"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                // Two passes, as in the item split, but STATUS is set per pass instead of copied:
                // pass 0 writes the first debt with STATUS 3 and pass 1 the second with STATUS 0.
                int i = 0;
                do {
                    PreparedStatement ps = transacao.prepareStatement(sql);

                    ps.setInt(2, rs.getInt("ID_PESSOA"));
                    ps.setInt(3, rs.getInt("ID_EXERCICIO"));
                    ps.setInt(4, rs.getInt("ID_TIPO"));
                    ps.setString(5, rs.getString("OBS"));
                    ps.setInt(6, rs.getInt("LIVRO"));
                    ps.setInt(7, rs.getInt("PAGINA"));
                    ps.setDate(8, rs.getDate("DT_DIVIDA"));
                    ps.setDate(9, rs.getDate("DT_PRESCRICAO"));
                    ps.setDate(12, rs.getDate("DT_LIVRO"));
                    ps.setString(13, rs.getString("INSCRICAO"));
                    ps.setDate(14, rs.getDate("DT_CORRECAO"));
                    ps.setInt(15, rs.getInt("ID_IMOVEL"));
                    ps.setInt(16, rs.getInt("ID_IMOVEL_COBRANCA"));

                    ps.setInt(18, idDividaOriginal);
                    if (i == 0) {
                        ps.setDouble(10, vlTotalD1);
                        ps.setInt(11, listD1.size());
                        ps.setInt(17, 3);
                    } else {
                        ps.setDouble(10, vlTotalD2);
                        ps.setInt(11, listD2.size());
                        ps.setInt(17, 0);
                    }
                    // The maximum plus one, read after the previous insert, so the two new debts
                    // get consecutive ids.
                    String sql2 = "SELECT MAX(ID_DIVIDA) + 1 FROM DIVIDA";
                    ResultSet rs2 = transacao.createStatement().executeQuery(sql2);
                    int idDividaNova;
                    if (rs2.next()) {
                        idDividaNova = rs2.getInt(1);
                    } else {
                        idDividaNova = 1;
                    }
                    rs2.getStatement().close();
                    rs2.close();
                    ps.setInt(1, idDividaNova);
                    if (idDividaD1 == null) {
                        idDividaD1 = idDividaNova;
                    } else {
                        idDividaD2 = idDividaNova;
                    }
                    ps.executeUpdate();
                    ps.close();
                } while (++i < 2);
            }
            // Unlike the item split, this insert also carries DT_PRESCRICAO, taken from each
            // original item.
            sql = "INSERT INTO DIVIDA_ITEM (ID_DIVIDA_ITEM, ID_DIVIDA, PARCELA, DT_VENCIMENTO, VL_PRINCIPAL, \n"
                    + " VL_CORRECAO, VL_JUROS, VL_MULTA, VL_TOTAL, DT_PRESCRICAO, VL_PRINCIPAL_PAGO,\n"
                    + " VL_CORRECAO_PAGO, VL_JUROS_PAGO, VL_MULTA_PAGO, DT_CANCELAMENTO, OBS_CANCELAMENTO,\n"
                    + " ID_MOTIVO, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // First-debt items, in the original item order, under idDividaD1.
            for (DividaItem di : listD1) {
                PreparedStatement ps = transacao.prepareStatement(sql);

                ps.setInt(2, idDividaD1);
                ps.setInt(3, di.getParcela());
                ps.setDate(4, di.getDtVencimento() != null ? new java.sql.Date(di.getDtVencimento().getTime()) : null);
                ps.setDouble(5, di.getVlPrincipal());
                ps.setDouble(6, di.getVlCorrecao());
                ps.setDouble(7, di.getVlJuros());
                ps.setDouble(8, di.getVlMulta());
                ps.setDouble(9, di.getVlTotal());
                ps.setDate(10, di.getDtprescricao() != null ? new java.sql.Date(di.getDtprescricao().getTime()) : null);
                ps.setDouble(11, di.getVlPrincipalPago());
                ps.setDouble(12, di.getVlCorrecaoPago());
                ps.setDouble(13, di.getVlJurosPago());
                ps.setDouble(14, di.getVlMultaPago());
                ps.setDate(15, di.getDtCancelamento() != null ? new java.sql.Date(di.getDtCancelamento().getTime()) : null);
                ps.setString(16, di.getObsCancelamento());
                ps.setObject(17, di.getIdMotivoCancelamento());
                // Every first-debt item is written with STATUS 3.
                ps.setInt(18, 3);
                
                String sql2 = "select nextval('divida_item_id_divida_item_seq'::regclass)";
                ResultSet rs2 = transacao.createStatement().executeQuery(sql2);
                int idDividaItemNova;
                if (rs2.next()) {
                    idDividaItemNova = rs2.getInt(1);
                } else {
                    idDividaItemNova = 1;
                }
                rs2.getStatement().close();
                rs2.close();
                ps.setInt(1, idDividaItemNova);
                ps.executeUpdate();
                ps.close();
            }

            // Second-debt items, under idDividaD2, carrying the residues added to their first
            // entry.
            for (DividaItem di : listD2) {
                PreparedStatement ps = transacao.prepareStatement(sql);

                ps.setInt(2, idDividaD2);
                ps.setInt(3, di.getParcela());
                ps.setDate(4, di.getDtVencimento() != null ? new java.sql.Date(di.getDtVencimento().getTime()) : null);
                ps.setDouble(5, di.getVlPrincipal());
                ps.setDouble(6, di.getVlCorrecao());
                ps.setDouble(7, di.getVlJuros());
                ps.setDouble(8, di.getVlMulta());
                ps.setDouble(9, di.getVlTotal());
                ps.setDate(10, di.getDtprescricao() != null ? new java.sql.Date(di.getDtprescricao().getTime()) : null);
                ps.setDouble(11, di.getVlPrincipalPago());
                ps.setDouble(12, di.getVlCorrecaoPago());
                ps.setDouble(13, di.getVlJurosPago());
                ps.setDouble(14, di.getVlMultaPago());
                ps.setDate(15, di.getDtCancelamento() != null ? new java.sql.Date(di.getDtCancelamento().getTime()) : null);
                ps.setString(16, di.getObsCancelamento());
                ps.setObject(17, di.getIdMotivoCancelamento());
                // Second-debt items keep the status copied from the original item.
                ps.setInt(18, di.getStatus());
               
                // Item ids come from the PostgreSQL sequence, as in the item split.
                String sql2 = "select nextval('divida_item_id_divida_item_seq'::regclass)";
                ResultSet rs2 = transacao.createStatement().executeQuery(sql2);
                int idDividaItemNova;
                if (rs2.next()) {
                    idDividaItemNova = rs2.getInt(1);
                } else {
                    idDividaItemNova = 1;
                }
                rs2.getStatement().close();
                rs2.close();
                ps.setInt(1, idDividaItemNova);
                ps.executeUpdate();
                ps.close();
            }
            // marca a dívida original e seus itens com status 1
            sql = "UPDATE DIVIDA_ITEM SET STATUS=1 WHERE ID_DIVIDA=" + idDividaOriginal;
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();
            sql = "UPDATE DIVIDA SET STATUS=1 WHERE ID_DIVIDA=" + idDividaOriginal;
            ps = transacao.prepareStatement(sql);
            ps.executeUpdate();
            ps.close();
            // One commit covers the whole split.
            transacao.commit();
            ret[0] = idDividaD1;
            ret[1] = idDividaD2;
        } catch (Exception e) {
            // Failures here are rolled back without printing the exception; ret keeps its null
            // entries.
            try {
                transacao.rollback();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * Encodes codigo as a QR code with ZXing at a requested 250 by 250 and paints it into an RGB
     * image, black for each set module and white elsewhere, returning it as an AWT Image. When
     * encoding fails with WriterException, the error is logged and null is returned.
     */
    public static Image gerarQrCode (String codigo){
        new ByteArrayOutputStream();
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        BitMatrix byteMatrix;
        BufferedImage image; 
        try {
            byteMatrix = qrCodeWriter.encode(
                    codigo,
                    BarcodeFormat.QR_CODE,
                    250,
                    250);
            // Width and height were requested equal, so the matrix width sets both sides of the
            // image.
            int CrunchifyWidth = byteMatrix.getWidth();
            image = new BufferedImage(CrunchifyWidth, CrunchifyWidth,
                    BufferedImage.TYPE_INT_RGB);
            image.createGraphics();
 
            Graphics2D graphics = (Graphics2D) image.getGraphics();
            // The whole image is painted white first because a new TYPE_INT_RGB image starts
            // black; only the set modules are drawn after that.
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, CrunchifyWidth, CrunchifyWidth);
            graphics.setColor(Color.BLACK);
 
            for (int i = 0; i < CrunchifyWidth; i++) {
                for (int j = 0; j < CrunchifyWidth; j++) {
                    // BitMatrix.get takes (x, y), so i is the column and j the row, matching
                    // fillRect(i, j).
                    if (byteMatrix.get(i, j)) {
                        graphics.fillRect(i, j, 1, 1);
                    }
                }
            }
           // ImageIcon wraps the BufferedImage, and getImage returns it as a plain Image.
           return new ImageIcon(image).getImage();
        } catch (WriterException ex) {
            Logger.getLogger(UtilTributario.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
