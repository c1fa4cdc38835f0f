/*
 * Static helpers for the Spotify session: a lazily built Realm configuration, the access token and
 * its refresh, a per-install log id and the start of the shuffle service. Token state lives in
 * SharedPreferences under TOKEN, SAVE_TIME and REFRESH_TOKEN, and failures also clear the
 * shuffleEnabled and START_ON_BOOT flags. getValidToken blocks on a network call when the token is
 * old, so callers run it off the UI thread. Passing both pendingIntent and manager makes it report
 * through notifications; passing both as null makes it throw for re-authentication and no-internet
 * errors.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;
import android.app.ForegroundServiceStartNotAllowedException;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.zennetia.virtualshufflev2.SpotifyHandler;

import app.billing.EmailSender;
import app.shuffle.log.Logger;
import app.storage.RealmConfigHook;

public abstract class SpotifyAuthHelper {

    /**
     * The configuration is built on the first getRealm call and reused after that.
     */
    public static RealmConfiguration realmConfig = null;

    /**
     * The callback address is the backend base address followed by "/callback".
     */
    public final static String callbackUrl = MessageFormat.format("{0}/callback", "https://service.example");

    /**
     * Each call returns a Realm instance that the caller must close; ExportPlaylistsTask does this
     * with try-with-resources.
     */
    public static Realm getRealm () {
        if (realmConfig == null) {
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
            // When the schema changes, the stored data is deleted rather than migrated.
            builder.deleteRealmIfMigrationNeeded();
            builder.schemaVersion(9L);
            builder.initialData(new RealmConfigHook(15));
            realmConfig = builder.build();
        }

        return Realm.getInstance(realmConfig);
    }

    /**
     * Shared preferences key for the generated user log id
     */
    private final static String USER_ID_STORAGE_KEY = "USER_ID_STORAGE_KEY";

    // The name or marker that the next resume of CombinePlaylists or DeletePlaylists shows once in
    // its message.
    public static String pendingResultMessage;

    /**
     * Returns a usable access token, refreshing it when it is older than an hour
     */
    public static String getValidToken(SharedPreferences prefs, SharedPreferences.Editor prefsEditor, Context context, PendingIntent pendingIntent, NotificationManager manager) throws Exception {

        Logger.logInfo("Check if token exists");

        String token = prefs.getString("TOKEN", null);

        Logger.logInfoFormatted("token: {0}", token == null ? null : "[hidden]");

        // If there is no token, shuffling is turned off and null is returned without any network
        // call.
        if (token == null) {
            Logger.logInfo("If not");
            Logger.logInfo("Clear the checkbox");
            prefsEditor.putBoolean("shuffleEnabled", false);
            prefsEditor.apply();
            return null;
        }

        Logger.logInfo("If so");

        Logger.logInfo("Check if it's valid");

        // The age limit is one hour in milliseconds, 3,600,000.
        long ONE_HOUR = 3600000;
        long currentTime = System.currentTimeMillis();
        long saveTime = prefs.getLong("SAVE_TIME", 0);

        // A token saved at 0 ms is refreshed from 3,600,001 ms onward. A missing SAVE_TIME counts
        // as 0, so the token is refreshed.
        if (saveTime + ONE_HOUR < currentTime) {
            Logger.logInfo("If not, use refresh token to get new token");
            // The refresh request sends the per-install log id, and getUserLogId creates and
            // stores that id on first use.
            ANResponse response = AndroidNetworking.get(MessageFormat.format("{0}/api/token/refresh_token/{1}", "https://service.example", prefs.getString("REFRESH_TOKEN", null)))
                    .addHeaders("user-log-id", getUserLogId(prefs, prefsEditor))
                    .build()
                    .executeForJSONObject();

            Logger.logInfoFormatted("response.isSuccess(): {0}", response.isSuccess());

            if (response.isSuccess()) {
                Logger.logInfo("Saving access token and current time");

                String accessToken;

                try {
                    accessToken = ((JSONObject) response.getResult()).getString("accessToken");
                    Logger.logInfoFormatted("Token: {0}", "[hidden]");
                } catch (JSONException e) {

                    Logger.logError("Error occurred while trying to get access token from refresh token");
                    AppUtils.logException(null, e);

                    Logger.uploadLogsTo(context, "https://service.example/api/logs");
                    return null;
                }

                // The new token and the current time are saved together, so the one-hour window
                // starts again from now.
                prefsEditor.putString("TOKEN", accessToken);

                // Save the time the token was obtained

                prefsEditor.putLong("SAVE_TIME", System.currentTimeMillis());

                prefsEditor.apply();

                token = accessToken;
            } else {
                Logger.logInfoFormatted("response.getError().getErrorCode(): {0}", response.getError().getErrorCode());

                // A 400 reply clears both tokens and the shuffle and start-on-boot flags, and a
                // new sign-in is needed.
                if (response.getError().getErrorCode() == 400) {
                    Logger.logInfo("If response is a 400, re authentication is needed");

                    // The notification is sent only when both the pending intent and the manager
                    // are given.
                    if (pendingIntent != null && manager != null) {
                        Logger.logInfo("Show notification saying that re-authentication is required");

                        EmailSender.sendNotification("Could not refresh access token. You need to re-authenticate", context, pendingIntent, manager);
                    }

                    Logger.logInfo("Clear the token and refresh token from shared preferences");

                    prefsEditor.remove("TOKEN");
                    prefsEditor.putBoolean("shuffleEnabled", false);
                    prefsEditor.putBoolean("START_ON_BOOT", false);
                    prefsEditor.remove("REFRESH_TOKEN");

                    Logger.logInfo("Commit changes to editor");

                    prefsEditor.apply();

                    // The exception is thrown only when both are null. If exactly one is null, the
                    // method sends no notification and returns null below.
                    if (pendingIntent == null && manager == null) {
                        throw new Exception("Could not refresh access token. You need to re-authenticate");
                    }

                } else if (response.getError().getErrorCode() == 0) {
                    Logger.logInfo("If user does not have internet access");

                    if (pendingIntent != null && manager != null) {
                        Logger.logInfo("Show a notification saying so");

                        EmailSender.sendNotification("This app requires an internet connection to work", context, pendingIntent, manager);
                    }

                    Logger.logInfo("Disable shuffle");

                    prefsEditor.putBoolean("shuffleEnabled", false);
                    prefsEditor.putBoolean("START_ON_BOOT", false);
                    prefsEditor.apply();

                    Logger.logInfo("Stop process");

                    if (pendingIntent == null && manager == null) {
                        throw new Exception("This app requires an internet connection to work");
                    }
                }
                else if (response.getError().getErrorCode() == 522) {
                    Logger.logInfo("Spotify had an internal error");

                    if (pendingIntent != null && manager != null) {
                        Logger.logInfo("Show a notification saying so");
                        EmailSender.sendNotification("Spotify had an internal error", context, pendingIntent, manager);
                    }
                    else {
                        Toast.makeText(context, "Spotify had an internal error", Toast.LENGTH_SHORT).show();
                    }

                    return null;
                }
                else {
                    Logger.logError("Failed to get result");
                    AppUtils.logException(null, response.getError());
                    AppUtils.logError(String.valueOf(response.getError().getErrorCode()));
                    Logger.uploadLogsTo(context, "https://service.example/api/logs");
                }

                return null;
            }
        } else {
            Logger.logInfo("If so, return jwt");
        }

        // This is reached with the stored token when it was still fresh, or with the new one after
        // a successful refresh.
        return token;

    }

    /**
     * The id is generated once and then reused from preferences on every later call.
     */
    public static String getUserLogId(SharedPreferences prefs, SharedPreferences.Editor prefsEditor) {

        String userLogId = prefs.getString(USER_ID_STORAGE_KEY, null);

        if (userLogId == null) {
            // Current milliseconds are joined to a random whole number from 0 to 1,000,000; for
            // example, 1000 ms and 42 give "100042".
            userLogId = System.currentTimeMillis() + "" + (int) ((Math.random() * (1000001 - 0)) + 0);

            prefsEditor.putString(USER_ID_STORAGE_KEY, userLogId);
            prefsEditor.apply();
        }

        return userLogId;
    }


    /**
     * Ensure that service is running to automatically shuffle tracks
     */
    public static void ensureServiceRunning(SharedPreferences.Editor prefsEditor, Context context, AlertDialog dialog) {

        Logger.logInfo("Check if service is already running");

        boolean isServiceRunning = AppUtils.isShuffleServiceRunning(context);

        Logger.logInfoFormatted("isServiceRunning: {0}", isServiceRunning);


        // Used to start the app when boot is finished

        Logger.logInfo("Install system that will launch the app on start if it does not already exist");

        // Start-on-boot is turned on before the running check, so it is set whether or not the
        // service gets started here.
        prefsEditor.putBoolean("START_ON_BOOT", true);

        prefsEditor.apply();



        // When the service is already running, the dialog is dismissed and nothing is started.
        if (isServiceRunning) {
            Logger.logInfo("If so, do nothing");

            if (dialog != null) {
                dialog.dismiss();
            }

            return;
        }

        try {
            Logger.logInfo("If not, start service");

            Intent serviceIntent = new Intent(context, SpotifyHandler.class);

            context.startForegroundService(serviceIntent);

        } catch (Exception e) {

            Logger.logInfoFormatted("Build.VERSION.SDK_INT: {0}", Build.VERSION.SDK_INT);

            // The SDK check comes before the instanceof test, so this exception class, which
            // exists from API 31, is only referenced on those versions. In this case the method
            // returns without dismissing the dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && e instanceof ForegroundServiceStartNotAllowedException) {
                Logger.logInfo("User went to background before trying to start foreground service");
                return;
            }

            Logger.logError("Error occurred while trying to start foreground service");

            AppUtils.logException(null, e);

            Toast.makeText(context, "Could not start service. Restart the app and try again", Toast.LENGTH_LONG).show();

            Logger.uploadLogsTo(context.getApplicationContext(), "https://service.example/api/logs");
        }

        // The dialog is dismissed after a successful start, and also after a failure that showed
        // the toast.
        if (dialog != null) {
            dialog.dismiss();
        }
    }




}
