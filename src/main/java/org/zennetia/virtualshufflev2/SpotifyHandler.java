/*
 * Foreground service that keeps shuffling running while the Spotify app plays. onCreate sets up
 * shared state (log directory, Realm, preferences, a low-importance notification channel) and
 * starts a licence check on a background thread. That check is given two SpotifyConnectionCallback
 * objects bound to this service. runScheduledCheck opens the Spotify connection on the main thread
 * when none is live. working marks an injection in progress: a stop request during one only sets
 * stopRequested, and finishWithNothingToQueue calls stopSelf once that injection ends. The static
 * helpers log a failed track lookup or a queued track and apply the matching Realm transaction.
 */
package org.zennetia.virtualshufflev2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import app.billing.EmailSender;
import app.dispatch.ClearCacheTransaction;
import app.shuffle.log.LicenseCheckTask;
import app.shuffle.log.Logger;
import app.shuffle.tasks.EventStoreTask;
import app.shuffle.tasks.PlaylistItemTransaction;
import app.shuffle.tasks.SpotifyAuthHelper;
import app.shuffle.tasks.SpotifyConnectionCallback;
import app.wamp.transport.ClientConnection;

import app.util.AppUtils;

import io.realm.Realm;

/**
 * The shuffle service: in the foreground on "Channel 1", it checks the licence, connects to the
 * Spotify app and, on every new track, queues a track of the collection being played.
 */
public class SpotifyHandler extends Service {

    /** Sent by the main screen to stop shuffling; a running injection finishes first. */
    public static final String ACTION_STOP = "STOP";

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public Realm realm;
    /**
     * volatile, like the flags below, so a write made on one thread is seen by the others, e.g.
     * the main thread reading working while background work changes it.
     */
    public volatile String playerContextType;
    public volatile String playerContextUri;
    public final String playlistTypeName = "playlist";
    /**
     * onStartCommand reads this to choose between stopping at once and only setting stopRequested.
     */
    public volatile boolean working;
    public volatile boolean stopRequested;
    public volatile boolean processingTrack;
    public volatile boolean connected;
    public String lastTrackUri;
    public ClientConnection remoteConnection;
    public String clientId = MainActivity.clientId;
    public String redirectUri = SpotifyAuthHelper.callbackUrl;
    public PendingIntent contentIntent;
    public NotificationManager notificationManager;
    public String notificationTitle;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.logDir = getFilesDir();
        // Realm.init has to run before any Realm instance is opened in this process.
        Realm.init(getApplicationContext());
        preferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // Hands the same preferences to EmailSender through a static field; it has to be set
        // before EmailSender reads it.
        EmailSender.preferences = preferences;
        notificationTitle = getString(R.string.app_name);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from Android O on; IMPORTANCE_LOW shows the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("Channel 1", notificationTitle, NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; tapping the
        // notification opens MainActivity.
        contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(this, "Channel 1").setContentTitle(notificationTitle)
                .setContentText("Shuffling the music you play on Spotify")
                .setSmallIcon(2131165442).setContentIntent(contentIntent).build();
        // A service started in the foreground must call startForeground promptly or the system
        // ends it; id 1 keeps this notification up while the service runs.
        startForeground(1, notification);
        Logger.logInfo("Check if the app may be used");
        // The check runs off the main thread, and its outcome reaches this service through the two
        // callbacks, kinds 1 and 0.
        new Thread(new LicenseCheckTask(null, MainActivity.FREE_USAGE_URL, new SpotifyConnectionCallback(this, 1), this, MainActivity.TRIAL_URL, MainActivity.PURCHASE_URL, new SpotifyConnectionCallback(this, 0))).start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system recreates the sticky service; it is not a stop
        // request.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            Logger.logInfo("Stop requested");
            // A stop in the middle of an injection is deferred: stopRequested makes
            // finishWithNothingToQueue call stopSelf when that injection ends.
            if (working) {
                stopRequested = true;
            } else {
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Flags are changed before the connection stops, so work still running sees the service
        // going away.
        connected = false;
        stopRequested = true;
        if (remoteConnection != null) {
            remoteConnection.stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /** The licence allows use: connect to Spotify unless connected. */
    public void runScheduledCheck() {
        // Keeps a repeated licence result from opening a second connection while one is live.
        if (!connected) {
            AppUtils.runOnMainThread(new ClearCacheTransaction(25, this));
        }
    }

    /** Ends an injection that has nothing to queue for the context being played. */
    public static void finishWithNothingToQueue(SpotifyHandler handler) {
        Logger.logInfoFormatted("Nothing to queue for {0} {1}", handler.playerContextType, handler.playerContextUri);
        // Clearing working lets a later stop request stop the service at once instead of waiting.
        handler.working = false;
        if (handler.stopRequested) {
            handler.stopSelf();
        }
    }

    /**
     * smart becomes 0 and plain shuffle 1 in the transaction; drawn is passed on with the
     * collection id.
     */
    public static void handlePlaylistTrackError(SpotifyHandler handler, boolean smart, String collectionId, int drawn) {
        Logger.logError("No playlist track at this offset");
        handler.realm.executeTransaction(new PlaylistItemTransaction(drawn, smart ? 0 : 1, handler, collectionId));
    }

    /**
     * Same transaction as handlePlaylistTrackError; only the logged message differs.
     */
    public static void handleCollectionTrackError(SpotifyHandler handler, boolean smart, String collectionId, int drawn) {
        Logger.logError("No liked track at this offset");
        handler.realm.executeTransaction(new PlaylistItemTransaction(drawn, smart ? 0 : 1, handler, collectionId));
    }

    /** Marks the queued track played (in both modes), so smart shuffle skips it until all are played. */
    public static void recordQueuedTrack(SpotifyHandler handler, boolean smart, String collectionId, String trackId) {
        Logger.logInfoFormatted("Mark {0} played (smart shuffle: {1})", trackId, smart);
        handler.realm.executeTransaction(new EventStoreTask(handler, collectionId, trackId, 0));
    }
}
