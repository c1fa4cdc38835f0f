/*
 * Static wrapper around Context.bindService with an Executor that returns whatever the platform
 * call reports.
 */
package connection;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

/** bindService with the connection's callbacks run on an executor (API 29+). */
public final class BindHelper {
    private BindHelper() {}

    /**
     * The flags create the service on bind, pass the caller's capabilities to it and tie its
     * importance to whether the binding activity is visible. Callers must check the API level
     * before calling.
     */
    public static boolean bindWithExecutor(Context context, Intent intent, Executor executor, ServiceConnection serviceConnection) {
        // The same flags as the plain bindService call in ConnectionTracker.
        return context.bindService(intent, Context.BIND_AUTO_CREATE | Context.BIND_INCLUDE_CAPABILITIES | Context.BIND_ADJUST_WITH_ACTIVITY, executor, serviceConnection);
    }
}
