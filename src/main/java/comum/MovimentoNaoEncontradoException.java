/*
 * Unchecked exception that carries only a message string.
 */
package comum;

public class MovimentoNaoEncontradoException extends RuntimeException {

    public MovimentoNaoEncontradoException(String msg) {
        super(msg);
    }

}
