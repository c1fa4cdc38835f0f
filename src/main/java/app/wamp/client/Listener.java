package app.wamp.client;

/**
 * Callback with no arguments; Log2 defaults to a no-op implementation.
 */
public interface Listener {

    void onEvent();
}
