/*
 * Forwards a transport disconnect to its SessionLogger, which writes one info line through Logger.
 */
package app.dispatch;

import app.session.SessionLogger;

/**
 * A session's connection, for ClearCacheTransaction 0 and 1 (nothing creates those).
 */
public class SessionConnection {

    public SessionLogger sessionLogger = new SessionLogger();

    public void onTransportDisconnect() {
        sessionLogger.log("Transport disconnected");
    }
}
