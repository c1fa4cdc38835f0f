package com.google.android.gms.internal.play_billing;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.text.MessageFormat;

/**
 * The app's small utility belt: main-thread posting, logging and a few checks.
 */
public class I_2 {

    private static final String TAG = "VirtualShuffle";

    /** Runs the runnable on the main thread. */
    public static void M(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs the runnable on the main thread after the given number of seconds. */
    public static void E(Runnable runnable, float seconds) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, (long) (seconds * 1000.0f));
    }

    /** Logs an exception with its stack trace. */
    public static void j(String tag, Throwable throwable) {
        G(Log.ERROR, tag, Log.getStackTraceString(throwable));
    }

    /** Logs an error line. */
    public static void l(String message) {
        G(Log.ERROR, null, message);
    }

    /** Logs a line at the given priority. */
    public static void G(int priority, String tag, String message) {
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(message));
    }

    public static String S(String pattern, Object... args) {
        return MessageFormat.format(pattern, args);
    }

    public static Object e(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void m(Context context) {
        e(context, "context");
    }

    public static String n(Context context) {
        return context.getPackageName();
    }

    /** Whether the shuffle service is running. */
    public static boolean D(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(context.getPackageName() + ".SpotifyHandler")) {
                return true;
            }
        }
        return false;
    }
}
