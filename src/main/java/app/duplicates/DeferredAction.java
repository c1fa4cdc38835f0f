/*
 * Packs one of several small deferred steps into a Runnable so it can be posted and run later.
 * actionType picks the step that run() performs, and the three untyped slots firstArg, secondArg
 * and index hold that step's inputs. The constructors put values into the slots in the layout each
 * case expects. run() casts them back, so a slot holding the wrong type only fails, with a
 * ClassCastException, when the action runs.
 */
package app.duplicates;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.archive.ModuleNotifier;
import app.shuffle.log.ClickHandler;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Serializable;

import org.json.JSONArray;

import modules.ModuleException;

/**
 * Runnable whose {@code actionType} selects the deferred operation run() performs.
 */
public final class DeferredAction implements Runnable {
    /**
     * Selects the branch in run(). 5 and 6 are set by their own constructors, and any value
     * without a case of its own falls to the module-notifier branch.
     */
    public final int actionType;
    public final Object firstArg;
    /**
     * Integer input of the step: a bottom sheet state, a request code, a typeface style, a session
     * id, or the total count shown in the deletion progress text.
     */
    public final int index;
    public final Object secondArg;

    public DeferredAction(int index, int actionType, Object firstArg, Object secondArg) {
        this.actionType = actionType;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.index = index;
    }

    /**
     * Type 5 holds the TextView in secondArg, the typeface in firstArg and the style in index.
     */
    public DeferredAction(TextView textView, Typeface typeface, int style) {
        this.actionType = 5;
        this.secondArg = textView;
        this.firstArg = typeface;
        this.index = style;
    }

    public DeferredAction(ModuleNotifier moduleNotifier, int sessionId, String packName) {
        this.actionType = 6;
        this.secondArg = moduleNotifier;
        this.index = sessionId;
        this.firstArg = packName;
    }

    /**
     * Used for types 3 and 4, with the registry in firstArg and the request code in index. outcome
     * must be a SynchronousResult for 3 and an IntentSender.SendIntentException for 4.
     */
    public DeferredAction(androidx.activity.result.ActivityResultRegistry registry, int requestCode, Object outcome, int actionType) {
        this.actionType = actionType;
        this.firstArg = registry;
        this.index = requestCode;
        this.secondArg = outcome;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionType) {
            case 0: {
                ((Dialog) this.secondArg).dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(((ExportPlaylistsAdapter) this.firstArg).context);
                builder.setTitle("Notice");
                builder.setMessage("Choose where the playlist should be exported to");
                builder.setPositiveButton("Save File", new ClickHandler(6, this));
                Dialog alert = builder.create();
                alert.show();
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                return;
            }
            case 1: {
                RemoveDuplicatesTask task = (RemoveDuplicatesTask) this.firstArg;
                RemoveDuplicatesAdapter adapter = (RemoveDuplicatesAdapter) task.clickListener.target;
                // Running total: with 40 already counted, a 25-item batch and index 100, the text
                // reads "Deleting track 65 of 100".
                adapter.pendingDeletes = ((JSONArray) this.secondArg).length() + adapter.pendingDeletes;
                task.statusText.setText("Deleting track " + adapter.pendingDeletes + " of " + this.index);
                return;
            }
            case 2:
                ((BottomSheetBehavior) this.firstArg).setState(this.index);
                return;
            case 3: {
                androidx.activity.result.ActivityResultRegistry registry = (androidx.activity.result.ActivityResultRegistry) this.firstArg;
                final Serializable result = (Serializable) ((androidx.activity.result.contract.ActivityResultContract.SynchronousResult) this.secondArg).getValue();
                // An unknown request code drops the result. With no callback for its key, the
                // result is stored under that key instead of being lost; a launched callback gets
                // one result at most once.
                registry.dispatchResult(this.index, result);
                return;
            }
            case 4: {
                // A failed intent-sender launch is reported as a RESULT_CANCELED result whose
                // intent carries the SendIntentException under the contract's extra key.
                Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.secondArg);
                ((androidx.activity.result.ActivityResultRegistry) this.firstArg).dispatchResult(this.index, Activity.RESULT_CANCELED, intent);
                return;
            }
            case 5:
                ((TextView) this.secondArg).setTypeface((Typeface) this.firstArg, this.index);
                return;
            default: {
                ModuleNotifier notifier = (ModuleNotifier) this.secondArg;
                // A ModuleException is logged and swallowed, so run() returns normally and its
                // caller is not told of the failure.
                try {
                    notifier.notifyModuleCompleted((String) this.firstArg, this.index);
                } catch (ModuleException exception) {
                    Object[] args = {exception};
                    ModuleNotifier.logger.error("notifyModuleCompleted failed", args);
                }
                return;
            }
        }
    }
}
