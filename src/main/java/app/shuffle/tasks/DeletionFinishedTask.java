/*
 * Main-thread end step of DialogHolder's deletion path. It always dismisses the progress dialog
 * first, then reaches ConfirmDeletion through the ConfirmClickListener held in the ClickHandler's
 * setArray. It needs a DialogHolder built from a ClickHandler: on the import path clickHandler is
 * null and the lookup throws.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;

import org.zennetia.virtualshufflev2.ConfirmDeletion;

import app.shuffle.log.ClickHandler;
import app.shuffle.log.DismissHandler;

/**
 * Ends the delete run on the main thread. Kind 0 (done) closes ConfirmDeletion; 1 (failed) tells
 * the user first, and the notice closes it.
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
        if (this.kind == 0) {
            activity.finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Notice");
        builder.setMessage("Something went wrong. Please try again later");
        // ClickHandler 4 and DismissHandler 1 both receive this task, so either way of closing the
        // notice can act on the screen.
        builder.setPositiveButton("Ok", new ClickHandler(4, this));
        builder.setOnDismissListener(new DismissHandler(1, this));
        builder.show();
    }
}
