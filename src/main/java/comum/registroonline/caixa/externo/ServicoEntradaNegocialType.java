package comum.registroonline.caixa.externo;

import comum.registroonline.caixa.SERVICOENTRADATYPE;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de servico_entrada_negocial_Type complex type.
 * 
 * <p>O seguinte fragmento do esquema especifica o conte√∫do esperado contido dentro desta classe.
 * 
 * <pre>
 * &lt;complexType name="servico_entrada_negocial_Type">
 *   &lt;complexContent>
 *     &lt;extension base="{}SERVICO_ENTRADA_Type">
 *       &lt;sequence>
 *         &lt;element ref="{}DADOS"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "servico_entrada_negocial_Type", propOrder = {
    "dados"
})
public class ServicoEntradaNegocialType
    extends SERVICOENTRADATYPE
{

    @XmlElement(name = "DADOS", required = true)
    protected DadosEntradaType dados;

    /**
     * Obtem o valor da propriedade dados.
     * 
     * @return
     *     possible object is
     *     {@link DadosEntradaType }
     *     
     */
    public DadosEntradaType getDADOS() {
        return dados;
    }

    /**
     * Define o valor da propriedade dados.
     * 
     * @param value
     *     allowed object is
     *     {@link DadosEntradaType }
     *     
     */
    public void setDADOS(DadosEntradaType value) {
        this.dados = value;
    }

}
