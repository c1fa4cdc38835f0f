package app.duplicates;

import app.shuffle.log.Logger;
import models.DuplicateEntry;
import models.Playlist2;
import models.PlaylistEntry;
import app.shuffle.tasks.DatabaseCleaner;
import app.shuffle.tasks.EventStoreTask;
import app.shuffle.tasks.PlaylistActionClickListener;
import app.shuffle.tasks.SpotifyAuthHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;
import com.google.android.material.snackbar.Snackbar;

import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.RealmResults;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable for the duplicate removal of one clicked playlist. It pages through the playlist's
 * tracks and stores one entry per position. It then sends the duplicate positions to Spotify in
 * batches of at most 100 and finally reads the new track total. Any thrown error ends in the outer
 * catch.
 */
public final class RemoveDuplicatesTask implements Runnable {

    public final PlaylistActionClickListener clickListener;
    public final AlertDialog dialog;
    public final TextView statusText;

    public RemoveDuplicatesTask(
            PlaylistActionClickListener clickListener,
            AlertDialog dialog,
            TextView statusText
    ) {
        this.clickListener = clickListener;
        this.dialog = dialog;
        this.statusText = statusText;
    }

    @Override
    public final void run() {

        try {
            Logger.logInfo("On click playlist or liked songs");
            // The click listener must carry the list index, a RemoveDuplicatesAdapter as target
            // and a RemoveDuplicatesViewHolder as extra, or the casts here and in the store step fail.
            int index = this.clickListener.position;
            RemoveDuplicatesAdapter adapter = (RemoveDuplicatesAdapter) this.clickListener.target;

            try {
                Logger.logInfo("index: " + index);
                SharedPreferences sharedPreferences = adapter.context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
                //Create objects to get all tracks in the playlist
                int totalNumberOfTracks;
                Logger.logInfo("Make request to Spotify to get all tracks in this playlist");
                String playlistID = ((Playlist2) adapter.playlists.get(index)).getId();
                Logger.logInfo("playlistID: " + playlistID);
                // The first page starts at offset 0 with 50 items. The fields filter keeps only
                // next, total and each track id, and later pages follow the returned next URL.
                String url = "https://api.spotify.com/v1/playlists/" + playlistID + "/tracks?market=ES&fields=next,total,items(track(id))&limit=50&offset=" + 0;
                Logger.logInfo("url: " + url);
                //Delete all similar tracks from database
                Logger.logInfo("Delete all similar tracks");
                Realm multithreadRealm = SpotifyAuthHelper.getRealm();
                // Old entries are cleared and the counters zeroed before scanning. trackPosition
                // becomes each entry's playlist position, so leftovers from an earlier scan would
                // mix into this one.
                multithreadRealm.executeTransaction(new DatabaseCleaner(10));
                adapter.trackPosition = 0;
                adapter.duplicateCount = 0;
                while (true) {
                    // Get a valid accessToken
                    String accessToken = SpotifyAuthHelper.getValidToken(sharedPreferences, sharedPreferences.edit(), adapter.context, null, null);

                    List<String> response = new ArrayList<>();

                    //Keep getting tracks until no other track can be obtained
                    Logger.logInfo("Keep getting tracks until no other track can be obtained");

                    //Make request to Spotify and get playlist tracks
                    ANResponse tracksResponse = AndroidNetworking.get(url)
                            .addHeaders("Authorization", "Bearer " + accessToken)
                            .build()
                            .executeForJSONObject();
                    Logger.logInfo("code: " + tracksResponse.getOkHttpResponse().code());
                    if (tracksResponse.getOkHttpResponse().code() == 200) {

                        JSONObject tracksResult = (JSONObject) tracksResponse.getResult();
                        Logger.logInfo("result:");
                        Logger.logFields(tracksResult);

                        //get the total number of tracks in playlist
                        totalNumberOfTracks = tracksResult.getInt("total");
                        Logger.logInfo("totalNumberOfTracks: " + totalNumberOfTracks);
                        // org.json returns the text "null" for a JSON null next, which is why the
                        // end-of-pages test below compares against that string.
                        url = tracksResult.getString("next");
                        Logger.logInfo("url: " + url);

                        //Go through every item of this batch
                        for (int i = 0; i < tracksResult.getJSONArray("items").length(); i++) {

                            //trackPosition will be incremented
                            try {
                                //Get the i track
                                JSONObject track = tracksResult.getJSONArray("items").getJSONObject(i);

                                //Check if track is null
                                Logger.logInfo("Check if track is null");
                                try {
                                    track.getJSONObject("track");
                                } catch (JSONException ignored) {
                                    //A missing track object throws here
                                    //If so, go to next track, but remember to increment trackPosition
                                    Logger.logInfo("If so, go to next track, but remember to increment trackPosition");
                                    // getJSONObject throws for both a missing key and a JSON null.
                                    // Such items still advance trackPosition, so stored positions
                                    // stay equal to each track's index on Spotify, which the
                                    // delete request relies on.
                                    adapter.trackPosition++;
                                    continue;
                                }
                                //If good, go to next line
                                Logger.logInfo("If good, go to next line");

                                //Store this track as a playlist entry
                                PlaylistEntry playlistEntry = new PlaylistEntry(
                                        adapter.trackPosition++,
                                        ((Playlist2) adapter.playlists.get(index)).getId(),
                                        track.getJSONObject("track").getString("id")
                                );

                                // finished is cleared before each store. If the store step sets
                                // it, run dismisses the dialog and returns before the delete phase.
                                adapter.finished = false;
                                RemoveDuplicatesViewHolder viewHolder = (RemoveDuplicatesViewHolder) clickListener.extra;
                                multithreadRealm.executeTransaction(new EventStoreTask(this, playlistEntry, viewHolder, 2));

                                // If adapter finished is set to true, we have to terminate the run method here.
                                if (adapter.finished) {
                                    dialog.dismiss();
                                    return;
                                }
                            } catch (Exception e) {
                                throw e;
                            }
                        }
                        // Progress is posted once per page, using the total from the latest page.
                        AppUtils.runOnMainThread(new RemovalProgressTask(this, totalNumberOfTracks, 1));
                        //After all the items of the JSON file have been analyzed, check if there is another batch of tracks to be analyzed
                        if (!url.equals("null"))
                            continue;
                    }
                    else {
                        // Server errors (500 and up) only show dialog state 1. Other failures log
                        // the error, upload logs and show state 2. Both stop the task.
                        if (tracksResponse.getOkHttpResponse().code() >= 500) {
                            AppUtils.runOnMainThread(new DialogUpdateTask(this, 1));
                            return;
                        }
                        Logger.logError("Error occurred while trying to get playlist tracks in Remove Duplicate Adapter");
                        Logger.logError("Error Message");
                        AppUtils.logException(null, tracksResponse.getError());
                        Logger.uploadLogs(adapter.context);
                        AppUtils.runOnMainThread(new DialogUpdateTask(this, 2));
                        return;
                    }
                    Logger.logInfo("Finished getting playlist tracks");
                    break;
                }

                // If duplicateCount is 0, no duplicates were found
                if (adapter.duplicateCount == 0) {
                    Logger.logInfo("No duplicates were found");
                    AppUtils.runOnMainThread(new DialogUpdateTask(this, 3));
                    return;
                } //if duplicateCount is different than 0, continue

                // Reached only when at least one duplicate was recorded.
                AppUtils.runOnMainThread(new DialogUpdateTask(this, 4));

                //first, create this JSON array that will be sent in request to spotify
                //we will send the positions of the duplicates in the "positions" field
                Logger.logInfo("Create a json array containing 100 tracks position desc. Send delete request to Spotify in batches");
                adapter.pendingDeletes = 0;
                JSONArray positionsArray = new JSONArray();
                // Take a snapshot of the duplicate entries so the list stays stable while it is read
                RealmResults liveResults = multithreadRealm
                        .where(DuplicateEntry.class)
                        .findAll();
                OrderedRealmCollectionSnapshot results = liveResults.createSnapshot();
                // size is read once from the frozen snapshot, so the loop bound holds while
                // deletePositions writes to the same Realm. For example, 250 entries give two full
                // batches here and 50 left for the send after the loop.
                int size = results.size();
                Logger.logInfo("results.size(): " + size);
                for (int position = 0; position < size; position++) {
                    //Add the positions to the JSONArray that will be sent to Spotify, highest first:
                    //each batch goes against the previous batch's snapshot, where lower ones stay put
                    positionsArray.put(((DuplicateEntry) results.get(size - 1 - position)).getPosition());

                    // If we have 100 positions,
                    // send to Spotify to be deleted
                    // and then clear the json array and do again
                    if (positionsArray.length() == 100) {
                        // 100 is the most positions Spotify accepts in one removal request. A
                        // fresh token is fetched for each batch.
                        Logger.logInfo("If we have 100 positions, send to Spotify to be deleted");
                        String accessToken = SpotifyAuthHelper.getValidToken(sharedPreferences, sharedPreferences.edit(), adapter.context, null, null);
                        AppUtils.runOnMainThread(new RemovalProgressTask(this, size, 2));
                        RemoveDuplicatesAdapter.deletePositions(adapter, (Playlist2) adapter.playlists.get(index), accessToken, positionsArray, multithreadRealm, dialog, adapter.context);
                        if (adapter.finished) return;
                        Logger.logInfo("Then clear the json array and do again");
                        // Removing from the last index down empties the same array in place, so it
                        // can collect the next batch.
                        for (int k = positionsArray.length() - 1; k >= 0; k--)
                            positionsArray.remove(k);
                    }
                }
                //If there are still positions in the array, send to Spotify to be deleted
                if (positionsArray.length() > 0) {
                    Logger.logInfo("If there are still positions in the array, send to Spotify to be deleted");
                    String accessToken = SpotifyAuthHelper.getValidToken(sharedPreferences, sharedPreferences.edit(), adapter.context, null, null);
                    // Only a partial batch of 1 to 99 positions reaches this send.
                    AppUtils.runOnMainThread(new DeferredAction(
                            size,
                            1,
                            this,
                            positionsArray
                    ));
                    RemoveDuplicatesAdapter.deletePositions(adapter, (Playlist2) adapter.playlists.get(index), accessToken, positionsArray, multithreadRealm, dialog, adapter.context);
                    if (adapter.finished) return;
                    for (int k = positionsArray.length() - 1; k >= 0; k--)
                        positionsArray.remove(k);
                }
                Logger.logInfo("Get the number of tracks in the playlist");
                Logger.logInfo("Store the answer in playlist object and database");
                AppUtils.runOnMainThread(new DialogUpdateTask(this, 5));
                // Only the first page is re-read, since just its total is needed to store the new
                // track count.
                url = "https://api.spotify.com/v1/playlists/" + playlistID + "/tracks?market=ES&fields=next,total,items(track(id))&limit=50&offset=" + 0;
                String accessToken = SpotifyAuthHelper.getValidToken(sharedPreferences, sharedPreferences.edit(), adapter.context, null, null);
                //Make request to Spotify and get the playlist's total number of tracks
                ANResponse playlistDetails = AndroidNetworking.get(url)
                        .addHeaders("Authorization", "Bearer " + accessToken)
                        .build()
                        .executeForJSONObject();
                Logger.logInfo("code: " + playlistDetails.getOkHttpResponse().code());
                if (playlistDetails.getOkHttpResponse().code() == 200) {
                    JSONObject playlistDetailsResult = (JSONObject) playlistDetails.getResult();
                    Logger.logInfo("result:");
                    Logger.logFields(playlistDetailsResult);
                    totalNumberOfTracks = playlistDetailsResult.getInt("total");
                    ((Playlist2) adapter.playlists.get(index)).setTrackCount(totalNumberOfTracks);
                    multithreadRealm.executeTransaction(new PlaylistTask(totalNumberOfTracks, 2, playlistID));
                    AppUtils.runOnMainThread(new RemovalProgressTask(this, size, 0));
                }
                else {
                    // A 5xx code shows dialog state 0 and returns. Other failures are logged and
                    // uploaded, and end with dialog state 2.
                    if (playlistDetails.getOkHttpResponse().code() >= 500) {
                        AppUtils.runOnMainThread(new DialogUpdateTask(this, 0));
                        return;
                    }
                    Logger.logError("Error occurred while trying to get playlist tracks in Remove Duplicates");
                    Logger.logError("Error Message");
                    AppUtils.logException(null, playlistDetails.getError());
                    Logger.uploadLogs(adapter.context);
                    AppUtils.runOnMainThread(new DialogUpdateTask(this, 2));
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            // Any exception from scanning or deleting lands here. Logs are uploaded, a "Something
            // went wrong" message is raised and the dialog is dismissed. A failing dismiss is
            // swallowed so this handler does not throw.
            Logger.logError("Error occurred while trying to remove duplicates");
            AppUtils.logException(null, e);
            Logger.uploadLogs(((RemoveDuplicatesAdapter) this.clickListener.target).context);
            Snackbar.make(((RemoveDuplicatesViewHolder) this.clickListener.extra).itemView, "Something went wrong", Snackbar.LENGTH_LONG).show();
            try {
                dialog.dismiss();
            } catch (Exception ignored) {}
        }
    }

}
