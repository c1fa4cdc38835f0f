/*
 * Receives Spotify player results. Kind 0 stores the current player context's type and URI on the
 * SpotifyHandler. Any other kind watches player states and starts a TrackChangeTask thread when
 * the playing track changes.
 */
package app.shuffle.tasks;

import com.spotify.protocol.types.PlayerContext;
import com.spotify.protocol.types.PlayerState;

import app.wamp.client.ResultListener;
import app.shuffle.log.Logger;

import org.zennetia.virtualshufflev2.SpotifyHandler;

public final class PlayerCallback implements ResultListener {

    public final int kind;

    public final SpotifyHandler handler;

    public PlayerCallback(SpotifyHandler handler, int kind) {

        this.kind = kind;

        this.handler = handler;

    }

    @Override
    public final void onResult(Object result) {

        switch (this.kind) {

            case 0: {

                PlayerContext playerContext = (PlayerContext) result;

                Logger.logInfoFormatted("playerContext.type: {0}", playerContext.type);

                handler.playerContextType = playerContext.type;

                Logger.logInfoFormatted("playerContext.uri: {0}", playerContext.uri);

                handler.playerContextUri = playerContext.uri;

                return;

            }

            default: {

                PlayerState playerState = (PlayerState) result;

                // States without a track are ignored.
                if (playerState.track != null) {

                    Logger.logInfoFormatted("track.uri: {0}", playerState.track.uri);

                    String trackUri = playerState.track.uri;

                    // Start handling a new track only once, and only when it differs from the last one.
                    synchronized (handler) {

                        // The check and both writes share the handler's lock, so two states for
                        // the same new track arriving together start only one thread. With
                        // lastTrackUri "a", a state with "b" starts a task and sets it to "b", and
                        // a repeat "b" does nothing. While processingTrack stays true, even a
                        // different track is ignored.
                        if (!handler.processingTrack && (handler.lastTrackUri == null || !handler.lastTrackUri.equals(trackUri))) {

                            handler.processingTrack = true;

                            handler.lastTrackUri = trackUri;

                            new Thread(new TrackChangeTask(handler)).start();

                        }

                    }

                }

            }

        }

    }

}
