package app.wamp.client;

import com.spotify.protocol.types.Uri;

/**
 * queueUri and subscribe report send failures through the returned result, not as exceptions.
 */
public interface WampApi {

    EmptyResult queueUri(Uri uri);

    void shutdown();

    PendingValue subscribe(Class type, String topic);
}
