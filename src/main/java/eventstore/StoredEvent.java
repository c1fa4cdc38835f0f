/*
 * Immutable triple; id is the events row _id, the key that event_payloads and event_metadata refer
 * to.
 */
package eventstore;

import transport.DeliveryContext;
import transport.EventRecord;

/**
 * An event read back from the store, with its events row id and its context.
 */
public final class StoredEvent {

    public final long id;

    public final DeliveryContext context;

    public final EventRecord record;

    public StoredEvent(long id, DeliveryContext context, EventRecord record) {

        this.id = id;

        this.context = context;

        this.record = record;

    }

}
