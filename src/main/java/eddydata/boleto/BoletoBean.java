/*
 * Holds every value of one boleto in package-private fields that the bank classes and Relatorio
 * read directly. The public setters only assign, except setNossoNumero, which passes the number
 * through Banco.zeros with a width chosen by the caller. Nothing is checked here, so null or
 * wrongly sized values reach the bank layout code as they are.
 */
package eddydata.boleto;

/** Dados de um boleto; o Relatorio copia-os em addBoleto, assim o mesmo objeto pode ser preenchido de novo. */
public class BoletoBean {

    /**
     * Each Banco subclass reads only the fields its layout needs. Santander uses numConvenio as
     * the seven-digit cedente code, and Bancoob uses agencia as the four-digit cooperative.
     */
    String agencia, dvAgencia, contaCorrente, dvContaCorrente, moeda, cedente, numConvenio, endereco, carteira;
    String localPagamento, localPagamento2, instrucao1, instrucao2, instrucao3, instrucao4, instrucao5;
    /**
     * Dates are kept as text and Relatorio prints them unchanged. Hsbc also cuts dataVencimento at
     * fixed positions 0–2, 3–5 and 8–10, so that bank needs a fixed-width date. For parcela,
     * Bancoob reads only the part before the first slash.
     */
    String especieDocumento, dataDocumento, dataProcessamento, dataVencimento, nossoNumero, documento, parcela;
    String nomeSacado, enderecoSacado, bairroSacado, cidadeSacado, ufSacado, cepSacado, cpfSacado;
    /**
     * Relatorio passes both amounts to the report as plain doubles. Neither is rounded or
     * formatted here.
     */
    double acrescimo, valorBoleto;

    public void setAcrescimo(double acrescimo) {
        this.acrescimo = acrescimo;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public void setBairroSacado(String bairroSacado) {
        this.bairroSacado = bairroSacado;
    }

    public void setCarteira(String carteira) {
        this.carteira = carteira;
    }

    public void setCedente(String cedente) {
        this.cedente = cedente;
    }

    public void setCepSacado(String cepSacado) {
        this.cepSacado = cepSacado;
    }

    public void setCidadeSacado(String cidadeSacado) {
        this.cidadeSacado = cidadeSacado;
    }

    public void setContaCorrente(String contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public void setCpfSacado(String cpfSacado) {
        this.cpfSacado = cpfSacado;
    }

    public void setDataDocumento(String dataDocumento) {
        this.dataDocumento = dataDocumento;
    }

    public void setDataProcessamento(String dataProcessamento) {
        this.dataProcessamento = dataProcessamento;
    }

    public void setDataVencimento(String dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public void setDvAgencia(String dvAgencia) {
        this.dvAgencia = dvAgencia;
    }

    public void setDvContaCorrente(String dvContaCorrente) {
        this.dvContaCorrente = dvContaCorrente;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setEnderecoSacado(String enderecoSacado) {
        this.enderecoSacado = enderecoSacado;
    }

    public void setEspecieDocumento(String especieDocumento) {
        this.especieDocumento = especieDocumento;
    }

    public void setInstrucao1(String instrucao1) {
        this.instrucao1 = instrucao1;
    }

    public void setInstrucao2(String instrucao2) {
        this.instrucao2 = instrucao2;
    }

    public void setInstrucao3(String instrucao3) {
        this.instrucao3 = instrucao3;
    }

    public void setInstrucao4(String instrucao4) {
        this.instrucao4 = instrucao4;
    }

    public void setInstrucao5(String instrucao5) {
        this.instrucao5 = instrucao5;
    }

    public void setLocalPagamento(String localPagamento) {
        this.localPagamento = localPagamento;
    }

    public void setLocalPagamento2(String localPagamento2) {
        this.localPagamento2 = localPagamento2;
    }

    public void setMoeda(String moeda) {
        this.moeda = moeda;
    }

    public void setNomeSacado(String nomeSacado) {
        this.nomeSacado = nomeSacado;
    }

    /** Nosso número com o tamanho que o banco usa: completado com zeros à esquerda (ficam os últimos dígitos). */
    public void setNossoNumero(String nossoNumero, int tamanho) {
        // The width chosen here is the one that reaches the banks that use nossoNumero unpadded.
        // Bancoob and Caixa append it as stored, while Banco Real (13) and Santander (12) pad it
        // again to their own width.
        this.nossoNumero = Banco.zeros(nossoNumero, tamanho);
    }

    public void setNumConvenio(String numConvenio) {
        this.numConvenio = numConvenio;
    }

    /**
     * Printed as given on the boleto. Only Bancoob parses it.
     */
    public void setParcela(String parcela) {
        this.parcela = parcela;
    }

    public void setUfSacado(String ufSacado) {
        this.ufSacado = ufSacado;
    }

    public void setValorBoleto(double valorBoleto) {
        this.valorBoleto = valorBoleto;
    }
}
