/*
 * Converts between message text and the value wrappers using one shared Gson instance. parse
 * expects the text to be a JSON array. decode maps a Value onto a protocol class by reflection,
 * and toJson reports serialisation failures as ParseException.
 */
package app.codec;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import parse.ParseException;

/**
 * Turns message text into values and values into the protocol types.
 */
public class Decoder {

    public final Gson gson = new Gson();

    public ArrayValue parse(String json) {
        // Text that is valid JSON but not an array makes getAsJsonArray throw
        // IllegalStateException.
        return new ArrayValue(JsonParser.parseString(json).getAsJsonArray());
    }

    public String encode(Object[] message) {
        return gson.toJson(message);
    }

    public Object decode(Value value, Class type) {
        return gson.fromJson(value.element, type);
    }

    public String toJson(Value value) throws ParseException {
        try {
            return gson.toJson(value.element);
        } catch (RuntimeException e) {
            // Any runtime error from Gson comes out as the checked ParseException, with the
            // original as its cause.
            throw new ParseException(e);
        }
    }
}
