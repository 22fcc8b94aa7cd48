package componente;

/** Marca (parceiro) sob a qual o sistema é executado. */
public class Parceiro {

    public enum Parceiria {
        eddydata, inSystem
    }

    private final Parceiria parceiria;

    public Parceiro(Parceiria parceiria) {
        this.parceiria = parceiria;
    }

    public Parceiria getParceiria() {
        return parceiria;
    }
}
