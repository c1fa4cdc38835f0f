/*
 * Pending result that hands its value to a listener, which may be attached before or after the
 * result arrives.
 */
package app.wamp.client;

public final class PendingValue extends PendingResult {

    public volatile ResultListener listener;

    public final void setListener(ResultListener listener) {
        this.listener = listener;
        // If a successful result is already present, the new listener receives it at once; failed
        // results are not replayed to it.
        if (result != null && result.isSuccess()) onResultReady();
    }

    @Override
    public final void onResultReady() {
        if (listener == null) return;
        ResultListener listener = this.listener;
        Outcome result = this.result;
        Object value = null;
        switch (result.status) {
            // A failed outcome (status 0) delivers null to the listener instead of the error.
            case 0: break;
            default: value = result.payload; break;
        }
        listener.onResult(value);
    }
}
