/*
 * Builds a playlist from the user's top tracks through the Spotify Web API, off the main thread.
 * It fetches up to 50 top tracks, looks up the user ID, creates a playlist with the given name,
 * and then adds the tracks. Each stage reports progress or its outcome by posting a
 * PlaylistUiUpdate with a numbered action to the main thread, and each ending path dismisses the
 * progress dialog. Any exception raised along the way ends the run with action 7.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zennetia.virtualshufflev2.CreatePlaylistFromFavouriteSongs;

import app.shuffle.log.Logger;

public final class FavouriteTracksPlaylistTask implements Runnable {
   /**
    * Progress dialog opened by PlaylistClickListener. PlaylistUiUpdate changes its message and
    * dismisses it.
    */
   public final AlertDialog dialog;
   public final PlaylistClickListener listener;
   /**
    * Spinner position chosen in PlaylistClickListener, mapped to the request's time_range below.
    */
   public final int timeRange;
   public final String playlistName;

   public FavouriteTracksPlaylistTask(final PlaylistClickListener listener, final int timeRange, final AlertDialog dialog, final String playlistName) {
      this.listener = listener;
      this.timeRange = timeRange;
      this.dialog = dialog;
      this.playlistName = playlistName;
   }

   @Override
   public final void run() {
      Logger.logInfo("Create playlist of favourite songs with given playlist name while given user status update");

      try {
         Logger.logInfo("Make request to get this user's favourite songs");
         // 0 maps to short_term and 1 to medium_term. Any other value maps to long_term, so
         // spinner position 2 gives long_term, and so would an out-of-range 5.
         final String timeRangeValue = timeRange == 0 ? "short_term" : (timeRange == 1 ? "medium_term" : "long_term");
         final CreatePlaylistFromFavouriteSongs activity = (CreatePlaylistFromFavouriteSongs)listener.target;
         final String accessToken = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
         ANResponse response = AndroidNetworking.get("https://api.spotify.com/v1/me/top/tracks").addHeaders("Authorization", "Bearer " + accessToken).addQueryParameter("time_range", timeRangeValue).addQueryParameter("limit", "50").build().executeForJSONObject();
         final int code = response.getOkHttpResponse().code();
         Logger.logInfo("code: " + code);
         if (code != 200) {
            // A 403 stops the run after action 0, which closes the progress dialog and asks the
            // user to re-authenticate.
            if (code == 403) {
               Logger.logInfo("403 was received. Asking user to re-authenticate");
               AppUtils.runOnMainThread(new PlaylistUiUpdate(this, 0));

               return;
            } else {
               // Other failures log the error, upload the logs and post action 1. The run then
               // ends without making further requests.
               Logger.logError("Could not get user's top tracks");
               AppUtils.logException(null, response.getError());
               Logger.uploadLogs(activity.getApplicationContext());
               AppUtils.runOnMainThread(new PlaylistUiUpdate(this, 1));
            }
         } else {
            final JSONObject topTracks = (JSONObject)response.getResult();
            Logger.logInfo("topTracks:");
            Logger.logFields(topTracks);
            // Action 2 only changes the dialog text, so the dialog stays open for the steps that
            // follow.
            AppUtils.runOnMainThread(new PlaylistUiUpdate(this, 2));
            Logger.logInfo("Get user ID");
            // A fresh token is requested here rather than reusing accessToken, and this one serves
            // both the user lookup and the playlist creation.
            final String token = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
            Logger.logInfo("token received");
            Logger.logInfo("Get the user's ID");
            response = AndroidNetworking.get("https://api.spotify.com/v1/me").addHeaders("Authorization", "Bearer " + token).build().executeForJSONObject();
            Logger.logInfo("code: " + response.getOkHttpResponse().code());
            if (response.getOkHttpResponse().code() != 200) {
               Logger.logError("Error occurred while trying to get this user's id");
               Logger.uploadLogs(activity.getApplicationContext());
               AppUtils.runOnMainThread(new PlaylistUiUpdate(this, 3));
            } else {
               Logger.logInfo("result:");
               Logger.logFields((JSONObject)response.getResult());
               // The playlist-creation URL is built from this ID, so creation cannot happen before
               // this lookup succeeds.
               final String userID = ((JSONObject)response.getResult()).getString("id");
               Logger.logInfo("userID: " + userID);
               Logger.logInfo("Create the playlist");
               final JSONObject body = new JSONObject();
               body.put("name", this.playlistName);
               response = AndroidNetworking.post("https://api.spotify.com/v1/users/" + userID + "/playlists").addJSONObjectBody(body).addHeaders("Authorization", "Bearer " + token).build().executeForJSONObject();
               Logger.logInfo("code: " + response.getOkHttpResponse().code());

               // Logging the creation response is wrapped so that a failure to read it as JSON
               // cannot skip the status check below.
               try {
                  Logger.logFields((JSONObject)response.getResult());
               } catch (Exception ignored) {
               }

               // Creation counts as successful only on status 201. A 200 still takes the failure
               // path and posts action 4.
               if (response.getOkHttpResponse().code() != 201) {
                  Logger.logError("Error occurred while trying to create a playlist");
                  Logger.uploadLogs(activity.getApplicationContext());
                  AppUtils.runOnMainThread(new PlaylistUiUpdate(this, 4));
               } else {
                  Logger.logInfo("result:");
                  Logger.logFields((JSONObject)response.getResult());
                  final String playlistID = ((JSONObject)response.getResult()).getString("id");
                  Logger.logInfo("playlistID: " + playlistID);
                  AppUtils.runOnMainThread(new PlaylistUiUpdate(this, 5));
                  Logger.logInfo("Fill playlist with best tracks");
                  final JSONArray tracksToAdd = new JSONArray();

                  // Each item's id becomes a track URI: an id abc123 becomes spotify:track:abc123.
                  // At most 50 items are present because of the limit parameter.
                  for(int index = 0; index < topTracks.getJSONArray("items").length(); ++index) {
                     final String trackId = topTracks.getJSONArray("items").getJSONObject(index).getString("id");
                     Logger.logInfo("line: " + trackId);
                     tracksToAdd.put("spotify:track:" + trackId);
                  }

                  Logger.logInfo("Number of tracks in array: " + tracksToAdd.length());
                  // With no top tracks the add request is skipped, but action 6 still reports the
                  // empty playlist as created.
                  if (tracksToAdd.length() > 0) {
                     Logger.logInfo("If there are tracks at this point, send them to Spotify");
                     CreatePlaylistFromFavouriteSongs.addTracksToPlaylist(activity, playlistID, tracksToAdd, SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null));
                  }

                  Logger.logInfo("Inform the user that tracks have been added to the new playlist");
                  Logger.logInfo("Clear the fields");
                  AppUtils.runOnMainThread(new PlaylistUiUpdate(this, 6));
               }
            }
         }
      } catch (Exception e) {
         // Any exception lands here, including JSON errors and failures inside
         // addTracksToPlaylist. It posts action 7, which PlaylistUiUpdate shows as a generic
         // error.
         Logger.logInfo("Error occurred while converting favourite tracks to playlists");
         AppUtils.logException(null, e);
         Logger.uploadLogs(((CreatePlaylistFromFavouriteSongs)listener.target).getApplicationContext());
         AppUtils.runOnMainThread(new PlaylistUiUpdate(this, 7));
      }

   }


}
