/*
 * Main-thread step after a playlist selection or search change. It reaches the screen or adapter
 * through owner, redraws its list and enables the action button only when enough playlists are
 * selected. owner must be a DispatchTask for modes 0 and 1, and a DeferredAction carrying a
 * PlaylistClickListener for any other mode.
 */
package app.shuffle.tasks;

import app.dispatch.DeferredAction;
import app.duplicates.PlaylistAdapter;

import org.zennetia.virtualshufflev2.CombinePlaylists;
import org.zennetia.virtualshufflev2.DeletePlaylists;

/**
 * Redraws a playlist list after the selection or the search changed and turns its action button
 * on or off by the number of selected playlists: combining needs 2, deleting needs 1. Modes 0 and
 * 1 come from DispatchTask, 2 and 3 from the row click's DeferredAction.
 */
public final class PlaylistCountUpdateTask implements Runnable {
    public final Object owner;
    public final long selectedCount;
    public final int mode;

    public PlaylistCountUpdateTask(Object owner, long selectedCount, int mode) {
        this.owner = owner;
        this.selectedCount = selectedCount;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                CombinePlaylists combinePlaylists = (CombinePlaylists) ((DispatchTask) this.owner).target;
                CombinePlaylists.updateLoadMoreButton(combinePlaylists);
                combinePlaylists.playlistAdapter.notifyDataSetChanged();
                // For example, one selected playlist leaves Combine disabled here but enables
                // Delete in mode 1.
                combinePlaylists.combineButton.setEnabled(this.selectedCount >= 2);
                return;
            }
            case 1: {
                DeletePlaylists deletePlaylists = (DeletePlaylists) ((DispatchTask) this.owner).target;
                DeletePlaylists.updateLoadMoreVisibility(deletePlaylists);
                deletePlaylists.playlistAdapter.notifyDataSetChanged();
                deletePlaylists.deleteButton.setEnabled(this.selectedCount >= 1);
                return;
            }
            default: {
                PlaylistAdapter adapter = (PlaylistAdapter) ((PlaylistClickListener) ((DeferredAction) this.owner).payload).target;
                adapter.notifyDataSetChanged();
                // Mode 2 needs two selections and every other mode reaching here needs one, so a
                // count of 1 enables the button in mode 3 but not in mode 2.
                adapter.button.setEnabled(this.selectedCount >= (this.mode == 2 ? 2 : 1));
            }
        }
    }
}
