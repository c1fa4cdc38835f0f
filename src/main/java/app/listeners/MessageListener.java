/*
 * Single-method interface, so a lambda can implement it.
 */
package app.listeners;

import android.view.View;

/** Dismisses a view on request; true when it was dismissed. */
public interface MessageListener {
    boolean dismissView(View view);
}
