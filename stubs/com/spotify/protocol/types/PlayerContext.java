// Stand-in for Spotify's App Remote protocol type com.spotify.protocol.types.PlayerContext
// (the collection being played), with the members the project reads.
package com.spotify.protocol.types;

public class PlayerContext {
    public String uri;
    public String type;
}
