/*
 * Holds the data of one instalment of a receita diversa movement: its values, due date, bank slip
 * number, the person, property and inscription it belongs to, its movement id, description and
 * observation. Every field is read and written only through a plain getter and setter, with no
 * checks or derived values. Any agreement between fields, such as between vl_parcela and vl_total
 * or between parcela and numero_parcela, must therefore be kept by the code that fills the object.
 */
package comum.receitadiversa;

import java.util.Date;

public class Parcela {

    private int parcela;
    private double vl_total;
    private Date vencimento;
    /**
     * A Long rather than a primitive, so it stays null until a bank slip number is set.
     */
    private Long nosso_numero; //BOLETOS
    /**
     * The int ids read back as 0 when never set.
     */
    private int id_pessoa;
    private int id_imovel;
    private String inscricao;
    private int numero_parcela;
    private String descricao;
    private double vl_parcela;
    private int id_movimento;
    private String observacao;

    public double getVl_parcela() {
        return vl_parcela;
    }

    public void setVl_parcela(double vl_parcela) {
        this.vl_parcela = vl_parcela;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }    
  
    public int getParcela() {
        return parcela;
    }

    public void setParcela(int parcela) {
        this.parcela = parcela;
    }

    public double getVl_total() {
        return vl_total;
    }

    public void setVl_total(double vl_total) {
        this.vl_total = vl_total;
    }

    public Date getVencimento() {
        return vencimento;
    }

    /**
     * The Date is stored and returned as the same mutable object, so changing it elsewhere also
     * changes this instalment's due date.
     */
    public void setVencimento(Date vencimento) {
        this.vencimento = vencimento;
    }

    public Long getNosso_numero() {
        return nosso_numero;
    }

    public void setNosso_numero(Long nosso_numero) {
        this.nosso_numero = nosso_numero;
    }

    public int getId_pessoa() {
        return id_pessoa;
    }

    public void setId_pessoa(int id_pessoa) {
        this.id_pessoa = id_pessoa;
    }

    public int getId_imovel() {
        return id_imovel;
    }

    public void setId_imovel(int id_imovel) {
        this.id_imovel = id_imovel;
    }

    public String getInscricao() {
        return inscricao;
    }

    public void setInscricao(String inscricao) {
        this.inscricao = inscricao;
    }

    public int getNumero_parcela() {
        return numero_parcela;
    }

    public void setNumero_parcela(int numero_parcela) {
        this.numero_parcela = numero_parcela;
    }

    public int getId_movimento() {
        return id_movimento;
    }

    public void setId_movimento(int id_movimento) {
        this.id_movimento = id_movimento;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }



    
}
