/*
 * Links a WAMP client back to its ClientConnection; in ClientConnection.open both fields are the
 * same connection.
 */
package app.wamp.transport;

public final class ConnectionHandler {

    public final ClientConnection connection;
    public final ClientConnection listener;

    public ConnectionHandler(ClientConnection connection, ClientConnection listener) {
        this.connection = connection;
        this.listener = listener;
    }
}
