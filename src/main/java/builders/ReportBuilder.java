/*
 * Plain mutable holder of four untyped public fields; sourceMetrics starts as an empty list that
 * parts can be appended to.
 */
package builders;

import java.util.ArrayList;

/**
 * Collects the parts of a MetricsReport while the metrics kind of EventStoreTask reads them.
 */
public final class ReportBuilder {

    public Object sourceMetrics = new ArrayList();

    public Object window;

    public Object globalStats;

    public Object namespace;

}
