/*
 * Click handler for rows of the export and remove-duplicates playlist lists. On a tap it casts
 * target to the matching adapter, logs the position and opens a progress dialog on the adapter's
 * context that cannot be dismissed. It then sets the dialog's status line and starts the export or
 * duplicate-removal task on a new thread, handing it this listener, the dialog and the status
 * view. The task reads position and target back from the listener and is what later closes the
 * dialog.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.duplicates.ExportPlaylistTask;
import app.duplicates.ExportPlaylistsAdapter;
import app.duplicates.RemoveDuplicatesAdapter;
import app.duplicates.RemoveDuplicatesTask;
import app.shuffle.log.Logger;

import org.zennetia.virtualshufflev2.R;

/**
 * Row tap of the playlist tool lists. target is the adapter and extra the row's holder. Kind 1
 * exports the playlist at position (ExportPlaylists), kind 2 removes its duplicate tracks
 * (RemoveDuplicates). Both run their task on a new thread behind a progress dialog.
 */
public final class PlaylistActionClickListener implements View.OnClickListener {
    public final int position;
    public final int kind;
    public final Object target;
    public final Object extra;

    public PlaylistActionClickListener(int position, int kind, Object target, Object extra) {
        this.position = position;
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 1 exports; every other kind falls through to the duplicate-removal branch.
        switch (this.kind) {
            case 1: {
                ExportPlaylistsAdapter adapter = (ExportPlaylistsAdapter) this.target;
                Logger.logInfo("Export playlist at index " + this.position);
                AlertDialog dialog = showProgress(adapter.context, "Getting playlist tracks");
                // The status view is looked up only after showProgress has called show(), when the
                // dialog's content view exists.
                TextView statusText = dialog.findViewById(R.id.totalFound);
                statusText.setText("Getting tracks");
                // A row whose playlist id equals LIKED_SONGS is exported with liked set to true;
                // every other id gives false.
                boolean liked = "LIKED_SONGS".equals(adapter.playlists.get(this.position).getId());
                new Thread(new ExportPlaylistTask(this, liked, dialog, statusText)).start();
                return;
            }
            default: {
                RemoveDuplicatesAdapter adapter = (RemoveDuplicatesAdapter) this.target;
                Logger.logInfo("Remove duplicates of playlist at index " + this.position);
                AlertDialog dialog = showProgress(adapter.context, "Removing duplicate tracks");
                TextView statusText = dialog.findViewById(R.id.totalFound);
                statusText.setText("Getting tracks");
                new Thread(new RemoveDuplicatesTask(this, dialog, statusText)).start();
            }
        }
    }

    // The dialog stays open until the task dismisses it.
    private static AlertDialog showProgress(android.content.Context context, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(LayoutInflater.from(context).inflate(R.layout.progress_alert, null));
        builder.setTitle(title);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Cancelability is switched off after show(), so neither the back key nor a tap outside
        // can close the dialog while the task still holds it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
