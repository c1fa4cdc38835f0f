// Stand-in for Spotify's App Remote protocol type com.spotify.protocol.types.Track.
package com.spotify.protocol.types;

public class Track {
    public String uri;
}
