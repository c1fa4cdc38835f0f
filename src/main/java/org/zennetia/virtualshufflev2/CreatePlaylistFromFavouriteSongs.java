package org.zennetia.virtualshufflev2;

import app.shuffle.log.Logger;

import app.shuffle.tasks.PlaylistClickListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;
import com.google.android.material.textfield.TextInputEditText;

import ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/*
    This page is responsible for
    - Creates the playlist
    - Adds tracks to the playlist
 */
public class CreatePlaylistFromFavouriteSongs extends BaseActivity {

    public TextInputEditText playlistNameInput;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Spinner trackCountSpinner;
    public LinearLayout progressLayout;

    /**
     * Sends every URI in trackUris as one POST to this playlist's tracks endpoint. The token is
     * used as given and nothing here refreshes it. Any status other than 200 or 201 throws, so
     * callers must catch it and stop.
     */
    public static void addTracksToPlaylist(CreatePlaylistFromFavouriteSongs activity, String playlistId, JSONArray trackUris, String accessToken) throws Exception {
        JSONObject addTracksJsonBody = new JSONObject();
        addTracksJsonBody.put("uris", trackUris);
        // playlistId is placed into the URL path as is.
        ANResponse response = AndroidNetworking.post("https://api.spotify.com/v1/playlists/" + playlistId + "/tracks")
                .addJSONObjectBody(addTracksJsonBody)
                .addHeaders("Authorization", "Bearer " + accessToken)
                .build()
                .executeForOkHttpResponse();
        Logger.logInfo("code: " + response.getOkHttpResponse().code());
        // Only the status is read, so the body is closed and its connection freed.
        response.getOkHttpResponse().close();
        if (response.getOkHttpResponse().code() != 201 && response.getOkHttpResponse().code() != 200) {
            Logger.logError("Something went wrong. Could not add tracks to playlist in CreatePlaylistFromFavouriteSongs");
            AppUtils.logException(null, response.getError());
            throw new Exception("Something went wrong. Could not add tracks to playlist");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();

        setTitle("Create Playlist From Favourite Songs");
        setContentView(R.layout.activity_create_playlist_from_favourite_songs);

        trackCountSpinner = findViewById(R.id.timePeriodList);
        progressLayout = findViewById(R.id.scrollView);
        playlistNameInput = findViewById(R.id.playlistNameInput);
        createButton = findViewById(R.id.createButton);

        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // These labels fill the spinner. The same array instance is handed to the click listener,
        // so both see the same entries in the same order.
        String[] timePeriods = {"4 weeks", "6 months", "4 years"};

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,timePeriods);
        trackCountSpinner.setAdapter(adapter);

        createButton.setOnClickListener(new PlaylistClickListener(this, 0, timePeriods));
    }

    public Button createButton;
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up/Home closes this page. The item is still passed on to super, and super's
                // result is returned.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
