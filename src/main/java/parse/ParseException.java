/*
 * Checked exception that only wraps an underlying cause, so callers must handle parse failures.
 */
package parse;

public class ParseException extends Exception {

    public ParseException(Throwable cause) {
        super(cause);
    }
}
