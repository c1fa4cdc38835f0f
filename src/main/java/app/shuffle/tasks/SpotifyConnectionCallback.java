/*
 * Serves as both the connection callback and a scheduled runnable for the SpotifyHandler service.
 * On connection it stores the client, marks the handler connected and subscribes to the player
 * context and player state, each with its own PlayerCallback. A connection failure is handed to
 * ErrorMessageTask on a new thread. run() either performs the handler's scheduled check (mode 1)
 * or, in every other mode, ends the trial: it posts a notification, turns off the shuffle and
 * start-on-boot preferences, broadcasts CLOSE_ACTIVITY and stops the service.
 */
package app.shuffle.tasks;

import android.app.Notification;
import android.content.Intent;

import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerState;

import org.zennetia.virtualshufflev2.SpotifyHandler;

import app.wamp.transport.ClientConnection;
import app.shuffle.remote.ConnectionCallback;
import app.dispatch.ErrorMessageTask;
import app.dispatch.BillingCallback;
import app.shuffle.log.ConnectionListener;
import app.shuffle.log.Logger;

public final class SpotifyConnectionCallback implements ConnectionCallback, ConnectionListener {
    public final int mode;

    public final SpotifyHandler handler;

    public SpotifyConnectionCallback(SpotifyHandler handler, int mode) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void onConnected(ClientConnection client) {
        SpotifyHandler handler = this.handler;
        // The client must be stored first, because the subscriptions below are made through
        // handler.remoteConnection.
        handler.remoteConnection = client;
        Logger.logInfo("Service Connected! Yay!");
        handler.connected = true;
        Logger.logInfo("If connected");
        Logger.logInfo("Subscribe to spotify player");
        ((BillingCallback) handler.remoteConnection.player.target).subscribe(PlayerContext.class, "com.spotify.current_context")
                .setListener(new PlayerCallback(handler, 0));
        ((BillingCallback) handler.remoteConnection.player.target).subscribe(PlayerState.class, "com.spotify.player_state")
                .setListener(new PlayerCallback(handler, 1));
        Logger.logInfo("Every time there is a song change");
    }

    @Override
    public void onFailure(Throwable exception) {
        // The failure is handled on a fresh thread instead of the thread that delivered the
        // callback.
        new Thread(new ErrorMessageTask(this, 14, exception)).start();
    }

    @Override
    public void run() {
        SpotifyHandler handler = this.handler;
        switch(this.mode) {
            case 1: {
                handler.runScheduledCheck();
                return;
            }
            default: {
                Logger.logInfo("If not, stop self. Show a notification telling the person to buy the app. Switch the state of the checkbox and Close all activities");
                // The notification opens handler.contentIntent when tapped and cancels itself
                // afterwards.
                Notification notification = new Notification.Builder(handler, "Channel 1").setContentTitle(handler.notificationTitle)
                        .setContentText("Trial period is over. Purchase the app to continue using it")
                        .setSmallIcon(2131165442).setContentIntent(handler.contentIntent).setTicker(handler.notificationTitle)
                        .setAutoCancel(true).build();
                // Notifying with id 2 replaces any earlier notification posted under the same id.
                handler.notificationManager.notify(2, notification);
                handler.preferencesEditor.putBoolean("shuffleEnabled", false);
                handler.preferencesEditor.putBoolean("START_ON_BOOT", false);
                // apply writes both flags asynchronously in one commit, so they change together.
                handler.preferencesEditor.apply();
                Intent intent = new Intent("CLOSE_ACTIVITY");
                // setPackage limits the broadcast to receivers in this app.
                intent.setPackage(handler.getPackageName());
                handler.sendBroadcast(intent);
                // The service stops only after the notification, the preferences and the broadcast
                // are done.
                handler.stopSelf();
                return;
            }
        }
    }
}
