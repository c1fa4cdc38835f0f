/*
 * Time-based speed curve of an auto-scroll, read through interpolate with the current time in ms.
 */
package app.ui.scroll;

/**
 * Speed curve of an auto-scroll: ramps up from its start, and once a stop deadline is set and
 * reached, ramps down over duration.
 */
public final class ScrollerState {
    public long startTime = Long.MIN_VALUE;
    // -1 until a stop is requested.
    public long deadline = -1;
    public long lastTime;
    // Value of the curve when the stop was requested.
    public float scale;
    // Ramp-down time in ms.
    public int duration;
    public float pixelsPerMs;
    // Ramp-up time in ms.
    public int rampUp = 500;

    /** The curve's value (0 to 1) at time t. */
    public float interpolate(long t) {
        if (t < startTime) {
            return 0f;
        }
        if (deadline < 0 || t < deadline) {
            // Before a stop the value rises linearly and caps at 0.5: with rampUp 500, 250 ms
            // after start gives 0.25.
            return 0.5f * clamp((t - startTime) / (float) rampUp);
        }
        // After the deadline the value moves from 1 - scale to 1; with scale 0.4 and duration 200,
        // 100 ms past the deadline gives 0.8.
        return (1 - scale) + scale * clamp((t - deadline) / (float) duration);
    }

    private static float clamp(float v) {
        return v < 0f ? 0f : v > 1f ? 1f : v;
    }
}
