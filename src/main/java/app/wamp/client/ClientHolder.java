/*
 * Wraps a client so it can be added to a transport's hook set.
 */
package app.wamp.client;

public final class ClientHolder {

    public final WampClientImpl client;

    public ClientHolder(WampClientImpl client) {
        this.client = client;
    }
}
