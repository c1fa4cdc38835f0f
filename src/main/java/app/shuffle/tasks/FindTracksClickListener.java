package app.shuffle.tasks;

import android.view.View;

import org.zennetia.virtualshufflev2.FindTracks;

import app.dispatch.ClearCacheTransaction;

/**
 * Mode 0 starts ClearCacheTransaction 14. Any other mode starts ClearCacheTransaction 15 to load more tracks.
 */
public final class FindTracksClickListener implements View.OnClickListener {
    public final FindTracks tracks;

    public FindTracksClickListener (FindTracks tracks, int mode) {
        this.mode = mode;
        this.tracks = tracks;
    }

    public final int mode;

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                Thread thread = new Thread(new ClearCacheTransaction(14, this));

                thread.start();
                break;
            }

            default: {
                // The button is disabled and the query read on the UI thread before the worker
                // starts. FindTracksResultTask's non-zero mode re-enables the button.
                tracks.loadMoreButton.setEnabled(false);

                tracks.loadMoreButton.setText("Loading...");

                tracks.currentSearchQuery = tracks.searchInput.getText().toString().trim();

                Thread thread = new Thread(new ClearCacheTransaction(15, this));

                thread.start();
            }

        }

    }
}
