/*
 * Runnable that marks the handler as working, runs a TrackInjector for it and always clears
 * processingTrack afterwards.
 */
package app.shuffle.tasks;

import org.zennetia.virtualshufflev2.SpotifyHandler;

/**
 * Runs the track injection for a new track, then lets PlayerCallback start the next one.
 */
public final class TrackChangeTask implements Runnable {

    public final SpotifyHandler handler;

    public TrackChangeTask(SpotifyHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.working = true;
        try {
            new TrackInjector(handler).run();
        } finally {
            // processingTrack is cleared under the handler's lock in finally, so an injector
            // failure still frees the handler for the next track.
            synchronized (handler) {
                handler.processingTrack = false;
            }
        }
    }
}
