/*
 * Checks the playlist name typed into the combine dialog. If the name is usable, it opens a
 * progress dialog and starts CombinePlaylistsTask on a new thread. The dialog is stored on the
 * ConfirmCombination activity held by the ConfirmClickListener, which is where the worker's
 * progress and result tasks later find it to change its text or dismiss it.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.shuffle.log.Logger;
import com.google.android.material.snackbar.Snackbar;

import com.google.android.material.textfield.TextInputEditText;

import org.zennetia.virtualshufflev2.ConfirmCombination;

public final class CombineDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Reaches the activity, which this class and every task built from it casts to
     * ConfirmCombination.
     */
    public final ConfirmClickListener holder;

    public final TextInputEditText nameInput;

    public CombineDialogClickListener(
            final ConfirmClickListener holder,
            final TextInputEditText editText) {
        this.holder = holder;
        nameInput = editText;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // Trimming makes a name of only spaces count as empty, so it is rejected below; for
        // example, "  Mix " is kept as "Mix".
        final String nameOfPlaylist = nameInput.getText().toString().trim();

        Logger.logInfo("nameOfPlaylist: " + nameOfPlaylist);

        if (nameOfPlaylist.length() == 0) {
            Logger.logInfo("On error, show error");
            Snackbar.make(((ConfirmCombination) holder.activity).progressFrame, "Invalid playlist name", Snackbar.LENGTH_LONG).show();
            return;
        }

        Logger.logInfo("Show a dialog explaining what it's doing");

        final AlertDialog.Builder builder = new AlertDialog.Builder((ConfirmCombination) holder.activity);

        builder.setTitle("Combining playlists");

        builder.setMessage("Getting playlists information...");

        final AlertDialog progressDialog = builder.create();

        final ConfirmCombination activity = (ConfirmCombination) holder.activity;

        // This must be set before the thread starts, because the progress and result tasks read
        // activity.dialog when they run.
        activity.dialog = progressDialog;

        activity.dialog.show();

        // Back presses and outside touches cannot close it, so it stays open until a
        // CombineResultTask step dismisses it.
        activity.dialog.setCancelable(false);
        activity.dialog.setCanceledOnTouchOutside(false);

        // The requests in CombinePlaylistsTask block while they wait, so they run on their own
        // thread instead of in this click callback.
        new Thread(
            new CombinePlaylistsTask(this, nameOfPlaylist)
        ).start();
    }
}
