/*
 * Logging helper that formats the message only when the prefixed tag is loggable at DEBUG.
 */
package logging;

import android.util.Log;

/**
 * Debug logging under the "TRuntime." tags.
 */
public final class Logs {

    private Logs() {
    }

    public static void info(String tag, String format, Object arg) {

        // Older Android versions make isLoggable throw for tags longer than 23 characters, so the
        // tag passed in must be at most 14 characters.
        String fullTag = "TRuntime." + tag;

        if (Log.isLoggable(fullTag, Log.DEBUG)) {

            Log.d(fullTag, String.format(format, arg));

        }

    }

}
