/*
 * Lets the user search a local realm copy of their Spotify tracks, gathered from liked songs and
 * from every playlist. onCreate wires the refresh, load-more and search listeners, then starts a
 * FindTracksUiTask on a new thread. loadStoredTracksOrFetch gets a token, fills realm by calling
 * fetchTracksFromSpotify only when no Track2 rows exist, and then posts the search-prompt task to
 * the main thread. fetchTracksFromSpotify follows Spotify's next links page by page and reports
 * progress and failures through tasks posted to the main thread. updateSearchResults sets the
 * load-more button from the number of stored tracks that match the search text.
 */
package org.zennetia.virtualshufflev2;

import app.shuffle.tasks.RealmInsertTask;
import app.shuffle.tasks.FindTracksUiTask;
import app.shuffle.tasks.FindTracksClickListener;
import app.shuffle.tasks.SpotifyAuthHelper;
import app.shuffle.tasks.SearchWatcher;
import app.shuffle.tasks.PlaylistProgressTask;
import app.shuffle.tasks.ProgressUpdateTask;

import app.duplicates.SummaryAdapter;

import app.shuffle.log.Logger;

import models.Track2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import app.util.AppUtils;
import com.google.android.material.textfield.TextInputEditText;

import ui.BaseActivity;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

/*
    This page is responsible for allowing the user to look for a specific track

 */
public class FindTracks extends BaseActivity {

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AlertDialog progressDialog;

    public SummaryAdapter trackAdapter;
    /**
     * Null until assigned elsewhere. updateSearchResults reads its size whenever the search text
     * is not blank, so it must be set before that happens.
     */
    public ArrayList<Track2> tracks = null;


    public NestedScrollView scrollView;
    public LinearLayout emptyLayout;
    public TextInputEditText searchInput;
    public TextView totalTracksText;
    public TextView searchStatusText;
    public RecyclerView trackList;

    /**
     * Counts search keystrokes, starting at Long.MIN_VALUE: a delayed search runs only if no
     * keystroke came after it (see SearchWatcher and SearchTimeoutTask).
     */
    public long searchCounter = Long.MIN_VALUE;
    public Button loadMoreButton;
    public Button refreshButton;

    /**
     * Paging values: lists start at offset 0, and pageSize is fixed at ten rows for each instance.
     */
    public static final int INITIAL_OFFSET = 0;
    public String currentSearchQuery = null;
    public final int pageSize = 10;
    public TextView statusText;

    /**
     * Views are looked up only after setContentView. The FindTracksUiTask with code 3 starts on a
     * new thread only after the listeners and layout manager are set.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();

        setTitle("Find Tracks");
        setContentView(R.layout.activity_find_tracks);

        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        scrollView = findViewById(R.id.scrollView);
        emptyLayout = findViewById(R.id.findTracksEmptyLayout);
        trackList = findViewById(R.id.trackList);
        searchStatusText = findViewById(R.id.searchStatusText);
        refreshButton = findViewById(R.id.refreshInformationLayout);
        loadMoreButton = findViewById(R.id.loadMoreTracksLayout);
        searchInput = findViewById(R.id.searchLayout);
        statusText = findViewById(R.id.totalTracks);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        trackList.setLayoutManager(layoutManager);
        // Refresh and load more share FindTracksClickListener and are told apart by 0 and 1.
        // SearchWatcher receives 3 on this page.
        refreshButton.setOnClickListener(new FindTracksClickListener(this, 0));
        loadMoreButton.setOnClickListener(new FindTracksClickListener(this, 1));
        searchInput.addTextChangedListener(new SearchWatcher(this,3));

        FindTracksUiTask findTracksUiTask = new FindTracksUiTask(this, 3);
        new Thread(findTracksUiTask).start();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Calls fetchTracksFromSpotify, whose AndroidNetworking execute calls are synchronous, so this
     * method blocks its caller until the fetch finishes or stops.
     */
    public static void loadStoredTracksOrFetch(FindTracks activity) {
        try {
            // This token is only fetched and logged as null or redacted. fetchTracksFromSpotify
            // asks for its own token before each request.
            String token = SpotifyAuthHelper.getValidToken(activity.prefs, activity.prefsEditor, activity.getApplicationContext(),null,null);
            Logger.logInfo("token: " + (token == null ? "null" : "<redacted>"));
            Logger.logInfo("Check if information has been stored before");

            Realm realm = SpotifyAuthHelper.getRealm();

            long numberOfStoredTracks = realm.where(Track2.class).count();
            Logger.logInfo("numberOfStoredTracks: " + numberOfStoredTracks);

            // Spotify is fetched only when the Track2 table is empty. Any stored row, including
            // rows from a run that stopped part way, skips the fetch.
            if (numberOfStoredTracks == 0) {
                Logger.logInfo("No tracks have been stored");
                Logger.logInfo("Get track information from Spotify");
                activity.fetchTracksFromSpotify(realm);

            }
            Logger.logInfo("Show the edit text field that tells the person to search for a track");
            // Also runs after a fetch that ended early, because the failure branches in
            // fetchTracksFromSpotify post their own task and return instead of throwing.
            AppUtils.runOnMainThread(new FindTracksUiTask(activity, 4));
        } catch (Exception e) {
            Logger.logError("Error occurred in find tracks page");
            AppUtils.logException(null, e);
            Logger.uploadLogs(activity.getApplicationContext());
            Snackbar.make(activity.scrollView, "Something went wrong. Please try again later", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Runs in two phases. First it reads liked songs page by page, then it reads every playlist
     * and that playlist's tracks page by page. Rows are written to realm as they arrive. Each
     * failure branch passes a FindTracksUiTask with its own code to AppUtils.runOnMainThread and returns. Rows
     * already written stay, and FIND_TRACKS_SAVE_TIME is left unchanged.
     */
    public final void fetchTracksFromSpotify(Realm realm) throws Exception {
        Logger.logInfo("Show a popup showing that the system is getting information about all playlists and liked songs");
        // Posted before any request. The final FindTracksUiTask with code 2 comes only after both
        // phases finish.
        AppUtils.runOnMainThread(new FindTracksUiTask(this, 5));
        Logger.logInfo("Get information about liked songs");
        ANResponse response;
        String token;

        // Starts at offset 0 with 50 items per page. Later pages come from the reply's next field,
        // not from computed offsets.
        String url = "https://api.spotify.com/v1/me/tracks?limit=50&market=ES&offset=0";
        // Running count of liked-song items across pages, used for the progress display. For
        // example, pages of 50 and 30 report 50 and then 80 against a total of 80.
        int currentlyLoadedItems = 0;
        do {
            // A token is requested before every page, so each request uses whatever getValidToken
            // returns at that moment.
            token = SpotifyAuthHelper.getValidToken(prefs, prefsEditor, getApplicationContext(), null, null);

            response = AndroidNetworking.get(url)
                    .addHeaders("Authorization", "Bearer " + token)
                    .build()
                    .executeForJSONObject();
            Logger.logInfo("Gotten response from server for playlist");
            // A null OkHttp response ends the run with code 6 before any status is read.
            if (response.getOkHttpResponse() == null) {
                Logger.logInfo("response.getOkHttpResponse() is null");
                AppUtils.runOnMainThread(new FindTracksUiTask(this, 6));
                return;
            }

            Logger.logInfo("code: " + response.getOkHttpResponse().code());
            // Any 5xx status ends the run with code 7. Other statuses that are not 200 fall to the
            // else branch, which uploads logs and ends the run with code 8.
            if (response.getOkHttpResponse().code() >= 500) {
                AppUtils.runOnMainThread(new FindTracksUiTask(this, 7));
                return;
            }

            if (response.getOkHttpResponse().code() == 200) {
                Logger.logInfo("Save liked songs playlist in database");
                JSONObject result = (JSONObject) response.getResult();
                int total = result.getInt("total");
                Logger.logInfo("total: " + total);
                currentlyLoadedItems = currentlyLoadedItems + result.getJSONArray("items").length();
                Logger.logInfo("result:");
                Logger.logFields(result);
                AppUtils.runOnMainThread(new ProgressUpdateTask(this, currentlyLoadedItems, total, 2));
                for (int j = 0; j < result.getJSONArray("items").length(); j++) {
                    JSONObject trackItem = result.getJSONArray("items").getJSONObject(j);
                    String artistList = "";
                    for (int artistIndex = 0; artistIndex < trackItem.getJSONObject("track").getJSONArray("artists").length(); artistIndex++) {
                        artistList += trackItem.getJSONObject("track").getJSONArray("artists").getJSONObject(artistIndex).getString("name") + ", ";
                    }
                    // Drops the trailing ", ", so "A, B, " becomes "A, B". With no artists the
                    // text stays empty.
                    artistList = artistList.substring(0, Math.max(0, artistList.length() - 2));
                    String trackName = trackItem.getJSONObject("track").getString("name");
                    String trackId = trackItem.getJSONObject("track").getString("id");
                    // Liked songs store the LIKED_SONGS marker in place of the playlist id, title
                    // and image. The name joins the track and its artists, for example "Song - A,
                    // B".
                    Track2 track = new Track2("LIKED_SONGS", "LIKED_SONGS", trackId, trackName + " - " + artistList, "LIKED_SONGS");
                    // Each track is written in its own transaction, so rows already saved stay in
                    // realm if a later page fails.
                    realm.executeTransaction(new RealmInsertTask(track, 0));
                }

                // On Android, org.json getString returns the text "null" for a JSON null. The loop
                // condition checks for that text, so the last page ends the loop.
                url = result.getString("next");
                Logger.logInfo("url: " + url);
            } else {
                Logger.logError("Could not get liked songs");
                AppUtils.logException(null, response.getError());
                Logger.uploadLogs(getApplicationContext());
                AppUtils.runOnMainThread(new FindTracksUiTask(this, 8));
                return;
            }
        } while (!url.equals("null"));


        Logger.logInfo("Get information about all playlists");
        // Second phase: every playlist page, and within each playlist every track page.
        AppUtils.runOnMainThread(new FindTracksUiTask(this, 9));
        // Playlists are paged 50 at a time. url and response are reused from the first phase.
        url = "https://api.spotify.com/v1/me/playlists?limit=50";
        // Counts playlists across all pages and is incremented before use, so the first playlist
        // is reported as 1.
        int playlistIndex = 0;
        do {
            token = SpotifyAuthHelper.getValidToken(prefs, prefsEditor, getApplicationContext(), null, null);

            response = AndroidNetworking.get(url)
                    .addHeaders("Authorization", "Bearer " + token)
                    .build()
                    .executeForJSONObject();
            // A null OkHttp response ends the run here too, as for the liked songs.
            if (response.getOkHttpResponse() == null) {
                Logger.logInfo("response.getOkHttpResponse() is null");
                AppUtils.runOnMainThread(new FindTracksUiTask(this, 6));
                return;
            }
            Logger.logInfo("code: " + response.getOkHttpResponse().code());
            if (response.getOkHttpResponse().code() == 200) {
                JSONObject result = (JSONObject) response.getResult();
                Logger.logInfo("result");
                Logger.logFields(result);
                // next is read before the inner loops run. response is reused for track pages, but
                // result keeps this page's data.
                url = result.getString("next");
                Logger.logInfo("url: " + url);
                Logger.logInfo("Loop through the playlists");
                // Total number of playlists, shown against playlistIndex in the progress display.
                int totalNumberOfPlaylistItems = result.getInt("total");
                String trackURL = "";
                Logger.logInfo("For each playlist, get all track information");
                for (int playlistNumber = 0; playlistNumber < result.getJSONArray("items").length(); playlistNumber++) {
                    Logger.logInfo("i: " + playlistNumber);
                    String playlistID = result.getJSONArray("items").getJSONObject(playlistNumber).getString("id");
                    String playlistTitle = result.getJSONArray("items").getJSONObject(playlistNumber).getString("name");
                    Logger.logInfo("Check if image is in json object");
                    boolean doesImageExist;
                    // A missing or non-array images field throws. The catch treats that like an
                    // empty list, so the default image is used.
                    try {
                        if (result.getJSONArray("items").getJSONObject(playlistNumber).getJSONArray("images").length() != 0) {
                            doesImageExist = true;
                        } else {
                            doesImageExist = false;
                        }
                    } catch (Exception e) {
                        doesImageExist = false;
                    }
                    Logger.logInfo("doesImageExist: " + doesImageExist);
                    String image = "";
                    // Playlists without images get a fixed default image URL. Otherwise the first
                    // image's url is used.
                    if (!doesImageExist) {
                        Logger.logInfo("If not, store default image");
                        image = "https://cdn.example/images/liked-songs.jpg";
                    } else {
                        Logger.logInfo("If so, use image in json object");
                        image = result.getJSONArray("items").getJSONObject(playlistNumber).getJSONArray("images").getJSONObject(0).getString("url");
                    }

                    // The fields parameter limits the reply to next, total, and each track's name,
                    // id and artist names, 50 per page from offset 0.
                    trackURL = "https://api.spotify.com/v1/playlists/" + playlistID + "/tracks?market=ES&fields=next,total,items(track(name,id,artists(name)))&limit=50&offset=0";

                    playlistIndex++;
                    // Counts tracks read so far in this playlist only and restarts at 0 for each
                    // playlist.
                    int currentNumberOfTracksInPlaylist = 0;
                    do {
                        token = SpotifyAuthHelper.getValidToken(prefs, prefsEditor, getApplicationContext(), null, null);


                        Logger.logInfo("Keep getting tracks until no other track can be obtained");
                        response = AndroidNetworking.get(trackURL).addHeaders("Authorization", "Bearer " + token).build().executeForJSONObject();
                        // A null OkHttp response here ends the run with code 11.
                        if (response.getOkHttpResponse() != null) {
                            Logger.logInfo("code: " + response.getOkHttpResponse().code());
                            // 200 stores the page. 401 ends the run with code 12, 502 with code 0,
                            // and any other status with code 1 after the logs are uploaded.
                            if (response.getOkHttpResponse().code() == 200) {
                                JSONObject trackResult = (JSONObject) response.getResult();
                                Logger.logInfo("trackResult");
                                Logger.logFields(trackResult);
                                // This playlist's total. With currentNumberOfTracksInPlaylist it
                                // drives the per-playlist progress, for example 50 of 120 after
                                // the first page and 100 of 120 after the second.
                                int playlistSize = trackResult.getInt("total");
                                currentNumberOfTracksInPlaylist += trackResult.getJSONArray("items").length();
                                trackURL = trackResult.getString("next");
                                Logger.logInfo("trackURL: " + trackURL);
                                int numberOfTracksInThePlaylist = trackResult.getJSONArray("items").length();
                                for (int j = 0; j < numberOfTracksInThePlaylist; j++) {
                                    Logger.logInfo("j: " + j);
                                    JSONObject trackItem = trackResult.getJSONArray("items").getJSONObject(j);
                                    // Items whose track is JSON null read back as the text "null"
                                    // and are skipped without writing a row.
                                    if (!trackItem.getString("track").equals("null")) {
                                        String trackArtists = "";
                                        for (int artistIndex = 0; artistIndex < trackItem.getJSONObject("track").getJSONArray("artists").length(); artistIndex++) {
                                            trackArtists += trackItem.getJSONObject("track").getJSONArray("artists").getJSONObject(artistIndex).getString("name") + ", ";
                                        }
                                        // Same trailing ", " removal as for liked songs.
                                        trackArtists = trackArtists.substring(0, Math.max(0, trackArtists.length() - 2));
                                        String trackName = trackItem.getJSONObject("track").getString("name");
                                        String trackId = trackItem.getJSONObject("track").getString("id");
                                        // Playlist tracks keep the playlist's id, title and chosen
                                        // image. RealmInsertTask receives 1 here and 0 for liked
                                        // songs.
                                        Track2 track = new Track2(playlistID, playlistTitle, trackId, trackName + " - " + trackArtists, image);
                                        realm.executeTransaction(new RealmInsertTask(track, 1));
                                    } else {
                                        Logger.logInfo("Track was null");
                                    }
                                }

                                // Progress is posted after each track page, whether or not every
                                // item on it was stored.
                                AppUtils.runOnMainThread(new PlaylistProgressTask(this, playlistIndex, totalNumberOfPlaylistItems, currentNumberOfTracksInPlaylist, playlistSize, 1));
                            } else if (response.getOkHttpResponse().code() == 401) {
                                Logger.logInfo("401 was received. Asking user to re-authenticate");
                                AppUtils.runOnMainThread(new FindTracksUiTask(this, 12));
                                return;
                            } else if (response.getOkHttpResponse().code() == 502) {
                                Logger.logInfo("502 was received. Telling user about Spotify's internal error");
                                AppUtils.runOnMainThread(new FindTracksUiTask(this, 0));
                                return;
                            } else {
                                Logger.logError("Could not get information about playlist tracks");
                                AppUtils.logException(null, response.getError());
                                Logger.uploadLogs(getApplicationContext());
                                AppUtils.runOnMainThread(new FindTracksUiTask(this, 1));
                                return;
                            }
                        } else {
                            Logger.logInfo("User does not have an internet connection");
                            AppUtils.runOnMainThread(new FindTracksUiTask(this, 11));
                            return;
                        }
                    } while (!trackURL.equals("null"));
                }

            } else {
                // A playlist page that is not 200 ends the run with code 10. Tracks already
                // written stay in realm.
                Logger.logError("Could not get information about playlists");
                AppUtils.logException(null, response.getError());
                Logger.uploadLogs(getApplicationContext());
                AppUtils.runOnMainThread(new FindTracksUiTask(this, 10));
                return;
            }
        } while (!url.equals("null"));
        Logger.logInfo("Gotten information about all playlists and tracks in this user's Spotify account");
        Logger.logInfo("Save current time as well");
        // The save time is written only after every page of both phases has succeeded. apply
        // stores it in the background.
        prefsEditor.putLong("FIND_TRACKS_SAVE_TIME",System.currentTimeMillis());
        prefsEditor.apply();
        Logger.logInfo("Remove dialog");
        // Posted last, after the save time has been stored.
        AppUtils.runOnMainThread(new FindTracksUiTask(this, 2));
    }

    /**
     * Shows the load-more button only while realm holds more Track2 rows whose name contains the
     * trimmed search text, ignoring case, than tracks holds. Blank text always hides the button.
     * For example, 37 matches with 10 shown makes it visible, and 10 matches with 10 shown hides
     * it.
     */
    public static void updateSearchResults(FindTracks activity) {
        Realm realm = SpotifyAuthHelper.getRealm();
        String search = activity.searchInput.getText().toString().trim();
        Logger.logInfo("search: " + search);
        if (search.trim().length() == 0) {
            activity.loadMoreButton.setVisibility(View.GONE);
        } else {
            RealmQuery<Track2> query = realm.where(Track2.class);
            query.contains("name", search, Case.INSENSITIVE);
            long totalNumberOfStoredTracks = query.count();
            Logger.logInfo("totalNumberOfStoredTracks: " + totalNumberOfStoredTracks);

            // tracks must be non-null here. The comparison is strict, so equal counts hide the
            // button.
            if (totalNumberOfStoredTracks > activity.tracks.size()) {
                Logger.logInfo("There are more playlists in the database");
                activity.loadMoreButton.setVisibility(View.VISIBLE);
            } else {
                Logger.logInfo("All playlists in the database has been pulled");
                activity.loadMoreButton.setVisibility(View.GONE);
            }
        }
    }
}
