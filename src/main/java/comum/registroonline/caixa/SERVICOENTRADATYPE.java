/*
 * Binds the SERVICO_ENTRADA_TYPE schema type to a plain field that JAXB reads and writes directly;
 * its only child is the HEADER element.
 */
package comum.registroonline.caixa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SERVICO_ENTRADA_TYPE", propOrder = {
    "header"
})
public class SERVICOENTRADATYPE {

    // The explicit namespace means HEADER is matched only when qualified with it; required only
    // marks it mandatory in the schema, and the setter still accepts null.
    @XmlElement(name = "HEADER", namespace = "http://caixa.gov.br/sibar", required = true)
    protected HEADERBARRAMENTOTYPE header;

    public HEADERBARRAMENTOTYPE getHEADER() {
        return header;
    }

    public void setHEADER(HEADERBARRAMENTOTYPE value) {
        this.header = value;
    }

}
