/*
 * Request to register one boleto: the beneficiary code followed by the required TITULO with the
 * bill details.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "inclui_boleto_entrada_Type", propOrder = {
    "codigobeneficiario",
    "titulo"
})
public class IncluiBoletoEntradaType {

    // A primitive int cannot be null, so CODIGO_BENEFICIARIO is always marshalled and reads 0 if
    // it was never set.
    @XmlElement(name = "CODIGO_BENEFICIARIO")
    protected int codigobeneficiario;
    // Declared required in the schema, but this class does not check it.
    @XmlElement(name = "TITULO", required = true)
    protected TituloEntradaType titulo;

    public int getCODIGOBENEFICIARIO() {
        return codigobeneficiario;
    }

    public void setCODIGOBENEFICIARIO(int value) {
        this.codigobeneficiario = value;
    }

    public TituloEntradaType getTITULO() {
        return titulo;
    }

    public void setTITULO(TituloEntradaType value) {
        this.titulo = value;
    }

}
