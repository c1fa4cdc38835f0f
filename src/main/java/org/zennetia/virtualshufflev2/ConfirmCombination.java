/*
 * Screen where the user confirms combining the selected playlists, plus the network step that
 * appends track URIs to a Spotify playlist. onCreate wires the confirm button to
 * ConfirmClickListener in mode 0 and starts ConfirmCombinationTask in mode 1 on a worker thread.
 * Mode 0 of the same task is posted to the main thread when Spotify answers 502.
 * addTracksToPlaylist blocks until the response arrives, so it belongs on a worker thread.
 */
package org.zennetia.virtualshufflev2;

import app.shuffle.log.Logger;

import app.shuffle.tasks.ConfirmClickListener;
import app.shuffle.tasks.ConfirmCombinationTask;

import app.duplicates.PlaylistAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;

import ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmCombination extends BaseActivity {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ArrayList selectedPlaylists;
    public PlaylistAdapter playlistAdapter;
    public FrameLayout progressFrame;
    public RecyclerView playlistRecycler;
    public Button confirmButton;

    public boolean isSubmitting = false;
    public int retryCount = 0;

    public AlertDialog dialog;

    /**
     * Adds trackUris to playlistId through the Spotify Web API, sending accessToken as a bearer
     * token. It returns normally for a code of 200 or 201; a 502 tells the user of Spotify's error,
     * and it and any other code end in an exception.
     */
    public static void addTracksToPlaylist(ConfirmCombination activity, String playlistId, JSONArray trackUris, String accessToken) throws Exception {
        JSONObject body = new JSONObject();
        body.put("uris", trackUris);
        // The body is {"uris": trackUris}; executeForOkHttpResponse sends it synchronously and
        // waits for the response before the code is checked.
        ANResponse response = AndroidNetworking.post("https://api.spotify.com/v1/playlists/" + playlistId + "/tracks").addJSONObjectBody(body).addHeaders("Authorization", "Bearer " + accessToken).build().executeForOkHttpResponse();
        Logger.logInfo("code: " + response.getOkHttpResponse().code());
        // Only 200 and 201 count as success; a 401 or 429, for example, skips the 502 branch, is
        // logged below and then throws.
        if (!(response.getOkHttpResponse().code() == 201 || response.getOkHttpResponse().code() == 200)) {
            // 502 hands off to ConfirmCombinationTask mode 0 through AppUtils.runOnMainThread and throws, so the
            // caller stops as on any other failure.
            if (response.getOkHttpResponse().code() == 502) {
                Logger.logInfo("502 was received. Telling user about Spotify's internal error");
                // The task is posted to the main thread to inform the user, while this method
                // keeps running on the calling thread and throws straight away.
                AppUtils.runOnMainThread(new ConfirmCombinationTask(activity, 0));
                throw new Exception("Spotify's internal error: could not add tracks to playlist");
            }
            Logger.logError("Something went wrong. Could not add tracks to playlist in ConfirmCombination");
            AppUtils.logException(null, response.getError());
            // Each detail is read in its own try, so a missing error, response or field only skips
            // that one log line, and the final throw is still reached.
            try {
                Logger.logFields(response.getError());
            } catch (Exception ignored) {
            }
            try {
                AppUtils.logError(String.valueOf(response.getError().getErrorCode()));
            } catch (Exception ignored) {
            }
            try {
                Logger.logError(response.getError().getMessage());
            } catch (Exception ignored) {
            }
            try {
                Logger.logError(response.getError().getErrorBody());
            } catch (Exception ignored) {
            }
            try {
                Logger.logError(response.getError().getLocalizedMessage());
            } catch (Exception ignored) {
            }
            try {
                Logger.logError(response.getError().getErrorDetail());
            } catch (Exception ignored) {
            }
            try {
                Logger.logFields(response.getResult());
            } catch (Exception ignored) {
            }
            try {
                Logger.logFields(response.getError().getResponse());
            } catch (Exception ignored) {
            }
            try {
                Logger.logError(response.getError().getResponse().message());
            } catch (Exception ignored) {
            }
            try {
                Logger.logError(response.getError().getResponse().headers().toString());
            } catch (Exception ignored) {
            }
            // Reached for any code other than 200, 201 and 502, after all the logging has been
            // tried.
            throw new Exception("Something went wrong. Could not add tracks to playlist");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();
        setTitle("Confirm Combination");
        setContentView(R.layout.confirm_combination_layout);
        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressFrame = findViewById(R.id.progress_frame);
        confirmButton = findViewById(R.id.confirm_btn);
        playlistRecycler = findViewById(R.id.recyclerView);
        // Mode 0 selects the combination action; ConfirmDeletion binds the same class in mode 1.
        confirmButton.setOnClickListener(new ConfirmClickListener(0, this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        playlistRecycler.setLayoutManager(linearLayoutManager);
        // Mode 1 of ConfirmCombinationTask runs on a new thread, so onCreate does not wait for it;
        // the layout manager is set before the thread starts.
        new Thread(new ConfirmCombinationTask(this, 1)).start();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
