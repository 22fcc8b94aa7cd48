package comun.banco;

/**
 * Multa do boleto na API de cobrança do Banco do Brasil (tipo 2 = percentual).
 */
public class Multa {

    private int tipo;
    private String data;
    private double porcentagem;

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public double getPorcentagem() {
        return porcentagem;
    }

    public void setPorcentagem(double porcentagem) {
        this.porcentagem = porcentagem;
    }
}
