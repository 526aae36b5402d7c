/*
 * Checked exception with a text message, declared by expression and condition evaluation.
 */
package program;

public class VarException extends Exception {
    private static final long serialVersionUID = 1277297820607350283L;

    public VarException(String string) {
        super(string);
    }
}
