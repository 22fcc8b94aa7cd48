/*
 * Adds a street number range, its own link id and a postal code to the inherited record, and
 * builds its display text. Equality uses only idBairroLogradouro, while the hash uses the
 * inherited id_bairro and id_cidade.
 */
package comum.cadastro;

import componente.Util;

import java.util.Objects;

public class EntBairroLogradouro extends EntBairro {

    private Integer nroInicial;
    private Integer nroFinal;
    private Integer idBairroLogradouro;

    public Integer getNroInicial() {
        return nroInicial;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof EntBairroLogradouro) {
            // Two instances whose idBairroLogradouro are both null compare equal, because
            // Objects.equals treats two nulls as equal.
            return Objects.equals(((EntBairroLogradouro) obj).idBairroLogradouro, this.idBairroLogradouro);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Example: id_bairro 5 and id_cidade 2 give 7*37+5=264, then 264*37+2=9770.
        hash = 37 * hash + id_bairro;
        hash = 37 * hash + id_cidade;
        return hash;
    }

    private String cep;

    @Override
    public String toString() {
        // The postal code is appended only when cep is non-null, and the mask is applied only if
        // Util.isNumeric accepts it; otherwise the raw cep text is shown.
        return Util.formatarDecimal("00000", (Integer) id_bairro) + " - " + nome + ((cep != null) ? (" - " + (Util.isNumeric(cep) ? Util.mascarar("##.###-###", cep) : cep)) : (""));
    }

    public void setNroInicial(Integer nroInicial) {
        this.nroInicial = nroInicial;
    }

    public Integer getNroFinal() {
        return nroFinal;
    }

    public void setNroFinal(Integer nroFinal) {
        this.nroFinal = nroFinal;
    }

    public Integer getIdBairroLogradouro() {
        return idBairroLogradouro;
    }

    public void setIdBairroLogradouro(Integer idBairroLogradouro) {
        this.idBairroLogradouro = idBairroLogradouro;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;

    }
}
