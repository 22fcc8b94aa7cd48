/*
 * Holds the required MENSAGENS child of ficha_compensacao_Type, bound by JAXB through the field.
 * The getter and setter give plain access to that one reference, which stays null until set.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ficha_compensacao_Type", propOrder = {
    "mensagens"
})
public class FichaCompensacaoType {

    @XmlElement(name = "MENSAGENS", required = true)
    protected MensagensFichaCompensacaoType mensagens;

    
    public MensagensFichaCompensacaoType getMENSAGENS() {
        return mensagens;
    }

    
    public void setMENSAGENS(MensagensFichaCompensacaoType value) {
        this.mensagens = value;
    }

}
