/*
 * Holds an abbreviation's integer id and name. Equality and hash use only the id, so two instances
 * with the same id but different names are equal.
 */
package comum.cadastro;

import componente.Util;

public class EntAbreviatura {

    int id_abreviatura;
    String nome;

    int getId_abreviatura() {
        return id_abreviatura;
    }

    void setId_abreviatura(int id_abreviatura) {
        this.id_abreviatura = id_abreviatura;
    }

    String getNome() {
        return nome;
    }

    void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // The hash starts at 3 and uses the same single field as equals, so id 5 gives 12*3+5 =
        // 41.
        hash = 12 * hash + this.id_abreviatura;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof EntAbreviatura) {
            return ((EntAbreviatura) obj).id_abreviatura == this.id_abreviatura;
        }
        return false;
    }

    @Override
    public String toString() {
        // The label is the id formatted by Util.formatarDecimal with the pattern "0000", then " -
        // " and the name.
        return Util.formatarDecimal("0000", (Integer) id_abreviatura) + " - " + nome;
    }
}
