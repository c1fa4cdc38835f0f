/*
 * Holds the flags, speed curve and target list of one auto-scroll; canScroll checks the list in
 * the direction given by the sign of the curve's speed.
 */
package app.ui.scroll;

import android.view.View;
import android.widget.ListView;

/** Auto-scroll of a ListView while a touch rests near its edge; ClearCacheTransaction 28 runs each frame. */
public final class AutoScroller {
    public boolean running;
    public boolean needsStart;
    public boolean sendCancel;
    public final ScrollerState state = new ScrollerState();
    // The view that receives touches (the list itself).
    public final View view;
    public final ListView list;

    public AutoScroller(ListView list) {
        this.view = list;
        this.list = list;
    }

    /** Whether the list can still move in the direction of the scroll speed. */
    public boolean canScroll() {
        // A negative speed checks upward and a positive one downward; for example, -0.4 gives -1.
        return list.canScrollList((int) Math.signum(state.pixelsPerMs));
    }
}
