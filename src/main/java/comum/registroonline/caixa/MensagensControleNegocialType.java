/*
 * JAXB binding for mensagens_controle_negocial_Type, which holds one optional RETORNO text element
 * bound directly through its field.
 */
package comum.registroonline.caixa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mensagens_controle_negocial_Type", propOrder = {
    "retorno"
})
public class MensagensControleNegocialType {

    // Left null after unmarshalling when the XML has no RETORNO element.
    @XmlElement(name = "RETORNO")
    protected String retorno;

    public String getRETORNO() {
        return retorno;
    }

    public void setRETORNO(String value) {
        this.retorno = value;
    }

}
