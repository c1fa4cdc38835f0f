/*
 * Writes an "index of total" progress message for several jobs. The mode decides both how target
 * is cast and which view gets the text: 0 writes the combine dialog, 1 a DialogHolder's dialog, 2
 * the FindTracks text view, and any other value an ExportPlaylistTask's status text.
 */
package app.shuffle.tasks;

import app.duplicates.ExportPlaylistTask;

import org.zennetia.virtualshufflev2.ConfirmCombination;
import org.zennetia.virtualshufflev2.FindTracks;

public final class ProgressUpdateTask implements Runnable {

    /**
     * This must agree with the type of target, since each case casts target without checking it.
     */
    public final int mode;

    public final Object target;

    public final int index;

    public final int total;

    public ProgressUpdateTask(final Object target, final int index, final int total, final int mode) {
        this.mode = mode;
        this.index = index;
        this.total = total;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            // For example, index 200 and total 250 give "Adding track 200 of 250".
            case 0:
                // Update the number of tracks added
                final CombinePlaylistsTask task = (CombinePlaylistsTask) target;
                ((ConfirmCombination) task.listener.holder.activity).dialog.setMessage("Adding track " +
                        index + " of " + total);
                break;
            case 1:
                // Update number of playlists deleted
                ((DialogHolder) target).dialog.setMessage("Deleting playlist " + index +
                        " of " + total);
                break;
            case 2:
                // Update the liked songs progress in FindTracks
                ((FindTracks) target).totalTracksText.setText("Getting liked songs " +
                        index + " of " + total);
                break;
            // Any mode other than 0, 1 or 2 lands here, and it uses the same liked-songs wording
            // as mode 2.
            default:
                // Export playlist task
                ((ExportPlaylistTask) target).statusText.setText("Getting liked songs " +
                                index + " of " + total);
        }
    }
}
