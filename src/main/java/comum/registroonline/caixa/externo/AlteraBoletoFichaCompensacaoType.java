/*
 * Holds the MENSAGENS element of altera_boleto_ficha_compensacao_Type, a required single child
 * that JAXB binds through the field. Callers read and replace it through the getter and setter.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "altera_boleto_ficha_compensacao_Type", propOrder = {
    "mensagens"
})
public class AlteraBoletoFichaCompensacaoType {

    @XmlElement(name = "MENSAGENS", required = true)
    protected AlteraBoletoMensagensFichaCompensacaoType mensagens;

    
    // Returns null until setMENSAGENS is called or JAXB unmarshals a value.
    public AlteraBoletoMensagensFichaCompensacaoType getMENSAGENS() {
        return mensagens;
    }

    
    public void setMENSAGENS(AlteraBoletoMensagensFichaCompensacaoType value) {
        this.mensagens = value;
    }

}
