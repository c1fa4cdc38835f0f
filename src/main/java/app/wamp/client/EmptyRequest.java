/*
 * Tracks one pending call that expects an empty reply. handleResponse decodes the reply payload
 * into type and completes the EmptyResult with it, or fails that result on any error. Equality and
 * hash use only the request id, so the request can serve as a map value looked up by that id.
 */
package app.wamp.client;

import app.dispatch.BillingCallback;

import app.codec.Decoder;
import app.codec.Value;

import parse.ParseException;

import app.wamp.ids.RequestId;

public final class EmptyRequest {

    public final RequestId requestId;
    public final EmptyResult result;
    public final Class type;

    public EmptyRequest(RequestId requestId, EmptyResult result, Class type) {
        this.type = type;
        this.requestId = requestId;
        this.result = result;
    }

    public final void handleResponse(BillingCallback response) {
        PendingResult responseResult = result;

        Object instance;
        try {
            try {
                // The response's primary field supplies the decoder and its secondary field the
                // raw value to decode.
                instance = ((Decoder) response.primary).decode((Value) response.secondary, type);
            } catch (RuntimeException e) {
                // Runtime decode errors are rewrapped as ParseException, so every decode failure
                // ends up in the outer catch and fails the result instead of escaping.
                throw new ParseException(e);
            }
            // Status 1 marks the outcome as a success carrying the decoded instance.
            responseResult.complete(new Outcome(1, instance));
        } catch (Exception e) {
            responseResult.fail(e);
        }
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof EmptyRequest) {
            EmptyRequest that = (EmptyRequest) other;
            return this.requestId.equals(that.requestId);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is the id's numeric value, matching equals, which compares only request ids.
        return requestId.value;
    }
}
