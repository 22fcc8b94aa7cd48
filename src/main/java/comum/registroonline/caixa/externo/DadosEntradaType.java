/*
 * Input payload wrapper in which JAXB maps its single INCLUI_BOLETO child straight onto the field,
 * and the getter and setter only expose that reference.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dados_entrada_Type", propOrder = {
    "incluiboleto"
})
public class DadosEntradaType {

    // Not declared required, so an unset value stays null and the element is left out of the XML.
    @XmlElement(name = "INCLUI_BOLETO")
    protected IncluiBoletoEntradaType incluiboleto;

    public IncluiBoletoEntradaType getINCLUIBOLETO() {
        return incluiboleto;
    }

    public void setINCLUIBOLETO(IncluiBoletoEntradaType value) {
        this.incluiboleto = value;
    }

}
