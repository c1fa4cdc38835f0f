/*
 * Wraps a ContentInfoSource, so that callers read the clip, flags and source through it.
 */
package app.compat;

/** A built content payload: its clip, flags and source, read through the source it wraps. */
public final class ContentInfoHolder {
    public final ContentInfoSource source;

    public ContentInfoHolder(ContentInfoSource source) {
        this.source = source;
    }
}
