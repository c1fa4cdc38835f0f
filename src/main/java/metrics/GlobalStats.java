/*
 * Immutable wrapper whose only metric is storage use.
 */
package metrics;

/**
 * Metrics that belong to no single log source.
 */
public final class GlobalStats {

    public final StorageStats storage;

    public GlobalStats(StorageStats storage) {

        this.storage = storage;

    }

}
