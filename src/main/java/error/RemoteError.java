/*
 * Checked exception that keeps both parts as fields and joins them in its message, so reason x
 * with details {} gives the message x: {}.
 */
package error;

/**
 * An error answered by the Spotify app: its details (JSON text) and its reason uri.
 */
public class RemoteError extends Exception {

    public final String details;
    public final String reason;

    public RemoteError(String details, String reason) {
        super(reason + ": " + details);
        this.details = details;
        this.reason = reason;
    }
}
