/*
 * Client that sends call, subscribe and shutdown messages as object arrays over a transport
 * session, tracking pending requests in a separate registry session. Each request takes the next
 * id from the registry counter, stores an EmptyRequest or ObjectRequest keyed by its RequestId,
 * then sends the message. A transport failure fails the returned result instead of throwing.
 */
package app.wamp.client;

import app.dispatch.BillingCallback;
import app.dispatch.TaggedHolder;

import error.RemoteError;

import app.wamp.transport.ConnectionHandler;

import app.codec.Decoder;
import app.codec.Value;

import options.CallOptions;

import parse.ParseException;

import app.wamp.ids.RequestId;

import session.Session;

import transport.TransportException;

import com.spotify.protocol.types.Empty;
import com.spotify.protocol.types.Message;
import com.spotify.protocol.types.Uri;

import java.util.Set;

public final class WampClientImpl implements WampApi {

    public final Session transport;
    public final Session requestRegistry;
    public ConnectionHandler handler;
    public volatile RequestId requestId;

    public WampClientImpl(Session transport, Session requestRegistry) {
        this.transport = transport;
        this.requestRegistry = requestRegistry;

        // The client is added to the transport's hook set through a holder; this requires hooks to
        // be a TaggedHolder whose target is a Set.
        ClientHolder holder = new ClientHolder(this);
        ((Set) ((TaggedHolder) transport.hooks).target).add(holder);
    }

    public static RemoteError toErrorResult(WampClientImpl client, BillingCallback details, String reason) {
        // Throws NullPointerException when client is null.
        client.getClass();

        String detailsJson;
        try {
            detailsJson = ((Decoder) details.primary).toJson((Value) details.secondary);
        } catch (ParseException e) {
            // An error is still returned when the details can't be converted, with the parse
            // message standing in for the details.
            detailsJson = "Could not parse error details: " + e.getMessage();
        }
        return new RemoteError(detailsJson, reason);
    }

    @Override
    public final EmptyResult queueUri(Uri uri) {
        Session registry = requestRegistry;
        // getAndIncrement gives each request a distinct id, and queueUri and subscribe share this
        // one counter.
        int id = registry.requestCounter.getAndIncrement();
        final RequestId requestId = new RequestId(id);

        final EmptyResult result = new EmptyResult();
        final EmptyRequest request = new EmptyRequest(requestId, result, Empty.class);
        // The request is registered before sending, so a reply that arrives quickly can already
        // find it by id.
        registry.calls.put(requestId, request);

        try {
            // Array layout: message type code, request id, call options, procedure name, null
            // arguments, then the uri.
            Object[] callMessage = {48, id, CallOptions.DEFAULT, "com.spotify.queue_spotify_uri", null, uri};
            this.transport.send(callMessage);
        } catch (TransportException e) {
            result.fail(e);
        }
        return result;
    }

    @Override
    public final void shutdown() {
        try {
            Message message = new Message("The client is shutting down");
            Object[] goodbyeMessage = {6, message, "wamp.client_request.system_shutdown"};
            // Send failures during shutdown are swallowed, so shutdown never throws a
            // TransportException.
            this.transport.send(goodbyeMessage);
        } catch (TransportException e) {
        }
    }

    @Override
    public final PendingValue subscribe(Class type, String topic) {
        Session registry = requestRegistry;
        int id = registry.requestCounter.getAndIncrement();
        final RequestId requestId = new RequestId(id);
        final PendingValue result = new PendingValue();

        final ObjectRequest request = new ObjectRequest(requestId, result, type);
        registry.subscriptions.put(requestId, request);

        try {
            // Array layout: message type code, request id, null options, then the topic.
            Object[] subscribeMessage = {32, id, null, topic};
            this.transport.send(subscribeMessage);
        } catch (TransportException e) {
            // fail does not call the listener; the error reaches the caller through awaitResult or
            // the error callback.
            result.fail(e);
        }
        return result;
    }
}
