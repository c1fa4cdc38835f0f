/*
 * Receives the value delivered by a PendingValue, or null for a failed outcome.
 */
package app.wamp.client;

public interface ResultListener {

    void onResult(Object value);
}
