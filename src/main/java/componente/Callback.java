package componente;

/** Ação executada ao término de uma tela. */
public abstract class Callback {

    public abstract void acao();
}
