package app.duplicates;

import com.google.android.material.snackbar.Snackbar;

// Shows errors and status texts of the duplicate removal, chosen by mode
public final class DialogUpdateTask implements Runnable {
    public final int mode;
    public final RemoveDuplicatesTask dialogHolder;

    public DialogUpdateTask(RemoveDuplicatesTask dialogHolder, int mode) {
        this.mode = mode;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void run() {
        // host.extra must be a RemoveDuplicatesViewHolder and host.target a
        // RemoveDuplicatesAdapter, or the casts below throw. Modes 0 and 1 show the same message.
        switch (mode) {
            case 0:
                RemoveDuplicatesTask dialogHolder0 = dialogHolder;
                Snackbar.make(((RemoveDuplicatesViewHolder) dialogHolder0.clickListener.extra).itemView, "Spotify's server is currently unavailable", Snackbar.LENGTH_LONG).show();
                dialogHolder0.dialog.dismiss();
                break;
            case 1:
                RemoveDuplicatesTask dialogHolder1 = dialogHolder;
                Snackbar.make(((RemoveDuplicatesViewHolder) dialogHolder1.clickListener.extra).itemView, "Spotify's server is currently unavailable", Snackbar.LENGTH_LONG).show();
                dialogHolder1.dialog.dismiss();
                break;
            case 2:
                RemoveDuplicatesTask dialogHolder2 = dialogHolder;
                Snackbar.make(((RemoveDuplicatesViewHolder) dialogHolder2.clickListener.extra).itemView, "Could not get track information", Snackbar.LENGTH_LONG).show();
                dialogHolder2.dialog.dismiss();
                break;
            case 3:
                RemoveDuplicatesTask dialogHolder3 = dialogHolder;
                dialogHolder3.dialog.dismiss();
                Snackbar.make(((RemoveDuplicatesViewHolder) dialogHolder3.clickListener.extra).itemView, "There are no duplicate tracks in that playlist", Snackbar.LENGTH_LONG).show();
                break;
            case 4:
                RemoveDuplicatesTask dialogHolder4 = dialogHolder;
                // duplicateCount is read when this runs, not when the task was created.
                dialogHolder4.statusText.setText("Found " + ((RemoveDuplicatesAdapter) dialogHolder4.clickListener.target).duplicateCount + " duplicate(s)\n" + "Deleting them from the playlist");
                break;
            // Any mode other than 0 to 4 shows this text.
            default:
                dialogHolder.statusText.setText("Getting the new state of the playlist");
        }
    }
}
