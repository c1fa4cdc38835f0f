/*
 * Immutable pair of store limits, one in bytes for the whole database and one in bytes per
 * payload, with a shared default.
 */
package eventstore;

/**
 * Limits of the event store: the database size at which new events are dropped, and the payload
 * size above which a payload is stored in chunks.
 */
public final class StoreConfig {

    // 10 MB of database, 80 KB per inline payload.
    public static final StoreConfig DEFAULT = new StoreConfig(10485760L, 81920);

    /**
     * Held as a long so that sizes beyond the int range fit.
     */
    public final long maxStorageBytes;

    public final int maxBlobBytes;

    public StoreConfig(long maxStorageBytes, int maxBlobBytes) {

        this.maxStorageBytes = maxStorageBytes;

        this.maxBlobBytes = maxBlobBytes;

    }

}
