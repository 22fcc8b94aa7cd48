/*
 * Holds one XML element's tag name, text content and children; only code in this package can
 * construct it.
 */
package eddydata.xml;

/** Elemento XML: nome, conteúdo de texto e elementos filhos. */
public class Campo {

    private final String nomeCampo;
    private final String conteudo;
    private final Campo[] filhos;

    Campo(String nomeCampo, String conteudo, Campo[] filhos) {
        this.nomeCampo = nomeCampo;
        this.conteudo = conteudo;
        this.filhos = filhos;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public String getConteudo() {
        return conteudo;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public Campo[] getFilhos() {
        return filhos;
    }
}
