/*
 * Value type for a request number. Equality and hash come from value alone, so a new RequestId
 * with the same number finds the same map entry, as transport.calls needs.
 */
package app.wamp.ids;

public final class RequestId {

    public final int value;

    public RequestId(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RequestId && (((RequestId) other).value == value);
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "RequestId{" + value + "}";
    }
}
