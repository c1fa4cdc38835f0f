/*
 * Checked exception that only wraps a cause; its message is taken from that cause.
 */
package app.wamp.errors;

public class ConversionException extends Exception {

    public ConversionException(Throwable cause) {
        super(cause);
    }
}
