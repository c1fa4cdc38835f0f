/*
 * Shows the stored text as a long Snackbar on the permissionLayout of an ImportPlaylist screen,
 * then dismisses the holder's dialog. The activity reached through holder.activityHolder must be
 * an ImportPlaylist, or the cast throws before the dialog is dismissed.
 */
package app.shuffle.tasks;

import com.google.android.material.snackbar.Snackbar;

import org.zennetia.virtualshufflev2.ImportPlaylist;

public final class ImportDismissTask implements Runnable {
    public final int kind;
    public final DialogHolder holder;
    public final String playlistName;

    public ImportDismissTask(DialogHolder holder, String playlistName, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.playlistName = playlistName;
    }

    @Override
    public final void run() {
        // Every kind value, 0 or otherwise, takes the same two steps.
        switch (this.kind) {
            case 0:
                Snackbar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, this.playlistName, Snackbar.LENGTH_LONG).show();
                holder.dialog.dismiss();
                return;
            default:
                Snackbar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, this.playlistName, Snackbar.LENGTH_LONG).show();
                holder.dialog.dismiss();
                return;
        }
    }
}
