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

/**
 * A single Runnable for several deferred tasks; payload is cast according to kind, and a
 * mismatched pair throws ClassCastException.
 */
public final class DeferredAction implements Runnable {
    // kind selects which deferred task run() performs.
    public final int kind;
    public final Object payload;
    public final int arg;

    /**
     * The first int becomes arg and the second kind, which is the reverse of the field order.
     */
    public DeferredAction(int i, int i2, Object obj) {
        this.kind = i2;
        this.payload = obj;
        this.arg = i;
    }

    public DeferredAction(List list, int i, Throwable th) {
        this.kind = 6;
        AppUtils.requireNonNull(list, "initCallbacks cannot be null");
        // The callbacks are copied, so later changes to the caller's list do not affect which
        // callbacks run sees.
        this.payload = new ArrayList(list);
        this.arg = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((IndexHandler) this.payload).handle(this.arg);
                return;
            case 1:
                AlertDialog confWindow = ((ConfirmCombination)((CombinePlaylistsTask)this.payload).listener.holder.activity).dialog;
                int nextTrackId = this.arg;
                confWindow.setMessage("Adding track " + nextTrackId + " of " + nextTrackId);
                return;
            case 2:
                PositionCallback callback = (PositionCallback) this.payload;
                if (callback != null) {
                    callback.onPosition(this.arg);
                    return;
                }
                return;
            case 3:
                io.realm.Realm realm10 = SpotifyAuthHelper.getRealm();
                // Selected playlists are counted after the realm call and passed on with code 2.
                // Case 4 does the same with 1 for PlaylistTask and 3 for the update.
                realm10.executeTransaction(new PlaylistTask(this.arg, 0, this));
                RealmQuery realmQuery10 = realm10.where(Playlist.class);
                realmQuery10.equalTo("selected", Boolean.TRUE);
                long connected = realmQuery10.count();
                AppUtils.runOnMainThread(new PlaylistCountUpdateTask(this, connected, 2));
                return;
            case 4:
                io.realm.Realm realm11 = SpotifyAuthHelper.getRealm();
                realm11.executeTransaction(new PlaylistTask(this.arg, 1, this));
                RealmQuery realmQuery11 = realm11.where(Playlist.class);
                realmQuery11.equalTo("selected", Boolean.TRUE);
                long queue = realmQuery11.count();
                AppUtils.runOnMainThread(new PlaylistCountUpdateTask(this, queue, 3));
                return;
            case 5:
                ExportPlaylistTask expPlaylistTask = (ExportPlaylistTask)this.payload;
                expPlaylistTask.statusText.setText("Getting track " +
                        ((ExportPlaylistsAdapter)expPlaylistTask.state.target).nextTrackId + " of " + this.arg);
                return;
            case 6:
                ArrayList callbacks = (ArrayList)this.payload;
                int resultAsInt = this.arg;
                int size = callbacks.size();
                int idx = 0;
                // Only a result of 1 notifies the callbacks; any other value walks the list
                // without calling them.
                if (resultAsInt != 1) {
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
                RecyclerView rv = (RecyclerView) this.payload;
                // Nothing scrolls while layout is suppressed; without a layout manager an error is logged
                // instead of scrolling.
                if (!rv.isLayoutSuppressed()) {
                    LayoutManager layoutManager2 = rv.getLayoutManager();
                    if (layoutManager2 == null) {
                        Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                        return;
                    } else {
                        int offset2 = this.arg;
                        rv.smoothScrollToPosition(offset2);
                        return;
                    }
                }
        }
    }
}
