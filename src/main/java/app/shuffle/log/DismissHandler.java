package app.shuffle.log;

import app.dispatch.ErrorMessageTask;
import app.dispatch.TaggedHolder;
import app.shuffle.tasks.ConfirmClickListener;
import app.shuffle.tasks.DeletionFinishedTask;
import app.shuffle.tasks.FindTracksUiTask;
import app.shuffle.tasks.PlaylistUiUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import app.util.AppUtils;

import org.zennetia.virtualshufflev2.ConfirmDeletion;
import org.zennetia.virtualshufflev2.CreatePlaylistFromFavouriteSongs;

public final class DismissHandler
    implements android.content.DialogInterface.OnDismissListener
{

    public DismissHandler(int id, Object obj)
    {
        kind = id;
        this.setArray = obj;
    }

    @Override
	public final void onDismiss(DialogInterface dialoginterface)
    {
        Object _lcontext = setArray;
        switch(kind)
        {
        default:
            androidx.fragment.app.DialogFragment fragment = (androidx.fragment.app.DialogFragment)_lcontext;
            Dialog dialog = fragment.getDialog();
            if(dialog != null)
            {
                fragment.onDismiss(dialog);
            }
            return;

        case 0: // '\0'
            try
            {
                TaggedHolder taggedholder = (TaggedHolder)_lcontext;
                if(taggedholder != null)
                {
                	taggedholder.run();
                }
            }
            catch(Exception exception)
            {
                AppUtils.logError("Error occurred in onDismissHandler");
                AppUtils.logException(null, exception);
            }
            return;

        case 1: // '\001'
            ((ConfirmDeletion)((ConfirmClickListener)((DeletionFinishedTask)_lcontext).dialogHolder.clickHandler.setArray).activity).finish();
            break;

        case 2: // '\002'
            ((CreatePlaylistFromFavouriteSongs)((PlaylistUiUpdate)_lcontext).task.listener.target).finish();
            break;

        case 3: // '\003'
            ((FindTracksUiTask)_lcontext).tracks.finish();
            break;

        case 4: // '\004'
            ((Activity) (Context) ((ErrorMessageTask)_lcontext).payload).finish();
            break;
        }
        return;
    }

    public final int kind;
    public final Object setArray;
}
