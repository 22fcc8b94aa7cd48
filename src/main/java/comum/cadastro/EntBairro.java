/*
 * Holds a neighbourhood record: its own id, the id of its city and a name. Equality and hash both
 * use the pair of ids, so the same neighbourhood id in two cities gives two distinct objects. The
 * text form shows only the neighbourhood id and the name.
 */
package comum.cadastro;

import componente.Util;

public class EntBairro {

    int id_bairro;
    int id_cidade;
    String nome;

    int getId_bairro() {
        return id_bairro;
    }

    void setId_bairro(int id_bairro) {
        this.id_bairro = id_bairro;
    }

    int getId_cidade() {
        return id_cidade;
    }

    void setId_cidade(int id_cidade) {
        this.id_cidade = id_cidade;
    }

    String getNome() {
        return nome;
    }

    void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Both ids feed the hash in the same order equals compares them, so id 2 in city 4 gives
        // 37*(37*7+2)+4 = 9661.
        hash = 37 * hash + this.id_bairro;
        hash = 37 * hash + this.id_cidade;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof EntBairro) {
            return ((EntBairro) obj).id_bairro == this.id_bairro && ((EntBairro) obj).id_cidade == this.id_cidade;
        }
        return false;
    }

    @Override
    public String toString() {
        // The city id is left out of the label, so equal-looking labels can belong to objects that
        // are not equal.
        return Util.formatarDecimal("00000", (Integer) id_bairro) + " - " + nome;
    }
}
