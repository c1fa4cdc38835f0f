/*
 * Callback pair for a connection attempt: the established ClientConnection, or the error.
 */
package app.shuffle.remote;

import app.wamp.transport.ClientConnection;

public interface ConnectionCallback {

    void onConnected(ClientConnection connection);

    void onFailure(Throwable error);
}
