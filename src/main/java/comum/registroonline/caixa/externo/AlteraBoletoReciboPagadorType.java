/*
 * Holds the required MENSAGENS child of altera_boleto_recibo_pagador_Type, which JAXB binds
 * through the field. The accessors just read and replace that one reference, and the getter
 * returns null until a value is set.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "altera_boleto_recibo_pagador_Type", propOrder = {
    "mensagens"
})
public class AlteraBoletoReciboPagadorType {

    @XmlElement(name = "MENSAGENS", required = true)
    protected AlteraBoletoMensagensReciboPagadorType mensagens;

    
    public AlteraBoletoMensagensReciboPagadorType getMENSAGENS() {
        return mensagens;
    }

    
    public void setMENSAGENS(AlteraBoletoMensagensReciboPagadorType value) {
        this.mensagens = value;
    }

}
