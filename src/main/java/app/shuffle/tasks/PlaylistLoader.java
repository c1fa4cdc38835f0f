/*
 * Loads all of the current user's playlists for the delete screen on a background thread. It runs
 * a DatabaseCleaner transaction, then pages through the Spotify playlists endpoint 50 at a time.
 * Each playlist is stored in Realm unless one with the same id is already there. The first ten
 * stored playlists are then copied out of Realm and handed to the main thread in an
 * ErrorMessageTask with code 8. Failures post code 7 with a message instead.
 */
package app.shuffle.tasks;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import io.realm.RealmResults;
import io.realm.RealmQuery;
import io.realm.Realm;

import java.util.ArrayList;

import org.json.JSONObject;
import org.zennetia.virtualshufflev2.DeletePlaylists;

import app.dispatch.ErrorMessageTask;
import app.shuffle.log.Logger;
import models.Playlist;

public final class PlaylistLoader implements Runnable {
   public final DeletePlaylists activity;

   public PlaylistLoader(final DeletePlaylists activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      // The realm opened on this thread is closed however the run ends.
      try (final Realm realm = SpotifyAuthHelper.getRealm()) {
         Logger.logInfo("Get playlists information in Delete Playlists");
         SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
         Logger.logInfo("Delete all playlists information in Delete Playlists");
         // Runs as its own transaction before the first request, so it has finished before any
         // insert below.
         realm.executeTransaction(new DatabaseCleaner(3));
         Logger.logInfo("Get playlists");
         String url = "https://api.spotify.com/v1/me/playlists?limit=50";

         // Example: 120 playlists arrive as pages of 50, 50 and 20. The third page's next field is
         // null, so the loop ends after that page is stored.
         do {
            // A token is requested again on every page.
            String accessToken = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
            ANResponse response = AndroidNetworking.get(url).addHeaders("Authorization", "Bearer " + accessToken).build().executeForJSONObject();
            Logger.logInfo("code: " + response.getOkHttpResponse().code());
            if (response.getOkHttpResponse().code() != 200) {
               // A 401 shows the re-authenticate message and stops without uploading logs, while
               // any other non-200 uploads logs first. In both cases, playlists saved from earlier
               // pages stay stored, because each insert commits separately.
               if (response.getOkHttpResponse().code() == 401) {
                  Logger.logInfo("401 was received. Asking user to re-authenticate");
                  AppUtils.runOnMainThread(new ErrorMessageTask(activity, 7, "You lack proper authorization from Spotify.. Click the menu button (3 dots), then click 'Change Spotify Account' to re-authenticate your Spotify account"));
                  return;
               }

               Logger.logError("Error occurred while trying to get this user's playlists in Delete Playlists");
               Logger.uploadLogs(activity.getApplicationContext());
               AppUtils.runOnMainThread(new ErrorMessageTask(activity, 7, "Error occurred while trying to get this user's playlists in Delete Playlists"));
               return;
            }

            Logger.logInfo("result:");
            Logger.logFields((JSONObject)response.getResult());
            JSONObject page = (JSONObject)response.getResult();
            // the last page has a JSON null here, read back as the text "null"
            url = page.getString("next");
            Logger.logInfo("url: " + url);
            Logger.logInfo("Send results to database");

            for(int counter = 0; counter < page.getJSONArray("items").length(); ++counter) {
               Logger.logInfo("i: " + counter);
               JSONObject playlistJson = page.getJSONArray("items").getJSONObject(counter);
               Logger.logInfo("thisItem:");
               Logger.logFields(playlistJson);

               String image;
               try {
                  // A playlist with no images has no index 0, and it gets a fixed fallback image
                  // URL instead.
                  image = playlistJson.getJSONArray("images").getJSONObject(0).getString("url");
                  Logger.logInfo("image: " + image);
               } catch (Exception e) {
                  Logger.logInfo("Image array was empty");
                  image = "https://cdn.example/images/liked-songs.jpg";
               }

               int totalCount;
               try {
                  totalCount = playlistJson.getJSONObject("tracks").getInt("total");
                  Logger.logInfo("numberOfTracks: " + totalCount);
               } catch (Exception e) {
                  Logger.logInfo("tracks total could not be obtained");
                  // -1 marks an unknown track count, so a missing tracks object does not drop the
                  // playlist.
                  totalCount = -1;
               }

               Playlist playlist = new Playlist(playlistJson.getString("name"), playlistJson.getString("id"), image, totalCount);
               Logger.logInfo("If entry already exists in database, don't add it");
               RealmQuery existInDatabaseQuery = realm.where(Playlist.class);
               existInDatabaseQuery.equalTo("id", playlist.id);
               Playlist existing = (Playlist)existInDatabaseQuery.findFirst();
               Logger.logInfo("playlist:");
               Logger.logFields(existing);
               // The id check keeps one row per playlist. A playlist that is repeated across pages
               // or already stored is skipped, not updated.
               if (existing == null) {
                  realm.executeTransaction(new PlaylistInsertTransaction(playlist, 2));
               } else {
                  Logger.logInfo("ID already exists, continuing loop:");
               }
            }
         } while(!url.equals("null"));

         Logger.logInfo("Show 10 playlists");
         RealmResults playlistResults = realm.where(Playlist.class).findAll();
         activity.loadedPlaylists = new ArrayList<>();

         // Takes at most ten rows, in query order. With fewer stored playlists all of them are
         // taken, and with none the list is empty.
         for(int index = 0; index < 10 && index < playlistResults.size(); ++index) {
            activity.loadedPlaylists.add((Playlist)playlistResults.get(index));
         }

         // copyFromRealm makes unmanaged copies. This is needed because the realm closes when the
         // try block ends, and managed objects cannot be read after that.
         activity.loadedPlaylists = (ArrayList) realm.copyFromRealm(activity.loadedPlaylists);
         AppUtils.runOnMainThread(new ErrorMessageTask(this, 8, activity.loadedPlaylists));
      } catch (Exception e) {
         // A failed token refresh is recognised by its message text and shown to the user without
         // logging or uploading.
         if (e.getMessage() != null && e.getMessage().contains("Could not refresh access token. You need to re-authenticate")) {
            AppUtils.runOnMainThread(new ErrorMessageTask(activity, 7, e.getMessage()));
            return;
         }

         Logger.logError("Error occurred in delete playlists page");
         AppUtils.logException(null, e);
         Logger.uploadLogs(activity.getApplicationContext());
         AppUtils.runOnMainThread(new ErrorMessageTask(activity, 7, e.getMessage()));
      }

   }
}
