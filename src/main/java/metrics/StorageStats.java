/*
 * Immutable pair of byte counts; for example, used 2097152 with max 10485760 means a fifth of the
 * allowed space is taken.
 */
package metrics;

/**
 * Bytes the event database uses and the most it may use.
 */
public final class StorageStats {

    public final long used;

    public final long max;

    public StorageStats(long used, long max) {

        this.used = used;

        this.max = max;

    }

}
