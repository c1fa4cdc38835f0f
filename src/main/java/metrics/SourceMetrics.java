/*
 * Immutable pairing of a log source with its drop counts; the list is kept as given, without a
 * copy.
 */
package metrics;

import java.util.List;

/**
 * The dropped-event counts of one log source.
 */
public final class SourceMetrics {

    public final String source;

    public final List dropped;

    public SourceMetrics(String source, List dropped) {

        this.source = source;

        this.dropped = dropped;

    }

}
