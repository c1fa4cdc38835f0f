/*
 * Immutable pair of times; for example, start 1000 and end 61000 describe a one-minute window.
 */
package metrics;

/**
 * The time span the metrics cover: from the last metrics upload to now (wall-clock ms).
 */
public final class UploadWindow {

    public final long start;

    public final long end;

    public UploadWindow(long start, long end) {

        this.start = start;

        this.end = end;

    }

}
