package compat;

import java.util.WeakHashMap;

/** Per-view animator registry; created on first use, read by callers that post view work. */
public final class ViewRegistry {
    public static WeakHashMap viewMap;
}
