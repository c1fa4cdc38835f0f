// Stand-in for Spotify's App Remote protocol type com.spotify.protocol.types.Message.
package com.spotify.protocol.types;

public class Message {
    public final String message;

    public Message(String message) {
        this.message = message;
    }
}
