/*
 * Holds the app's static licence and billing state, shared by the activity, its dialogs and the
 * shuffle service. checkPurchase starts a Play connection whose listener checks owned purchases.
 * processBilling then picks the next step from premium: go on when paid, otherwise show the
 * purchase offer in the app, or fall back to the stored licence in the service. handleProducts
 * takes the result of the purchase screen, saves the purchase and recreates the activity, so the
 * whole check runs again. The abstract record methods are the hooks for Gson's reflection.
 */
package app.billing;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.dispatch.ClearCacheTransaction;
import app.shuffle.log.BillingDispatchTask;
import app.shuffle.log.ConnectionListener;
import app.shuffle.log.DialogCallback;
import app.shuffle.log.GoogleReviewCheck;
import app.shuffle.log.Logger;
import app.shuffle.log.ServiceProvider;
import app.shuffle.tasks.SpotifyConnectionCallback;

import com.android.billingclient.api.Purchase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.zennetia.virtualshufflev2.MainActivity;
import org.zennetia.virtualshufflev2.SpotifyHandler;

/**
 * The licence and billing state shared by the check, its dialogs and the shuffle service, plus the
 * record helper that Gson's reflection code extends.
 */
public abstract class EmailSender {

    public static ProgressDialog progressDialog;
    public static DialogCallback licenseAction;
    public static DialogCallback purchaseAction;
    public static View licenseView;
    public static AlertDialog licenseDialog;
    /**
     * Must be set before processBilling or savePurchase run, since both dereference it without a
     * check.
     */
    public static SharedPreferences preferences;
    public static PlayBillingClient billingClient;
    public static String serverUrl = "https://service.example/api/";
    /**
     * Read by processBilling to choose between going on and offering a purchase.
     */
    public static boolean premium;

    public abstract boolean isRecord(Class cls);

    public abstract String[] getRecordComponentNames(Class cls);

    public abstract Constructor getRecordConstructor(Class cls);

    public abstract Method getRecordAccessor(Class cls, Field field);

    /** Connects to Play; once connected the owned purchases are checked (ServiceProvider.onSyncResult). */
    public static void checkPurchase(ConnectionListener onAllowed, SpotifyConnectionCallback onRefused, PlayBillingClient client, String purchaseUrl, MainActivity activity, SpotifyHandler service) {
        // Returns at once; the purchase check and the later processBilling run from the
        // ServiceProvider's connection callback.
        client.startConnection(new ServiceProvider(client, activity, purchaseUrl, onAllowed, onRefused, service));
    }

    /** After the purchase check: go on when paid, else offer the purchase (app) or try the stored licence (service). */
    public static void processBilling(MainActivity activity, ConnectionListener onAllowed, PlayBillingClient client, SpotifyConnectionCallback onRefused) {
        Logger.logInfo("isAppInPremiumState: " + premium);
        // A null activity means the call came from the service, so there is no UI thread to post
        // to and no screen to show.
        if (premium) {
            if (activity != null) {
                // onAllowed is handed to a ClearCacheTransaction of kind 5 run on the UI thread,
                // not called directly.
                activity.runOnUiThread(new ClearCacheTransaction(5, onAllowed));
            } else {
                onAllowed.run();
            }
        } else if (activity != null) {
            activity.runOnUiThread(new BillingDispatchTask(activity, onAllowed, client, 1));
        } else {
            // The service cannot show the offer, so it tries a licence saved under "LICENSE";
            // GoogleReviewCheck then runs synchronously on the calling thread.
            String license = preferences.getString("LICENSE", null);
            if (license != null) {
                new GoogleReviewCheck(license, onAllowed, onRefused).run();
            } else {
                onRefused.run();
            }
        }
    }

    public static void savePurchase(Purchase purchase) {
        // apply() writes in the background, so the value may not be on disk yet when the next line
        // runs.
        preferences.edit().putString("PURCHASE", purchase.getOriginalJson()).apply();
    }

    /** Result of the Play purchase screen: a purchase made runs the check again. */
    public static void handleProducts(PlayBillingResult result, List purchases, MainActivity activity) {
        // Only a response code of 0 with at least one purchase counts as bought; a cancel or an
        // error just logs the result.
        if (result.getResponseCode() == 0 && purchases != null && !purchases.isEmpty()) {
            // Only the first purchase in the list is stored.
            savePurchase((Purchase) purchases.get(0));
            if (licenseDialog != null) {
                licenseDialog.dismiss();
            }
            // Recreating the activity starts it again, and with it the purchase check that now
            // finds the saved purchase.
            activity.recreate();
        } else {
            Logger.logInfo("Purchase flow ended: " + result);
        }
    }

    public static void deliver(PlayBillingResult result, List purchases, SpotifyHandler service) {
        Logger.logInfo("Purchases updated in the service: " + result);
    }

    /** A log line, prefixed with the thread that writes it. */
    public static String format(String message) {
        // For example, "done" logged from the main thread becomes "[main] done".
        return "[" + Thread.currentThread().getName() + "] " + message;
    }

    public static void sendNotification(String message, Context context, PendingIntent contentIntent, NotificationManager manager) {
        // The channel id "Channel 1" has to be created elsewhere, since notifications on an
        // unknown channel are not shown on Android 8 and later. Auto-cancel removes the notice
        // when it is tapped.
        Notification notification = new Notification.Builder(context, "Channel 1").setContentText(message)
                .setSmallIcon(2131165442).setContentIntent(contentIntent).setAutoCancel(true).build();
        // A fixed id of 2, so each new message replaces the one before instead of stacking.
        manager.notify(2, notification);
    }
}
