// Stand-in for Spotify's App Remote protocol type com.spotify.protocol.types.Empty (a reply without data).
package com.spotify.protocol.types;

public class Empty {
}
