// Stand-in for the Spotify app (package com.spotify.music) as its App Remote service is seen by a
// client: a peer on a message link that answers hello/welcome, subscribe/subscribed/events,
// call/result, error and goodbye, and holds the player (current context, current track, the queue).
// Tests start it, play tracks on it and read its queue; "Spotify is installed" is the package
// manager's business (tests register com.spotify.music there).
package com.spotify.music;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class SpotifyApp {

    public static final String PACKAGE = "com.spotify.music";
    static final String CONTEXT_TOPIC = "com.spotify.current_context";
    static final String STATE_TOPIC = "com.spotify.player_state";

    /** Receives the peer's messages (JSON text). */
    public interface Receiver {
        void onMessage(String json);
    }

    private static volatile SpotifyApp running;

    volatile String contextType, contextUri, trackUri;
    public final List<String> queue = Collections.synchronizedList(new ArrayList<>());

    final List<Link> links = new CopyOnWriteArrayList<>();
    final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "spotify-app");
        t.setDaemon(true);
        return t;
    });
    final AtomicInteger ids = new AtomicInteger(1);
    final Gson gson = new Gson();

    /** Starts the app (the one running instance). */
    public static SpotifyApp start() {
        SpotifyApp app = new SpotifyApp();
        running = app;
        return app;
    }

    /** Opens a link to the running app; fails when the app is not running. */
    public static Link open(Context context, Receiver receiver) throws IOException {
        // context is unused: the link joins the instance started in this process, whereas App
        // Remote connects to the separately installed Spotify app.
        SpotifyApp app = running;
        if (app == null) throw new IOException("Unable to connect to Spotify service");
        Link link = app.new Link(receiver);
        app.links.add(link);
        return link;
    }

    public void setContext(String type, String uri) {
        thread.execute(() -> {
            contextType = type;
            contextUri = uri;
            publish(CONTEXT_TOPIC);
        });
    }

    public void playTrack(String uri) {
        thread.execute(() -> {
            trackUri = uri;
            publish(STATE_TOPIC);
        });
    }

    /** Plays the head of the queue, if any; returns its uri. */
    public String skipToNext() {
        String next;
        synchronized (queue) {
            next = queue.isEmpty() ? null : queue.remove(0);
        }
        if (next != null) playTrack(next);
        return next;
    }

    /** Spotify shuts down: every client is told, and the app stops running. */
    public void shutDown() {
        if (running == this) running = null;
        thread.execute(() -> {
            for (Link link : links) link.deliver(new Object[] {6, new JsonObject(), "wamp.error.system_shutdown"});
            links.clear();
        });
    }

    JsonElement payload(String topic) {
        JsonObject payload = new JsonObject();
        if (CONTEXT_TOPIC.equals(topic)) {
            payload.addProperty("uri", contextUri);
            payload.addProperty("type", contextType);
        } else if (trackUri != null) {
            JsonObject track = new JsonObject();
            track.addProperty("uri", trackUri);
            payload.add("track", track);
        }
        return payload;
    }

    void publish(String topic) {
        for (Link link : links) {
            for (Map.Entry<Integer, String> subscription : link.subscriptions.entrySet()) {
                if (subscription.getValue().equals(topic)) link.event(subscription.getKey(), topic);
            }
        }
    }

    static JsonObject details(String message) {
        JsonObject details = new JsonObject();
        details.addProperty("message", message);
        return details;
    }

    /** One client's link: messages in, the app's answers out. */
    public final class Link {
        final Receiver receiver;
        final Map<Integer, String> subscriptions = new ConcurrentHashMap<>();
        volatile boolean open = true;

        Link(Receiver receiver) {
            this.receiver = receiver;
        }

        public void send(String json) throws IOException {
            if (!open || !links.contains(this)) throw new IOException("Spotify is not connected");
            thread.execute(() -> handle(JsonParser.parseString(json).getAsJsonArray()));
        }

        public void close() {
            open = false;
            links.remove(this);
        }

        void deliver(Object[] message) {
            if (open) receiver.onMessage(gson.toJson(message));
        }

        void event(int subscription, String topic) {
            deliver(new Object[] {36, subscription, ids.getAndIncrement(), new JsonObject(), new JsonArray(), payload(topic)});
        }

        void handle(JsonArray message) {
            int type = message.get(0).getAsInt();
            if (type == 1) {
                deliver(new Object[] {2, ids.getAndIncrement(), new JsonObject()});
                return;
            }
            if (type == 6) {
                deliver(new Object[] {6, new JsonObject(), "wamp.close.goodbye_and_out"});
                close();
                return;
            }
            int request = message.get(1).getAsInt();
            if (type == 32) {
                String topic = message.get(3).getAsString();
                int subscription = ids.getAndIncrement();
                subscriptions.put(subscription, topic);
                deliver(new Object[] {33, request, subscription});
                event(subscription, topic);
            } else if (type == 48) {
                // The one procedure the client calls: com.spotify.queue_spotify_uri.
                String uri = message.get(5).getAsJsonObject().get("uri").getAsString();
                // Any CALL is handled as a queue request whatever procedure it names; the Spotify
                // app also serves calls such as play and skip through App Remote.
                if (!uri.matches("spotify:track:[A-Za-z0-9]+")) {
                    deliver(new Object[] {8, 48, request, details("Can't queue " + uri), "com.spotify.error.invalid_uri"});
                } else {
                    queue.add(uri);
                    deliver(new Object[] {50, request, new JsonObject(), new JsonObject(), new JsonObject()});
                }
            }
        }
    }
}
