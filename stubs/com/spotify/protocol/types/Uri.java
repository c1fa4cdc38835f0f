// Stand-in for Spotify's App Remote protocol type com.spotify.protocol.types.Uri (sent as {"uri": ...}).
package com.spotify.protocol.types;

public class Uri {
    public final String uri;

    public Uri(String uri) {
        this.uri = uri;
    }
}
