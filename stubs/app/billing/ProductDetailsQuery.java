// Stand-in for the Play Billing library's queries to the Play Store (product details, owned
// purchases), run by PlayBillingClient.submit on a worker thread.
package app.billing;

import app.dispatch.BillingCallback;
import app.shuffle.log.PurchaseChecker;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ProductDetailsQuery implements Callable<Object> {
    public final PlayBillingClient client;
    public final Object listener;
    public final int kind;

    /**
     * request is ignored, so the answer is the same whatever products are asked for.
     */
    public ProductDetailsQuery(PlayBillingClient client, Object request, Object listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Object call() {
        if (kind == 0) {
            // The stand-in store sells nothing.
            ((BillingCallback) listener).onResult(new ArrayList());
        } else {
            ((PurchaseChecker) listener).checkPurchases(client.purchases());
        }
        return null;
    }
}
