/*
 * Three constants naming the insert, change and delete operations.
 */
package comum;

public enum OperacaoRotina {
    insercao,
    alteracao,
    exclusao
}
