/*
 * Stores, reads and summarises events in an SQLite event store, and writes playlist data to Realm,
 * with kind choosing the job. runLocked logs one event, writes it through a nested kind 4 task run
 * by the store's inTransaction, then schedules its delivery context. apply runs kind 4 (insert an
 * event with its context, payload chunks and metadata), kind 5 (turn event rows into StoredEvent
 * objects) and any other kind (build a MetricsReport from dropped-event counts). execute marks
 * playlist items played or inserts playlist entries, handling duplicates. The untyped fields are
 * cast per kind, so each constructor call must match its kind.
 */
package app.shuffle.tasks;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import app.util.AppUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import builders.ReportBuilder;
import app.dispatch.ClearCacheTransaction;
import app.duplicates.ExportPlaylistTask;
import app.duplicates.ExportPlaylistsAdapter;
import app.duplicates.ExportPlaylistViewHolder;
import app.duplicates.RemoveDuplicatesViewHolder;
import app.duplicates.RemoveDuplicatesAdapter;
import app.duplicates.RemoveDuplicatesTask;
import encoding.PayloadEncoding;
import eventstore.EventStore;
import eventstore.StoreConfig;
import eventstore.StoreFunction;
import eventstore.StoredEvent;
import logging.Logs;
import metrics.DropReason;
import metrics.DroppedEvent;
import metrics.GlobalStats;
import metrics.MetricsReport;
import metrics.SourceMetrics;
import metrics.StorageStats;
import metrics.UploadWindow;
import models.DuplicateEntry;
import models.PlaylistEntry;
import models.PlaylistItem;
import priority.Priorities;
import scheduling.EventScheduler;
import sync.LockedTask;
import transport.DeliveryContext;
import transport.EncodedData;
import transport.EventRecord;
import app.shuffle.log.Logger;
import app.shuffle.log.ServiceProvider;

public final class EventStoreTask implements Realm.Transaction, LockedTask, StoreFunction {

    public final int kind;

    public final Object owner;

    public final Object event;

    public final Object extra;

    public EventStoreTask(Object owner, Object event, Object extra, int kind) {

        this.kind = kind;

        this.owner = owner;

        this.event = event;

        this.extra = extra;

    }

    @Override
    public Object runLocked() {

        // runLocked expects owner to be an EventScheduler, event a DeliveryContext and extra an
        // EventRecord.
        EventScheduler scheduler = (EventScheduler) this.owner;

        EventStore store = scheduler.eventStore;

        DeliveryContext context = (DeliveryContext) this.event;

        EventRecord record = (EventRecord) this.extra;

        String tag = "TRuntime.".concat("SQLiteEventStore");

        // The message is only built when debug logging is on for this tag.
        if (Log.isLoggable(tag, Log.DEBUG)) {

            Log.d(tag, "Storing event with priority=" + context.priority + ", name=" + record.transportName + " for destination " + context.backendName);

        }

        // The constructor order is owner, event, extra, kind, so the nested task gets the store as
        // owner, the record as event and the context as extra. Those are the types kind 4 in apply
        // casts them to. The event is written before delivery is scheduled, and the returned row
        // id, or -1 when storage is full, is not used here.
        store.inTransaction(new EventStoreTask(store, record, context, 4));

        // Scheduling happens even when the write was refused for lack of space.
        scheduler.workScheduler.schedule(context, 1, false);

        return null;

    }

    @Override
    public Object apply(Object input) {

        // The cache-full reason is held once so it can be shared by the metrics mapping and by the
        // storage check in kind 4.
        DropReason cacheFull = DropReason.CACHE_FULL;

        Object owner = this.owner;

        Object event = this.event;

        Object extra = this.extra;

        switch (this.kind) {

            // Each cursor row becomes one StoredEvent appended to the ArrayList passed as event,
            // and all of them share the DeliveryContext passed as extra; nothing is returned.
            case 5: {

                Cursor cursor = (Cursor) input;

                EventStore store = (EventStore) owner;

                while (cursor.moveToNext()) {

                    long id = cursor.getLong(0);

                    // Column 7 is the inline flag written by kind 4; any nonzero value means the
                    // payload sits in column 5 of the row itself.
                    boolean inline = cursor.getInt(7) != 0;

                    ServiceProvider builder = new ServiceProvider();

                    builder.autoMetadata = new HashMap();

                    String transportName = cursor.getString(1);

                    // A null name throws a NullPointerException out of apply, stopping the read at
                    // that row instead of building an event without a name.
                    if (transportName == null) {

                        throw new NullPointerException("Null transportName");

                    }

                    builder.transportName = transportName;

                    builder.eventMillis = cursor.getLong(2);

                    builder.uptimeMillis = cursor.getLong(3);

                    if (inline) {

                        String encodingName = cursor.getString(4);

                        // A null encoding column falls back to EventStore.DEFAULT_ENCODING;
                        // otherwise the stored name is wrapped as a PayloadEncoding.
                        PayloadEncoding encoding = encodingName == null ? EventStore.DEFAULT_ENCODING : new PayloadEncoding(encodingName);

                        byte[] blob = cursor.getBlob(5);

                        builder.encoderProvider = new EncodedData(encoding, blob);

                    } else {

                        String encodingName = cursor.getString(4);

                        PayloadEncoding encoding = encodingName == null ? EventStore.DEFAULT_ENCODING : new PayloadEncoding(encodingName);

                        SQLiteDatabase database = store.getDatabase();

                        // Chunks are fetched by event id in sequence_num order, the same numbering
                        // kind 4 writes starting at 1, so concatenating them rebuilds the original
                        // bytes.
                        Cursor chunkCursor = database.query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(id)}, null, null, "sequence_num");

                        byte[] bytes;

                        // Reassemble the payload from its stored chunks.
                        try {

                            ArrayList chunks = new ArrayList();

                            int totalLength = 0;

                            while (chunkCursor.moveToNext()) {

                                byte[] chunk = chunkCursor.getBlob(0);

                                chunks.add(chunk);

                                totalLength += chunk.length;

                            }

                            // The copy takes two passes. The first sums chunk sizes so one array
                            // of the exact length can be allocated, and the second copies each
                            // chunk at a running offset. Chunks of 3 and 2 bytes give a 5-byte
                            // array with the second chunk starting at offset 3.
                            bytes = new byte[totalLength];

                            int offset = 0;

                            for (int i = 0; i < chunks.size(); i++) {

                                byte[] chunk = (byte[]) chunks.get(i);

                                System.arraycopy(chunk, 0, bytes, offset, chunk.length);

                                offset += chunk.length;

                            }

                        } finally {

                            // The chunk cursor is closed even if reading or copying throws.
                            chunkCursor.close();

                        }

                        builder.encoderProvider = new EncodedData(encoding, bytes);

                    }

                    // Column 6 is optional: when it is NULL the builder's queueProvider is left
                    // unset.
                    if (!cursor.isNull(6)) {

                        builder.queueProvider = Integer.valueOf(cursor.getInt(6));

                    }

                    EventRecord record = builder.build();

                    DeliveryContext context = (DeliveryContext) extra;

                    StoredEvent storedEvent = new StoredEvent(id, context, record);

                    ((ArrayList) event).add(storedEvent);

                }

                return null;

            }

            // Builds a metrics report. This block is written before case 4, but Java matches case
            // labels first, so it runs only for kinds other than 4 and 5. Each cursor row must
            // give the source, the reason code and the dropped count. The event field must be a
            // HashMap that collects DroppedEvent lists by source.
            default: {

                Cursor cursor = (Cursor) input;

                EventStore store = (EventStore) owner;

                HashMap droppedBySource = (HashMap) event;

                while (cursor.moveToNext()) {

                    String source = cursor.getString(0);

                    int reasonCode = cursor.getInt(1);

                    DropReason reason;

                    // Codes 0 to 6 map to fixed reasons, so code 2, for example, becomes
                    // CACHE_FULL. Any other code is logged and counted as REASON_UNKNOWN, so no
                    // row is skipped.
                    if (reasonCode == 0) {

                        reason = DropReason.REASON_UNKNOWN;

                    } else if (reasonCode == 1) {

                        reason = DropReason.MESSAGE_TOO_OLD;

                    } else if (reasonCode == 2) {

                        reason = cacheFull;

                    } else if (reasonCode == 3) {

                        reason = DropReason.PAYLOAD_TOO_BIG;

                    } else if (reasonCode == 4) {

                        reason = DropReason.MAX_RETRIES_REACHED;

                    } else if (reasonCode == 5) {

                        reason = DropReason.INVALID_PAYLOD;

                    } else if (reasonCode == 6) {

                        reason = DropReason.SERVER_ERROR;

                    } else {

                        Logs.info("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonCode);

                        reason = DropReason.REASON_UNKNOWN;

                    }

                    long droppedCount = cursor.getLong(2);

                    // A source seen for the first time gets a new list, and later rows for the
                    // same source append to it, so two rows for one source yield one SourceMetrics
                    // with two entries.
                    if (!droppedBySource.containsKey(source)) {

                        droppedBySource.put(source, new ArrayList());

                    }

                    ((List) droppedBySource.get(source)).add(new DroppedEvent(droppedCount, reason));

                }

                ReportBuilder builder = (ReportBuilder) extra;

                Iterator iterator = droppedBySource.entrySet().iterator();

                while (iterator.hasNext()) {

                    Map.Entry entry = (Map.Entry) iterator.next();

                    String source = (String) entry.getKey();

                    // Each list is wrapped read-only before it goes into the report.
                    List dropped = Collections.unmodifiableList((List) entry.getValue());

                    SourceMetrics sourceMetrics = new SourceMetrics(source, dropped);

                    ((ArrayList) builder.sourceMetrics).add(sourceMetrics);

                }

                long now = store.clock.getTime();

                SQLiteDatabase database = store.getDatabase();

                // The last metrics upload time is read inside a transaction and paired with the
                // current clock time to form the report window.
                database.beginTransaction();

                UploadWindow window;

                try {

                    Cursor stateCursor = database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);

                    try {

                        // Only the first row is read, since the query limits the result to one.
                        stateCursor.moveToNext();

                        long lastUpload = stateCursor.getLong(0);

                        window = new UploadWindow(lastUpload, now);

                    } finally {

                        stateCursor.close();

                    }

                    database.setTransactionSuccessful();

                } finally {

                    database.endTransaction();

                }

                builder.window = window;

                // Used storage is page count times page size; for example, 1000 pages of 4096
                // bytes give 4,096,000 bytes.
                long usedBytes = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();

                // The report's limit comes from StoreConfig.DEFAULT, while the write check in kind
                // 4 uses the store's own config.
                long maxBytes = StoreConfig.DEFAULT.maxStorageBytes;

                StorageStats storageStats = new StorageStats(usedBytes, maxBytes);

                builder.globalStats = new GlobalStats(storageStats);

                builder.namespace = (String) store.namespaceProvider.get();

                // The report combines the window, a read-only view of the per-source metrics, the
                // storage stats and the namespace from store.namespaceProvider.
                return new MetricsReport((UploadWindow) builder.window, Collections.unmodifiableList((ArrayList) builder.sourceMetrics), (GlobalStats) builder.globalStats, (String) builder.namespace);

            }

            // Inserts one event. Here input is the open database, owner the EventStore, event the
            // EventRecord and extra its DeliveryContext. It returns the new event row id, or -1
            // without writing when the store is full.
            case 4: {

                SQLiteDatabase database = (SQLiteDatabase) input;

                EventStore store = (EventStore) owner;

                long usedBytes = store.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * store.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong();

                StoreConfig config = store.config;

                long maxBytes = config.maxStorageBytes;

                EventRecord record = (EventRecord) event;

                String transportName = record.transportName;

                // Once used bytes reach the configured limit, the event is dropped: one CACHE_FULL
                // drop is recorded under its transport name and -1 is returned before any row is
                // written.
                if (usedBytes >= maxBytes) {

                    store.recordDroppedEvents(1L, cacheFull, transportName);

                    return -1L;

                }

                DeliveryContext context = (DeliveryContext) extra;

                // An existing transport context row is reused. Otherwise a new one is inserted
                // with next_request_ms 0, the priority as its numeric value and the extras
                // Base64-encoded when present, and its row id is used.
                Long existingId = EventStore.getContextId(database, context);

                long contextId;

                if (existingId != null) {

                    contextId = existingId.longValue();

                } else {

                    ContentValues contextValues = new ContentValues();

                    contextValues.put("backend_name", context.backendName);

                    contextValues.put("priority", Integer.valueOf(Priorities.toValue(context.priority)));

                    contextValues.put("next_request_ms", (Integer) 0);

                    byte[] extras = context.extras;

                    if (extras != null) {

                        contextValues.put("extras", Base64.encodeToString(extras, Base64.DEFAULT));

                    }

                    contextId = database.insert("transport_contexts", null, contextValues);

                }

                EncodedData payload = record.payload;

                byte[] bytes = payload.bytes;

                int maxBlobBytes = config.maxBlobBytes;

                // A payload up to maxBlobBytes long is stored inline in the events row; a longer
                // one leaves an empty payload column and goes to event_payloads instead.
                boolean inline = bytes.length <= maxBlobBytes;

                ContentValues eventValues = new ContentValues();

                eventValues.put("context_id", Long.valueOf(contextId));

                eventValues.put("transport_name", transportName);

                eventValues.put("timestamp_ms", Long.valueOf(record.eventMillis));

                eventValues.put("uptime_ms", Long.valueOf(record.uptimeMillis));

                eventValues.put("payload_encoding", payload.encoding.name);

                eventValues.put("code", record.code);

                eventValues.put("num_attempts", (Integer) 0);

                eventValues.put("inline", Boolean.valueOf(inline));

                byte[] inlinePayload = inline ? bytes : new byte[0];

                eventValues.put("payload", inlinePayload);

                long eventId = database.insert("events", null, eventValues);

                // Payloads over the blob limit are stored separately in numbered chunks.
                if (!inline) {

                    // With a 10-byte limit, a 25-byte payload gives ceil(2.5) = 3 chunks: bytes 0
                    // to 9 as sequence 1, 10 to 19 as sequence 2, and 20 to 24 as sequence 3, the
                    // last one cut short by Math.min.
                    int chunkCount = (int) Math.ceil((double) bytes.length / maxBlobBytes);

                    for (int sequence = 1; sequence <= chunkCount; sequence++) {

                        byte[] chunk = Arrays.copyOfRange(bytes, (sequence - 1) * maxBlobBytes, Math.min(sequence * maxBlobBytes, bytes.length));

                        ContentValues chunkValues = new ContentValues();

                        chunkValues.put("event_id", Long.valueOf(eventId));

                        chunkValues.put("sequence_num", Integer.valueOf(sequence));

                        chunkValues.put("bytes", chunk);

                        database.insert("event_payloads", null, chunkValues);

                    }

                }

                // Each metadata entry becomes its own event_metadata row, keyed by the new event
                // id.
                Iterator iterator = Collections.unmodifiableMap(record.metadata).entrySet().iterator();

                while (iterator.hasNext()) {

                    Map.Entry entry = (Map.Entry) iterator.next();

                    ContentValues metadataValues = new ContentValues();

                    metadataValues.put("event_id", Long.valueOf(eventId));

                    metadataValues.put("name", (String) entry.getKey());

                    metadataValues.put("value", (String) entry.getValue());

                    database.insert("event_metadata", null, metadataValues);

                }

                return Long.valueOf(eventId);

            }

        }

    }

    /**
     * execute runs inside the Realm transaction that calls it. Kind 0 marks items played, kind 1
     * inserts an entry for export, and any other kind inserts an entry while collecting
     * duplicates.
     */
    @Override
    public void execute(Realm realm) {

        Object extra = this.extra;

        Object owner = this.owner;

        Object event = this.event;

        switch (this.kind) {

            // Marks every item with this collection and ID as played: a track that stands twice
            // in the collection is played once a round.
            case 0: {

                RealmQuery query = realm.where(PlaylistItem.class);

                query.equalTo("collectionID", (String) event);

                query.and();

                query.equalTo("ID", (String) extra);

                query.findAll().setBoolean("played", true);

                return;

            }

            case 1: {

                // For kind 1, owner is the ExportPlaylistTask, event the entry to insert, and
                // extra the ExportPlaylistViewHolder handed to ClearCacheTransaction 26.
                PlaylistEntry playlistEntry = (PlaylistEntry) event;

                ExportPlaylistTask exportPlaylistTask = (ExportPlaylistTask) owner;

                // A primary key clash only logs a duplicate. Any other failure uploads logs, posts
                // ClearCacheTransaction 26 and sets stopRequested.
                try {

                    realm.insert(playlistEntry);

                } catch (Exception exception) {

                    // Catching the exception here keeps it from leaving execute; a primary key
                    // clash means the entry is already stored, so it is skipped.
                    if (exception instanceof RealmPrimaryKeyConstraintException) {

                        Logger.logInfo("Duplicate was found");

                        return;

                    }

                    Logger.logError("Error occurred while looking for duplicates");

                    AppUtils.logException(null, exception);

                    PlaylistActionClickListener playlistActionClickListener = exportPlaylistTask.clickListener;

                    // The adapter reached through the task's click listener supplies the context
                    // for the log upload and holds stopRequested.
                    Logger.uploadLogs(((ExportPlaylistsAdapter) playlistActionClickListener.target).context);

                    AppUtils.runOnMainThread(new ClearCacheTransaction(26, (ExportPlaylistViewHolder) extra));

                    ((ExportPlaylistsAdapter) playlistActionClickListener.target).stopRequested = true;

                    return;

                }

                return;

            }

            default: {

                PlaylistEntry playlistEntry = (PlaylistEntry) event;

                RemoveDuplicatesTask removeDuplicatesTask = (RemoveDuplicatesTask) owner;

                // A primary key clash is saved as a DuplicateEntry with the same id, name and
                // position. Any other failure uploads logs, posts ClearCacheTransaction 27 and sets finished.
                try {

                    realm.insert(playlistEntry);

                } catch (Exception exception) {

                    if (exception instanceof RealmPrimaryKeyConstraintException) {

                        Logger.logInfo("Duplicate was found");

                        Logger.logInfo("Save to duplicate list");

                        String id = playlistEntry.id;

                        String name = playlistEntry.name;

                        int position = playlistEntry.position;

                        // The copy is a new DuplicateEntry given the clashing entry's id, name and
                        // position, and it is inserted in the same transaction.
                        DuplicateEntry duplicateEntry = new DuplicateEntry(0);

                        if (duplicateEntry instanceof RealmObjectProxy) {

                            ((RealmObjectProxy) duplicateEntry).realm$injectObjectContext();

                        }

                        duplicateEntry.id = id;

                        duplicateEntry.name = name;

                        duplicateEntry.position = position;

                        realm.insert(duplicateEntry);

                        // duplicateCount on the adapter grows by one for each clash caught here.
                        PlaylistActionClickListener playlistActionClickListener = removeDuplicatesTask.clickListener;

                        ((RemoveDuplicatesAdapter) playlistActionClickListener.target).duplicateCount++;

                        return;

                    }

                    Logger.logError("Error occurred while looking for duplicates");

                    AppUtils.logException(null, exception);

                    PlaylistActionClickListener playlistActionClickListener = removeDuplicatesTask.clickListener;

                    Logger.uploadLogs(((RemoveDuplicatesAdapter) playlistActionClickListener.target).context);

                    AppUtils.runOnMainThread(new ClearCacheTransaction(27, (RemoveDuplicatesViewHolder) extra));

                    ((RemoveDuplicatesAdapter) playlistActionClickListener.target).finished = true;

                    return;

                }

                return;

            }

        }

    }

}
