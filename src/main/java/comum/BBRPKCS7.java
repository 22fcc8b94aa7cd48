/*
 * Declares an empty public class in package comum, with no members.
 */
package comum;

public class BBRPKCS7 {
}
