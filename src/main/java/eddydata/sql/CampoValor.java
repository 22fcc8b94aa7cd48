package eddydata.sql;

/**
 * Valor de uma coluna de cadastro que não tem componente visual (campo interno).
 */
public class CampoValor {

    private Object valor;

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }
}
