/*
 * Payer bean for the bank's registration body: inscription type and number, name, address parts
 * and phone, each with a getter and setter and no checks.
 */
package comun.banco;

/**
 * Pagador do boleto na API de cobrança do Banco do Brasil.
 */
public class Pagador {

    private int tipoInscricao;
    /**
     * A long primitive holds the inscription digits, so leading zeros are lost and an unset value
     * is 0; nothing ties it to tipoInscricao.
     */
    private long numeroInscricao;
    private String nome;
    private String endereco;
    /**
     * An int CEP keeps no leading zeros, so a CEP starting with 0 has fewer digits when read back,
     * and an unset one is 0.
     */
    private int cep;
    private String cidade;
    private String bairro;
    private String uf;
    /**
     * The phone is kept as free text, so any formatting characters are stored as given.
     */
    private String telefone;

    public int getTipoInscricao() {
        return tipoInscricao;
    }

    public void setTipoInscricao(int tipoInscricao) {
        this.tipoInscricao = tipoInscricao;
    }

    public long getNumeroInscricao() {
        return numeroInscricao;
    }

    public void setNumeroInscricao(long numeroInscricao) {
        this.numeroInscricao = numeroInscricao;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public int getCep() {
        return cep;
    }

    public void setCep(int cep) {
        this.cep = cep;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }
}
