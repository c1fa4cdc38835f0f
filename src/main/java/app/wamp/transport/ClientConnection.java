/*
 * Opens a session to the Spotify app on a worker thread. connect creates the connection and calls
 * open, which checks that the app is installed, builds the Session and WampClientImpl, sends a
 * hello and waits for its reply. Every outcome reaches the ConnectionCallback on the main thread,
 * either as onConnected with this connection or as onFailure with the error. stop tears down
 * whatever open managed to create.
 */
package app.wamp.transport;

import android.content.Context;
import android.content.pm.PackageManager;

import app.dispatch.BillingCallback;
import app.dispatch.TaggedHolder;
import app.shuffle.errors.NotInstalledException;
import app.shuffle.remote.ConnectionCallback;
import app.wamp.client.EmptyRequest;
import app.wamp.client.EmptyResult;
import app.wamp.client.Outcome;
import app.wamp.client.WampClientImpl;
import app.wamp.events.DisconnectEvent;
import app.wamp.ids.RequestId;

import app.util.AppUtils;
import com.spotify.protocol.types.Empty;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import session.Session;
import transport.TransportException;

/**
 * A connection to the Spotify app. player is a TaggedHolder around the remote client
 * (BillingCallback over WampClientImpl); the callback hears of the outcome and of a disconnect.
 */
public final class ClientConnection {

    /**
     * This flag is written on the worker thread and read from others, hence volatile; it is true
     * only between a successful hello and stop.
     */
    public volatile boolean active;
    public TaggedHolder player;
    public Session transport;
    public Timer scheduler;
    public final ConnectionCallback callback;

    public ClientConnection(ConnectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Connects on a background thread; the callback is told on the main thread.
     */
    public static void connect(Context context, String clientId, String redirectUri, ConnectionCallback callback) {
        new Thread(() -> new ClientConnection(callback).open(context, clientId, redirectUri)).start();
    }

    void open(Context context, String clientId, String redirectUri) {
        try {
            // Throws NameNotFoundException when the Spotify package is missing, which is reported
            // as NotInstalledException before anything is built.
            context.getPackageManager().getPackageInfo("com.spotify.music", 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppUtils.runOnMainThread(() -> callback.onFailure(new NotInstalledException()));
            return;
        }
        try {
            transport = new Session(context);
            transport.hooks = new TaggedHolder(22);
            WampClientImpl wamp = new WampClientImpl(transport, transport);
            wamp.handler = new ConnectionHandler(this, this);
            // A daemon timer, so it never keeps the process alive by itself; stop cancels it.
            scheduler = new Timer(true);
            // HELLO is answered by WELCOME or ABORT, both matched through wamp.requestId.
            EmptyResult hello = new EmptyResult();
            wamp.requestId = new RequestId(transport.requestCounter.getAndIncrement());
            // The pending entry is stored under the request id before sending, so a reply that
            // arrives at once already has an entry to complete.
            transport.calls.put(wamp.requestId, new EmptyRequest(wamp.requestId, hello, Empty.class));
            Map details = new HashMap();
            details.put("authid", clientId);
            details.put("redirect_uri", redirectUri);
            transport.send(new Object[] {1, "spotify", details});
            // Blocks this worker thread for up to 60 seconds while waiting for the hello result.
            Outcome outcome = hello.awaitResult(60, TimeUnit.SECONDS);
            if (!outcome.isSuccess()) {
                // stop runs before the callback, so the session is already down when onFailure is
                // heard.
                stop();
                AppUtils.runOnMainThread(() -> callback.onFailure(outcome.getError()));
                return;
            }
            active = true;
            player = new TaggedHolder(31, new BillingCallback(31, wamp, null, false));
            AppUtils.runOnMainThread(() -> callback.onConnected(this));
        } catch (TransportException e) {
            stop();
            AppUtils.runOnMainThread(() -> callback.onFailure(e));
        }
    }

    public void stop() {
        active = false;
        // The null checks allow stop after a failure early in open, before the session or the
        // timer exist.
        if (transport != null) transport.stop();
        if (scheduler != null) scheduler.cancel();
    }

    public void onEvent(DisconnectEvent event) {
        AppUtils.runOnMainThread(() -> callback.onFailure(event));
    }
}
