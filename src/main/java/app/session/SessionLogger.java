/*
 * Thin wrapper that sends each message to Logger at info level.
 */
package app.session;

import app.shuffle.log.Logger;

public class SessionLogger {

    public void log(String message) {
        Logger.logInfo(message);
    }
}
