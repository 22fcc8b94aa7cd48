/*
 * Declares an empty package-private class with no members or behavior.
 */
package comum.cadastro.pessoa;

class Global 
{    
}
