package app.util;

public abstract class SimpleNames extends TextBase {
    /** Returns the part after the last '.', or the whole string if it has none. */
    public static String afterLastDot(String str) {
        // Searching from the last index covers the whole string; "a.b.c" gives "c", "abc." gives
        // "".
        int lastIndexOf = str.lastIndexOf('.', str.length() - 1);
        if (lastIndexOf != -1) {
            str = str.substring(lastIndexOf + 1, str.length());
        }
        return str;
    }
}
