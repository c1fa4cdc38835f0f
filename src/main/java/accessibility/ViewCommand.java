/*
 * Defines one action to run on a view; perform returns true when the view handled it.
 */
package accessibility;

import android.view.View;

/** An accessibility command performed on a view; true when it was handled. */
public interface ViewCommand {
    boolean perform(View view);
}
