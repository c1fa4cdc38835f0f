/*
 * Decides on a background thread whether the app may be used, and then either runs onAllowed or
 * hands over to the billing or no-internet path. It first asks the server whether free usage is
 * on. It then asks whether this device, keyed by its Android ID, is still in its trial. Finally it
 * starts a PlayBillingClient purchase check through EmailSender. activity is null when the task is
 * started with only the service; then no UI is touched and the service supplies the context.
 */
package app.shuffle.log;

import app.dispatch.TaggedHolder;

import app.shuffle.tasks.SpotifyConnectionCallback;

import android.content.ContextWrapper;
import android.os.Looper;
import android.provider.Settings;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import app.billing.EmailSender;
import app.billing.PlayBillingClient;

import app.util.UrlUtils;

import org.json.JSONObject;
import org.zennetia.virtualshufflev2.MainActivity;
import org.zennetia.virtualshufflev2.SpotifyHandler;

public final class LicenseCheckTask implements Runnable {
    public final MainActivity activity;
    public final String url;
    public final ConnectionListener onAllowed;
    public final SpotifyHandler service;
    public final String trialUrl;
    public final String productId;
    public final SpotifyConnectionCallback purchaseFlow;
    public LicenseCheckTask(MainActivity mainActivity, String str, ConnectionListener operationToContinueIfUserIsAllowedToUseApp, SpotifyHandler serv, String str2, String str4, SpotifyConnectionCallback fetchPlaylistsFromSpotify) {
        this.activity = mainActivity;
        this.url = str;
        this.onAllowed = operationToContinueIfUserIsAllowedToUseApp;
        this.service = serv;
        this.trialUrl = str2;
        this.productId = str4;
        this.purchaseFlow = fetchPlaylistsFromSpotify;
    }

    @Override
    public final void run() {
        ANResponse aNResponse;
        boolean z;
        MainActivity mainActivity = this.activity;
        ContextWrapper context = mainActivity;
        // With an activity, the lock and the progress dialog are queued before any later
        // LicenseUiTask, so the dialog exists when kinds 2, 3 and 4 dismiss it.
        if(context != null)
        {
            // Disable screen so that the user is forced to allow this method complete
            Logger.logInfo("Disable screen");
            mainActivity.runOnUiThread(new LicenseUiTask(this,0));
            // Show dialog saying that we are checking if the app is allowed
            Logger.logInfo("Show dialog saying that we are checking if this app has been bought");
            mainActivity.runOnUiThread(new LicenseUiTask(this,1));
        }

        Logger.logInfo("Check if app free usage is on");
        aNResponse = AndroidNetworking.get(this.url).build().executeForJSONObject();
        // A failed request, a missing key or a non-boolean value all count as true, which sends
        // the check on to the trial step rather than granting free use.
        if(aNResponse.isSuccess()) {
            JSONObject jSONObject = (JSONObject)aNResponse.getResult();
            try {
                z = jSONObject.getBoolean("show_truth");
            } catch (Exception exception) {
                AppUtils.logException(null,exception);
                z = true;
            }
        }
        else
        {
            z = true;
        }
        // show_truth false means free usage is on, and the user is allowed straight away.
        if(!z) {
            if (context == null)
            {
                // Looper.prepare throws if this thread already has a looper, so without an
                // activity this must run on a thread that has none yet.
                Looper.prepare();
                LicenseCheckTask operationToContinueIfUserIsAllowedToUseApp = this;
                operationToContinueIfUserIsAllowedToUseApp.onAllowed.run();
            }
            else
            {
                Logger.logInfo("Enable screen");
                mainActivity.runOnUiThread(new LicenseUiTask(this,2));
            }
            return;
        }
        Logger.logInfo("No");
        Logger.logInfo("Check if app is in trial period");
        String phoneID;

        // The ID comes from the activity, or else from the service, so one of the two must be
        // non-null.
        if(context != null)
        {
            phoneID = Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
        else
        {
            phoneID = Settings.Secure.getString(this.service.getContentResolver(), "android_id");
        }

        Logger.logInfo("phoneID: " + phoneID);
        ANResponse response = AndroidNetworking.get(this.trialUrl + "/" + phoneID).build().executeForOkHttpResponse();
        // The trial is assumed over until the server answers 400.
        UrlUtils.trialOver = true;
        if(response.isSuccess())
        {
            // Is free trial period on?
            int responseCode = response.getOkHttpResponse().code();
            // Status 400 is read here as a running trial and grants use; any other status, such as
            // 200 or 404, goes to the purchase check.
            if (responseCode == 400)
            {
                UrlUtils.trialOver = false;
                LicenseCheckTask operationToContinueIfUserIsAllowedToUseApp = this;
                if(context == null)
                {
                    operationToContinueIfUserIsAllowedToUseApp.onAllowed.run();
                }
                else
                {
                    Logger.logInfo("Enable screen");
                    mainActivity.runOnUiThread(new LicenseUiTask(this,4));
                }
            }
            else
            {
                Logger.logInfo("Trial is over");

                // Check if user has paid
                Logger.logInfo("Check if user has bought app");
                TaggedHolder removePendingDialog = new TaggedHolder(8,this);

                // Billing needs a context, so without an activity the service is used; if both are
                // null the exception stops the check here.
                if (context == null)
                {
                    context = this.service;
                }
                if (context == null)
                    throw new IllegalArgumentException("Please provide a valid Context.");
                // The client is also stored in EmailSender.billingClient; this path does not clear
                // the touch lock or the progress dialog, which BillingDispatchTask kind 1 clears.
                PlayBillingClient billingClient = EmailSender.billingClient = new PlayBillingClient(context, removePendingDialog);
                LicenseCheckTask operationToContinueIfUserIsAllowedToUseApp = this;
                SpotifyConnectionCallback taggedHolder = operationToContinueIfUserIsAllowedToUseApp.purchaseFlow;
                String productId = operationToContinueIfUserIsAllowedToUseApp.productId;
                EmailSender.checkPurchase(operationToContinueIfUserIsAllowedToUseApp.onAllowed, taggedHolder, billingClient, productId, this.activity, this.service);
            }
        }
        else
        {
            // The trial request itself failed: the service stops, or the activity gets the
            // no-internet dialog.
            if(context == null)
            {
                this.service.stopSelf();
            }
            else
            {
                // Show dialog asking the user to access the internet
                mainActivity.runOnUiThread(new LicenseUiTask(this,3));
            }
        }
    }
}
