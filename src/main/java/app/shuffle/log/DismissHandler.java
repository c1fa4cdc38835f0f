/*
 * Finishes or notifies whatever a dialog belongs to when it is dismissed. The kind passed at
 * construction picks how target is cast and which object is reached. Kind 0 runs a TaggedHolder
 * and logs its errors, and unknown kinds forward the dismissal to a DialogFragment.
 */
package app.shuffle.log;

import app.dispatch.ErrorMessageTask;
import app.dispatch.TaggedHolder;
import app.shuffle.tasks.ConfirmClickListener;
import app.shuffle.tasks.DeletionFinishedTask;
import app.shuffle.tasks.FindTracksUiTask;
import app.shuffle.tasks.PlaylistUiUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import app.util.AppUtils;

import org.zennetia.virtualshufflev2.ConfirmDeletion;
import org.zennetia.virtualshufflev2.CreatePlaylistFromFavouriteSongs;

public final class DismissHandler
    implements android.content.DialogInterface.OnDismissListener
{

    public DismissHandler(int id, Object target)
    {
        kind = id;
        this.target = target;
    }

    @Override
	public final void onDismiss(DialogInterface dialogInterface)
    {
        switch(kind)
        {
        default:
            // The fragment is told of the dismissal only while it still has a dialog; with none,
            // nothing happens.
            androidx.fragment.app.DialogFragment fragment = (androidx.fragment.app.DialogFragment)target;
            Dialog dialog = fragment.getDialog();
            if(dialog != null)
            {
                fragment.onDismiss(dialog);
            }
            return;

        case 0:
            // Failures of the holder are logged, so this kind never throws out of the dismissal.
            try
            {
                TaggedHolder onClose = (TaggedHolder)target;
                if(onClose != null)
                {
                	onClose.run();
                }
            }
            catch(Exception exception)
            {
                AppUtils.logError("Error occurred in onDismissHandler");
                AppUtils.logException(null, exception);
            }
            return;

        // Walks the same DeletionFinishedTask chain as ClickHandler kind 4, so dismissing that
        // dialog also closes the ConfirmDeletion screen; a broken link throws uncaught.
        case 1:
            ((ConfirmDeletion)((ConfirmClickListener)((DeletionFinishedTask)target).dialogHolder.clickHandler.setArray).activity).finish();
            break;

        case 2:
            ((CreatePlaylistFromFavouriteSongs)((PlaylistUiUpdate)target).task.listener.target).finish();
            break;

        case 3:
            ((FindTracksUiTask)target).activity.finish();
            break;

        case 4:
            ((Activity) ((ErrorMessageTask)target).payload).finish();
            break;
        }
        return;
    }

    public final int kind;
    public final Object target;
}
