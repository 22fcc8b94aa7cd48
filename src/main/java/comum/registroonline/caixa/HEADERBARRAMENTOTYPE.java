/*
 * JAXB binding for the HEADER_BARRAMENTO_TYPE header, which carries six text elements read and
 * written directly through its fields. The getters and setters simply pass values through, with no
 * checks or conversion. A caller fills it with the setters before marshalling, or reads it after
 * unmarshalling.
 */
package comum.registroonline.caixa;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HEADER_BARRAMENTO_TYPE", propOrder = {
    "versao",
    "autenticacao",
    "usuarioservico",
    "operacao",
    "sistemaorigem",
    "datahora"
})
public class HEADERBARRAMENTOTYPE {

    // required = true marks VERSAO as mandatory in the schema.
    @XmlElement(name = "VERSAO", required = true)
    protected String versao;
    // The optional elements are left null when absent from the input.
    @XmlElement(name = "AUTENTICACAO")
    protected String autenticacao;
    @XmlElement(name = "USUARIO_SERVICO")
    protected String usuarioservico;
    @XmlElement(name = "OPERACAO")
    protected String operacao;
    @XmlElement(name = "SISTEMA_ORIGEM")
    protected String sistemaorigem;
    // The date and time is kept as a plain String, so no format is parsed or enforced here.
    @XmlElement(name = "DATA_HORA", required = true)
    protected String datahora;

    public String getVERSAO() {
        return versao;
    }

    public void setVERSAO(String value) {
        this.versao = value;
    }

    public String getAUTENTICACAO() {
        return autenticacao;
    }

    public void setAUTENTICACAO(String value) {
        this.autenticacao = value;
    }

    public String getUSUARIOSERVICO() {
        return usuarioservico;
    }

    public void setUSUARIOSERVICO(String value) {
        this.usuarioservico = value;
    }

    public String getOPERACAO() {
        return operacao;
    }

    public void setOPERACAO(String value) {
        this.operacao = value;
    }

    public String getSISTEMAORIGEM() {
        return sistemaorigem;
    }

    public void setSISTEMAORIGEM(String value) {
        this.sistemaorigem = value;
    }

    public String getDATAHORA() {
        return datahora;
    }

    public void setDATAHORA(String value) {
        this.datahora = value;
    }

}
