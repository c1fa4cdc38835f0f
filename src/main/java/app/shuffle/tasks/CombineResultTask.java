/*
 * Turns a step code from CombinePlaylistsTask into the matching change on the ConfirmCombination
 * activity. Depending on the step, it shows an error snackbar on progressFrame and dismisses the
 * progress dialog, or on success dismisses the dialog and finishes the activity. Because it
 * touches views, which Android allows only on the main thread, the worker hands it to
 * AppUtils.runOnMainThread instead of calling run itself.
 */
package app.shuffle.tasks;

import app.shuffle.log.Logger;
import com.google.android.material.snackbar.Snackbar;

import org.zennetia.virtualshufflev2.ConfirmCombination;

public final class CombineResultTask implements Runnable {

    /**
     * Chooses the branch in run; any value not matched by a case falls to the default branch.
     */
    public final int step;

    /**
     * The activity is reached through task.listener.holder.activity, and every branch casts it to
     * ConfirmCombination.
     */
    public final CombinePlaylistsTask task;

    public CombineResultTask(final CombinePlaylistsTask task, final int step) {
        this.step = step;
        this.task = task;
    }

    @Override
    public final void run() {
        // Steps: 0 image lookup failed, 1 success (the page closes), 2 any exception, 3 liked
        // songs request failed, 4 playlist tracks request failed, 6 progress text only, 7 user id
        // request failed, 8 create failed. Every step except 6 dismisses the dialog.
        switch (step) {
            case 0:
                Snackbar.make(((ConfirmCombination) task.listener.holder.activity).progressFrame,
                            "Could not get the image of the new playlist", Snackbar.LENGTH_LONG).show();
                ((ConfirmCombination) task.listener.holder.activity).dialog.dismiss();
                break;
            // Success dismisses the dialog and then finishes the activity, so no snackbar is shown
            // on this page.
            case 1:
                Logger.logInfo("Show a snack bar showing that the playlist has been created in the previous page");
                ((ConfirmCombination) task.listener.holder.activity).dialog.dismiss();
                ((ConfirmCombination) task.listener.holder.activity).finish();
                break;
            case 2:
                ((ConfirmCombination) task.listener.holder.activity).dialog.dismiss();
                Logger.logInfo("If error occurs, show error");
                Snackbar.make(((ConfirmCombination) task.listener.holder.activity).progressFrame, "Something went wrong", Snackbar.LENGTH_LONG).show();
                break;
            case 3:
                ((ConfirmCombination) task.listener.holder.activity).dialog.dismiss();
                Snackbar.make(((ConfirmCombination) task.listener.holder.activity).progressFrame, "Something went wrong", Snackbar.LENGTH_LONG).show();
                break;
            case 4:
                Snackbar.make(((ConfirmCombination) task.listener.holder.activity).progressFrame,
                        "Could not get track information", Snackbar.LENGTH_LONG).show();
                ((ConfirmCombination) task.listener.holder.activity).dialog.dismiss();
                break;
            case 5:
                ((ConfirmCombination) task.listener.holder.activity).dialog.dismiss();
                Snackbar.make(((ConfirmCombination) task.listener.holder.activity).progressFrame,
                            "Something went wrong. Please try again later", Snackbar.LENGTH_LONG).show();
                break;
            // Only the dialog text changes here, so the dialog stays open while the worker goes on
            // to create the playlist.
            case 6:
                ((ConfirmCombination) task.listener.holder.activity).dialog.setMessage("Creating playlist...");
                break;
            case 7:
                Snackbar.make(((ConfirmCombination) task.listener.holder.activity).progressFrame, "Could not get your Spotify user ID", Snackbar.LENGTH_LONG).show();
                ((ConfirmCombination) task.listener.holder.activity).dialog.dismiss();
                break;
            // Any step not matched above, including 8, shows the message that the playlist could
            // not be created.
            default: // case 8:
                Snackbar.make(((ConfirmCombination) task.listener.holder.activity).progressFrame, "Could not create your Spotify playlist", Snackbar.LENGTH_LONG).show();
                ((ConfirmCombination) task.listener.holder.activity).dialog.dismiss();
        }
    }
}
