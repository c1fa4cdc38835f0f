/*
 * Runs off the main thread to fill Realm with the signed-in user's playlists for the
 * duplicate-removal screen. It first runs DatabaseCleaner kind 8 as a transaction and reads the
 * user id. It then pages through the playlists endpoint saving unseen ids, copies up to pageSize
 * stored playlists into the screen's loadedItems, and posts BillingDispatchTask with them and the
 * user id. Any non-200 reply or thrown exception logs, uploads the logs and posts ErrorMessageTask
 * kind 9 to the activity instead.
 */
package app.shuffle.tasks;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONObject;
import org.zennetia.virtualshufflev2.RemoveDuplicates;

import app.dispatch.ErrorMessageTask;
import app.shuffle.log.BillingDispatchTask;
import app.shuffle.log.Logger;
import models.Playlist2;

/**
 * Background loader of RemoveDuplicates: stores the user's playlists (with owner and
 * collaborative flag, no Liked Songs) as Playlist2, then hands the first ten to
 * BillingDispatchTask 2. A failure shows the Notice that closes the screen.
 */
public final class PlaylistFetchTask implements Runnable {

    public final RemoveDuplicates activity;

    public PlaylistFetchTask(RemoveDuplicates activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Realm realm = SpotifyAuthHelper.getRealm();
            String token = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
            realm.executeTransaction(new DatabaseCleaner(8));

            ANResponse response = AndroidNetworking.get("https://api.spotify.com/v1/me")
                    .addHeaders("Authorization", "Bearer " + token)
                    .build()
                    .executeForJSONObject();
            Logger.logInfo("code: " + response.getOkHttpResponse().code());
            // Any status other than 200 stops the load here, before any playlist is saved.
            if (response.getOkHttpResponse().code() != 200) {
                Logger.logError("Error occurred while trying to get this user's id");
                Logger.uploadLogs(activity.getApplicationContext());
                AppUtils.runOnMainThread(new ErrorMessageTask(activity, 9, "Error occurred while trying to get this user's id"));
                return;
            }
            // The user id is kept for BillingDispatchTask at the end; a reply without an id string
            // throws and reaches the outer catch.
            String userId = ((JSONObject) response.getResult()).getString("id");

            // Pages of 50; the last page's "next" is JSON null, read by org.json as "null".
            String url = "https://api.spotify.com/v1/me/playlists?limit=50";
            do {
                // A token is requested again for every page, so a fetch of many pages does not
                // rely on the one taken at the start.
                String pageToken = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
                ANResponse pageResponse = AndroidNetworking.get(url)
                        .addHeaders("Authorization", "Bearer " + pageToken)
                        .build()
                        .executeForJSONObject();
                Logger.logInfo("code: " + pageResponse.getOkHttpResponse().code());
                if (pageResponse.getOkHttpResponse().code() != 200) {
                    Logger.logError("Error occurred while trying to get this user's playlists");
                    Logger.uploadLogs(activity.getApplicationContext());
                    AppUtils.runOnMainThread(new ErrorMessageTask(activity, 9, "Error occurred while trying to get this user's playlists"));
                    return;
                }
                JSONObject resultJson = (JSONObject) pageResponse.getResult();
                // url is updated before the items are read, so the loop condition below sees this
                // page's next link.
                url = resultJson.getString("next");
                for (int i = 0; i < resultJson.getJSONArray("items").length(); i++) {
                    JSONObject playlist = resultJson.getJSONArray("items").getJSONObject(i);
                    String imageUrl;
                    try {
                        // A playlist with no images, or an image without a url, throws here and
                        // gets the fixed fallback image instead of aborting the load.
                        imageUrl = playlist.getJSONArray("images").getJSONObject(0).getString("url");
                    } catch (Exception e) {
                        imageUrl = "https://media.example/images/liked-songs.jpg";
                    }
                    String id = playlist.getString("id");
                    // An id that is already stored is kept as it is.
                    if (realm.where(Playlist2.class).equalTo("id", id).findFirst() == null) {
                        // Each new playlist is saved in its own transaction. A missing name,
                        // snapshot_id, tracks total, owner id or collaborative flag throws and
                        // ends the whole load through the outer catch.
                        realm.executeTransaction(new RealmSaveTransaction(new Playlist2(
                                playlist.getString("name"),
                                id,
                                imageUrl,
                                playlist.getString("snapshot_id"),
                                playlist.getJSONObject("tracks").getInt("total"),
                                playlist.getJSONObject("owner").getString("id"),
                                playlist.getBoolean("collaborative")
                        ), 1));
                    }
                }
            } while (!url.equals("null"));

            RealmResults<Playlist2> stored = realm.where(Playlist2.class).findAll();
            ArrayList<Playlist2> firstPage = new ArrayList<>();
            // Both bounds apply: with 37 stored playlists and a pageSize of 10 the first 10 are
            // taken, and with 4 stored all 4 are taken.
            for (int i = 0; i < stored.size() && i < activity.pageSize; i++) {
                firstPage.add(stored.get(i));
            }
            // loadedItems stays the same object: searches and "Get More" refill it.
            activity.loadedItems.addAll(realm.copyFromRealm(firstPage));
            AppUtils.runOnMainThread(new BillingDispatchTask(this, activity.loadedItems, userId, 2));
        } catch (Exception e) {
            Logger.logError("Error occurred in remove duplicates page");
            AppUtils.logException(null, e);
            Logger.uploadLogs(activity.getApplicationContext());
            AppUtils.runOnMainThread(new ErrorMessageTask(activity, 9, e.getMessage()));
        }
    }
}
