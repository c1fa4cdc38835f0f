/*
 * Binds and unbinds Android service connections. bind refuses a target whose package is installed
 * but stopped. It then binds through an executor on API 29 and later when one is given, or
 * otherwise through Context.bindService with fixed flags. unbind drops the exceptions that
 * unbinding can raise, so it returns quietly whether or not the connection was bound.
 */
package connection;

import appcontext.AppContextHolder;

import android.content.ServiceConnection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    /**
     * volatile, so a tracker written to this slot by one thread is seen by other threads.
     */
    public static volatile ConnectionTracker instance;
    public static final Object lock = new Object();

    public final boolean bind(Context context, String str, Intent intent, ServiceConnection serviceConnection, Executor executor) {
        boolean bound = false;
        ComponentName component = intent.getComponent();
        if (component != null) {
            String packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                PackageManager packageManager = AppContextHolder.get(context).appContext.getPackageManager();
                // Never bind into a stopped package.
                if ((packageManager.getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // unknown package: fall through and try to bind anyway
            }
        }
        if (executor == null) {
            executor = null;
        }
        // The executor path is taken only on API 29 and later and only with a non-null executor.
        // Otherwise the flag-based call is used, whose callbacks arrive on the main thread.
        if (Build.VERSION.SDK_INT >= 29 && executor != null) {
            bound = BindHelper.bindWithExecutor(context, intent, executor, serviceConnection);
        } else {
            // BIND_AUTO_CREATE starts the service if needed. The other two flags pass the caller's
            // capabilities to the service and tie its importance to the caller's visible activity.
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_INCLUDE_CAPABILITIES | Context.BIND_ADJUST_WITH_ACTIVITY);
        }
        return bound;
    }


    public final void unbind(Context context, ServiceConnection serviceConnection) {
        try {
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered. That exception and the other two are dropped, so calling unbind twice is
            // harmless.
            context.unbindService(serviceConnection);
        }  catch (IllegalArgumentException e) {

        } catch (IllegalStateException e) {

        } catch (NoSuchElementException ignored) {
        }
    }
}
