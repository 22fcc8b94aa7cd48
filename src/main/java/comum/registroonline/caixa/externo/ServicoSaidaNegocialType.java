package comum.registroonline.caixa.externo;

import comum.registroonline.caixa.SERVICOSAIDATYPE;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de servico_saida_negocial_Type complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conte√∫do esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="servico_saida_negocial_Type">
 *   &lt;complexContent>
 *     &lt;extension base="{}SERVICO_SAIDA_Type">
 *       &lt;sequence>
 *         &lt;element ref="{}DADOS" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "servico_saida_negocial_Type", propOrder = {
    "dados"
})
public class ServicoSaidaNegocialType
    extends SERVICOSAIDATYPE
{

    @XmlElement(name = "DADOS")
    protected DadosSaidaType dados;

    /**
     * Obtem o valor da propriedade dados.
     * 
     * @return
     *     possible object is
     *     {@link DadosSaidaType }
     *     
     */
    public DadosSaidaType getDADOS() {
        return dados;
    }

    /**
     * Define o valor da propriedade dados.
     * 
     * @param value
     *     allowed object is
     *     {@link DadosSaidaType }
     *     
     */
    public void setDADOS(DadosSaidaType value) {
        this.dados = value;
    }

}
