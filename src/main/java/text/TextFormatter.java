/*
 * Static helpers: two ways of joining strings, and applyState, which turns a fragment operation's
 * final state into a view change.
 */
package text;

import android.view.View;
import android.view.ViewGroup;

import app.fragments.Operation;

/** String joining and the view change of a fragment operation's final state. */
public final class TextFormatter {
    private TextFormatter() {}

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * Appends to the caller's builder, so text already in sb stays at the front of the result and
     * sb keeps growing.
     */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /** REMOVED takes the view out of its parent; the other states set its visibility. */
    public static void applyState(View view, Operation.State state) {
        switch (state) {
            case REMOVED:
                ViewGroup parent = (ViewGroup) view.getParent();
                // A view that is already detached has no parent and is left as it is.
                if (parent != null) {
                    parent.removeView(view);
                }
                return;
            case VISIBLE:
                view.setVisibility(View.VISIBLE);
                return;
            case GONE:
                view.setVisibility(View.GONE);
                return;
            // Any state other than REMOVED, VISIBLE and GONE ends as INVISIBLE.
            default:
                view.setVisibility(View.INVISIBLE);
        }
    }
}
