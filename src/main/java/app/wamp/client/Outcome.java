/*
 * Result of a pending operation: status 0 means failure with a Throwable payload, and any other
 * status means success with the payload as its value.
 */
package app.wamp.client;

public final class Outcome {
    public final int status;
    public final Object payload;

    public Outcome(int status, Object payload) {
        this.status = status;
        this.payload = payload;
    }

    public final boolean isSuccess() {
        switch (status) {
            case 0: return false;
            default: return true;
        }
    }

    public final Throwable getError() {
        switch (status) {
            // With status 0 the payload is cast to Throwable, so a failed outcome must carry one.
            case 0: return (Throwable) payload;
            default: return null;
        }
    }
}
