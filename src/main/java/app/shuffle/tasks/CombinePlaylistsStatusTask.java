/*
 * Runnable holding a DispatchTask and an action code. run reads the CombinePlaylists screen from
 * owner.target and changes its status label, so it must run on the main thread, where views may be
 * touched.
 */
package app.shuffle.tasks;

import android.view.View;

import org.zennetia.virtualshufflev2.CombinePlaylists;

/**
 * Shows the "filtered" label for action 0 and hides it for any other value, as DeleteFilterUpdate
 * does for the delete screen.
 */
public final class CombinePlaylistsStatusTask implements Runnable {
    public final int action;
    public final DispatchTask owner;

    public CombinePlaylistsStatusTask(DispatchTask owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // owner.target is cast on each use, and a target of any other type throws
        // ClassCastException.
        switch (this.action) {
            case 0:
                ((CombinePlaylists) this.owner.target).statusText.setVisibility(View.VISIBLE);
                ((CombinePlaylists) this.owner.target).statusText.setText("Results are filtered");
                break;
            default:
                ((CombinePlaylists) this.owner.target).statusText.setVisibility(View.GONE);
        }
    }
}
