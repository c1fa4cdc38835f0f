/*
 * Combines every selected playlist into one new Spotify playlist. It first pages through each
 * playlist's tracks and stores their ids as PlaylistEntry rows in Realm. It then reads the user's
 * id, creates the playlist under the given name, uploads the stored ids in batches of 100, looks
 * up the new playlist's image and saves a local record through SavePlaylistTransaction. The UI is
 * changed only through Runnables handed to AppUtils.runOnMainThread: the progress tasks rewrite
 * the dialog text, and CombineResultTask reports how the run ended. The run reads preferences, the
 * dialog and the shared retryCount and isSubmitting fields from the listener's ConfirmCombination
 * activity.
 */
package app.shuffle.tasks;

import android.content.SharedPreferences;

import app.dispatch.DeferredAction;
import app.shuffle.log.Logger;
import app.shuffle.log.PlaylistUpdateTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import models.Playlist;
import models.PlaylistEntry;

import io.realm.RealmQuery;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zennetia.virtualshufflev2.ConfirmCombination;

/**
 * Runs off the main thread and makes blocking requests. Most outcomes end by handing a
 * CombineResultTask step to AppUtils.runOnMainThread.
 */
public final class CombinePlaylistsTask implements Runnable {

    /**
     * This is the route to the ConfirmCombination activity whose preferences, dialog and shared
     * counters the run uses.
     */
    public final CombineDialogClickListener listener;

    /**
     * CombineDialogClickListener passes this name already trimmed and non-empty.
     */
    public final String playlistName;

    public CombinePlaylistsTask(final CombineDialogClickListener listener, final String playlistName) {
        this.listener = listener;
        this.playlistName = playlistName;
    }

    @Override
    public final void run() {
        // Any exception in the steps below, such as a missing JSON field or a Realm error, lands
        // in the catch at the end and is reported as step 2.
        try {
            // A Realm instance may only be used on the thread that obtained it, so all reads and
            // writes in this run go through this one on the worker thread.
            final io.realm.Realm realm = SpotifyAuthHelper.getRealm();

            Logger.logInfo("Clear playlist track collection");
            realm.executeTransaction(new DatabaseCleaner(1));

            // Iterate through all selected playlists in the database
            final RealmQuery<Playlist> playlistsQuery = realm.where(Playlist.class);
            playlistsQuery.equalTo("selected", Boolean.TRUE);

            final io.realm.RealmResults<Playlist> selectedPlaylists = playlistsQuery.findAll();

            // This count feeds the "of N" part of the progress text; with three selected
            // playlists, the first shows "Getting playlist 1 of 3".
            final int playlistCount = selectedPlaylists.size();

            int numPlaylistsFetched = 0;
            final Iterator iterator = selectedPlaylists.iterator();
            while (iterator.hasNext()) {
                final Playlist playlist = (Playlist) iterator.next();

                Logger.logInfo("Add tracks from all these playlists into that collection removing duplicates along the way");
                Logger.logInfo("Account for liked songs being combined as well");
                // The id "LIKED_SONGS" marks the saved-tracks entry, which is read from a
                // different endpoint than a normal playlist.
                boolean likedSongs = playlist.getId().equals("LIKED_SONGS");

                // The counter is incremented before the fetch, so the position shown in the
                // progress text is 1-based.
                numPlaylistsFetched++;

                Logger.logInfo("likedSongs: " + likedSongs);

                Logger.logInfo("Make request to Spotify to get all tracks in this playlist/liked songs");

                final String playlistId = playlist.getId();
                Logger.logInfo("playlistID: " + playlistId);

                if (likedSongs) {
                    // Paging starts at offset 0 with pages of 50, and each later page comes from
                    // the response's next link.
                    String url = "https://api.spotify.com/v1/me/tracks?limit=50&market=ES&offset=0";
                    int numTracksFetched = 0;

                    // Each pass fetches one page. The loop ends on a null next link, or leaves run
                    // entirely on a non-200 reply.
                    while (true) {
                        // getValidToken is called again for every page rather than once for the
                        // whole run.
                        final SharedPreferences preferences = ((ConfirmCombination) listener.holder.activity).prefs;
                        final String token = SpotifyAuthHelper.getValidToken(
                                preferences,
                                preferences.edit(),
                                ((ConfirmCombination) listener.holder.activity).getApplicationContext(),
                                null,
                                null
                        );

                        ANResponse response =
                                AndroidNetworking
                                        .get(url)
                                        .addHeaders("Authorization", "Bearer " + token)
                                        .build()
                                        .executeForJSONObject();

                        Logger.logInfo("code: " + response.getOkHttpResponse().code());

                        if (response.getOkHttpResponse().code() == 200) {
                            Logger.logInfo("Save liked songs playlist in database");

                            final JSONObject tracksPage = (JSONObject) response.getResult();

                            // Get the playlist items info

                            int totalTracks = tracksPage.getInt("total");
                            Logger.logInfo("total: " + totalTracks);
                            // This is the running count of items received; pages of 50, 50 and 20
                            // with a total of 120 show 50, 100 and 120 of 120.
                            numTracksFetched += tracksPage.getJSONArray("items").length();

                            Logger.logInfo("result:");
                            Logger.logFields(tracksPage);

                            // Mode 0 makes PlaylistProgressTask write into this combine dialog
                            // instead of a FindTracks view.
                            AppUtils.runOnMainThread(
                                new PlaylistProgressTask(this, numPlaylistsFetched, playlistCount, numTracksFetched, totalTracks, 0)
                            );

                            // An item whose track is missing or has no id throws JSONException
                            // here, which jumps to the outer catch and step 2.
                            for (int i = 0; i < tracksPage.getJSONArray("items").length(); i++) {
                                final String trackId = (tracksPage.getJSONArray("items"))
                                        .getJSONObject(i)
                                        .getJSONObject("track")
                                        .getString("id");

                                Logger.logInfo("Check if the liked song is already stored in the database");
                                // Liked songs are deduplicated by id here, so a track already
                                // stored by an earlier list is not stored again.
                                final RealmQuery<PlaylistEntry> trackQuery = realm.where(PlaylistEntry.class);
                                trackQuery.equalTo("id", trackId);

                                // Check if a track with this id is already stored
                                PlaylistEntry track = trackQuery.findFirst();

                                if (track != null) {
                                    Logger.logInfo("This playlist track already exists. Don't store it");
                                } else {
                                    Logger.logInfo("Playlist track does not exist");
                                    track = new PlaylistEntry(0, "LIKED_SONGS", trackId);
                                    realm.executeTransaction(new FolderInsertTransaction(track, 0));
                                }
                            }

                            // Check if there are more items remaining
                            url = tracksPage.getString("next");
                            Logger.logInfo("url: " + url);

                            // Android's org.json getString returns the text "null" for a JSON
                            // null, so a null next link ends the paging here.
                            if (url.equals("null")) {
                                break;
                            }
                        } else {
                            Logger.logError("Could not get liked songs");
                            Logger.logException(response.getError());

                            // Logs are uploaded before the failure is reported. Step 3 makes
                            // CombineResultTask dismiss the dialog and show an error.
                            Logger.uploadLogs(((ConfirmCombination) listener.holder.activity).getApplicationContext());

                            AppUtils.runOnMainThread(
                                new CombineResultTask(this, 3)
                            );
                            // Returning skips every later playlist and all the creation steps, so
                            // nothing is created on Spotify.
                            return;
                        }
                    }
                }

                // Get the information of the playlist
                else {
                    // Keep getting tracks until no other track can be obtained
                    String url =
                            "https://api.spotify.com/v1/playlists/" +
                                    playlistId +
                                    "/tracks?market=ES&fields=next,total,items(track(id))&limit=50&offset=0";

                    // retryCount acts as the running entry count for this playlist. It is reset
                    // just below, increased once per stored track and read by TrackProgressTask
                    // for its progress text.
                    Logger.logInfo("url: " + url);

                    ((ConfirmCombination) listener.holder.activity).retryCount = 0;

                    while (true) {
                        final SharedPreferences preferences = ((ConfirmCombination) listener.holder.activity).prefs;
                        final String token = SpotifyAuthHelper.getValidToken(
                                preferences,
                                preferences.edit(),
                                ((ConfirmCombination) listener.holder.activity).getApplicationContext(),
                                null,
                                null
                        );

                        Logger.logInfo("token: <redacted>");

                        // Get the list of tracks again
                        Logger.logInfo("Keep getting tracks until no other track can be obtained");

                        ANResponse response = AndroidNetworking
                                .get(url)
                                .addHeaders(
                                        "Authorization",
                                        "Bearer " + token
                                )
                                .build()
                                .executeForJSONObject();

                        Logger.logInfo("code: " + response.getOkHttpResponse().code());

                        // Any status other than 200 ends the whole run with step 4.
                        if (response.getOkHttpResponse().code() != 200) {
                            Logger.logError(
                                    "Error occurred while trying to get playlist tracks in Confirm Combination"
                            );

                            Logger.logError("Message");
                            Logger.logException(response.getError());

                            Logger.uploadLogs(((ConfirmCombination) listener.holder.activity).getApplicationContext());

                            AppUtils.runOnMainThread(
                                new CombineResultTask(this, 4)
                            );
                            return;
                        }

                        final JSONObject tracksPage = (JSONObject) response.getResult();

                        Logger.logInfo("result:");
                        Logger.logFields(tracksPage);

                        final int totalNumberOfTracks = tracksPage.getInt("total");
                        Logger.logInfo("totalNumberOfTracks: " + totalNumberOfTracks);

                        // Get the next url
                        url = tracksPage.getString("next");
                        Logger.logInfo("url: " + url);

                        // Store all items obtained from the response

                        for (int i = 0; i < tracksPage.getJSONArray("items").length(); i++) {
                            // This try covers a single item, so a JSON null track or a missing id
                            // skips only that item and not the rest of the page.
                            try {
                                final String trackId = (tracksPage.getJSONArray("items"))
                                        .getJSONObject(i)
                                        .getJSONObject("track")
                                        .getString("id");

                                // retryCount++ gives this playlist's entries the values 0, 1, 2
                                // and so on, in the order the pages list them.
                                final PlaylistEntry track = new PlaylistEntry(
                                        ((ConfirmCombination) listener.holder.activity).retryCount++,
                                        playlist.getId(),
                                        trackId
                                );

                                ((ConfirmCombination) listener.holder.activity).isSubmitting = false;
                                // isSubmitting is set to false just before each transaction, so
                                // the check after it sees only a value set during this
                                // transaction.
                                realm.executeTransaction(
                                        new PlaylistUpdateTransaction(this, 1, track)
                                );

                                // Stop when the transaction has set the flag
                                if (((ConfirmCombination) listener.holder.activity).isSubmitting)
                                    return;
                            } catch (JSONException jsonException) {
                                Logger.logInfo("Track was null.");
                            }
                        }

                        // This is posted once per page, after its items are stored; the track
                        // number it shows is read from retryCount only when it runs.
                        AppUtils.runOnMainThread(
                            new TrackProgressTask(this, numPlaylistsFetched, playlistCount, totalNumberOfTracks)
                        );

                        if (url.equals("null"))
                            break;
                    }
                }
            }

            // Step 6 only changes the dialog text to the creation message, and the work continues
            // straight on from here.
            AppUtils.runOnMainThread(
                new CombineResultTask(this, 6)
            );

            // Send request to Spotify to create the playlist
            Logger.logInfo("If all goes well");
            Logger.logInfo("Send playlist creation request to spotify");
            Logger.logInfo("Send these tracks to Spotify to place tracks in playlist");

            // This call uses the activity's prefsEditor, while the paging loops passed a fresh
            // prefs.edit() each time.
            String token = SpotifyAuthHelper.getValidToken(
                    ((ConfirmCombination) listener.holder.activity).prefs,
                    ((ConfirmCombination) listener.holder.activity).prefsEditor,
                    ((ConfirmCombination) listener.holder.activity).getApplicationContext(),
                    null,
                    null
            );

            Logger.logInfo("token: <redacted>");

            // Get the user's ID, needed to create the playlist
            Logger.logInfo("Get the user's ID");

            // The reply from /me supplies the user id that the create-playlist URL needs.
            ANResponse response = AndroidNetworking
                    .get("https://api.spotify.com/v1/me")
                    .addHeaders(
                            "Authorization",
                            "Bearer " + token
                    )
                    .build()
                    .executeForJSONObject();

            Logger.logInfo("code: " + response.getOkHttpResponse().code());

            // A non-200 reply ends the run with step 7 before any playlist exists.
            if (response.getOkHttpResponse().code() != 200) {
                Logger.logError("Error occurred while trying to get this user's id");

                Logger.uploadLogs(((ConfirmCombination) listener.holder.activity).getApplicationContext());

                AppUtils.runOnMainThread(
                    new CombineResultTask(this, 7)
                );

                return;
            }

            Logger.logInfo("result:");
            Logger.logFields((JSONObject) response.getResult());

            final String userId = ((JSONObject) response.getResult()).getString("id");
            Logger.logInfo("userID: " + userId);

            Logger.logInfo("Create the playlist");

            final JSONObject playlistInfo = new JSONObject();
            playlistInfo.put("name", playlistName);

            response = AndroidNetworking
                    .post(
                            "https://api.spotify.com/v1/users/" +
                                    userId +
                                    "/playlists"
                    )
                    .addJSONObjectBody(playlistInfo)
                    .addHeaders(
                            "Authorization",
                            "Bearer " + token
                    )
                    .build()
                    .executeForJSONObject();

            Logger.logInfo("code: " + response.getOkHttpResponse().code());

            // Creation counts as successful only with status 201; any other code, including 200,
            // is reported as step 8.
            if (response.getOkHttpResponse().code() != 201) {
                Logger.logError("Error occurred while trying to create a playlist");

                Logger.uploadLogs(((ConfirmCombination) listener.holder.activity).getApplicationContext());

                AppUtils.runOnMainThread(
                    new CombineResultTask(this, 8)
                );

                return;
            }

            Logger.logInfo("result:");
            Logger.logFields((JSONObject) response.getResult());

            final String newPlaylistId = ((JSONObject) response.getResult()).getString("id");

            Logger.logInfo("playlistID: " + newPlaylistId);

            // Holds up to 100 track URIs at a time and is emptied and reused for each batch.
            final JSONArray trackURIs = new JSONArray();
            String trackId;

            // Get the tracks again
            final io.realm.RealmResults<PlaylistEntry> tracksResults = realm.where(PlaylistEntry.class).findAll();

            int numTracksAdded = 0;
            // This counts every stored row, including rows with null ids that are skipped below,
            // and it is also saved as the new playlist's track count.
            int totalTracks = tracksResults.size();

            final Iterator tracksIterator = tracksResults.iterator();
            while (tracksIterator.hasNext()) {
                final PlaylistEntry track = (PlaylistEntry) tracksIterator.next();

                trackId = track.getTrackId();

                Logger.logInfo("line: " + trackId);

                // Add the track into the array to add into the new playlist
                if (trackId == null || trackId.equals("null")) {
                    Logger.logInfo("null was found");
                    continue;
                }

                trackURIs.put("spotify:track:" + trackId);

                // If there are 100 tracks, send them off
                if (trackURIs.length() == 100) {

                    // numTracksAdded counts URIs sent, while totalTracks counts stored rows, so
                    // the two can differ when rows were skipped.
                    numTracksAdded += trackURIs.length();

                    AppUtils.runOnMainThread(
                        new ProgressUpdateTask(this, numTracksAdded, totalTracks, 0)
                    );

                    token = SpotifyAuthHelper.getValidToken(
                            ((ConfirmCombination) listener.holder.activity).prefs,
                            ((ConfirmCombination) listener.holder.activity).prefsEditor,
                            ((ConfirmCombination) listener.holder.activity).getApplicationContext(),
                            null,
                            null
                    );

                    Logger.logInfo("If there are 100 tracks");
                    Logger.logInfo("Send tracks to Spotify to be added to the playlist");

                    ConfirmCombination.addTracksToPlaylist(
                            (ConfirmCombination) listener.holder.activity,
                            newPlaylistId,
                            trackURIs,
                            token
                    );

                    // Clear the tracks array
                    Logger.logInfo("Clear tracks");

                    // Removing from the last index downward means no removal shifts an index still
                    // waiting to be removed, so the array is empty for the next batch.
                    for (int i = trackURIs.length() - 1; i >= 0; i--) {
                        trackURIs.remove(i);
                    }
                }
            }

            Logger.logInfo("Number of tracks in array: " + trackURIs.length());

            // If there are tracks at this point, send them to Spotify
            if (trackURIs.length() > 0) {

                AppUtils.runOnMainThread(
                    new DeferredAction(totalTracks, 1, this)
                );

                Logger.logInfo("If there are tracks at this point, send them to Spotify");

                token = SpotifyAuthHelper.getValidToken(
                        ((ConfirmCombination) listener.holder.activity).prefs,
                        ((ConfirmCombination) listener.holder.activity).prefsEditor,
                        ((ConfirmCombination) listener.holder.activity).getApplicationContext(),
                        null,
                        null
                );

                ConfirmCombination.addTracksToPlaylist(
                        (ConfirmCombination) listener.holder.activity,
                        newPlaylistId,
                        trackURIs,
                        token
                );
            }

            // Add this playlist to the database
            Logger.logInfo("Add this playlist to the database");

            // A token is fetched again after the uploads, before the image request.
            token = SpotifyAuthHelper.getValidToken(
                    ((ConfirmCombination) listener.holder.activity).prefs,
                    ((ConfirmCombination) listener.holder.activity).prefsEditor,
                    ((ConfirmCombination) listener.holder.activity).getApplicationContext(),
                    null,
                    null
            );

            // Try to get the playlist image
            ANResponse imageResponse = AndroidNetworking
                    .get(
                            "https://api.spotify.com/v1/playlists/" +
                                    newPlaylistId +
                                    "/images"
                    )
                    .addHeaders(
                            "Authorization",
                            "Bearer " + token
                    )
                    .build()
                    .executeForJSONArray();

            Logger.logInfo("code: " + imageResponse.getOkHttpResponse().code());

            // This stays null unless the reply is 404 or 502. Since any other non-200 reply
            // returns early, the parsing below runs only for a 200 reply.
            String newPlaylistImage = null;

            // A 404 or 502 reply uses a fixed fallback image instead of failing the run.
            if (imageResponse.getOkHttpResponse().code() == 404 || imageResponse.getOkHttpResponse().code() == 502) {
                Logger.logInfo("404 returned from request to get playlist image");
                newPlaylistImage =
                        "https://musictools.zennetia.org/images/liked-songs.jpg";
            } else if (imageResponse.getOkHttpResponse().code() != 200) {
                // Show error to user and upload the logs
                Logger.logError("Error occurred while trying to get image of new playlist");

                // Any other non-200 code ends the run with step 0 before the local record is
                // saved, although the playlist already exists on Spotify.
                Logger.uploadLogs(((ConfirmCombination) listener.holder.activity).getApplicationContext());

                AppUtils.runOnMainThread(
                    new CombineResultTask(this, 0)
                );
                return;
            }

            if (newPlaylistImage == null) {
                Logger.logInfo("resultArray:");
                final JSONArray images = (JSONArray) imageResponse.getResult();
                Logger.logFields((JSONArray) imageResponse.getResult());

                // A null or empty image array gets the same fallback; otherwise the first image's
                // url is used.
                if (imageResponse.getResult() == null ||
                        ((JSONArray) imageResponse.getResult()).length() == 0) {
                    newPlaylistImage =
                            "https://musictools.zennetia.org/images/liked-songs.jpg";
                } else {
                    newPlaylistImage = images.getJSONObject(0).getString("url");
                }
            }

            Logger.logInfo("newPlaylistImage: " + newPlaylistImage);

            // Saving happens only after every request above succeeded.
            realm.executeTransaction(
                new SavePlaylistTransaction(playlistName, newPlaylistId, newPlaylistImage, totalTracks)
            );

            // The name is left in SpotifyAuthHelper.pendingResultMessage before step 1 closes the
            // page.
            SpotifyAuthHelper.pendingResultMessage = playlistName;

            // Step 1 dismisses the dialog and finishes the activity.
            AppUtils.runOnMainThread(
                new CombineResultTask(this, 1)
            );

            Logger.logInfo("Finish this page");

        } catch (final Exception e) {
            // Catches every exception from the steps above, including JSON parse errors and Realm
            // failures, uploads the logs and reports step 2.
            Logger.logError("Error occurred while trying to combine playlists");
            Logger.logException(e);

            Logger.uploadLogs(((ConfirmCombination) listener.holder.activity).getApplicationContext());

            AppUtils.runOnMainThread(
                new CombineResultTask(this, 2)
            );
        }
    }
}
