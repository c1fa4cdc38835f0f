/*
 * Static logging front: log and flush forward to the replaceable logger sink, which discards
 * everything until another sink is assigned.
 */
package app.wamp.client;

public abstract class ClientLog {

    /**
     * The defaults discard everything; assign a real sink to get output.
     */
    public static LogSink logger = NoOpLogger.noOpLogger;
    public static Listener listener = NoOpLogger.noOpListener;

    public static void flush(String tag, Object... debugParams) {
        logger.flush();
    }

    public static void log(String message, Object... args) {
        logger.log(message, args);
    }
}
