/*
 * Background job for the CombinePlaylists screen that rebuilds the stored playlist table from the
 * Spotify Web API. It first empties the table and stores a "Liked Songs" entry that carries the
 * user's liked-track total. It then walks the paged playlists endpoint 50 at a time through its
 * next links and stores each playlist whose id is not yet in Realm. Finally it copies up to ten
 * stored playlists into activity.loadedPlaylists and posts them to the main thread. Each failure
 * is reported through ErrorMessageTask mode 3.
 */
package app.shuffle.tasks;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import io.realm.RealmQuery;

import java.util.ArrayList;

import org.json.JSONObject;
import org.zennetia.virtualshufflev2.CombinePlaylists;

import models.Playlist;
import app.dispatch.ErrorMessageTask;
import app.shuffle.log.Logger;

public final class PlaylistFetcher implements Runnable {
    public final CombinePlaylists activity;

    public PlaylistFetcher(CombinePlaylists activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            io.realm.Realm realm = SpotifyAuthHelper.getRealm();
            Logger.logInfo("Get playlists information in Combine Playlists page");
            // A valid token must be in hand before the table is cleared, so a token failure leaves
            // the old playlists untouched.
            String accessToken = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
            Logger.logInfo("Delete all playlists information");
            // After this wipe, the existence check in the page loop only sees playlists inserted
            // during this run.
            realm.executeTransaction(new DatabaseCleaner(0));
            Logger.logInfo("Get liked songs information in Combine playlists page");
            // limit=1 keeps the response small, because only its "total" field is read.
            ANResponse playlistResponse = AndroidNetworking.get("https://api.spotify.com/v1/me/tracks?limit=1&market=ES&offset=0").addHeaders("Authorization", "Bearer " + accessToken).build().executeForJSONObject();
            Logger.logInfo("code: " + (playlistResponse.getOkHttpResponse().code()));
            if(playlistResponse.getOkHttpResponse().code() != 200) {
                // Codes of 500 and above get a server-unavailable message with no log upload.
                // Other non-200 codes log the error and upload the logs first.
                if(playlistResponse.getOkHttpResponse().code() >= 500) {
                    AppUtils.runOnMainThread(new ErrorMessageTask(activity, 3, "Spotify\'s server is unavailable. Try again later"));
                    return;
                }
                Logger.logError("Could not get liked songs");
                AppUtils.logException(null, playlistResponse.getError());
                Logger.uploadLogs(activity.getApplicationContext());
                AppUtils.runOnMainThread(new ErrorMessageTask(activity, 3, "Could not get your liked songs"));
                return;
            }
            Logger.logInfo("Save liked songs playlist in database");
            JSONObject playlistInfo = (JSONObject)playlistResponse.getResult();
            int likedSongsCount = playlistInfo.getInt("total");
            Logger.logInfo("total: " + likedSongsCount);
            Logger.logInfo("result:");
            Logger.logFields(playlistInfo);
            // With the constructor order used below (name, id, image, total), both the id and the
            // image hold the LIKED_SONGS marker.
            Playlist likedSongsPlaylist = new Playlist("Liked Songs", "LIKED_SONGS", "LIKED_SONGS", likedSongsCount);
            realm.executeTransaction(new PlaylistInsertTransaction(likedSongsPlaylist, 0));
            Logger.logInfo("Get playlists");
            String playlistEndpoint = "https://api.spotify.com/v1/me/playlists?limit=50";
            // Follows the "next" links until Spotify reports no further page.
            do {
                // The token is fetched again before each page request rather than reused from the
                // first call.
                accessToken = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
                playlistResponse = AndroidNetworking.get(playlistEndpoint).addHeaders("Authorization", "Bearer " + accessToken).build().executeForJSONObject();
                Logger.logInfo("code: " + (playlistResponse.getOkHttpResponse().code()));
                if(playlistResponse.getOkHttpResponse().code() != 200) {
                    Logger.logError("Error occurred while trying to get this user\'s playlists");
                    Logger.uploadLogs(activity.getApplicationContext());
                    AppUtils.runOnMainThread(new ErrorMessageTask(activity, 3, "Error occurred while trying to get this user\'s playlists"));
                    return;
                }
                Logger.logInfo("result:");
                Logger.logFields(((JSONObject)playlistResponse.getResult()));
                playlistInfo = (JSONObject)playlistResponse.getResult();
                // "next" is read before the items are stored. On the last page Spotify sends JSON
                // null, and org.json getString turns that into the text "null" that ends the loop.
                playlistEndpoint = playlistInfo.getString("next");
                Logger.logInfo("url: " + playlistEndpoint);
                Logger.logInfo("Send results to database");
                for(int playlistIndex = 0; playlistIndex < playlistInfo.getJSONArray("items").length(); playlistIndex++) {
                    JSONObject playlistJson = playlistInfo.getJSONArray("items").getJSONObject(playlistIndex);
                    // This fallback stays when the playlist has no images, because
                    // getJSONObject(0) on an empty or missing array throws and the catch below
                    // swallows it.
                    String imageUrl = "https://images.example/liked-songs.jpg";
                    try {
                        imageUrl = playlistJson.getJSONArray("images").getJSONObject(0).getString("url");
                    }
                    catch(Exception e) {
                        Logger.logInfo("No image found");
                    }
                    Playlist playlist = new Playlist(playlistJson.getString("name"), playlistJson.getString("id"), imageUrl, playlistJson.getJSONObject("tracks").getInt("total"));
                    Logger.logInfo("Check if this playlist already exists in Realm");
                    RealmQuery query = realm.where(Playlist.class);
                    query.equalTo("id", playlist.id);
                    // Matching on id stores a playlist only once, even if it shows up on more than
                    // one page.
                    if(query.findFirst() != null) {
                        Logger.logInfo("If so,");
                        Logger.logInfo("continue");
                    }
                    else {
                        // Each new playlist is written in its own transaction.
                        realm.executeTransaction(new PlaylistInsertTransaction(playlist, 1));
                    }
                }
            } while(!playlistEndpoint.equals("null"));

            Logger.logInfo("Show 10 playlists");
            // The results include the Liked Songs entry inserted earlier, in Realm's result order.
            io.realm.RealmResults playlists = realm.where(Playlist.class).findAll();
            activity.loadedPlaylists = new ArrayList<Playlist>();
            int i = 0;
            // This takes at most ten. With 4 stored playlists the list gets 4, and with 37 it gets
            // the first 10.
            while(i < 10 && i < playlists.size()) {
                activity.loadedPlaylists.add(((Playlist)playlists.get(i)));
                ++i;
            }

            // The copies are detached from Realm so the activity can keep them without this Realm
            // instance.
            activity.loadedPlaylists = (ArrayList)realm.copyFromRealm(activity.loadedPlaylists);
            // Unlike the error paths, which pass the activity, this passes the fetcher itself with
            // mode 4 and the loaded list.
            AppUtils.runOnMainThread(new ErrorMessageTask(this, 4, activity.loadedPlaylists));
        }
        catch(Exception exception) {
            Logger.logError("Error occurred in combine playlists page");
            AppUtils.logException(null, exception);
            Logger.uploadLogs(activity.getApplicationContext());
            // JSON errors such as a missing "total" or "items", and network exceptions, all end
            // here, and the raw exception message is shown to the user.
            AppUtils.runOnMainThread(new ErrorMessageTask(activity, 3, exception.getMessage()));
        }
    }
}
