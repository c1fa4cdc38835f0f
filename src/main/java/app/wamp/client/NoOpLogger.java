package app.wamp.client;

import parse.ParseException;

/**
 * Discards every call; one class serves as both ClientLog's default sink and default listener.
 */
public final class NoOpLogger implements Listener, LogSink {

    public static final NoOpLogger noOpListener = new NoOpLogger();
    public static final NoOpLogger noOpLogger = new NoOpLogger();

    @Override public void onEvent() {}
    @Override public void log(String message, Object... args) {}
    @Override public void logError(ParseException error, String tag, Object... extra) {}
    @Override public void flush() {}
    @Override public void close() {}
}
