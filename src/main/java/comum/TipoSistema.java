/*
 * Eight constants naming the program's subsystems, from property tax to transfer tax.
 */
package comum;

public enum TipoSistema {
    IPTU,
    ISSQN,
    BAIXAS,
    RECEITA_DIVERSA,
    DIVIDA_ATIVA,
    ENGENHARIA,
    AGUA,
    ITBI;
}
