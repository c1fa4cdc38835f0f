/*
 * Verifies the first purchase in a billing result against a server, sets the shared
 * EmailSender.premium flag from the answer, then passes control to EmailSender.processBilling. The
 * server is called synchronously at baseUrl followed by the purchase token, so checkPurchases must
 * run off the main thread. A 5xx answer or any exception shows an error toast and uploads the
 * logs. The toast goes through ToastRunnable on the UI thread when there is an activity. An
 * exception also skips processBilling.
 */
package app.shuffle.log;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import app.billing.EmailSender;

import app.billing.PlayBillingClient;

import java.util.List;

import org.json.JSONObject;
import org.zennetia.virtualshufflev2.MainActivity;
import org.zennetia.virtualshufflev2.SpotifyHandler;

import app.shuffle.tasks.SpotifyConnectionCallback;

public final class PurchaseChecker {

    public final MainActivity activity;
    public final SpotifyHandler spotifyHandler;
    public final String baseUrl;
    public final ConnectionListener listener;
    public final PlayBillingClient store;
    public final SpotifyConnectionCallback callback;

    public PurchaseChecker(ConnectionListener connectionlistener, SpotifyConnectionCallback spotifyconnectioncallback, PlayBillingClient billingclient, String s, MainActivity mainactivity, SpotifyHandler spotifyhandler) {
        activity = mainactivity;
        spotifyHandler = spotifyhandler;
        baseUrl = s;
        listener = connectionlistener;
        store = billingclient;
        callback = spotifyconnectioncallback;
    }

    public final void checkPurchases(List list) {
        Object obj;
        ANResponse anresponse;
        Context spotifyhandler;
        // The toast and log upload need a Context: the activity's base context when there is an
        // activity, otherwise the handler passed in.
        spotifyhandler = spotifyHandler;
        if (activity != null)
            spotifyhandler = activity.getBaseContext();
        anresponse = null;
        try {
            Logger.logFields(list);
            // An empty list clears premium at once; a non-empty list leaves the flag untouched
            // until the server answers. A null list throws here and is handled by the catch.
            if (list.size() == 0) {
                EmailSender.premium = false;
            }
            Logger.logInfo((new StringBuilder()).append("isAppInPremiumState: ").append(EmailSender.premium).toString());
            // Only the first purchase is checked; with none, obj stays null and the verification
            // block is skipped.
            if(list.size() > 0) obj = (Purchase) list.get(0);
            else obj = anresponse;
            if (obj != null) {
                // A missing purchaseState defaults to 1 and is verified like a completed purchase.
                JSONObject json = new JSONObject(((Purchase)obj).getOriginalJson());
                // A stored state of 4 marks a pending purchase; only completed ones are verified.
                if((json.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                    Logger.logFields(obj);
                    // The token comes from the token key, or from purchaseToken when that is
                    // absent, e.g. baseUrl B and token t7 give B/t7.
                    ANResponse response = AndroidNetworking.get((new StringBuilder()).append(baseUrl).append("/").append(json.optString("token", json.optString("purchaseToken"))).toString()).build().executeForOkHttpResponse();
                    Logger.logInfo((new StringBuilder()).append("response.isSuccess(): ").append(response.isSuccess()).toString());
                    if (response.isSuccess()) {
                        Logger.logInfo((new StringBuilder()).append("response.getOkHttpResponse().code(): ").append(response.getOkHttpResponse().code()).toString());
                        // Status 400 stores the purchase and sets premium. Any 5xx clears premium
                        // and reports an error, and every other status, including 200, clears it
                        // quietly.
                        if (response.getOkHttpResponse().code() == 400) {
                            EmailSender.savePurchase((Purchase) list.get(0));
                            EmailSender.premium = true;
                            Logger.logInfo((new StringBuilder()).append("isAppInPremiumState: ").append(EmailSender.premium).toString());
                        } else if (response.getOkHttpResponse().code() >= 500) {
                            EmailSender.premium = false;
                            Logger.logInfo((new StringBuilder()).append("isAppInPremiumState: ").append(EmailSender.premium).toString());
                            if (activity != null)
                                activity.runOnUiThread(new ToastRunnable(this, 0));
                            else {
                                // Creating a Toast needs a Looper on the calling thread, so one is
                                // prepared here when there is no activity to post to.
                                android.os.Looper.prepare();
                                android.widget.Toast.makeText(spotifyhandler, spotifyhandler.getResources().getString(2131820553), 1).show();
                            }
                            Logger.logError("Error occurred while trying to check if user purchased package");
                            Logger.logError("Purchase: ");
                            Logger.logFields(obj);
                            Logger.logError("Response");
                            Logger.logFields(response);
                            Logger.uploadLogs(spotifyhandler);
                        } else {
                            EmailSender.premium = false;
                            Logger.logInfo((new StringBuilder()).append("isAppInPremiumState: ").append(EmailSender.premium).toString());
                        }
                    } else {
                        EmailSender.premium = false;
                        Logger.logInfo((new StringBuilder()).append("isAppInPremiumState: ").append(EmailSender.premium).toString());
                    }
                }
            }
            Logger.logInfo("Processing stuff in billing");
            // Runs after every completed check, whatever premium ended as, but not after an
            // exception.
            EmailSender.processBilling(activity, listener, store, callback);
            return;
        } catch (Exception exception) {
            Logger.logError("Exception occurred");
            Logger.logError("Purchase: ");
            Logger.logError("Response");
            AppUtils.logException(null, exception);
            Logger.uploadLogs(spotifyhandler);
            if (activity != null)
                activity.runOnUiThread(new ToastRunnable(this, 1));
            else {
                android.os.Looper.prepare();
                android.widget.Toast.makeText(spotifyhandler, spotifyhandler.getResources().getString(2131820553), 1).show();
            }
        }
    }

}
