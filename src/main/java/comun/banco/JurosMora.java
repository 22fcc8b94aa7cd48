package comun.banco;

/**
 * Juros de mora do boleto na API de cobrança do Banco do Brasil (tipo 1 = valor por dia).
 */
public class JurosMora {

    private int tipo;
    private double valor;

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }
}
