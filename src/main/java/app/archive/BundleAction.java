/*
 * Applies one session-update bundle to the delegate's session map and reports whether anything
 * changed. It is meant to run through ServiceDelegate.execute, which holds the delegate's lock
 * during apply.
 */
package app.archive;

import android.os.Bundle;

/** An action on the sessions of a ServiceDelegate, taken from a session-update bundle. */
public final class BundleAction {
    public final ServiceDelegate delegate;
    public final Bundle bundle;
    public final int kind;

    public BundleAction(ServiceDelegate delegate, Bundle bundle, int kind) {
        this.delegate = delegate;
        this.bundle = bundle;
        this.kind = kind;
    }

    /** Kind 1: records the bundle's session status; TRUE when the session is new or its status changed. */
    public Object apply() {
        int sessionId = bundle.getInt("session_id");
        // getInt returns 0 when the key is missing, so a bundle with no session id is ignored and
        // nothing is recorded.
        if (sessionId == 0) {
            return Boolean.FALSE;
        }
        int status = bundle.getInt("status");
        // put returns the old status. For example, if session 7 held status 2 and the bundle says
        // 4, the map now holds 4 and the result is TRUE. If it already held 4, the result is
        // FALSE.
        Integer before = delegate.sessionStatus.put(sessionId, status);
        return before == null || before != status;
    }
}
