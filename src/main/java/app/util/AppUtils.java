/*
 * Static helpers shared across the app. Every log call goes to logcat and, once logDir is set, is
 * also appended to app.log in that directory. The main-thread helpers post to a fresh Handler on
 * the main looper. The dialog helpers build AlertDialogs whose buttons are wired through
 * ClickHandler and DismissHandler objects.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import app.dispatch.TaggedHolder;
import app.shuffle.log.ClickHandler;
import app.shuffle.log.DialogCallback;
import app.shuffle.log.DismissHandler;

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
public class AppUtils {

    private static final String TAG = "VirtualShuffle";

    /** Where log lines are also written (the app's files directory); set by the main screen and the service. */
    public static File logDir;

    /** Runs the runnable on the main thread. */
    public static void runOnMainThread(Runnable runnable) {
        // This always posts, even when called from the main thread, so the runnable runs after the
        // current message finishes rather than immediately.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs the runnable on the main thread after the given number of seconds. */
    public static void runOnMainThreadDelayed(Runnable runnable, float seconds) {
        // Seconds are converted to milliseconds and truncated, so 1.5 waits 1500 ms and 0.0004
        // posts with no delay.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, (long) (seconds * 1000.0f));
    }

    /** Logs an exception with its stack trace. */
    public static void logException(String tag, Throwable throwable) {
        log(Log.ERROR, tag, Log.getStackTraceString(throwable));
    }

    /** Logs an error line. */
    public static void logError(String message) {
        log(Log.ERROR, null, message);
    }

    /** Logs a line at the given priority. */
    public static void log(int priority, String tag, String message) {
        // A null tag falls back to TAG, and a null message is logged as the text null.
        Log.println(priority, tag == null ? TAG : tag, String.valueOf(message));
        writeToLogFile(priority, message);
    }

    /** Appends the line to app.log, the file that "Send logs" zips and uploads. */
    private static synchronized void writeToLogFile(int priority, String message) {
        // Until logDir is set, lines reach logcat only. The method is synchronized so that lines
        // from different threads are appended one at a time.
        if (logDir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        File file = new File(logDir, "app.log");
        try (FileWriter writer = new FileWriter(file, true)) {
            // Priorities from ERROR up are marked E and all lower ones, warnings included, are
            // marked I; a failed write is dropped without a trace.
            writer.write(time + " " + (priority >= Log.ERROR ? "E " : "I ") + message + "\n");
        } catch (IOException ignored) {
        }
    }

    /** Shows a dialog that can only be left by its buttons: purchase, licence key, and the negative one. */
    public static AlertDialog showPurchaseDialog(Activity activity, String title, View view, DialogCallback positive, TaggedHolder negative, String negativeText, DialogCallback neutral) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view).setCancelable(false)
                .setPositiveButton("Purchase", new ClickHandler(0, positive))
                .setNegativeButton(negativeText, new ClickHandler(2, negative))
                .setNeutralButton("Enter licence", new ClickHandler(1, neutral)).create();
        dialog.show();
        return dialog;
    }

    /** Shows a message dialog; its button and its closing both run onClose. */
    public static void showMessageDialog(Activity activity, String message, String title, boolean cancelable, TaggedHolder onClose) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setTitle(title).setCancelable(cancelable)
                .setPositiveButton("OK", new ClickHandler(2, onClose)).create();
        dialog.setOnDismissListener(new DismissHandler(0, onClose));
        dialog.show();
    }

    public static String format(String pattern, Object... args) {
        // Uses MessageFormat placeholders, so format("{0} of {1}", 3, 10) gives "3 of 10"; a
        // single quote in the pattern starts quoted text.
        return MessageFormat.format(pattern, args);
    }

    /**
     * Throws with the given message on null and otherwise returns the value unchanged, which
     * callers cast back to their own type.
     */
    public static Object requireNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void requireContext(Context context) {
        requireNonNull(context, "context");
    }

    public static String packageName(Context context) {
        return context.getPackageName();
    }

    /** Whether the shuffle service is running. */
    public static boolean isShuffleServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The running service's class name is matched against the package name plus
        // .SpotifyHandler, so the service must sit directly under the app's package name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(context.getPackageName() + ".SpotifyHandler")) {
                return true;
            }
        }
        return false;
    }
}
