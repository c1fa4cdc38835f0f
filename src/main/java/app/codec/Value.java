/*
 * Keeps one JSON element undecoded, so the Decoder can later map it onto whatever type the caller
 * asks for.
 */
package app.codec;

import com.google.gson.JsonElement;

/**
 * One element of a message received from the Spotify app, kept as a JSON tree until it is decoded.
 */
public class Value {

    public final JsonElement element;

    public Value(JsonElement element) {
        this.element = element;
    }

    public String asString() {
        // Gson throws when the element is not a single primitive, for example an object or an
        // array of several items.
        return element.getAsString();
    }

    public int asInt() {
        return element.getAsInt();
    }
}
