/*
 * One event: transport name, optional code, encoded payload, two timestamps and a metadata map,
 * all held by final fields.
 */
package transport;

import java.util.Map;

/**
 * One transport event as ServiceProvider.build() makes it and the event store keeps it.
 */
public final class EventRecord {

    public final String transportName;

    public final Integer code;

    public final EncodedData payload;

    public final long eventMillis;

    public final long uptimeMillis;

    public final Map metadata;

    public EventRecord(String transportName, Integer code, EncodedData payload, Long eventMillis, Long uptimeMillis, Map metadata) {

        this.transportName = transportName;

        this.code = code;

        this.payload = payload;

        // The Long arguments are unboxed into long fields here, so passing null throws
        // NullPointerException.
        this.eventMillis = eventMillis;

        this.uptimeMillis = uptimeMillis;

        this.metadata = metadata;

    }

}
