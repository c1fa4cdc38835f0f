package app.shuffle.tasks;

import org.zennetia.virtualshufflev2.FindTracks;

import app.dispatch.ClearCacheTransaction;

/**
 * holder.data must be a FindTracksClickListener, or the casts throw ClassCastException. Mode 0
 * redraws the search results. Other modes restore the load-more button.
 */
public final class FindTracksResultTask implements Runnable {

    public final int mode;
    public final ClearCacheTransaction holder;

    public FindTracksResultTask(ClearCacheTransaction holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                FindTracks.updateSearchResults(((FindTracksClickListener) holder.data).activity);
                ((FindTracksClickListener) holder.data).activity.trackAdapter.notifyDataSetChanged();
                break;
            }
            default: {
                ((FindTracksClickListener) holder.data).activity.loadMoreButton.setEnabled(true);
                ((FindTracksClickListener) holder.data).activity.loadMoreButton.setText("Get More Tracks");
            }

        }

    }
}
