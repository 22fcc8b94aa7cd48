/*
 * Update step whose subclasses implement atualizar; exclusive access defaults to false.
 */
package comum.basedados;

public abstract class Atualizacao {

    protected abstract void atualizar() throws Exception;

    protected boolean getAcessoExclusivo() {
        return false;
    }
}
