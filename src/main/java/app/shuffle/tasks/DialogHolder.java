/*
 * Background worker with two paths, chosen in run by which constructor built it: a null
 * clickHandler means import, otherwise deletion. Both make blocking network calls on the calling
 * thread and report only by posting tasks to the main thread. Deletion posts ProgressUpdateTask
 * and DeletionFinishedTask, and import posts ImportDismissTask and ImportPlaylistResultTask, whose
 * numeric codes separate the outcomes. Exceptions inside each path's try end in that path's
 * failure task.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import models.Playlist;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zennetia.virtualshufflev2.ConfirmDeletion;
import org.zennetia.virtualshufflev2.ImportPlaylist;

import app.shuffle.log.ClickHandler;
import app.shuffle.log.Logger;

/**
 * Worker behind a progress dialog. Built from ClickHandler 5 it removes the playlists still
 * selected when ConfirmDeletion is confirmed from the user's library, one by one, then from the
 * store. Built from ConfirmClickListener 4 it imports a playlist file on ImportPlaylist.
 */
public final class DialogHolder implements Runnable {
    /**
     * Set only for deletion; its setArray holds the ConfirmClickListener whose activity is the
     * ConfirmDeletion screen.
     */
    public final ClickHandler clickHandler;
    /**
     * Set only for import; its activity is the ImportPlaylist screen holding fileUri and the
     * preferences.
     */
    public final ConfirmClickListener activityHolder;
    public final AlertDialog dialog;
    /**
     * Name for the created playlist; it is trimmed and non-empty when ConfirmClickListener builds
     * this holder.
     */
    public final String playlistName;

    public DialogHolder(ClickHandler clickHandler, AlertDialog dialog) {
        this.clickHandler = clickHandler;
        this.activityHolder = null;
        this.dialog = dialog;
        this.playlistName = null;
    }

    public DialogHolder(ConfirmClickListener activityHolder, AlertDialog dialog, String playlistName) {
        this.clickHandler = null;
        this.activityHolder = activityHolder;
        this.dialog = dialog;
        this.playlistName = playlistName;
    }

    @Override
    public final void run() {
        if (this.clickHandler == null) {
            importPlaylist();
            return;
        }
        ConfirmDeletion activity = (ConfirmDeletion) ((ConfirmClickListener) this.clickHandler.setArray).activity;
        try {
            // The results are copied into an ArrayList, so the loop works on a fixed list of the
            // rows selected at this moment.
            ArrayList selectedPlaylists = new ArrayList(SpotifyAuthHelper.getRealm().where(Playlist.class).equalTo("selected", Boolean.TRUE).findAll());
            int total = selectedPlaylists.size();
            for (int i = 0; i < total; i++) {
                // Progress is posted before each request and counts from 1: with 3 selected, the
                // task receives 1, 2 and 3 with total 3.
                AppUtils.runOnMainThread(new ProgressUpdateTask(this, i + 1, total, 1));
                // A token is requested before every call, not once, so each request uses whatever
                // getValidToken returns at that moment.
                String token = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefs.edit(), activity.getApplicationContext(), null, null);
                String playlistId = ((Playlist) selectedPlaylists.get(i)).getId();
                Logger.logInfo("Unfollow playlist " + playlistId);
                ANResponse response = AndroidNetworking.delete("https://api.spotify.com/v1/playlists/" + playlistId + "/followers").addHeaders("Authorization", "Bearer " + token).build().executeForOkHttpResponse();
                Logger.logInfo("code: " + response.getOkHttpResponse().code());
                // Any code other than 200 stops the run. Playlists unfollowed earlier stay
                // unfollowed, the database cleanup below is skipped, and the failure task is
                // posted. A missing HTTP response throws on code() and reaches the catch below,
                // which posts the same task.
                if (response.getOkHttpResponse().code() != 200) {
                    Logger.logError("Could not delete playlist " + playlistId);
                    AppUtils.logException(null, response.getError());
                    Logger.uploadLogs(activity.getApplicationContext());
                    AppUtils.runOnMainThread(new DeletionFinishedTask(this, 1));
                    return;
                }
            }
            Logger.logInfo("Remove the deleted playlists from the database");
            // Reached only when every request returned 200. With nothing selected the loop is
            // skipped and this runs at once.
            SpotifyAuthHelper.getRealm().executeTransaction(new DatabaseCleaner(2));
            // The list screen shows its message once it resumes and sees this marker.
            SpotifyAuthHelper.pendingResultMessage = "deleted";
            AppUtils.runOnMainThread(new DeletionFinishedTask(this, 0));
        } catch (Exception e) {
            Logger.logError("Error occurred while deleting playlists");
            AppUtils.logException(null, e);
            Logger.uploadLogs(activity.getApplicationContext());
            AppUtils.runOnMainThread(new DeletionFinishedTask(this, 1));
        }
    }

    /**
     * Built from ConfirmClickListener 4: creates the playlist playlistName on Spotify and adds the
     * tracks of the chosen file (one track id a line, as ExportPlaylists writes it) in 100s.
     */
    private void importPlaylist() {
        // The cast needs activityHolder, which only the import constructor sets.
        ImportPlaylist activity = (ImportPlaylist) this.activityHolder.activity;
        try {
            Logger.logInfo("Read the track ids of the file");
            ArrayList<String> trackIds = new ArrayList<>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getContentResolver().openInputStream(activity.fileUri), StandardCharsets.UTF_8));
                try {
                    String line;
                    // Each line is trimmed, and blank lines or the text null are skipped: lines
                    // "abc", "", " null ", "def" give [abc, def].
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.length() == 0 || line.equals("null")) {
                            continue;
                        }
                        trackIds.add(line);
                    }
                } finally {
                    // Closed in finally, so the stream is released even when a read throws.
                    reader.close();
                }
            } catch (Exception e) {
                Logger.logError("Could not read the file");
                AppUtils.logException(null, e);
                AppUtils.runOnMainThread(new ImportDismissTask(this, "The file could not be read", 0));
                return;
            }
            // A file holding only blank or null lines ends here, so no empty playlist is created.
            if (trackIds.isEmpty()) {
                AppUtils.runOnMainThread(new ImportDismissTask(this, "The file holds no tracks", 0));
                return;
            }

            Logger.logInfo("Get the user's ID");
            String token = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
            ANResponse response = AndroidNetworking.get("https://api.spotify.com/v1/me").addHeaders("Authorization", "Bearer " + token).build().executeForJSONObject();
            // No HTTP response at all is result 0, 401 or 403 is 1, and any other code except 200
            // is 2; only that last case uploads the logs.
            if (response.getOkHttpResponse() == null) {
                AppUtils.runOnMainThread(new ImportPlaylistResultTask(this, 0));
                return;
            }
            Logger.logInfo("code: " + response.getOkHttpResponse().code());
            if (response.getOkHttpResponse().code() == 401 || response.getOkHttpResponse().code() == 403) {
                AppUtils.runOnMainThread(new ImportPlaylistResultTask(this, 1));
                return;
            }
            if (response.getOkHttpResponse().code() != 200) {
                Logger.logError("Error occurred while trying to get this user's id");
                Logger.uploadLogs(activity.getApplicationContext());
                AppUtils.runOnMainThread(new ImportPlaylistResultTask(this, 2));
                return;
            }
            String userId = ((JSONObject) response.getResult()).getString("id");

            Logger.logInfo("Create the playlist");
            JSONObject body = new JSONObject();
            body.put("name", this.playlistName);
            // The body carries only the name, and 201 is the only accepted code; anything else is
            // result 3.
            response = AndroidNetworking.post("https://api.spotify.com/v1/users/" + userId + "/playlists").addJSONObjectBody(body).addHeaders("Authorization", "Bearer " + token).build().executeForJSONObject();
            Logger.logInfo("code: " + response.getOkHttpResponse().code());
            if (response.getOkHttpResponse().code() != 201) {
                Logger.logError("Error occurred while trying to create a playlist");
                Logger.uploadLogs(activity.getApplicationContext());
                AppUtils.runOnMainThread(new ImportPlaylistResultTask(this, 3));
                return;
            }
            String playlistId = ((JSONObject) response.getResult()).getString("id");

            Logger.logInfo("Add the tracks in groups of 100");
            JSONArray trackURIs = new JSONArray();
            for (int i = 0; i < trackIds.size(); i++) {
                trackURIs.put("spotify:track:" + trackIds.get(i));
                // A batch is sent when it reaches 100 URIs or at the last id. For example, 250 ids
                // send 100, 100 and 50 URIs, at i = 99, 199 and 249.
                if (trackURIs.length() == 100 || i == trackIds.size() - 1) {
                    JSONObject tracksBody = new JSONObject();
                    tracksBody.put("uris", trackURIs);
                    // A fresh token is requested for each batch, as on the deletion path.
                    String batchToken = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(), null, null);
                    ANResponse addResponse = AndroidNetworking.post("https://api.spotify.com/v1/playlists/" + playlistId + "/tracks").addJSONObjectBody(tracksBody).addHeaders("Authorization", "Bearer " + batchToken).build().executeForOkHttpResponse();
                    Logger.logInfo("code: " + addResponse.getOkHttpResponse().code());
                    // Both 200 and 201 count as success. Any other code throws into the catch
                    // below, leaving the created playlist with only the batches already added.
                    if (addResponse.getOkHttpResponse().code() != 201 && addResponse.getOkHttpResponse().code() != 200) {
                        throw new Exception("Could not add tracks to playlist");
                    }
                    // A new array starts the next batch; put appends, so keeping the old one would
                    // resend its URIs.
                    trackURIs = new JSONArray();
                }
            }
            AppUtils.runOnMainThread(new ImportPlaylistResultTask(this, 4));
        } catch (Exception e) {
            Logger.logError("Error occurred while importing a playlist");
            AppUtils.logException(null, e);
            Logger.uploadLogs(activity.getApplicationContext());
            AppUtils.runOnMainThread(new ImportPlaylistResultTask(this, 5));
        }
    }
}
