/*
 * Holds the list of DESCONTO elements of the altera_boleto_descontos_Type XML type, bound by JAXB
 * through the field. There is no setter, so callers fill the list returned by the getter.
 */
package comum.registroonline.caixa.externo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "altera_boleto_descontos_Type", propOrder = {
    "desconto"
})
public class AlteraBoletoDescontosType {

    @XmlElement(name = "DESCONTO", required = true)
    protected List<DescontoType> desconto;

    
    // Creates the list on first access, so the result is never null and additions go straight into
    // this object.
    public List<DescontoType> getDESCONTO() {
        if (desconto == null) {
            desconto = new ArrayList<DescontoType>();
        }
        return this.desconto;
    }

}
