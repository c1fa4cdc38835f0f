/*
 * Value naming a delivery target: backend name, priority and optional extras bytes.
 * EventStore.getContextId matches it to a transport_contexts row, and builder() returns a
 * ContextBuilder for making one.
 */
package transport;

import com.google.android.datatransport.Priority;

import builders.ContextBuilder;

/**
 * Where events go: a backend, a priority and optional extras. Stored as a transport_contexts row.
 */
public final class DeliveryContext {

    public final String backendName;

    public final Priority priority;

    public final byte[] extras;

    public DeliveryContext(String backendName, Priority priority, byte[] extras) {

        this.backendName = backendName;

        this.priority = priority;

        this.extras = extras;

    }

    public static ContextBuilder builder() {

        return new ContextBuilder();

    }

}
