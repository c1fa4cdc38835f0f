/*
 * Checks a licence key typed into the dialog against the same google_review endpoint as
 * GoogleReviewCheck, blocking on the request. It then posts a ToastTask to the UI thread: kind 0
 * for status 200, kind 1 otherwise.
 */
package app.shuffle.log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

import app.billing.EmailSender;

import java.text.MessageFormat;

import org.zennetia.virtualshufflev2.MainActivity;

public final class ReviewResultTask implements Runnable {
    public final DialogCallback owner;
    public final String licenseKey;
    public ReviewResultTask(DialogCallback onPositive, String str)
    {
        this.owner = onPositive;
        this.licenseKey = str;
    }
    @Override
    public final void run()
    {
        Object[] arrobject = new Object[]{EmailSender.serverUrl, licenseKey};
        ANResponse aNResponse = AndroidNetworking.get(MessageFormat.format("{0}google_review/{1}", arrobject)).build().executeForOkHttpResponse();

        int code;
        try {
            code = aNResponse.getOkHttpResponse().code();
        } catch (Exception exception) {
            // A missing response counts as an invalid licence.
            code = -1;
        }
        if (code == 200) {
            // The activity is the target of the BillingDispatchTask that owns the DialogCallback.
            MainActivity mainActivity = (MainActivity) owner.owner.target;
            mainActivity.runOnUiThread(new ToastTask(this,0));
        } else {
            MainActivity mainActivity = (MainActivity) owner.owner.target;
            mainActivity.runOnUiThread(new ToastTask(this,1));
        }
    }
}
