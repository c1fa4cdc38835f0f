/*
 * Runs one step of the ConfirmCombination screen on whatever thread executes it, and the mode
 * decides which step. Mode 0 closes the progress dialog and reports a Spotify failure. Any other
 * mode reads every Playlist flagged selected from Realm, detaches the results, stores them on the
 * activity and posts them to the main thread through ErrorMessageTask.
 */
package app.shuffle.tasks;

import app.util.AppUtils;

import io.realm.RealmQuery;

import java.util.ArrayList;

import org.zennetia.virtualshufflev2.ConfirmCombination;

import models.Playlist;
import app.dispatch.ErrorMessageTask;
import app.shuffle.log.Logger;
import com.google.android.material.snackbar.Snackbar;

public final class ConfirmCombinationTask implements Runnable {
    public final int mode;

    public final ConfirmCombination activity;

    public ConfirmCombinationTask(ConfirmCombination activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only 0 takes the error path, and every other value loads the selection.
        switch(this.mode) {
            case 0: {
                this.activity.dialog.dismiss();
                Snackbar.make(this.activity.progressFrame, "Spotify experienced an error. Try again later.", Snackbar.LENGTH_LONG).show();
                return;
            }
            default: {
                try {
                    io.realm.Realm realm = SpotifyAuthHelper.getRealm();
                    Logger.logInfo("Show all playlists");
                    RealmQuery query = realm.where(Playlist.class);
                    query.equalTo("selected", Boolean.valueOf(true));
                    io.realm.RealmResults results = query.findAll();
                    // A fresh list replaces whatever selection the activity held before, so
                    // repeated runs do not pile up duplicates.
                    this.activity.selectedPlaylists = new ArrayList<Playlist>();
                    int index = 0;
                    while(index < results.size()) {
                        this.activity.selectedPlaylists.add(((Playlist)results.get(index)));
                        ++index;
                    }

                    // copyFromRealm gives unmanaged in-memory copies, so the list no longer
                    // depends on this Realm instance or its thread.
                    this.activity.selectedPlaylists = (ArrayList)realm.copyFromRealm(this.activity.selectedPlaylists);
                    // This task and the detached list go to ErrorMessageTask in mode 5, and the UI
                    // work happens on the main thread.
                    AppUtils.runOnMainThread(new ErrorMessageTask(this, 5, this.activity.selectedPlaylists));
                    return;
                }
                catch(Exception e) {
                    // Any failure in the query or copy is logged, uploaded and shown as a generic
                    // message, and selectedPlaylists may then hold a partial list.
                    Logger.logError("Error occurred in Confirm combination page");
                    AppUtils.logException(null, e);
                    Logger.uploadLogs(this.activity.getApplicationContext());
                    Snackbar.make(this.activity.progressFrame, "Something went wrong", Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }
}
