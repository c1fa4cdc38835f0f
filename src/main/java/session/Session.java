/*
 * Two-way JSON link to the Spotify app. Outgoing messages are arrays encoded by the shared Decoder
 * and written to the link. Incoming text is parsed by the same Decoder and handed to hooks inside
 * a kind-30 TaggedHolder. hooks must hold a TaggedHolder before the first message arrives, since
 * onMessage casts it and calls it. The maps and requestCounter hold callers' request and
 * subscription state.
 */
package session;

import android.content.Context;

import app.codec.ArrayValue;
import app.codec.Decoder;
import app.dispatch.BillingCallback;
import app.dispatch.TaggedHolder;

import com.spotify.music.SpotifyApp;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import transport.TransportException;

/**
 * The link to the Spotify app: sends the client's messages as JSON text and hands each message of
 * the app to the registered clients (hooks, a kind-22 TaggedHolder).
 */
public final class Session implements SpotifyApp.Receiver {

    public Object hooks;
    public final AtomicInteger requestCounter = new AtomicInteger(1);
    public final ConcurrentHashMap calls = new ConcurrentHashMap();
    public final ConcurrentHashMap subscriptions = new ConcurrentHashMap();
    public final ConcurrentHashMap subscriptionIds = new ConcurrentHashMap();
    public final Decoder decoder = new Decoder();
    public final SpotifyApp.Link link;

    public Session(Context context) throws TransportException {
        // Opening and sending failures are both rethrown as TransportException, so callers handle
        // one checked type.
        try {
            link = SpotifyApp.open(context, this);
        } catch (IOException e) {
            throw new TransportException(e.getMessage(), e);
        }
    }

    public void send(Object[] message) throws TransportException {
        try {
            link.send(decoder.encode(message));
        } catch (IOException e) {
            throw new TransportException(e.getMessage(), e);
        }
    }

    public void stop() {
        link.close();
    }

    @Override
    public void onMessage(String json) {
        ArrayValue message = decoder.parse(json);
        ((TaggedHolder) hooks).dispatchMessage(new TaggedHolder(30, new BillingCallback(30, message, decoder, false)));
    }
}
