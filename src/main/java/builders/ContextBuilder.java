/*
 * Mutable builder for DeliveryContext: backendName has a chaining setter, priority and extras are
 * assigned directly, and build passes all three as they stand, nulls included.
 */
package builders;

import com.google.android.datatransport.Priority;

import transport.DeliveryContext;

/**
 * Collects the parts of a DeliveryContext; extras may stay null.
 */
public final class ContextBuilder {

    public String backendName;

    public Priority priority;

    public byte[] extras;

    public ContextBuilder setBackendName(String backendName) {

        this.backendName = backendName;

        return this;

    }

    public DeliveryContext build() {

        return new DeliveryContext(this.backendName, this.priority, this.extras);

    }

}
