package app.util;

public abstract class SimpleNames extends TextBase {
    /** Returns the part after the last '.', or the whole string if it has none. */
    public static String afterLastDot(String name) {
        // Searching from the last index covers the whole string; "a.b.c" gives "c", "abc." gives
        // "".
        int lastDot = name.lastIndexOf('.', name.length() - 1);
        if (lastDot != -1) {
            name = name.substring(lastDot + 1, name.length());
        }
        return name;
    }
}
