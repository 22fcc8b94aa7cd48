/*
 * Late-interest settings: a required TIPO code with an optional start date and an optional amount,
 * marshalled as TIPO, DATA, VALOR.
 */
package comum.registroonline.caixa.externo;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "juros_mora_Type", propOrder = {
    "tipo",
    "data",
    "valor"
})
public class JurosMoraType {

    // TIPO is a free string; this class checks neither which codes are valid nor whether DATA or
    // VALOR must accompany one.
    @XmlElement(name = "TIPO", required = true)
    protected String tipo;
    // Written in xs:date form, year-month-day only; null leaves the element out.
    @XmlElement(name = "DATA")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar data;
    @XmlElement(name = "VALOR")
    protected BigDecimal valor;

    public String getTIPO() {
        return tipo;
    }

    public void setTIPO(String value) {
        this.tipo = value;
    }

    public XMLGregorianCalendar getDATA() {
        return data;
    }

    public void setDATA(XMLGregorianCalendar value) {
        this.data = value;
    }

    public BigDecimal getVALOR() {
        return valor;
    }

    public void setVALOR(BigDecimal value) {
        this.valor = value;
    }

}
