/*
 * Main-thread runnable that updates the CombinePlaylists screen reached through owner.data. Mode 0
 * refreshes the load-more button state and redraws the playlist list after new data. Any other
 * mode re-enables the load-more button and puts back its normal label.
 */
package app.shuffle.tasks;

import org.zennetia.virtualshufflev2.CombinePlaylists;

import app.dispatch.ClearCacheTransaction;

/**
 * Posts UI changes for the CombinePlaylists screen. owner.data must be a CombineClickListener,
 * since both branches cast it.
 */
public final class UiUpdateTask implements Runnable {
    public final int mode;

    public final ClearCacheTransaction owner;

    public UiUpdateTask(ClearCacheTransaction owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                // The button update runs before notifyDataSetChanged so the button and the list
                // both reflect the same loaded playlists.
                CombinePlaylists.updateLoadMoreButton(((CombineClickListener) this.owner.data).activity);
                ((CombineClickListener) this.owner.data).activity.playlistAdapter.notifyDataSetChanged();
                return;
            }
            default: {
                ((CombineClickListener) this.owner.data).activity.loadMoreButton.setEnabled(true);
                ((CombineClickListener) this.owner.data).activity.loadMoreButton.setText("Get More Playlists");
                return;
            }
        }
    }
}
