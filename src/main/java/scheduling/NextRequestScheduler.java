/*
 * Inside one event-store transaction, schedule looks up the context's row, reads its
 * next_request_ms and writes a new due time computed from the attempt number with exponential
 * backoff.
 */
package scheduling;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import eventstore.EventStore;
import eventstore.StoreFunction;
import logging.Logs;
import transport.DeliveryContext;

/**
 * Records when a context's next upload attempt is due, in transport_contexts.next_request_ms.
 * The first attempt waits 30 seconds and each later one twice as long, at most one day. Without
 * force, a request that is still waiting is kept.
 */
public final class NextRequestScheduler implements WorkScheduler {

    private static final long FIRST_DELAY_MS = 30000L;

    private static final long MAX_DELAY_MS = 86400000L;

    public final EventStore eventStore;

    public NextRequestScheduler(EventStore eventStore) {

        this.eventStore = eventStore;

    }

    @Override
    public void schedule(final DeliveryContext context, final int attempt, final boolean force) {

        // Lookup, read and update share one transaction, so two schedule calls cannot interleave
        // between reading the due time and writing it.
        this.eventStore.inTransaction(new StoreFunction() {

            @Override
            public Object apply(Object input) {

                SQLiteDatabase database = (SQLiteDatabase) input;

                Long contextId = EventStore.getContextId(database, context);

                // A context with no row has no stored events to upload.
                if (contextId == null) {

                    Logs.info("NextRequestScheduler", "No stored events for %s", context.backendName);

                    return null;

                }

                String[] args = new String[]{String.valueOf(contextId)};

                long now = eventStore.clock.getTime();

                long due = DatabaseUtils.longForQuery(database, "SELECT next_request_ms FROM transport_contexts WHERE _id = ?", args);

                // A due time at or before now counts as passed and is replaced even without force.
                if (!force && due > now) {

                    Logs.info("NextRequestScheduler", "Upload for %s is already scheduled", context.backendName);

                    return null;

                }

                // The shift count is capped at 20 so the long never overflows. Example: attempt 1
                // gives 30000 ms, attempt 3 gives 120000 ms, and attempt 13 gives 30000 << 12 =
                // 122880000, which is cut to 86400000, one day.
                long delay = Math.min(FIRST_DELAY_MS << Math.min(attempt - 1, 20), MAX_DELAY_MS);

                ContentValues values = new ContentValues();

                // Stored as an absolute time on the store's clock, not as a delay.
                values.put("next_request_ms", Long.valueOf(now + delay));

                database.update("transport_contexts", values, "_id = ?", args);

                return null;

            }

        });

    }

}
