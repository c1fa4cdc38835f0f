/*
 * Checked exception used as the disconnect event that ClientConnection.onEvent passes to its
 * callback's onFailure.
 */
package app.wamp.events;

public class DisconnectEvent extends Exception {

    public DisconnectEvent() {
        super("Spotify disconnected");
    }
}
