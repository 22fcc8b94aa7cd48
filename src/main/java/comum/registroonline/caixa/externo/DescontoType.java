/*
 * Discount block with an optional date, a fixed amount and a percentage; every field is a nullable
 * object, so any of the three can be missing from the XML.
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
@XmlType(name = "desconto_Type", propOrder = {
    "data",
    "valor",
    "percentual"
})
public class DescontoType {

    // Marshalled in xs:date form, with year, month and day only; a null date leaves the element
    // out.
    @XmlElement(name = "DATA")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar data;
    // VALOR and PERCENTUAL are both optional, and nothing here keeps them exclusive; BigDecimal
    // keeps the exact scale it was given.
    @XmlElement(name = "VALOR")
    protected BigDecimal valor;
    @XmlElement(name = "PERCENTUAL")
    protected BigDecimal percentual;

    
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

    
    public BigDecimal getPERCENTUAL() {
        return percentual;
    }

    
    public void setPERCENTUAL(BigDecimal value) {
        this.percentual = value;
    }

}
