/*
 * Holds one deferred action as a kind code, a payload object and an int argument, and performs it
 * when run. run() switches on kind, casts the payload to the type that branch needs and feeds it
 * arg. The branches update a dialog or status text, call a handler or position callback, run a
 * Realm transaction and then post a count, notify emoji callbacks, or smooth-scroll a
 * RecyclerView. A payload of the wrong type for its kind fails with ClassCastException only when
 * run() reaches that branch.
 */
package app.dispatch;

import app.callbacks.PositionCallback;
import app.duplicates.ExportPlaylistsAdapter;
import app.duplicates.ExportPlaylistTask;
import app.duplicates.PlaylistTask;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;
import models.Playlist;
import app.shuffle.tasks.CombinePlaylistsTask;
import app.shuffle.tasks.PlaylistCountUpdateTask;
import app.shuffle.tasks.SpotifyAuthHelper;

import android.app.AlertDialog;
import android.util.Log;

import androidx.emoji2.text.EmojiCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

import org.zennetia.virtualshufflev2.ConfirmCombination;

public final class DeferredAction implements Runnable {
    // kind selects which deferred task run() performs.
    public final int kind;
    /**
     * run() casts this according to kind; kind 2 accepts a null payload and then does nothing.
     */
    public final Object payload;
    public final int arg;

    /**
     * Takes arg before kind, the reverse of the field order, so swapping the two int arguments
     * still compiles but runs the wrong branch.
     */
    public DeferredAction(int arg, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
        this.arg = arg;
    }

    public DeferredAction(List initCallbacks, int loadState, Throwable throwable) {
        this.kind = 6;
        AppUtils.requireNonNull(initCallbacks, "initCallbacks cannot be null");
        // Copying the list means later additions or removals in the caller's list do not change
        // which callbacks are notified; kind is fixed at 6 to match this payload.
        this.payload = new ArrayList(initCallbacks);
        this.arg = loadState;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((IndexHandler) this.payload).handle(this.arg);
                return;
            case 1:
                AlertDialog confirmDialog = ((ConfirmCombination)((CombinePlaylistsTask)this.payload).listener.holder.activity).dialog;
                int totalTracks = this.arg;
                confirmDialog.setMessage("Adding track " + totalTracks + " of " + totalTracks);
                return;
            case 2:
                PositionCallback callback = (PositionCallback) this.payload;
                if (callback != null) {
                    callback.onPosition(this.arg);
                    return;
                }
                return;
            case 3:
                io.realm.Realm combineRealm = SpotifyAuthHelper.getRealm();
                // executeTransaction runs synchronously on the Realm from getRealm, so the count
                // of selected playlists taken below already includes the transaction's changes.
                combineRealm.executeTransaction(new PlaylistTask(this.arg, 0, this));
                RealmQuery combineSelectedQuery = combineRealm.where(Playlist.class);
                combineSelectedQuery.equalTo("selected", Boolean.TRUE);
                long combineSelectedCount = combineSelectedQuery.count();
                // Only the finished count goes to the main thread. The tag 2 here differs from the
                // 3 in the next branch, which otherwise repeats this one with PlaylistTask mode 1
                // instead of 0.
                AppUtils.runOnMainThread(new PlaylistCountUpdateTask(this, combineSelectedCount, 2));
                return;
            case 4:
                io.realm.Realm deleteRealm = SpotifyAuthHelper.getRealm();
                deleteRealm.executeTransaction(new PlaylistTask(this.arg, 1, this));
                RealmQuery deleteSelectedQuery = deleteRealm.where(Playlist.class);
                deleteSelectedQuery.equalTo("selected", Boolean.TRUE);
                long deleteSelectedCount = deleteSelectedQuery.count();
                AppUtils.runOnMainThread(new PlaylistCountUpdateTask(this, deleteSelectedCount, 3));
                return;
            case 5:
                ExportPlaylistTask exportTask = (ExportPlaylistTask)this.payload;
                exportTask.statusText.setText("Getting track " +
                        ((ExportPlaylistsAdapter)exportTask.clickListener.target).trackPosition + " of " + this.arg);
                return;
            case 6:
                ArrayList callbacks = (ArrayList)this.payload;
                int loadState = this.arg;
                int size = callbacks.size();
                int idx = 0;
                // Callbacks get onInitialized only when the load state is LOAD_STATE_SUCCEEDED.
                // For any other state the loop just calls getClass() on each entry, which notifies
                // none of them and throws NullPointerException on a null entry.
                if (loadState != EmojiCompat.LOAD_STATE_SUCCEEDED) {
                    while (idx < size) {
                        ((EmojiCompat.InitCallback)callbacks.get(idx)).getClass();
                        idx++;
                    }
                    return;
                }
                while (idx < size) {
                    ((EmojiCompat.InitCallback)callbacks.get(idx)).onInitialized();
                    idx++;
                }
                return;
            default:
                // Every kind not matched above lands here, so the payload must be a RecyclerView
                // and arg the adapter position to scroll to.
                RecyclerView recyclerView = (RecyclerView) this.payload;
                // Nothing scrolls while layout is suppressed; without a layout manager an error is logged
                // instead of scrolling.
                if (!recyclerView.isLayoutSuppressed()) {
                    LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                        return;
                    } else {
                        int position = this.arg;
                        recyclerView.smoothScrollToPosition(position);
                        return;
                    }
                }
        }
    }
}
