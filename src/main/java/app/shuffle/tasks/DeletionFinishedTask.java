package app.shuffle.tasks;

import android.app.AlertDialog;

import org.zennetia.virtualshufflev2.ConfirmDeletion;

import app.shuffle.log.ClickHandler;
import app.shuffle.log.DismissHandler;

/**
 * Ends the delete run on the main thread. Kind 0 (done) closes ConfirmDeletion; 1 (failed), 2 (no
 * connection) and 3 (no authorization) tell the user first, and the notice closes it.
 */
public final class DeletionFinishedTask implements Runnable {
    public final DialogHolder dialogHolder;
    public final int kind;

    public DeletionFinishedTask(DialogHolder dialogHolder, int kind) {
        this.dialogHolder = dialogHolder;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.dialogHolder.dialog.dismiss();
        ConfirmDeletion activity = (ConfirmDeletion) ((ConfirmClickListener) this.dialogHolder.clickHandler.setArray).activity;
        String message;
        switch (this.kind) {
            case 0: {
                activity.finish();
                return;
            }
            case 2: {
                message = "No internet connection";
                break;
            }
            case 3: {
                message = "You lack proper authorization from Spotify.. Click the menu button (3 dots), then click 'Change Spotify Account' to re-authenticate your Spotify account";
                break;
            }
            default: {
                message = "Something went wrong. Please try again later";
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Notice");
        builder.setMessage(message);
        builder.setPositiveButton("Ok", new ClickHandler(4, this));
        builder.setOnDismissListener(new DismissHandler(1, this));
        builder.show();
    }
}
