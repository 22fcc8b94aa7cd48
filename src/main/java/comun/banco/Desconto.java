package comun.banco;

/**
 * Desconto do boleto na API de cobrança do Banco do Brasil (tipo 0 = sem desconto).
 */
public class Desconto {

    private int tipo;
    private String dataExpiracao;
    private double valor;

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getDataExpiracao() {
        return dataExpiracao;
    }

    public void setDataExpiracao(String dataExpiracao) {
        this.dataExpiracao = dataExpiracao;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
