/*
 * Checked exception for link and transport failures that keeps both the message and the cause.
 */
package transport;

public class TransportException extends Exception {

    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
