/*
 * Starts a ClearCacheTransaction on a new thread whenever a button in FindTracks is clicked,
 * passing the listener itself so that the worker can reach the activity and the mode. For
 * load-more clicks, the view state is changed on the click thread before the worker starts.
 * FindTracksResultTask's non-zero mode is what turns the button back on.
 */
package app.shuffle.tasks;

import android.view.View;

import org.zennetia.virtualshufflev2.FindTracks;

import app.dispatch.ClearCacheTransaction;

/**
 * Mode 0 starts ClearCacheTransaction 14. Any other mode starts ClearCacheTransaction 15 to load more tracks.
 */
public final class FindTracksClickListener implements View.OnClickListener {
    public final FindTracks activity;

    public FindTracksClickListener (FindTracks activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final int mode;

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                // FindTracksResultTask casts holder.data back to this listener to reach the
                // activity.
                Thread thread = new Thread(new ClearCacheTransaction(14, this));

                thread.start();
                break;
            }

            default: {
                // The button stays disabled until FindTracksResultTask restores it, so repeated
                // taps cannot start a second load while one is running.
                activity.loadMoreButton.setEnabled(false);

                activity.loadMoreButton.setText("Loading...");

                // The trimmed query is stored on the activity before the worker thread starts.
                activity.currentSearchQuery = activity.searchInput.getText().toString().trim();

                Thread thread = new Thread(new ClearCacheTransaction(15, this));

                thread.start();
            }

        }

    }
}
