/*
 * Details of one boleto title inside the registration request: identifiers, due and issue dates,
 * amount, kind, acceptance flag, currency, and the nested interest, after-due, payer, fine and
 * payment blocks. JAXB binds each field directly and writes the thirteen elements in propOrder
 * sequence. Primitive fields always appear in the XML, while object fields are omitted when null.
 */
package comum.registroonline.caixa.externo;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "titulo_entrada_Type", propOrder = {
    "nossonumero",
    "numerodocumento",
    "datavencimento",
    "valor",
    "tipoespecie",
    "flagaceite",
    "dataemissao",
    "jurosmora",
    "posvencimento",
    "codigomoeda",
    "pagador",
    "multa",
    "pagamento"
})
public class TituloEntradaType {

    // A long primitive, so NOSSO_NUMERO is always written, as 0 until set; an unset value can't be
    // told apart from the number zero.
    @XmlElement(name = "NOSSO_NUMERO")
    protected long nossonumero;
    // NUMERO_DOCUMENTO, DATA_VENCIMENTO, VALOR, FLAG_ACEITE and PAGADOR are the elements declared
    // required, yet their setters accept null and nothing here enforces the rule.
    @XmlElement(name = "NUMERO_DOCUMENTO", required = true)
    protected String numerodocumento;
    // Marshalled in xs:date form, with only year, month and day.
    @XmlElement(name = "DATA_VENCIMENTO", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar datavencimento;
    // BigDecimal is printed with its own scale, so 10.5 and 10.50 come out as different text.
    @XmlElement(name = "VALOR", required = true)
    protected BigDecimal valor;
    // TIPO_ESPECIE and CODIGO_MOEDA are shorts, always emitted and 0 when unset; the meaning of
    // their codes is not defined here.
    @XmlElement(name = "TIPO_ESPECIE")
    protected short tipoespecie;
    @XmlElement(name = "FLAG_ACEITE", required = true)
    protected String flagaceite;
    // Optional, unlike DATA_VENCIMENTO; a null issue date leaves the element out.
    @XmlElement(name = "DATA_EMISSAO")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataemissao;
    // JUROS_MORA, POS_VENCIMENTO, MULTA and PAGAMENTO are optional nested blocks. Each setter
    // stores the reference, so later changes to that object show up when this title is marshalled.
    @XmlElement(name = "JUROS_MORA")
    protected JurosMoraType jurosmora;
    @XmlElement(name = "POS_VENCIMENTO")
    protected PosVencimentoType posvencimento;
    @XmlElement(name = "CODIGO_MOEDA")
    protected short codigomoeda;
    @XmlElement(name = "PAGADOR", required = true)
    protected PagadorType pagador;
    @XmlElement(name = "MULTA")
    protected MultaType multa;
    @XmlElement(name = "PAGAMENTO")
    protected PagamentoType pagamento;

    public long getNOSSONUMERO() {
        return nossonumero;
    }

    public void setNOSSONUMERO(long value) {
        this.nossonumero = value;
    }

    public String getNUMERODOCUMENTO() {
        return numerodocumento;
    }

    public void setNUMERODOCUMENTO(String value) {
        this.numerodocumento = value;
    }

    public XMLGregorianCalendar getDATAVENCIMENTO() {
        return datavencimento;
    }

    public void setDATAVENCIMENTO(XMLGregorianCalendar value) {
        this.datavencimento = value;
    }

    public BigDecimal getVALOR() {
        return valor;
    }

    public void setVALOR(BigDecimal value) {
        this.valor = value;
    }

    public short getTIPOESPECIE() {
        return tipoespecie;
    }

    public void setTIPOESPECIE(short value) {
        this.tipoespecie = value;
    }

    public String getFLAGACEITE() {
        return flagaceite;
    }

    public void setFLAGACEITE(String value) {
        this.flagaceite = value;
    }

    public XMLGregorianCalendar getDATAEMISSAO() {
        return dataemissao;
    }

    public void setDATAEMISSAO(XMLGregorianCalendar value) {
        this.dataemissao = value;
    }

    public JurosMoraType getJUROSMORA() {
        return jurosmora;
    }

    public void setJUROSMORA(JurosMoraType value) {
        this.jurosmora = value;
    }

    public PosVencimentoType getPOSVENCIMENTO() {
        return posvencimento;
    }

    public void setPOSVENCIMENTO(PosVencimentoType value) {
        this.posvencimento = value;
    }

    public short getCODIGOMOEDA() {
        return codigomoeda;
    }

    public void setCODIGOMOEDA(short value) {
        this.codigomoeda = value;
    }

    public PagadorType getPAGADOR() {
        return pagador;
    }

    public void setPAGADOR(PagadorType value) {
        this.pagador = value;
    }

    public MultaType getMULTA() {
        return multa;
    }

    public void setMULTA(MultaType value) {
        this.multa = value;
    }

    public PagamentoType getPAGAMENTO() {
        return pagamento;
    }

    public void setPAGAMENTO(PagamentoType value) {
        this.pagamento = value;
    }

}
