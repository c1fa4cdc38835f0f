/*
 * Wraps a parsed JSON array as a message. The whole array stays in the base Value, and each
 * element becomes its own Value in items, in the same order.
 */
package app.codec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole message: its fields, in order, as values.
 */
public class ArrayValue extends Value {

    public final List items = new ArrayList();

    public ArrayValue(JsonArray array) {
        super(array);
        for (JsonElement item : array) {
            // Each Value shares its JsonElement with the array rather than copying it.
            items.add(new Value(item));
        }
    }
}
