/*
 * Checks a licence key against the server and continues on the main thread with the success or
 * failure callback. run blocks on a synchronous GET, so it has to be started off the main thread.
 */
package app.shuffle.log;

import app.shuffle.tasks.SpotifyConnectionCallback;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import app.billing.EmailSender;

import java.text.MessageFormat;

public final class GoogleReviewCheck implements Runnable {
    public final String licenseKey;
    public final ConnectionListener onSuccess;
    public final SpotifyConnectionCallback onFailure;

    public GoogleReviewCheck(String str, ConnectionListener operationToContinueIfUserIsAllowedToUseApp, SpotifyConnectionCallback operationToContinueIfUserIsNotAllowedToUseApp) {
        this.licenseKey = str;
        this.onSuccess = operationToContinueIfUserIsAllowedToUseApp;
        this.onFailure = operationToContinueIfUserIsNotAllowedToUseApp;
    }
    
    @Override
    public final void run() {
        // With serverUrl base/ and key K1 the request goes to base/google_review/K1, so serverUrl
        // must end with its own separator.
        Object[] arrobject = new Object[]{EmailSender.serverUrl, licenseKey};
        ANResponse aNResponse = AndroidNetworking.get(MessageFormat.format("{0}google_review/{1}", arrobject)).build().executeForOkHttpResponse();
        // Stays -1 when no HTTP response is available; that, like any status other than 200,
        // selects the failure callback.
        int code = -1;
        try {
            code = aNResponse.getOkHttpResponse().code();
            Logger.logInfo("code: " + code);
        } catch (Exception exception) {
        }
        if (code == 200) {
            Logger.logInfo("Code is 200");
            ContinueTask continueTask = new ContinueTask(this, 0);
            AppUtils.runOnMainThread(continueTask);
        } else {
            Logger.logInfo("Code is not 200");
            ContinueTask continueTask = new ContinueTask(this, 1);
            AppUtils.runOnMainThread(continueTask);
        }
    }
}
