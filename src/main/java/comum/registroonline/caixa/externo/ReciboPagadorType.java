package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de recibo_pagador_Type complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conte√∫do esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="recibo_pagador_Type">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}MENSAGENS"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "recibo_pagador_Type", propOrder = {
    "mensagens"
})
public class ReciboPagadorType {

    @XmlElement(name = "MENSAGENS", required = true)
    protected MensagensReciboPagadorType mensagens;

    /**
     * Obtem o valor da propriedade mensagens.
     * 
     * @return
     *     possible object is
     *     {@link MensagensReciboPagadorType }
     *     
     */
    public MensagensReciboPagadorType getMENSAGENS() {
        return mensagens;
    }

    /**
     * Define o valor da propriedade mensagens.
     * 
     * @param value
     *     allowed object is
     *     {@link MensagensReciboPagadorType }
     *     
     */
    public void setMENSAGENS(MensagensReciboPagadorType value) {
        this.mensagens = value;
    }

}
