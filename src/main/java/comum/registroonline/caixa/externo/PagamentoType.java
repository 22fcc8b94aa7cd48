/*
 * Payment rules for the title: how many payments are allowed, a required TIPO code, and optional
 * minimum and maximum amounts.
 */
package comum.registroonline.caixa.externo;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pagamento_Type", propOrder = {
    "quantidadepermitida",
    "tipo",
    "valorminimo",
    "valormaximo"
})
public class PagamentoType {

    // A primitive short is never null, so QUANTIDADE_PERMITIDA is always written, as 0 when unset;
    // values above 32767 don't fit.
    @XmlElement(name = "QUANTIDADE_PERMITIDA")
    protected short quantidadepermitida;
    @XmlElement(name = "TIPO", required = true)
    protected String tipo;
    // Either bound may be null and is then omitted; this class does not compare VALOR_MINIMO with
    // VALOR_MAXIMO.
    @XmlElement(name = "VALOR_MINIMO")
    protected BigDecimal valorminimo;
    @XmlElement(name = "VALOR_MAXIMO")
    protected BigDecimal valormaximo;

    public short getQUANTIDADEPERMITIDA() {
        return quantidadepermitida;
    }

    // Callers passing an int must cast, and the cast wraps values outside the short range; for
    // example, 40000 becomes -25536.
    public void setQUANTIDADEPERMITIDA(short value) {
        this.quantidadepermitida = value;
    }

    public String getTIPO() {
        return tipo;
    }

    public void setTIPO(String value) {
        this.tipo = value;
    }

    public BigDecimal getVALORMINIMO() {
        return valorminimo;
    }

    public void setVALORMINIMO(BigDecimal value) {
        this.valorminimo = value;
    }

    public BigDecimal getVALORMAXIMO() {
        return valormaximo;
    }

    public void setVALORMAXIMO(BigDecimal value) {
        this.valormaximo = value;
    }

}
