package com.google.android.gms.internal.play_billing;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's small utility belt: main-thread posting, logging and a few checks.
 */
public class I_2 {

    private static final String TAG = "VirtualShuffle";

    /** Where log lines are also written (the app's files directory); set by the main screen and the service. */
    public static File logDir;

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
        writeToLogFile(priority, message);
    }

    /** Appends the line to app.log, the file that "Send logs" zips and uploads. */
    private static synchronized void writeToLogFile(int priority, String message) {
        if (logDir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(new File(logDir, "app.log"), true)) {
            writer.write(time + " " + (priority >= Log.ERROR ? "E " : "I ") + message + "\n");
        } catch (IOException ignored) {
        }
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
