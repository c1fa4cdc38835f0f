/*
 * Tests the event persistence tasks against a real SQLite EventStore: storing events, with
 * payloads above the blob limit split into chunks, reading them back, counting drops when storage
 * is full, building a metrics report, listing contexts that still have events, and scheduling the
 * next request. The clock is now[0], read through a lambda, so a test moves time by assigning to
 * it. store(long, int) opens the store and remembers it, so the @After hook can close it.
 * EventStoreTask is built with different arguments and a trailing integer for each job (4 stores,
 * 5 reads, 6 reports, 3 schedules), while record and delivery build a fixed event and context.
 */
package app.shuffle.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import app.shuffle.log.ServiceProvider;
import builders.ContextBuilder;
import builders.ReportBuilder;
import com.google.android.datatransport.Priority;
import encoding.PayloadEncoding;
import eventstore.EventStore;
import eventstore.StoreConfig;
import eventstore.StoredEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import metrics.DropReason;
import metrics.DroppedEvent;
import metrics.MetricsReport;
import metrics.SourceMetrics;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import scheduling.EventScheduler;
import scheduling.NextRequestScheduler;
import transport.DeliveryContext;
import transport.EncodedData;
import transport.EventRecord;
import upload.EventUploader;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTaskTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * An array, so the clock lambda reads the current value on every call and tests can move time
   * forward.
   */
  private final long[] now = {1000L};
  private EventStore opened;

  /**
   * The first limit caps total storage. The second is the largest payload kept inline; larger
   * payloads go to event_payloads in pieces of that size.
   */
  private EventStore store(long maxBytes, int maxBlob) {
    return opened = new EventStore(context, EventStore.DATABASE_NAME, () -> now[0],
        new StoreConfig(maxBytes, maxBlob), () -> context.getPackageName());
  }

  @After
  public void close() {
    if (opened != null) {
      opened.close();
    }
  }

  /**
   * Every context uses HIGHEST priority; extras may be null.
   */
  private static DeliveryContext delivery(String backend, byte[] extras) {
    ContextBuilder builder = DeliveryContext.builder().setBackendName(backend);
    builder.priority = Priority.HIGHEST;
    builder.extras = extras;
    return builder.build();
  }

  /**
   * Fixed fields let read-back checks compare against known values; queueProvider 7 comes back as
   * the record's code.
   */
  private static EventRecord record(String name, byte[] payload) {
    ServiceProvider builder = new ServiceProvider();
    builder.autoMetadata = new HashMap();
    builder.putAutoMetadata("sdk", "35");
    builder.transportName = name;
    builder.encoderProvider = new EncodedData(new PayloadEncoding("json"), payload);
    builder.eventMillis = 1234L;
    builder.uptimeMillis = 56L;
    builder.queueProvider = 7;
    return builder.build();
  }

  /**
   * The store job runs inside a transaction and returns the new row id, or -1 when the event is
   * dropped.
   */
  private static long store(EventStore store, EventRecord record, DeliveryContext ctx) {
    return (Long) store.inTransaction(new EventStoreTask(store, record, ctx, 4));
  }

  /**
   * Reads the context's events in insertion order; the read job fills the list from the cursor and
   * joins chunked payloads back together.
   */
  private static List<StoredEvent> readBack(EventStore store, DeliveryContext ctx) {
    Long contextId = EventStore.getContextId(store.getDatabase(), ctx);
    Cursor cursor = store.getDatabase().rawQuery("SELECT _id, transport_name, timestamp_ms, uptime_ms,"
        + " payload_encoding, payload, code, inline FROM events WHERE context_id = ? ORDER BY _id",
        new String[] {String.valueOf(contextId)});
    ArrayList events = new ArrayList();
    new EventStoreTask(store, events, ctx, 5).apply(cursor);
    cursor.close();
    return events;
  }

  private static long count(EventStore store, String table) {
    return DatabaseUtils.queryNumEntries(store.getDatabase(), table);
  }

  @Test
  public void storedEventsReadBackWholeAndBigPayloadsInChunks() {
    EventStore store = store(StoreConfig.DEFAULT.maxStorageBytes, 4);
    DeliveryContext ctx = delivery("cct", new byte[] {1, 2});
    byte[] big = "0123456789".getBytes();
    long small = store(store, record("small", new byte[] {9, 8, 7, 6}), ctx);
    long chunked = store(store, record("big", big), ctx);
    assertTrue(small > 0 && chunked > small);
    // Ten bytes with a 4-byte limit split into 4, 4 and 2, giving three payload rows, while the
    // 4-byte payload fits inline and adds none. Each event has one metadata row (sdk), and both
    // events share one context.
    assertEquals(3, count(store, "event_payloads"));
    assertEquals(2, count(store, "event_metadata"));
    assertEquals(1, count(store, "transport_contexts"));

    List<StoredEvent> events = readBack(store, ctx);
    assertEquals(2, events.size());
    StoredEvent first = events.get(0);
    assertEquals(small, first.id);
    assertEquals("small", first.record.transportName);
    assertEquals(Integer.valueOf(7), first.record.code);
    assertEquals(1234L, first.record.eventMillis);
    assertEquals(56L, first.record.uptimeMillis);
    assertEquals("json", first.record.payload.encoding.name);
    assertArrayEquals(new byte[] {9, 8, 7, 6}, first.record.payload.bytes);
    assertEquals(chunked, events.get(1).id);
    assertArrayEquals(big, events.get(1).record.payload.bytes);
  }

  @Test
  public void fullStoreDropsEventAndMetricsReportDropsWindowAndStorage() {
    // A 1-byte storage cap leaves no room, so every insert is refused with -1 and counted as a
    // drop under its transport name.
    EventStore store = store(1, 81920);
    DeliveryContext ctx = delivery("cct", null);
    assertEquals(-1L, store(store, record("a", new byte[] {1}), ctx));
    assertEquals(-1L, store(store, record("a", new byte[] {2}), ctx));
    assertEquals(-1L, store(store, record("b", new byte[] {3}), ctx));
    assertEquals(0, count(store, "events"));
    // The report window then runs from 1000, the clock value before this assignment, to 5000.
    now[0] = 5000L;

    Cursor cursor = store.getDatabase().rawQuery(
        "SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]);
    MetricsReport report = (MetricsReport)
        new EventStoreTask(store, new HashMap(), new ReportBuilder(), 6).apply(cursor);
    cursor.close();
    HashMap<String, DroppedEvent> drops = new HashMap<>();
    for (Object o : report.sourceMetrics) {
      SourceMetrics metrics = (SourceMetrics) o;
      assertEquals(1, metrics.dropped.size());
      drops.put(metrics.source, (DroppedEvent) metrics.dropped.get(0));
    }
    assertEquals(2, drops.size());
    assertEquals(2L, drops.get("a").count);
    assertEquals(DropReason.CACHE_FULL, drops.get("a").reason);
    assertEquals(1L, drops.get("b").count);
    assertEquals(1000L, report.window.start);
    assertEquals(5000L, report.window.end);
    assertTrue(report.globalStats.storage.used > 0);
    assertEquals(StoreConfig.DEFAULT.maxStorageBytes, report.globalStats.storage.max);
    assertEquals(context.getPackageName(), report.namespace);
  }

  @Test
  public void contextsReadBackAreOnlyThoseWithEvents() {
    EventStore store = store(StoreConfig.DEFAULT.maxStorageBytes, 81920);
    store(store, record("a", new byte[] {1}), delivery("with-extras", new byte[] {5, 6}));
    store(store, record("b", new byte[] {1}), delivery("plain", null));
    long gone = store(store, record("c", new byte[] {1}), delivery("emptied", null));
    // Deleting the only event of "emptied" leaves its context row in place, but the cleaner with 0
    // must not return that context.
    store.getDatabase().delete("events", "_id = ?", new String[] {String.valueOf(gone)});

    // Extras come back as the stored bytes, and a context saved without extras comes back with
    // null.
    List contexts = (List) store.inTransaction(new DatabaseCleaner(0));
    assertEquals(2, contexts.size());
    for (Object o : contexts) {
      DeliveryContext ctx = (DeliveryContext) o;
      assertEquals(Priority.HIGHEST, ctx.priority);
      if (ctx.backendName.equals("plain")) {
        assertNull(ctx.extras);
      } else {
        assertEquals("with-extras", ctx.backendName);
        assertArrayEquals(new byte[] {5, 6}, ctx.extras);
      }
    }
  }

  @Test
  public void runLockedStoresAndSchedulesAttemptOneAndUploaderTheNext() {
    EventStore store = store(StoreConfig.DEFAULT.maxStorageBytes, 81920);
    EventScheduler scheduler = new EventScheduler(store, new NextRequestScheduler(store));
    DeliveryContext ctx = delivery("cct", null);
    // runLocked stores the event and sets the context's next request 30000 ms after the clock, so
    // 1000 + 30000.
    new EventStoreTask(scheduler, ctx, record("a", new byte[] {1}), 3).runLocked();
    assertEquals(1, readBack(store, ctx).size());
    SQLiteDatabase db = store.getDatabase();
    String due = "SELECT next_request_ms FROM transport_contexts";
    assertEquals(1000L + 30000L, DatabaseUtils.longForQuery(db, due, null));

    PlaylistItemTransaction retry =
        new PlaylistItemTransaction(1, 0, new EventUploader(scheduler.workScheduler), ctx);
    // At 40000, the uploader given 1 sets the next request 60000 ms later, twice the first delay.
    now[0] = 40000L;
    retry.runLocked();
    assertEquals(40000L + 60000L, DatabaseUtils.longForQuery(db, due, null));
  }

  @Test
  public void buildNamesEveryMissingProperty() {
    try {
      // build reports every missing required field in a single message, in a fixed order.
      new ServiceProvider().build();
      fail();
    } catch (IllegalStateException e) {
      assertEquals("Missing required properties: transportName encodedPayload eventMillis"
          + " uptimeMillis autoMetadata", e.getMessage());
    }
  }
}
