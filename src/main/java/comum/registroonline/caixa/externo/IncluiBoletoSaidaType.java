/*
 * Result of a boleto registration, holding only the returned LINHA_DIGITAVEL string.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inclui_boleto_saida_Type", propOrder = {
    "linhadigitavel"
})
public class IncluiBoletoSaidaType {

    // Kept exactly as the text received; no format or check digit is validated here.
    @XmlElement(name = "LINHA_DIGITAVEL", required = true)
    protected String linhadigitavel;

    public String getLINHADIGITAVEL() {
        return linhadigitavel;
    }

    public void setLINHADIGITAVEL(String value) {
        this.linhadigitavel = value;
    }

}
