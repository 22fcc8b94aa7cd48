/*
 * Holds a street record: its own id, the id of its city and a name. Equality and hash use both
 * ids, so the same street id in another city is a different object. The label shows the street id
 * with the pattern "00000", then the name.
 */
package comum.cadastro;

import componente.Util;

public class EntLogradouro {

    int id_logradouro;
    int id_cidade;
    String nome;

    int getId_logradouro() {
        return id_logradouro;
    }

    void setId_logradouro(int id_logradouro) {
        this.id_logradouro = id_logradouro;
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
        // Street id 10 in city 3 gives 37*(37*7+10)+3 = 9956; two objects that are equal under
        // equals always get the same value.
        hash = 37 * hash + this.id_logradouro;
        hash = 37 * hash + this.id_cidade;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof EntLogradouro) {
            return ((EntLogradouro) obj).id_logradouro == this.id_logradouro && ((EntLogradouro) obj).id_cidade == this.id_cidade;
        }
        return false;
    }

    @Override
    public String toString() {
        return Util.formatarDecimal("00000", (Integer) id_logradouro) + " - " + nome;
    }
}
