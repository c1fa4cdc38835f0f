// Stand-in for Spotify's App Remote protocol type com.spotify.protocol.types.PlayerState.
package com.spotify.protocol.types;

public class PlayerState {
    public Track track;
}
