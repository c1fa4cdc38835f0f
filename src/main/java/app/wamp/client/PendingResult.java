package app.wamp.client;

import app.shuffle.tasks.CollectionTransaction;

import handler.ErrorCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Values that represent asynchronous computations. Implementations provide
 * listener methods which are invoked when a result is available.
 */
public abstract class PendingResult {

    /**
     * Written before the latch is counted down, so a thread returning from the latch sees the
     * value.
     */
    public volatile Outcome result;
    public volatile CollectionTransaction callback;
    public final CountDownLatch latch = new CountDownLatch(1);

    /**
     * Sets a failed result and passes the error to the callback, if there is one.
     *
     * @param error The cause of the failure.
     */
    public final void fail(Exception error) {
        // Status 0 marks failure, and the error becomes the payload.
        result = new Outcome(0, error);
        latch.countDown();
        // The latch is released before the error handler runs. With no callback, the failure shows
        // only through the result.
        if (callback != null) ((ErrorCallback) callback.errorHandler).onError(result.getError());
    }

    /**
     * Sets the result and lets the subclass handle it.
     *
     * @param value The result.
     */
    public final void complete(Outcome value) {
        // Calling complete twice overwrites the result and runs onResultReady again.
        result = value;
        latch.countDown();
        onResultReady();
    }

    /**
     * Blocks until a result has been set or the timeout has expired.
     *
     * If it times out or is interrupted, the error will be available in the return value.
     *
     * @param timeout How long to wait.
     * @param unit unit of the timeout value.
     * @return Success or error of this pending result.
     */
    public final Outcome awaitResult(long timeout, TimeUnit unit) {
        // A timeout or interrupt is returned as a failed Outcome with status 0, never thrown.
        try {
            boolean awaitSuccess = latch.await(timeout, unit);
            if (!awaitSuccess) {
                Exception error = new Exception("Result was not delivered on time.");
                result = new Outcome(0, error);
            }
        } catch (InterruptedException e) {
            result = new Outcome(0, e);
        }
        return result;
    }

    /**
     * Called after a result has been set.
     */
    public abstract void onResultReady();
}
