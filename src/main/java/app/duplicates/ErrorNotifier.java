/*
 * Closes an export task's progress dialog and shows a long Snackbar anchored to the item view of
 * that task's view holder, which is read from the task's click listener. kind picks the message: 0
 * gives a generic failure, 1 says a remote server is down, and any other value reports that track
 * information could not be fetched. Kind 0 dismisses the dialog before showing the Snackbar, and
 * the others dismiss it afterwards.
 */
package app.duplicates;

import com.google.android.material.snackbar.Snackbar;

public final class ErrorNotifier implements Runnable {
    public final int kind;
    public final ExportPlaylistTask owner;

    public ErrorNotifier(ExportPlaylistTask task, int kind) {
        this.kind = kind;
        this.owner = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.dialog.dismiss();
                Snackbar.make(((ExportPlaylistViewHolder) this.owner.clickListener.extra).itemView, "Something went wrong", Snackbar.LENGTH_LONG).show();
                return;
            case 1:
                Snackbar.make(((ExportPlaylistViewHolder) this.owner.clickListener.extra).itemView, "Spotify's server is currently down", Snackbar.LENGTH_LONG).show();
                this.owner.dialog.dismiss();
                return;
            default:
                Snackbar.make(((ExportPlaylistViewHolder) this.owner.clickListener.extra).itemView, "Could not get track information", Snackbar.LENGTH_LONG).show();
                this.owner.dialog.dismiss();
                return;
        }
    }
}
