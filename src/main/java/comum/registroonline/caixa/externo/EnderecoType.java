/*
 * Postal address made of street, district, city, state and CEP, all optional and written in that
 * order when set.
 */
package comum.registroonline.caixa.externo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "endereco_Type", propOrder = {
    "logradouro",
    "bairro",
    "cidade",
    "uf",
    "cep"
})
public class EnderecoType {

    @XmlElement(name = "LOGRADOURO")
    protected String logradouro;
    @XmlElement(name = "BAIRRO")
    protected String bairro;
    @XmlElement(name = "CIDADE")
    protected String cidade;
    // Free text; this class applies no length or case rule.
    @XmlElement(name = "UF")
    protected String uf;
    // Integer keeps no leading zeros, so a CEP given as 01310100 is held as 1310100; a null CEP is
    // left out of the XML.
    @XmlElement(name = "CEP")
    protected Integer cep;

    
    public String getLOGRADOURO() {
        return logradouro;
    }

    
    public void setLOGRADOURO(String value) {
        this.logradouro = value;
    }

    
    public String getBAIRRO() {
        return bairro;
    }

    
    public void setBAIRRO(String value) {
        this.bairro = value;
    }

    
    public String getCIDADE() {
        return cidade;
    }

    
    public void setCIDADE(String value) {
        this.cidade = value;
    }

    
    public String getUF() {
        return uf;
    }

    
    public void setUF(String value) {
        this.uf = value;
    }

    
    // Returns the number as parsed, so callers that print a fixed-width CEP must pad it
    // themselves.
    public Integer getCEP() {
        return cep;
    }

    
    public void setCEP(Integer value) {
        this.cep = value;
    }

}
