/*
 * Plays one of several small roles, depending on what it was built with: it runs a frame callback,
 * reads int fields from a received message, forwards queue and subscribe calls to the Spotify
 * player's WampApi, or starts the Play purchase for the first product found. Each method assumes
 * primary and secondary hold the types its role needs and casts them directly. Calling a method
 * from another role therefore fails with ClassCastException.
 */
package app.dispatch;

import android.app.Activity;

import app.billing.PlayBillingClient;
import app.codec.ArrayValue;
import app.codec.Value;
import app.wamp.client.PendingValue;
import app.wamp.client.WampApi;

import app.shuffle.log.Logger;

import com.spotify.protocol.types.Uri;

import java.util.List;

/**
 * Several roles chosen by kind; each method casts primary/secondary to what its role needs.
 * A received message holds its fields (ArrayValue) and the Decoder; an element holds the Decoder
 * and the Value; the Spotify player's remote client holds the WampApi.
 */
public class BillingCallback implements Runnable {

    public final int kind;
    public Object primary;
    public Object secondary;

    public BillingCallback(int kind, Object primary, Object secondary, boolean flag) {
        // primary and secondary are not final, so they can be swapped after construction.
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /** Frame callback role (BillingDispatchTask 4 posts it on the next animation frame): runs primary. */
    @Override
    public void run() {
        ((Runnable) primary).run();
    }

    /** Field index of a received message, as an int. */
    public int getInt(int index) {
        // For example, with the message [5, "x"], getInt(0) returns 5, while getInt(1) throws
        // because "x" is not a number.
        return ((Value) ((ArrayValue) primary).items.get(index)).asInt();
    }

    /** Queues the uri in the Spotify player. */
    public void handleUri(Uri uri) {
        ((WampApi) primary).queueUri(uri);
    }

    /** Subscribes to a topic of the Spotify player; every event completes the returned value. */
    public PendingValue subscribe(Class type, String topic) {
        return ((WampApi) primary).subscribe(type, topic);
    }

    /** Kind 5 (primary the Play client, secondary the main screen): the products on sale. */
    public void onResult(List productDetails) {
        // Only the first product is offered; an empty list, for example after a timed-out query,
        // just logs.
        if (productDetails.isEmpty()) {
            Logger.logInfo("No products to purchase");
        } else {
            ((PlayBillingClient) primary).launchBillingFlow((Activity) secondary, productDetails.get(0));
        }
    }
}
