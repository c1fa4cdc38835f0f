/*
 * Turns a mode number from RemoveDuplicatesTask into a user-visible outcome: modes 0 to 3 end the
 * run with a Snackbar on the clicked row and close the task's dialog, while 4 and any other value
 * only rewrite the task's status text. It touches Android views, which Android allows only on the
 * main thread.
 */
package app.duplicates;

import com.google.android.material.snackbar.Snackbar;

// Shows errors and status texts of the duplicate removal, chosen by mode
public final class DialogUpdateTask implements Runnable {
    public final int mode;
    public final RemoveDuplicatesTask task;

    /**
     * The task must already have its clickListener, dialog and statusText set, because run reads
     * all three.
     */
    public DialogUpdateTask(RemoveDuplicatesTask task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void run() {
        // clickListener.extra must be a RemoveDuplicatesViewHolder and clickListener.target a
        // RemoveDuplicatesAdapter, or the casts below throw. Modes 0 and 1 show the same message.
        switch (mode) {
            case 0:
                Snackbar.make(((RemoveDuplicatesViewHolder) task.clickListener.extra).itemView, "Spotify's server is currently unavailable", Snackbar.LENGTH_LONG).show();
                task.dialog.dismiss();
                break;
            case 1:
                Snackbar.make(((RemoveDuplicatesViewHolder) task.clickListener.extra).itemView, "Spotify's server is currently unavailable", Snackbar.LENGTH_LONG).show();
                task.dialog.dismiss();
                break;
            // Mode 2 is a failure to read track data, not a server outage.
            case 2:
                Snackbar.make(((RemoveDuplicatesViewHolder) task.clickListener.extra).itemView, "Could not get track information", Snackbar.LENGTH_LONG).show();
                task.dialog.dismiss();
                break;
            // Dismisses before showing the Snackbar, the reverse of the other failure modes. The
            // Snackbar is attached to the row's view, not to the dialog, so it still appears.
            case 3:
                task.dialog.dismiss();
                Snackbar.make(((RemoveDuplicatesViewHolder) task.clickListener.extra).itemView, "There are no duplicate tracks in that playlist", Snackbar.LENGTH_LONG).show();
                break;
            case 4:
                // The count is read from the adapter when this runs on the main thread, so it
                // reflects whatever the worker has tallied by then.
                task.statusText.setText("Found " + ((RemoveDuplicatesAdapter) task.clickListener.target).duplicateCount + " duplicate(s)\n" + "Deleting them from the playlist");
                break;
            // Any mode other than 0 to 4, such as 5 or -1, lands here.
            default:
                task.statusText.setText("Getting the new state of the playlist");
        }
    }
}
