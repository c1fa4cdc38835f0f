/*
 * Opens and creates the SQLite database that holds queued transport events, their delivery
 * contexts, chunked payloads, metadata and per-source drop counts. onConfigure turns on foreign
 * keys for every connection, so deleting a context or an event cascades to the rows that depend on
 * it. inTransaction is the single path for grouped writes: recordDroppedEvents runs its
 * check-then-write inside it. getContextId is static and takes a database, so it can run on one
 * that is already inside such a transaction. The clock stamps the start of the first metrics
 * window when the schema is created.
 */
package eventstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.util.ArrayList;

import common.InstanceProvider;
import encoding.PayloadEncoding;
import metrics.DropReason;
import priority.Priorities;
import transport.DeliveryContext;

/**
 * The SQLite store of transport events. The schema is made on first open; EventStoreTask reads and
 * writes the rows.
 */
public final class EventStore extends SQLiteOpenHelper {

    // Not the transport library's own database name: that library may keep its database in the
    // same app.
    public static final String DATABASE_NAME = "org.zennetia.virtualshufflev2.transport_events.db";

    /**
     * One shared instance. PayloadEncoding defines no equals, so compare names rather than
     * objects.
     */
    public static final PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");

    public final StoreConfig config;

    /**
     * Read in onCreate to stamp the start of the metrics window.
     */
    public final Clock clock;

    public final InstanceProvider namespaceProvider;

    /**
     * Wall-clock time in milliseconds.
     */
    public interface Clock {

        long getTime();

    }

    public EventStore(Context context, String name, Clock clock, StoreConfig config, InstanceProvider namespaceProvider) {

        // Schema version 1 with the default cursor factory; onUpgrade runs only after this number
        // is raised.
        super(context, name, null, 1);

        this.clock = clock;

        this.config = config;

        this.namespaceProvider = namespaceProvider;

    }

    @Override
    public void onConfigure(SQLiteDatabase database) {

        // SQLite leaves foreign keys off on each new connection, so without this call the ON
        // DELETE CASCADE clauses below would have no effect.
        database.setForeignKeyConstraintsEnabled(true);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // Events point at these rows through context_id, and deleting a context removes its
        // events.
        database.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras BLOB, UNIQUE(backend_name, priority, extras))");

        // payload is required and inline defaults to 1; the event_payloads table below holds byte
        // chunks per event.
        database.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL, payload_encoding TEXT, inline BOOLEAN NOT NULL DEFAULT 1, FOREIGN KEY (context_id) REFERENCES transport_contexts(_id) ON DELETE CASCADE)");

        // Indexes context_id so that lookups and cascading deletes by context do not scan the
        // whole events table.
        database.execSQL("CREATE INDEX events_backend_id on events(context_id)");

        // The composite key allows one chunk per sequence number per event, and chunks are removed
        // together with their event.
        database.execSQL("CREATE TABLE event_payloads (sequence_num INTEGER NOT NULL, event_id INTEGER NOT NULL, bytes BLOB NOT NULL, FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE, PRIMARY KEY (sequence_num, event_id))");

        // Any number of name/value pairs per event, removed together with the event.
        database.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL, value TEXT NOT NULL, FOREIGN KEY (event_id) REFERENCES events(_id) ON DELETE CASCADE)");

        // One counter per source and reason pair; recordDroppedEvents relies on this key to find
        // the row or create it.
        database.execSQL("CREATE TABLE log_event_dropped (log_source VARCHAR(45) NOT NULL, reason INTEGER NOT NULL, events_dropped_count BIGINT NOT NULL, PRIMARY KEY(log_source, reason))");

        // Meant to hold a single row: the start of the current metrics window.
        database.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT PRIMARY KEY)");

        // The metrics window starts when the store is made.
        ContentValues state = new ContentValues();

        // For example, a clock reading of 1000 stores 1000, so the first window covers everything
        // since the database was made.
        state.put("last_metrics_upload_ms", Long.valueOf(this.clock.getTime()));

        // onCreate runs inside the helper's own transaction, so this row exists as soon as the
        // schema does.
        database.insert("global_log_event_state", null, state);

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Only one schema version exists so far.

    }

    /**
     * getWritableDatabase opens the database, and creates it on first use, running onConfigure and
     * onCreate as needed. It may block, and it throws if the database cannot be opened.
     */
    public SQLiteDatabase getDatabase() {

        return getWritableDatabase();

    }

    // Runs the function on the database in one transaction; it is committed only when the
    // function returns.
    public Object inTransaction(StoreFunction function) {

        SQLiteDatabase database = getDatabase();

        // Transactions nest on one connection; if an inner one does not succeed, the whole outer
        // transaction is rolled back.
        database.beginTransaction();

        try {

            // If the function throws, setTransactionSuccessful is skipped, so endTransaction in
            // the finally block rolls everything back and the exception reaches the caller.
            Object result = function.apply(database);

            database.setTransactionSuccessful();

            return result;

        } finally {

            database.endTransaction();

        }

    }

    // Adds count to the drops of this source and reason, creating their row on the first drop.
    public void recordDroppedEvents(final long count, final DropReason reason, final String source) {

        // Both the existence check and the write run in one transaction, so they act together on
        // this connection.
        inTransaction(new StoreFunction() {

            @Override
            public Object apply(Object input) {

                SQLiteDatabase database = (SQLiteDatabase) input;

                String reasonNumber = String.valueOf(reason.getNumber());

                // The check comes first because a plain insert would violate the (log_source,
                // reason) key on every drop after the first.
                Cursor cursor = database.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", new String[]{source, reasonNumber});

                try {

                    if (cursor.getCount() > 0) {

                        // The increment is done in SQL, so the new value builds on the stored one:
                        // a stored 5 plus a count of 3 leaves 8.
                        database.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?", new Object[]{Long.valueOf(count), source, reasonNumber});

                    } else {

                        ContentValues values = new ContentValues();

                        values.put("log_source", source);

                        // The enum's number is stored, not its name or ordinal.
                        values.put("reason", Integer.valueOf(reason.getNumber()));

                        values.put("events_dropped_count", Long.valueOf(count));

                        database.insert("log_event_dropped", null, values);

                    }

                } finally {

                    // The cursor is closed before the transaction ends.
                    cursor.close();

                }

                // No result is needed; the transaction still commits because apply returned
                // normally.
                return null;

            }

        });

    }

    // The transport_contexts row of this context, matched on backend, priority and extras (Base64
    // text, as stored), or null when there is none.
    public static Long getContextId(SQLiteDatabase database, DeliveryContext context) {

        ArrayList args = new ArrayList();

        args.add(context.backendName);

        // Priority is matched as the text of its numeric value, passed as a bind argument.
        args.add(String.valueOf(Priorities.toValue(context.priority)));

        String selection = "backend_name = ? and priority = ?";

        // SQL equality never matches NULL, so a missing extras needs the separate is-null clause
        // and no third argument.
        if (context.extras != null) {

            selection = selection + " and extras = ?";

            // Base64.DEFAULT inserts line breaks and a trailing newline, so the writer must have
            // used the same flags for the texts to match.
            args.add(Base64.encodeToString(context.extras, Base64.DEFAULT));

        } else {

            selection = selection + " and extras is null";

        }

        // There is no ORDER BY, so if several rows match, the first one returned is used.
        Cursor cursor = database.query("transport_contexts", new String[]{"_id"}, selection, (String[]) args.toArray(new String[0]), null, null, null);

        try {

            // Null means this context has no stored row.
            return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;

        } finally {

            cursor.close();

        }

    }

}
