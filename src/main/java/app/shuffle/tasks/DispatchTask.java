/*
 * Runs one of three jobs, chosen by kind. Kinds 0 and 1 reload up to ten playlists whose names
 * match a search string into the loadedPlaylists list of a CombinePlaylists or DeletePlaylists
 * screen. They post a status task to the main thread before the list is rebuilt and a count task
 * after it. Any other kind drives a SwipeDismissBehavior's settle animation frame by frame and
 * reports the dismissal at the end. The target and payload fields are cast per kind, so the
 * constructor arguments must match the kind used.
 */
package app.shuffle.tasks;

import android.view.View;
import app.util.AppUtils;

import com.google.android.material.behavior.SwipeDismissBehavior;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import models.Playlist;

import org.zennetia.virtualshufflev2.CombinePlaylists;
import org.zennetia.virtualshufflev2.DeletePlaylists;

import androidx.customview.widget.ViewDragHelper;

public final class DispatchTask implements Runnable {

    public final int kind;

    public final Object target;

    public final Object payload;

    public final boolean flag;

    public DispatchTask(int kind, Object target, Object payload, boolean flag) {

        this.kind = kind;

        this.target = target;

        this.payload = payload;

        this.flag = flag;

    }

    @Override
    public final void run() {

        Object payload = this.payload;

        Object target = this.target;

        // Both playlist cases use index as the loop counter that caps copying at ten.
        int index = 0;

        switch (this.kind) {

            case 0: {

                Realm realm = SpotifyAuthHelper.getRealm();

                RealmResults<Playlist> availablePlaylists;

                // A search text that is blank after trimming loads every playlist. Otherwise names
                // are matched as substrings ignoring case, so "  rock " matches "Classic ROCK".
                // Status task 0 is posted for a filtered load and 1 for an unfiltered one.
                if (((String) payload).trim().length() > 0) {

                    RealmQuery<Playlist> playlistQuery = realm.where(Playlist.class);

                    playlistQuery.contains("name", ((String) payload).trim(), Case.INSENSITIVE);

                    availablePlaylists = playlistQuery.findAll();

                    AppUtils.runOnMainThread(new CombinePlaylistsStatusTask(this, 0));

                } else {

                    availablePlaylists = realm.where(Playlist.class).findAll();

                    AppUtils.runOnMainThread(new CombinePlaylistsStatusTask(this, 1));

                }

                RealmQuery<Playlist> playlistQuery = realm.where(Playlist.class);

                // The selected count covers every playlist marked selected, not just the ones
                // matching the search.
                playlistQuery.equalTo("selected", Boolean.TRUE);

                long selectedCount = playlistQuery.count();

                CombinePlaylists playlistCombiner = (CombinePlaylists) target;

                playlistCombiner.loadedPlaylists.clear();

                // Only the first 10 results are shown.
                ArrayList firstPlaylists = new ArrayList();

                while (index < availablePlaylists.size() && index < 10) {

                    firstPlaylists.add(availablePlaylists.get(index));

                    index++;

                }

                // copyFromRealm turns the managed results into detached in-memory copies, so the
                // screen's list holds plain objects rather than live Realm rows.
                List unmanagedPlaylists = realm.copyFromRealm(firstPlaylists);

                playlistCombiner.loadedPlaylists.addAll(unmanagedPlaylists);

                // The count task gets the selected total, with 0 for the combine screen here and 1
                // for the delete screen in case 1.
                AppUtils.runOnMainThread(new PlaylistCountUpdateTask(this, selectedCount, 0));

                return;

            }

            case 1: {

                Realm realm = SpotifyAuthHelper.getRealm();

                RealmResults<Playlist> availablePlaylists;

                // Same flow as case 0, but for the delete screen, with DeleteFilterUpdate as the
                // status task.
                if (((String) payload).trim().length() > 0) {

                    RealmQuery<Playlist> playlistQuery = realm.where(Playlist.class);

                    playlistQuery.contains("name", ((String) payload).trim(), Case.INSENSITIVE);

                    availablePlaylists = playlistQuery.findAll();

                    AppUtils.runOnMainThread(new DeleteFilterUpdate(this, 0));

                } else {

                    availablePlaylists = realm.where(Playlist.class).findAll();

                    AppUtils.runOnMainThread(new DeleteFilterUpdate(this, 1));

                }

                RealmQuery<Playlist> playlistQuery = realm.where(Playlist.class);

                playlistQuery.equalTo("selected", Boolean.TRUE);

                long selectedCount = playlistQuery.count();

                DeletePlaylists playlistDeleter = (DeletePlaylists) target;

                playlistDeleter.loadedPlaylists.clear();

                // Only the first 10 results are shown.
                ArrayList firstPlaylists = new ArrayList();

                while (index < availablePlaylists.size() && index < 10) {

                    firstPlaylists.add(availablePlaylists.get(index));

                    index++;

                }

                List unmanagedPlaylists = realm.copyFromRealm(firstPlaylists);

                playlistDeleter.loadedPlaylists.addAll(unmanagedPlaylists);

                AppUtils.runOnMainThread(new PlaylistCountUpdateTask(this, selectedCount, 1));

                return;

            }

            default: {

                // The target must be the SwipeDismissBehavior and the payload the View being
                // dismissed; the drag helper is read through SwipeDismissAccess.
                SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;

                ViewDragHelper dragHelper = com.google.android.material.behavior.SwipeDismissAccess.dragHelper(behavior);

                View view = (View) payload;

                // While settling continues, this same task re-posts itself each frame. Once it
                // stops, onDismiss runs only if flag is set and the listener is non-null.
                if (dragHelper != null && dragHelper.continueSettling(true)) {

                    // Still settling: run again on the next animation frame.
                    view.postOnAnimation(this);

                } else if (this.flag && behavior.getListener() != null) {

                    behavior.getListener().onDismiss(view);

                }

            }

        }

    }

}
