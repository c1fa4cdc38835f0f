/*
 * Polls a token endpoint until the user's approval request is settled, and records the result on
 * MainActivity. Each round sleeps 2 seconds, makes a blocking GET and saves the response in
 * lastResponse. pollState becomes 0 on success, 1 on a failed response, and 2 after too many 404
 * rounds. Because of the sleep and the synchronous request, run must not be called on the main
 * thread.
 */
package app.shuffle.tasks;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

import java.text.MessageFormat;

import app.shuffle.log.Logger;

import org.zennetia.virtualshufflev2.MainActivity;

public final class TokenPollTask implements Runnable {
    public final MainActivity activity;
    public final String id;

    public TokenPollTask(MainActivity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public final void run() {
        int i = 0;
        // Keeps polling while the server answers 404 (request not yet answered)
        while (true) {
            try {
                // i counts 404 rounds. Values 0 to 60 allow 61 requests, with about 122 seconds of
                // sleep, before i reaches 61 and pollState is set to 2.
                if (i < 61) {
                    Logger.logInfoFormatted("i: {0}", i);
                    try {
                        Logger.logInfo("Waiting for 2 seconds");
                        Thread.sleep(2000);
                    } catch (Exception ignored) {
                    }
                    Logger.logInfo("Check if user has approved or denied the request");
                    ANResponse response = AndroidNetworking.get(MessageFormat.format("{0}/api/token/{1}", "https://service.example", this.id)).addHeaders("user-log-id", SpotifyAuthHelper.getUserLogId(activity.prefs, activity.prefsEditor)).build().executeForJSONObject();
                    activity.lastResponse = response;
                    if (activity.lastResponse.isSuccess()) {
                        activity.pollState = 0;
                        Logger.logInfo("Saved response for a successful response");
                        break;
                    }
                    activity.pollState = 1;
                    Logger.logInfo("Saved response for a failed response");
                    // If there is no HTTP response, or the status is anything other than 404,
                    // polling ends with pollState left at 1.
                    if (activity.lastResponse.getOkHttpResponse() == null || activity.lastResponse.getOkHttpResponse().code() != 404) {
                        break;
                    }
                    i++;
                } else {
                    activity.pollState = 2;
                    Logger.logInfo("Timeout");
                    Logger.logInfo("Tell user that the request timed out");
                    break;
                }
            } catch (Exception e) {
                // An exception stops polling and leaves pollState at its last value.
                activity.handleError(e);
                return;
            }
        }
    }
}
