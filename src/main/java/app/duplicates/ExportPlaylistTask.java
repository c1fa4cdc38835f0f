/*
 * Exports either the liked songs or one playlist by paging through the Spotify Web API with
 * blocking requests and storing each track id as a PlaylistEntry in Realm. run first runs
 * DatabaseCleaner(9) as a transaction and resets the adapter's trackPosition. It then loops,
 * requesting a token and a page, storing its items and following the page's "next" link until it
 * reads "null". Progress, completion and errors are posted to the main thread as
 * ProgressUpdateTask, DeferredAction and ErrorNotifier runnables. The adapter's trackPosition and
 * stopRequested fields are shared with EventStoreTask, which runs inside each playlist store.
 */
package app.duplicates;

import app.shuffle.log.Logger;
import models.PlaylistEntry;
import app.shuffle.tasks.DatabaseCleaner;
import app.shuffle.tasks.EventStoreTask;
import app.shuffle.tasks.FolderInsertTransaction;
import app.shuffle.tasks.PlaylistActionClickListener;
import app.shuffle.tasks.ProgressUpdateTask;
import app.shuffle.tasks.SpotifyAuthHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;
import com.google.android.material.snackbar.Snackbar;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONObject;

// Background task that stores the tracks of a playlist or of the liked songs for the export
public final class ExportPlaylistTask implements Runnable {

    /**
     * Supplies the row index (position), the ExportPlaylistsAdapter (target) and the clicked row's
     * view holder (extra).
     */
    public final PlaylistActionClickListener clickListener;
    /**
     * True takes the liked-songs branch. False exports the playlist at the clicked row.
     */
    public final boolean liked;
    /**
     * Dismissed on a stop request or an unexpected exception, and otherwise handed to
     * DeferredAction when the last page is stored.
     */
    public final AlertDialog dialog;
    public final TextView statusText;

    public ExportPlaylistTask(PlaylistActionClickListener clickListener, boolean liked, AlertDialog dialog, TextView statusText) {
        this.clickListener = clickListener;
        this.liked = liked;
        this.dialog = dialog;
        this.statusText = statusText;
    }

    /**
     * Blocks on synchronous network calls, so it must run off the main thread. User-visible
     * updates are handed to AppUtils.runOnMainThread as Runnables rather than made here.
     */
    @Override
    public void run() {
        try {
            Logger.logInfo("On click playlist or liked songs");
            Logger.logInfo("index: " + clickListener.position);

            // clickListener must hold an ExportPlaylistsAdapter as target and an ExportPlaylistViewHolder as extra.
            ExportPlaylistsAdapter adapter = (ExportPlaylistsAdapter) clickListener.target;
            int index = clickListener.position;
            Context context = adapter.context;

            // Each page asks getValidToken for a token again with a fresh editor, so a long export
            // does not reuse one token read at the start.
            SharedPreferences prefs = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
            Logger.logInfo("Make request to Spotify to get all tracks in this playlist/liked songs");

            Realm realm = SpotifyAuthHelper.getRealm();

            // Runs before any entry is written. trackPosition is reset right after it, so a new
            // export numbers playlist tracks from 0.
            realm.executeTransaction(new DatabaseCleaner(9));
            adapter.trackPosition = 0;

            // Used only in the playlist URL. The liked branch merely logs it.
            String playlistID = adapter.playlists.get(index).getId();
            Logger.logInfo("playlistID: " + playlistID);

            if (liked) {
                // Only the first page is built here. Later pages come from the "next" field of
                // each response.
                String url = "https://api.spotify.com/v1/me/tracks?limit=50&market=ES&offset=0";
                // Counts items received, not items stored. With 120 liked songs and pages of 50,
                // progress is reported as 50, 100 and then 120 of 120.
                int fetchedSoFar = 0;
                while (true) {
                    SharedPreferences.Editor editor = prefs.edit();
                    String token = SpotifyAuthHelper.getValidToken(prefs, editor, context, null, null);
                    ANResponse response = AndroidNetworking.get(url)
                            .addHeaders("Authorization", "Bearer " + token)
                            .build()
                            .executeForJSONObject();
                    Logger.logInfo("code: " + response.getOkHttpResponse().code());
                    // Any status other than 200 ends the liked export through the else branch with
                    // ErrorNotifier mode 0.
                    if (response.getOkHttpResponse().code() == 200) {
                        Logger.logInfo("Save liked songs playlist in database");
                        JSONObject result = (JSONObject) response.getResult();
                        int fetchedTracksTotal = result.getInt("total");
                        Logger.logInfo("total: " + fetchedTracksTotal);
                        fetchedSoFar = fetchedSoFar + result.getJSONArray("items").length();
                        Logger.logInfo("result:");
                        Logger.logFields(result);
                        AppUtils.runOnMainThread(new ProgressUpdateTask(this, fetchedSoFar, fetchedTracksTotal, 3));
                        for (int i = 0; i < result.getJSONArray("items").length(); i++) {
                            String trackID = result.getJSONArray("items").getJSONObject(i).getJSONObject("track").getString("id");
                            Logger.logInfo("Make sure song does not appear twice");
                            // The lookup runs over all PlaylistEntry rows by id, whatever their
                            // folder. A track already stored is written only once.
                            RealmQuery<PlaylistEntry> query = realm.where(PlaylistEntry.class);
                            query.equalTo("id", trackID);
                            PlaylistEntry existing = query.findFirst();
                            if (existing != null) {
                                Logger.logInfo("This track was found in the database. Skipping");
                            } else {
                                // Every liked entry gets position 0 and the folder name
                                // "LIKED_SONGS", unlike playlist entries, which get consecutive
                                // positions.
                                PlaylistEntry playlistEntry = new PlaylistEntry(0, "LIKED_SONGS", trackID);
                                FolderInsertTransaction task = new FolderInsertTransaction(playlistEntry, 1);
                                realm.executeTransaction(task);
                            }
                        }
                        // org.json's getString turns a JSON null into the string "null", which is
                        // how the last page is recognised.
                        url = result.getString("next");
                        Logger.logInfo("url: " + url);
                        if (url.equals("null")) {
                            Logger.logInfo("Show an alert dialog telling the user they need to save the file somewhere.");
                            // Posted once, after the last page is stored, so the save step starts
                            // only when the whole list is in Realm.
                            AppUtils.runOnMainThread(new DeferredAction(index, 0, adapter, dialog));
                            break;
                        } else {
                            continue;
                        }
                    } else {
                        Logger.logError("Could not get liked songs");
                        Throwable error = response.getError();
                        AppUtils.logException(null, error);
                        Logger.uploadLogs(context);
                        // Returning here skips the outer catch, so no generic "Something went
                        // wrong" Snackbar is added to the ErrorNotifier message.
                        Runnable notifier = new ErrorNotifier(this, 0);
                        AppUtils.runOnMainThread(notifier);
                        return;
                    }
                }
            } else {
                // The fields filter trims each response to next, total and track ids, which are
                // all the loop reads.
                String url = "https://api.spotify.com/v1/playlists/" + playlistID + "/tracks?market=ES&fields=next,total,items(track(id))&limit=50&offset=0";
                Logger.logInfo("url: " + url);
                int i;
                while (true) {
                    SharedPreferences.Editor editor = prefs.edit();
                    String token = SpotifyAuthHelper.getValidToken(prefs, editor, context, null, null);
                    ArrayList<PlaylistEntry> oldPlaylistEntries = new ArrayList<>();
                    Logger.logInfo("Keep getting tracks until no other track can be obtained");
                    ANResponse response = AndroidNetworking.get(url)
                            .addHeaders("Authorization", "Bearer " + token)
                            .build()
                            .executeForJSONObject();
                    Logger.logInfo("code: " + response.getOkHttpResponse().code());
                    if (response.getOkHttpResponse().code() == 200) {
                        JSONObject result = (JSONObject) response.getResult();

                        Logger.logInfo("result:");
                        Logger.logFields(result);
                        int totalNumberOfTracks = result.getInt("total");
                        Logger.logInfo("totalNumberOfTracks: " + totalNumberOfTracks);
                        // The next link is read before the items are stored. If a stop ends the
                        // run mid-page, no further page is requested.
                        url = result.getString("next");
                        Logger.logInfo("url: " + url);

                        for (i = 0; i < result.getJSONArray("items").length(); ++i) {
                            Logger.logInfo("i: " + i);
                            PlaylistEntry track;
                            // An item whose track object cannot be read is skipped before
                            // trackPosition is advanced, so positions stay consecutive.
                            try {
                                JSONObject jsonTrack = result.getJSONArray("items").getJSONObject(i);
                                // The same id as playlistID, so every entry of this export shares
                                // one folder.
                                String folderId = adapter.playlists.get(index).getId();

                                String id = jsonTrack.getJSONObject("track").getString("id");
                                // Positions come from a counter on the adapter, reset when an
                                // export starts. They continue across pages.
                                int position = adapter.trackPosition++;

                                track = new PlaylistEntry(position, folderId, id);
                            } catch (Exception e) {
                                // Items whose track cannot be read are skipped
                                continue;
                            }
                            // Cleared before each store and checked right after it. A stop raised
                            // while this item is stored ends the run and dismisses the dialog.
                            adapter.stopRequested = false;

                            ExportPlaylistViewHolder viewHolder = (ExportPlaylistViewHolder) clickListener.extra;
                            // The transaction runs synchronously on this worker thread.
                            // EventStoreTask receives this task and the row's view holder, and it
                            // may set adapter.stopRequested, which is checked right below.
                            EventStoreTask eventStoreTask = new EventStoreTask(this, track, viewHolder, 1);
                            realm.executeTransaction(eventStoreTask);

                            if (adapter.stopRequested) { dialog.dismiss(); return; }
                        }
                        // This is the app.dispatch DeferredAction, not the package's own class. It
                        // is posted after every page with the playlist's total and mode 5.
                        AppUtils.runOnMainThread(new app.dispatch.DeferredAction(totalNumberOfTracks, 5, this));

                        if (url.equals("null")) {
                            Logger.logInfo("Show an alert dialog telling the user they need to save the file somewhere.");
                            AppUtils.runOnMainThread(new DeferredAction(index, 0, adapter, dialog));
                            break;
                        }
                    } else if(response.getOkHttpResponse().code() == 500) {
                        Logger.logInfo("Spotify experienced an internal error");
                        Runnable notifier = new ErrorNotifier(this, 1);
                        AppUtils.runOnMainThread(notifier);
                        break;
                    } else {
                        Logger.logError("Error occurred while trying to get playlist tracks in Export Playlist Adapter");
                        Logger.logError("Message");
                        AppUtils.logException(null, response.getError());
                        Logger.uploadLogs(context);
                        Runnable notifier = new ErrorNotifier(this, 2);
                        AppUtils.runOnMainThread(notifier);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("Error occurred while trying to export playlists");
            AppUtils.logException(null, e);
            // The adapter is cast again because the local variable is out of scope in the catch.
            Logger.uploadLogs(((ExportPlaylistsAdapter) clickListener.target).context);
            Snackbar.make(((ExportPlaylistViewHolder) clickListener.extra).itemView, "Something went wrong", Snackbar.LENGTH_LONG).show();
            // The dismiss has its own try, so a failing dismiss does not escape run after the
            // error is already logged and shown.
            try {dialog.dismiss();} catch(Exception ignored){}
        }
    }
}
