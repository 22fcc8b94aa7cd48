/*
 * Holds the repeated MENSAGEM strings of altera_boleto_mensagens_recibo_pagador_Type, bound by
 * JAXB through the field. There is no setter; callers add messages to the list the getter returns.
 */
package comum.registroonline.caixa.externo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "altera_boleto_mensagens_recibo_pagador_Type", propOrder = {
    "mensagem"
})
public class AlteraBoletoMensagensReciboPagadorType {

    @XmlElement(name = "MENSAGEM", required = true)
    protected List<String> mensagem;

    
    // Creates the list on first call, so callers never get null and changes to the returned list
    // are kept.
    public List<String> getMENSAGEM() {
        if (mensagem == null) {
            mensagem = new ArrayList<String>();
        }
        return this.mensagem;
    }

}
