package app.wamp.client;

/**
 * Callback with no arguments; ClientLog defaults to a no-op implementation.
 */
public interface Listener {

    void onEvent();
}
