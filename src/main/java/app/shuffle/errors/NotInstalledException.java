/*
 * Checked exception with a fixed message; its constructor takes no arguments or cause.
 */
package app.shuffle.errors;

public class NotInstalledException extends Exception {

    public NotInstalledException() {
        super("Spotify is not installed");
    }
}
