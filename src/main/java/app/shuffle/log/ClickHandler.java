/*
 * Runs the action for a dialog button press, picked by the kind number given at construction.
 * setArray holds the object that action needs, and each kind casts it to a different type. Kinds 0
 * to 3 run a callback object and log any exception instead of letting it escape the click. Kind 4
 * finishes the ConfirmDeletion activity reached through a DeletionFinishedTask, and kind 5 shows a
 * progress dialog and starts a DialogHolder thread with this handler. Every other kind opens the
 * system document creator to export one playlist as a text file.
 */
package app.shuffle.log;

import app.shuffle.tasks.DeletionFinishedTask;
import app.shuffle.tasks.DialogHolder;
import app.shuffle.tasks.ConfirmClickListener;
import app.shuffle.tasks.MainActivityCallback;
import app.dispatch.TaggedHolder;
import app.duplicates.DeferredAction;
import app.duplicates.ExportPlaylistsAdapter;
import models.Playlist2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import app.util.AppUtils;

import org.zennetia.virtualshufflev2.ConfirmDeletion;

public final class ClickHandler
    implements android.content.DialogInterface.OnClickListener
{

    /**
     * kind and setArray are fixed for the handler's life, so one instance always performs the same
     * action; setArray must hold the type that kind casts it to.
     */
    public ClickHandler(int id, Object obj)
    {
        kind = id;
        this.setArray = obj;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Object _lcontext;
        _lcontext = setArray;
        switch(kind)
        {
        case 0: // '\0'
            try
            {
                // A null callback is skipped; an object of the wrong type throws
                // ClassCastException, which the catch below logs.
                DialogCallback dialogcallback = (DialogCallback)_lcontext;
                if(dialogcallback != null)
                {
                    dialogcallback.run();
                }
                return;
            }
            catch(Exception exception)
            {
                AppUtils.logError("Error occurred in onPositiveButtonHandler");
                AppUtils.logException(null, exception);
            }
            break;

        case 1: // '\001'
            try
            {
                DialogCallback dialogcallback1 = (DialogCallback)_lcontext;
                if(dialogcallback1 != null)
                {
                    dialogcallback1.run();
                }
                break;
            }
            catch(Exception exception1)
            {
                AppUtils.logError("Error occurred in onNeutralButtonHandler");
                AppUtils.logException(null, exception1);
            }
            return;

        case 2: // '\002'
            try
            {
                ((TaggedHolder)(TaggedHolder)_lcontext).run();
                break;
            }
            catch(Exception exception2)
            {
                AppUtils.logError("Error occurred in onNegativeButtonHandler");
                AppUtils.logException(null, exception2);
            }
            break;

        case 3: // '\003'
            try
            {
                // There is no null check here: a null callback throws NullPointerException, which
                // is caught and logged like any other failure.
                MainActivityCallback mainactivitycallback = (MainActivityCallback)_lcontext;
                mainactivitycallback.run();
                return;
            }
            catch(Exception exception3)
            {
                AppUtils.logError("Error occurred in onPositiveButtonHandler");
                AppUtils.logException(null, exception3);
            }
            break;

        // Unlike kinds 0 to 3, a failed cast or a null link in this chain is not caught and
        // reaches the caller of onClick.
        case 4: // '\004'
            ((ConfirmDeletion) ((ConfirmClickListener) (((DeletionFinishedTask) (_lcontext)).dialogHolder.clickHandler.setArray)).activity).finish();
            break;

        case 5: // '\005'
            Logger.logInfo("Show a dialog explaining what it's doing");
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder((ConfirmDeletion) ((ConfirmClickListener) (_lcontext)).activity);
            builder.setTitle("Information");
            builder.setMessage("Deleting playlists...");
            AlertDialog abc_alert_dialog_material = builder.create();
			abc_alert_dialog_material.show();
            // The dialog is made non-cancelable so back presses and outside taps cannot close it
            // while the DialogHolder thread runs.
            abc_alert_dialog_material.setCancelable(false);
            abc_alert_dialog_material.setCanceledOnTouchOutside(false);
            // The work runs on a new thread so the UI thread stays free; the DialogHolder receives
            // both this handler and the dialog.
            new Thread(new DialogHolder(this, abc_alert_dialog_material)).start();
            break;

        default:
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("text/plain");
            DeferredAction deferredaction = (DeferredAction)_lcontext;
            // The proposed file name is the chosen playlist's name plus .txt, e.g. a playlist
            // named Mix at deferredaction.index gives Mix.txt.
            intent.putExtra("android.intent.extra.TITLE", (new StringBuilder()).append(((Playlist2)((ExportPlaylistsAdapter)deferredaction.firstArg).playlists.get(deferredaction.index)).getName()).append(".txt").toString());
            intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()));
            ((ExportPlaylistsAdapter)deferredaction.firstArg).launcher.launch(intent);
            break;
        }
    }

    public final int kind;
    public final Object setArray;
}
