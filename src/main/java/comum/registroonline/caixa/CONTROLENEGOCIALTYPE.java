/*
 * JAXB binding for the CONTROLE_NEGOCIAL_TYPE element, which wraps one optional MENSAGENS child;
 * with field access the protected field itself is what gets bound, and the accessors only pass it
 * through.
 */
package comum.registroonline.caixa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CONTROLE_NEGOCIAL_TYPE", propOrder = {
    "mensagens"
})
public class CONTROLENEGOCIALTYPE {

    // Left null after unmarshalling when the XML has no MENSAGENS element.
    @XmlElement(name = "MENSAGENS")
    protected MensagensControleNegocialType mensagens;

    public MensagensControleNegocialType getMENSAGENS() {
        return mensagens;
    }

    public void setMENSAGENS(MensagensControleNegocialType value) {
        this.mensagens = value;
    }

}
