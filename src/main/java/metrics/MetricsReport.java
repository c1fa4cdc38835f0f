/*
 * Immutable value object. The list is stored as given and not copied, so a caller that keeps a
 * reference to it can still change the report's contents.
 */
package metrics;

import java.util.List;

/**
 * Client metrics: the upload window, the drops per source, the storage use and the app namespace.
 */
public final class MetricsReport {

    public final UploadWindow window;

    public final List sourceMetrics;

    public final GlobalStats globalStats;

    public final String namespace;

    public MetricsReport(UploadWindow window, List sourceMetrics, GlobalStats globalStats, String namespace) {

        this.window = window;

        this.sourceMetrics = sourceMetrics;

        this.globalStats = globalStats;

        this.namespace = namespace;

    }

}
