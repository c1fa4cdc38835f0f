/*
 * Runnable that applies a stored state to a SideSheetBehavior when it runs. Only kind 0 does
 * anything; any other kind runs without effect.
 */
package sheets;

import com.google.android.material.sidesheet.SideSheetBehavior;

/** Moves a side sheet to a state when run (kind 0). */
public final class SheetStateRunnable implements Runnable {
    public final int state;
    public final int kind;
    public final SideSheetBehavior behavior;

    public SheetStateRunnable(int state, int kind, SideSheetBehavior behavior) {
        this.state = state;
        this.kind = kind;
        this.behavior = behavior;
    }

    @Override
    public void run() {
        if (kind == 0) {
            behavior.setState(state);
        }
    }
}
