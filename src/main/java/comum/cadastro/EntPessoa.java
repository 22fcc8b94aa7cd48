/*
 * Holds a person's id, name and cpf_cnpj with package-only accessors; equality and hash use only
 * id_pessoa, and toString shows the formatted id followed by the name.
 */
package comum.cadastro;

import componente.Util;

public class EntPessoa {

    int id_pessoa;
    String nome;
    String cpf_cnpj;

    int getId_pessoa() {
        return id_pessoa;
    }

    void setId_pessoa(int id_pessoa) {
        this.id_pessoa = id_pessoa;
    }

    String getNome() {
        return nome;
    }

    void setNome(String nome) {
        this.nome = nome;
    }

    String getCpf_cnpj() {
        return cpf_cnpj;
    }

    void setCpf_cnpj(String cpf_cnpj) {
        this.cpf_cnpj = cpf_cnpj;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Example: id_pessoa 7 gives 3*12+7=43.
        hash = 12 * hash + this.id_pessoa;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof EntPessoa) {
            return ((EntPessoa) obj).id_pessoa == this.id_pessoa;
        }
        return false;
    }

    @Override
    public String toString() {
        return Util.formatarDecimal("00000", (Integer) id_pessoa) + " - " + nome;
    }
}
