package comum.cadastro;

/**
 * Interface de eventos de seleção e remoção de valores semelhantes.
 * @param <E> The entity.
 */
public interface Semelhantes<E>
{
  /**
   * Método disparado ao selecionar.
   * @param esq Valor à esquerda.
   * @param semelhante1 Valor semelhante encontrado.
   * @param semelhante2 Valor semelhante encontrado.
   */
  public void selecionar(E esq, E semelhante1, E semelhante2);

  /**
   * Método disparado ao remover.
   * @param dado Valor a ser removido.
   */
  public void remover(E dado);
}
