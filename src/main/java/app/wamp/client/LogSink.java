package app.wamp.client;

import parse.ParseException;

/**
 * Destination for ClientLog output; by default NoOpLogger discards everything.
 */
public interface LogSink {

    void flush();

    void log(String message, Object... args);

    void close();

    void logError(ParseException error, String tag, Object... extra);
}
