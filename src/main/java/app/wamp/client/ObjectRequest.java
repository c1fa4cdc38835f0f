package app.wamp.client;

import app.wamp.ids.RequestId;

/**
 * Pending subscribe request whose reply is decoded to type; equality and hash depend only on the
 * request id.
 */
public final class ObjectRequest {

    public final RequestId requestId;

    public final PendingValue result;
    public final Class type;

    public ObjectRequest(RequestId requestId, PendingValue result, Class type) {
        this.type = type;
        this.requestId = requestId;
        this.result = result;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ObjectRequest) {
            ObjectRequest that = (ObjectRequest) other;
            return this.requestId.equals(that.requestId);
        }
        return false;
    }
    @Override
    public final int hashCode() {
        return requestId.value;
    }
}
