/*
 * Value type for a subscription number; two instances with the same value are equal and hash
 * alike, and toString shows the value as SubscriptionId{n}.
 */
package app.wamp.ids;

public final class SubscriptionId {

    public final int value;

    public SubscriptionId(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SubscriptionId && (((SubscriptionId) other).value == value);
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "SubscriptionId{" + value + "}";
    }
}
