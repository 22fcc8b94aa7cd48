/*
 * Holds a city's id, name and uf with package-only accessors; equality and hash depend only on
 * id_cidade, so changing nome or uf does not change how instances match in hash-based collections.
 */
package comum.cadastro;

import componente.Util;

public class EntCidade {

    int id_cidade;
    String nome;
    String uf;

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

    String getUf() {
        return uf;
    }

    void setUf(String uf) {
        this.uf = uf;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Example: id_cidade 10 gives 3*12+10=46.
        hash = 12 * hash + this.id_cidade;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof EntCidade) {
            return ((EntCidade) obj).id_cidade == this.id_cidade;
        }
        return false;
    }

    @Override
    public String toString() {
        return Util.formatarDecimal("00000", (Integer) id_cidade) + " - " + nome;
    }
}
