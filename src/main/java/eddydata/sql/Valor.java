/*
 * Combo item that pairs a stored value with the text shown for it. Equality and hashCode use only
 * valor, so an item with a different alias, or with none, still matches when a combo is searched
 * by value.
 */
package eddydata.sql;

/**
 * Item de combo: valor gravado no banco e apelido exibido.
 */
public class Valor {

    private Object valor;
    private String alias;

    public Valor() {
    }

    public Valor(Object valor) {
        this.valor = valor;
    }

    public Valor(Object valor, String alias) {
        this.valor = valor;
        this.alias = alias;
    }

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        // The combo shows this text; with no alias it is null.
        return alias;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Valor)) {
            return false;
        }
        Object outro = ((Valor) o).valor;
        // Two items with null valor are equal; alias is ignored.
        return valor == null ? outro == null : valor.equals(outro);
    }

    @Override
    public int hashCode() {
        return valor == null ? 0 : valor.hashCode();
    }
}
