// Stand-in for the Play Billing library's BillingClient (its implementation is inlined in the app as
// app.billing). There is no Play Store here: the client connects at once, offers no products and owns
// no purchases, so every check answers "unpaid". Only a test's own call to setOwnedPurchases hands it
// purchases (which still go through the app server's purchase check).
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.dispatch.TaggedHolder;
import app.shuffle.log.ServiceProvider;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PlayBillingClient {

    private static List<Purchase> ownedPurchases = new ArrayList<>();

    /** Test handle: the purchases the store reports from now on. */
    public static void setOwnedPurchases(List<Purchase> purchases) {
        ownedPurchases = new ArrayList<>(purchases);
    }

    private final TaggedHolder purchasesListener;
    public final BillingLogger logger = new BillingLogger();
    public final boolean productDetailsSupported = true;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    public PlayBillingClient(Context context, TaggedHolder purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once and answers the listener synchronously with code 0, where the Play Billing
     * library first binds to the Play Store service.
     */
    public void startConnection(ServiceProvider listener) {
        ready = true;
        listener.onSyncResult(new PlayBillingResult(0, ""));
    }

    public PlayBillingResult connectionResult() {
        return ready ? new PlayBillingResult(0, "") : ResponseCode.SERVICE_DISCONNECTED;
    }

    public Handler handler() {
        return mainHandler;
    }

    List<Purchase> purchases() {
        return new ArrayList<>(ownedPurchases);
    }

    /** Runs the call on a worker thread; onTimeout is posted if it has not finished in time. */
    public Object submit(Callable call, long timeoutMs, Runnable onTimeout, Handler handler) {
        Future<?> future = executor.submit(call);
        handler.postDelayed(() -> {
            if (!future.isDone() && future.cancel(true)) {
                onTimeout.run();
            }
        }, timeoutMs);
        return future;
    }

    /** The Play purchase screen: reports what the store owns to the purchases listener. */
    public void launchBillingFlow(Activity activity, Object productDetails) {
        // No screen is shown and both arguments are ignored; code 1 is reported when nothing is
        // owned, otherwise 0.
        List<Purchase> purchases = purchases();
        purchasesListener.invokeCallbacks(new PlayBillingResult(purchases.isEmpty() ? 1 : 0, ""), purchases);
    }

    public static class BillingLogger {
        public void log(Object record) {
            Log.w("BillingClient", String.valueOf(record));
        }
    }
}
