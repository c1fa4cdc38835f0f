/*
 * Fetches the signed-in user's Spotify playlists on a worker thread and stores them in Realm, then
 * hands a short list to the UI. The first step runs a DatabaseCleaner transaction. It then blocks
 * on one request after another: the user profile, the liked-songs count and the playlist pages,
 * fetching a fresh token before each request. Each page's playlists are saved unless a row with
 * the same id already exists. Any non-200 reply or exception passes a message to
 * ExportPlaylists.exportPlaylists and ends the run. On success, up to ten stored playlists are
 * detached and posted to the main thread in an ErrorMessageTask.
 */
package app.shuffle.tasks;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import io.realm.RealmQuery;

import java.util.ArrayList;

import org.json.JSONObject;
import org.zennetia.virtualshufflev2.ExportPlaylists;

import app.dispatch.ErrorMessageTask;
import app.shuffle.log.Logger;
import models.Playlist2;

public final class ExportPlaylistsTask implements Runnable {

    public final ExportPlaylists activity;

    public ExportPlaylistsTask(ExportPlaylists activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The realm opened on this thread is closed however the run ends.
        try (io.realm.Realm realm = SpotifyAuthHelper.getRealm()) {

            Logger.logInfo("Get playlists information in Export playlists");

            // The pending intent and notification manager are passed as null, so when the refresh
            // fails with a 400 or a no-internet error, getValidToken throws and the outer catch
            // reports its message.
            String token = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);

            Logger.logInfo("Delete all playlists information in Export playlists");
            // This transaction commits before the first request is sent, so an early return
            // further down does not roll it back.
            realm.executeTransaction(new DatabaseCleaner(4));

            Logger.logInfo("Get this user's Spotify ID");
            ANResponse response = AndroidNetworking.get("https://api.spotify.com/v1/me")
                    .addHeaders("Authorization", "Bearer " + token)
                    .build()
                    .executeForJSONObject();

            Logger.logInfo("code: " + response.getOkHttpResponse().code());

            // Returning from inside the try still closes the realm opened above.
            if (response.getOkHttpResponse().code() != 200) {
                Logger.logError("Error occurred while trying to get this user's id");
                Logger.uploadLogs(activity.getApplicationContext());
                ExportPlaylists.exportPlaylists(activity, "Error occurred while trying to get this user's id");
                return;
            }

            Logger.logInfo("result:");
            Logger.logFields((JSONObject) response.getResult());

            // The profile's "id" becomes the owner id of every Playlist2 saved below, including
            // the liked-songs entry.
            String userId = ((JSONObject) response.getResult()).getString("id");

            Logger.logInfo("userID: " + userId);

            Logger.logInfo("Get liked songs information");

            // A token is fetched before each request, so a run that passes the one-hour age limit
            // in getValidToken switches to a refreshed token.
            String likedSongsToken = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);

            // Only the "total" field of this reply is read, so limit=1 keeps the response to a
            // single track.
            ANResponse likedSongsResponse =  AndroidNetworking.get("https://api.spotify.com/v1/me/tracks?limit=1&market=ES&offset=0")
                    .addHeaders("Authorization", "Bearer " + likedSongsToken)
                    .build()
                    .executeForJSONObject();

            Logger.logInfo("code: " + likedSongsResponse.getOkHttpResponse().code());

            if (likedSongsResponse.getOkHttpResponse().code() != 200) {

                // A 5xx reply is reported without uploading logs, unlike the other failures.
                if (likedSongsResponse.getOkHttpResponse().code() >= 500) {
                    ExportPlaylists.exportPlaylists(activity, "Spotify's server is unavailable");
                    return;
                }

                Logger.logError("Could not get liked songs");
                AppUtils.logException(null, likedSongsResponse.getError());
                Logger.uploadLogs(activity.getApplicationContext());
                ExportPlaylists.exportPlaylists(activity, "Could not get your liked songs");
                return;
            }

            Logger.logInfo("Save liked songs playlist in database");

            JSONObject likedSongsJson = (JSONObject) likedSongsResponse.getResult();

            int totalTracks = likedSongsJson.getInt("total");

            Logger.logInfo("total: " + totalTracks);
            Logger.logInfo("result:");
            Logger.logFields(likedSongsJson);

            // The liked-songs entry uses the LIKED_SONGS marker as its id, image and snapshot
            // values and takes its track count from "total"; for example, a total of 250 gives a
            // playlist with 250 tracks.
            Playlist2  likedSongsPlaylistData = new Playlist2("Liked Songs", "LIKED_SONGS", "LIKED_SONGS", "LIKED_SONGS", totalTracks, userId, false);

            realm.executeTransaction(new RealmSaveTransaction (likedSongsPlaylistData, 0));

            Logger.logInfo("Get playlists");

            // Pages hold at most 50 playlists, so 120 playlists take three requests, and only the
            // third reply has a null "next".
            String url = "https://api.spotify.com/v1/me/playlists?limit=50";

            JSONObject resultJson;

            do {

                String pageToken = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);

                ANResponse pageResponse = AndroidNetworking.get(url)
                        .addHeaders("Authorization", "Bearer " + pageToken)
                        .build()
                        .executeForJSONObject();

                Logger.logInfo("code: " + pageResponse.getOkHttpResponse().code());

                if (pageResponse.getOkHttpResponse().code() != 200) {
                    Logger.logError("Error occurred while trying to get this user's playlists");
                    Logger.uploadLogs(activity.getApplicationContext());
                    ExportPlaylists.exportPlaylists(activity, "Error occurred while trying to get this user's playlists");
                    return;
                }

                Logger.logInfo("result:");
                Logger.logFields((JSONObject) pageResponse.getResult());

                resultJson = (JSONObject) pageResponse.getResult();

                // The next page address is read before this page's items are stored. Android's
                // org.json returns a JSON null as the text "null", which is what ends the do-while
                // loop.
                url = resultJson.getString("next");

                Logger.logInfo("url: " + url);

                Logger.logInfo("Send results to database");

                for (int i = 0; i < resultJson.getJSONArray("items").length(); i++) {

                    Logger.logInfo("i: " + i);

                    final JSONObject playlistJson = resultJson.getJSONArray("items").getJSONObject(i);

                    String imageUrl;

                    // The fallback image is used when "images" is missing, when it is empty
                    // (getJSONObject(0) throws), or when its first entry has no "url".
                    try {
                        imageUrl = playlistJson.getJSONArray("images").getJSONObject(0).getString("url");
                    } catch (Exception e) {
                        Logger.logInfo("No image found");
                        imageUrl = "https://media.example/images/liked-songs.jpg";
                    }

                    String id = playlistJson.getString("id");

                    Playlist2 playlistData = new Playlist2(
                            playlistJson.getString("name"),
                            id,
                            imageUrl,
                            playlistJson.getString("snapshot_id"),
                            playlistJson.getJSONObject("tracks").getInt("total"),
                            userId,
                            false
                    );

                    // If a row with this id is already stored, the newly built Playlist2 is
                    // dropped and the stored name, snapshot and count stay as they are. If the
                    // same id appears twice during a run, the first copy is the one kept.
                    RealmQuery<Playlist2> query = realm.where(Playlist2.class);
                    query.equalTo("id", id);
                    Playlist2 storedPlaylist = query.findFirst();

                    if (storedPlaylist != null) {
                        Logger.logInfo("Playlist was found in storage, continuing loop");
                    } else {
                        realm.executeTransaction(new RealmSaveTransaction(playlistData, 1));
                    }
                }

            } while (!url.equals("null"));

            Logger.logInfo("Show 10 playlists");

            io.realm.RealmResults storedPlaylists = realm.where(Playlist2.class)
                    .findAll();

            // A new list replaces any list the activity already holds.
            activity.playlists = new ArrayList<>();

            // At most ten rows are taken; with three stored rows the loop breaks at i = 3 and the
            // list holds three.
            for (int i = 0; i < 10; i++) {
                if (i >= storedPlaylists.size()) {
                    break;
                }
                activity.playlists.add((Playlist2) storedPlaylists.get(i));
            }

            // Managed Realm objects belong to this thread's realm, which closes when the try ends.
            // Unmanaged copies can still be read after that, on the main thread.
            activity.playlists = (ArrayList) realm.copyFromRealm(activity.playlists);

            AppUtils.runOnMainThread(new ErrorMessageTask(this, activity.playlists, userId));

        } catch (Exception e) {
            // Any exception lands here, including JSON errors and the re-authentication or
            // no-internet exceptions thrown by getValidToken. Its message is what the user is
            // shown.
            Logger.logError("Error occurred in export playlists page");
            AppUtils.logException(null, e);
            Logger.uploadLogs(activity.getApplicationContext());

            ExportPlaylists.exportPlaylists(activity, e.getMessage());
        }
    }
}
