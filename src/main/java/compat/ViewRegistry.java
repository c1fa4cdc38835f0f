package compat;

import java.util.WeakHashMap;

/** Per-view animator registry; nothing sets it, callers that post view work only read it. */
public final class ViewRegistry {
    public static WeakHashMap viewMap;
}
