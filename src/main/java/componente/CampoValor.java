package componente;

/** Item de combo: texto exibido e valor gravado. */
public class CampoValor {

    final String campo;
    final String valor;

    public CampoValor(String campo, String valor) {
        this.campo = campo;
        this.valor = valor;
    }

    @Override
    public String toString() {
        return campo;
    }
}
