package app.wamp.client;

import com.spotify.protocol.types.Uri;

/**
 * queueUri and fetch report send failures through the returned result, not as exceptions.
 */
public interface WampApi {

    EmptyResult queueUri(Uri uri);

    void shutdown();

    PendingValue fetch(Class type, String topic);
}
