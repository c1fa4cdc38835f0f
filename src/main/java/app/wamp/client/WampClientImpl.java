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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WampClientImpl implements WampApi {

    public final Session transport;
    public final Session requestRegistry;
    public ConnectionHandler handler;
    public volatile RequestId requestId;

    /**
     * Registers a holder for this client in the transport's hook set as soon as it is built.
     */
    public WampClientImpl(Session transport, Session requestRegistry) {
        this.transport = transport;
        this.requestRegistry = requestRegistry;

        ClientHolder client = new ClientHolder(this);
        ((Set) ((TaggedHolder) transport.hooks).target).add(client);
    }

    public static RemoteError toErrorResult(WampClientImpl messageReceived, BillingCallback errorCause, String extra) {
        // Throws NullPointerException if no client is given.
        messageReceived.getClass();

        String resultValue;
        try {
            resultValue = ((Decoder) errorCause.primary).toJson((Value) errorCause.secondary);
        } catch (ParseException e) {
            // A payload the codec cannot convert still yields a RemoteError, carrying this text
            // instead.
            resultValue = "Could not parse error details: " + e.getMessage();
        }
        return new RemoteError(resultValue, extra);
    }

    @Override
    public final EmptyResult queueUri(Uri uri) {
        Session util = requestRegistry;
        // getAndIncrement gives each request a distinct id; the counter wraps to negative after
        // Integer.MAX_VALUE.
        int id = ((AtomicInteger) util.requestCounter).getAndIncrement();
        final RequestId requestId = new RequestId(id);

        final EmptyResult result = new EmptyResult();
        // Registered before sending, so a reply that arrives immediately finds its pending
        // request.
        final EmptyRequest request = new EmptyRequest(requestId, result, Empty.class);
        ((ConcurrentHashMap) util.calls).put(requestId, request);

        try {
            Session transport = this.transport;
            Object[] objArr = {48, id, CallOptions.DEFAULT, "com.spotify.queue_spotify_uri", null, uri};
            transport.send(objArr);
        } catch (TransportException e) {
            // Send failures go into the result; the caller never sees the exception.
            result.fail(e);
        }
        return result;
    }

    @Override
    public final void shutdown() {
        // A send failure is ignored, so shutdown never throws.
        try {
            Session transport = this.transport;
            Message message = new Message("The client is shutting down");
            Object[] objArr = {6, message, "wamp.client_request.system_shutdown"};
            transport.send(objArr);
        } catch (TransportException e) {
        }
    }

    @Override
    public final PendingValue fetch(Class fetchType, String subscribeToPlayerState) {
        Session requestUtil = requestRegistry;
        int id = ((AtomicInteger) requestUtil.requestCounter).getAndIncrement();
        final RequestId requestId = new RequestId(id);
        final PendingValue result = new PendingValue();

        // Tracked in subscriptions rather than calls, unlike queueUri.
        final ObjectRequest request = new ObjectRequest(requestId, result, fetchType);
        ((ConcurrentHashMap) requestUtil.subscriptions).put(requestId, request);

        try {
            Session transport = this.transport;
            Object[] objArr = {32, id, null, subscribeToPlayerState};
            transport.send(objArr);
        } catch (TransportException e) {
            result.fail(e);
        }
        return result;
    }
}
