/*
 * Holds the event store and work scheduler that are used together: events go into the store, then
 * the scheduler is asked for their upload.
 */
package scheduling;

import eventstore.EventStore;

/**
 * Stores new events (EventStoreTask.runLocked) and asks its work scheduler for their upload.
 */
public final class EventScheduler {

    public final EventStore eventStore;

    public final WorkScheduler workScheduler;

    public EventScheduler(EventStore eventStore, WorkScheduler workScheduler) {

        this.eventStore = eventStore;

        this.workScheduler = workScheduler;

    }

}
