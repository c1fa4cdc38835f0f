package app.wamp.client;

// A future that expects no data from the server.

public class EmptyResult extends PendingResult {

    /**
     * Completion only releases the latch; callers read the outcome through awaitResult.
     */
    @Override
    public final void onResultReady() {
        // Nothing to do: no data, no listener.
    }
}
