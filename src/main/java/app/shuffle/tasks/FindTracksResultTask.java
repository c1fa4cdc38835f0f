package app.shuffle.tasks;

import org.zennetia.virtualshufflev2.FindTracks;

import app.dispatch.TaskRunner;

/**
 * holder.payload must be a FindTracksClickListener, or the casts throw ClassCastException. Mode 0
 * redraws the search results. Other modes restore the load-more button.
 */
public final class FindTracksResultTask implements Runnable {

    public final int mode;
    public final TaskRunner holder;

    public FindTracksResultTask(TaskRunner holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                TaskRunner holder = this.holder;
                FindTracks.updateSearchResults(((FindTracksClickListener) holder.payload).tracks);
                ((FindTracksClickListener) holder.payload).tracks.trackAdapter.refresh();
                break;
            }
            default: {
                TaskRunner holder = this.holder;
                ((FindTracksClickListener) holder.payload).tracks.loadMoreButton.setEnabled(true);
                ((FindTracksClickListener) holder.payload).tracks.loadMoreButton.setText("Get More Tracks");
            }

        }

    }
}
