/*
 * Payer data with two identifier pairs, CPF with NOME and CNPJ with RAZAO_SOCIAL, plus an optional
 * nested address; every field is an object, so each one can be absent.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pagador_Type", propOrder = {
    "cpf",
    "nome",
    "cnpj",
    "razaosocial",
    "endereco"
})
public class PagadorType {

    // Uses Long rather than long, so an unset CPF is null and omitted; leading zeros are not kept,
    // so a number that starts with 0 is written with fewer digits.
    @XmlElement(name = "CPF")
    protected Long cpf;
    @XmlElement(name = "NOME")
    protected String nome;
    // Nothing here stops CPF and CNPJ from both being set, or from both being left null.
    @XmlElement(name = "CNPJ")
    protected Long cnpj;
    @XmlElement(name = "RAZAO_SOCIAL")
    protected String razaosocial;
    @XmlElement(name = "ENDERECO")
    protected EnderecoType endereco;

    public Long getCPF() {
        return cpf;
    }

    public void setCPF(Long value) {
        this.cpf = value;
    }

    public String getNOME() {
        return nome;
    }

    public void setNOME(String value) {
        this.nome = value;
    }

    public Long getCNPJ() {
        return cnpj;
    }

    public void setCNPJ(Long value) {
        this.cnpj = value;
    }

    public String getRAZAOSOCIAL() {
        return razaosocial;
    }

    public void setRAZAOSOCIAL(String value) {
        this.razaosocial = value;
    }

    public EnderecoType getENDERECO() {
        return endereco;
    }

    public void setENDERECO(EnderecoType value) {
        this.endereco = value;
    }

}
