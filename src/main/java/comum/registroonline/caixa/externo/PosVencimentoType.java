/*
 * Action to take after the due date: a required ACAO code plus a NUMERO_DIAS count, in that order.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pos_vencimento_Type", propOrder = {
    "acao",
    "numerodias"
})
public class PosVencimentoType {

    @XmlElement(name = "ACAO", required = true)
    protected String acao;
    // A short primitive, so NUMERO_DIAS is always marshalled and is 0 if never set, even when ACAO
    // is null.
    @XmlElement(name = "NUMERO_DIAS")
    protected short numerodias;

    public String getACAO() {
        return acao;
    }

    public void setACAO(String value) {
        this.acao = value;
    }

    public short getNUMERODIAS() {
        return numerodias;
    }

    public void setNUMERODIAS(short value) {
        this.numerodias = value;
    }

}
