/*
 * Lets the user browse playlists stored in a Realm database, filter them by name and pick some to
 * combine. onCreate wires the views and starts a PlaylistFetcher on a new thread. Text changes,
 * onResume and startSearch hand the search work to worker threads. updateLoadMoreButton keeps the
 * load-more button visible only while the database holds more matching playlists than
 * loadedPlaylists.
 */
package org.zennetia.virtualshufflev2;

import app.shuffle.log.Logger;

import app.shuffle.tasks.CombineClickListener;
import app.shuffle.tasks.DispatchTask;
import app.shuffle.tasks.PlaylistFetcher;
import app.shuffle.tasks.SearchWatcher;
import app.shuffle.tasks.SpotifyAuthHelper;

import app.duplicates.PlaylistAdapter;

import models.Playlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ui.BaseActivity;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;

import com.google.android.material.snackbar.Snackbar;

public class CombinePlaylists extends BaseActivity {
    
    public PlaylistAdapter playlistAdapter;
    public ArrayList<Playlist> loadedPlaylists;

    public static final int INITIAL_PAGE = 0;
    public final int pageSize = 10;
    public String searchQuery = null;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public long searchCounter = Long.MIN_VALUE;

    public LinearLayout headerLayout;
    public TextView emptyText;
    public RecyclerView playlistRecycler;
    public TextInputEditText searchInput;
    public LinearLayout footerLayout;
    public FrameLayout progressFrame;
    public Button loadMoreButton, combineButton;
    public TextView statusText;

    /**
     * Counts matching playlists: with a non-blank search, a case-insensitive substring match on
     * name, otherwise every Playlist row. For example, 25 rows with 10 loaded shows the button,
     * while 10 with 10 hides it. It reads searchInput and loadedPlaylists, so both must be set
     * first. It changes view visibility, so it has to run on the main thread.
     */
    public static void updateLoadMoreButton(CombinePlaylists activity) {
        Realm realm = SpotifyAuthHelper.getRealm();
        String search = activity.searchInput.getText().toString().trim();
        long totalNumberOfStoredPlaylists;
        Logger.logInfo("search: " + search);
        if (search.trim().length() > 0) {
            RealmQuery query = realm.where(Playlist.class);
            query.contains("name", search, Case.INSENSITIVE);
            totalNumberOfStoredPlaylists = query.count();
        } else {
            totalNumberOfStoredPlaylists = realm.where(Playlist.class).count();
        }

        Logger.logInfo("totalNumberOfStoredPlaylists: " + totalNumberOfStoredPlaylists);
        if (totalNumberOfStoredPlaylists > activity.loadedPlaylists.size()) {
            Logger.logInfo("There are more playlists in the database");
            activity.loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            Logger.logInfo("All playlists in the database has been pulled");
            activity.loadMoreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();
        setTitle("Combine Playlists");
        setContentView(R.layout.combine_playlists_layout);
        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        headerLayout = findViewById(R.id.headerLayout);
        emptyText = findViewById(R.id.empty_msg);
        playlistRecycler = findViewById(2131231181);
        footerLayout = findViewById(R.id.footer_layout);
        progressFrame = findViewById(R.id.progress_frame);
        TextInputLayout searchLayout = findViewById(2131231157);
        loadMoreButton = findViewById(R.id.load_more_btn);
        statusText = findViewById(R.id.status_text);
        combineButton = findViewById(R.id.combine_btn);

        // The same listener class serves both buttons: mode 0 is bound to combine and mode 1 to
        // load more.
        combineButton.setOnClickListener(new CombineClickListener(this, 0));

        searchInput = findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new SearchWatcher(this, 0));
        loadMoreButton.setOnClickListener(new CombineClickListener(this, 1));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        playlistRecycler.setLayoutManager(linearLayoutManager);
        // The first load runs on a worker thread, so onCreate returns at once; onResume skips its
        // refresh while playlistAdapter is still null.
        new Thread(new PlaylistFetcher(this)).start();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (playlistAdapter == null) {
            return;
        }

        // The message is shown once and then cleared, so a later resume does not repeat it.
        if (SpotifyAuthHelper.pendingResultMessage != null) {
            Snackbar.make(progressFrame, "Playlist " + SpotifyAuthHelper.pendingResultMessage + " has been created", Snackbar.LENGTH_LONG).show();
            SpotifyAuthHelper.pendingResultMessage = null;
        }

        // Each resume after the adapter exists reruns the search for the current input text with
        // refresh set to true.
        startSearch(searchInput.getText().toString(), true);
    }

    /**
     * Shows "Searching..." and starts a DispatchTask in mode 0 on a new thread with the search
     * text and refresh flag. Nothing in this method hides the status text again.
     */
    public final void startSearch(String search, boolean refresh) {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText("Searching...");
        Logger.logInfo("Currently processing search request");
        Logger.logInfo("Current search value: " + search);
        new Thread(new DispatchTask(0, this, search, refresh)).start();
    }
}
