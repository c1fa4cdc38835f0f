/*
 * Shows stored playlists for deletion in a paged, searchable list backed by realm. onCreate wires
 * the delete button, the load-more button and the search box to their listeners, then starts a
 * PlaylistLoader on a new thread to fill the list. Searches run on a new thread through
 * DispatchTask. updateLoadMoreVisibility compares the number of realm rows that match the current
 * search with the size of loadedPlaylists. onResume re-runs the search with the current text once
 * an adapter exists, and shows a one-time notice while SpotifyAuthHelper holds a pending result
 * marker.
 */
package org.zennetia.virtualshufflev2;

import app.shuffle.log.Logger;

import app.shuffle.tasks.DeletePlaylistClickListener;
import app.shuffle.tasks.DispatchTask;
import app.shuffle.tasks.PlaylistLoader;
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

/*
    This page is responsible for deleting playlists

 */
public class DeletePlaylists extends BaseActivity {

    /**
     * Playlists currently shown in the list. updateLoadMoreVisibility compares its size with the
     * realm count to decide whether more pages exist, so it must be non-null before that method
     * runs.
     */
    public ArrayList<Playlist> loadedPlaylists;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public LinearLayout loadingLayout;
    public TextView statusText;
    public Button loadMoreButton;
    public RecyclerView playlistList;
    public LinearLayout emptyLayout;
    public FrameLayout contentFrame;
    public Button deleteButton;
    public TextInputEditText searchInput;
    public TextView searchStatusText;
    public PlaylistAdapter playlistAdapter;

    /**
     * Paging values: lists start at offset 0, and pageSize is fixed at ten rows for each instance.
     */
    public static final int INITIAL_OFFSET = 0;
    public String searchQuery = null;
    public final int pageSize = 10;

    /**
     * Shows the load-more button only while realm holds more matching playlists than are loaded.
     * With search text, it counts playlists whose name contains that text, ignoring case. With
     * empty or blank text, it counts every Playlist row. For example, 25 matches with 10 loaded
     * shows the button, and 10 matches with 10 loaded hides it.
     */
    public static void updateLoadMoreVisibility(DeletePlaylists activity) {
        Realm realm = SpotifyAuthHelper.getRealm();
        // Trimmed so that a field holding only spaces counts as no search and takes the count-all
        // branch.
        String search = activity.searchInput.getText().toString().trim();
        Logger.logInfo("search: " + search);
        long totalNumberOfStoredPlaylists;
        if (search.trim().length() > 0) {
            RealmQuery<Playlist> query = realm.where(Playlist.class);
            query.contains("name", search, Case.INSENSITIVE);
            totalNumberOfStoredPlaylists = query.count();
        } else {
            totalNumberOfStoredPlaylists = realm.where(Playlist.class).count();
        }
        Logger.logInfo("totalNumberOfStoredPlaylists: " + totalNumberOfStoredPlaylists);

        // The comparison is strict, so equal counts hide the button.
        if (totalNumberOfStoredPlaylists > activity.loadedPlaylists.size()) {
            Logger.logInfo("There are more playlists in the database");
            activity.loadMoreButton.setVisibility(View.VISIBLE);
        } else {
            Logger.logInfo("All playlists in the database has been pulled");
            activity.loadMoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Counts search keystrokes, starting at Long.MIN_VALUE: a delayed search runs only if no
     * keystroke came after it (see SearchWatcher and SearchTimeoutTask).
     */
    public long searchCounter = Long.MIN_VALUE;

    /**
     * setContentView must run before the findViewById calls, because those lookups return null
     * until the layout is set. Listeners and the layout manager are in place before the loader
     * thread starts.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();

        setTitle("Delete Playlists");
        setContentView(R.layout.activity_delete_playlists);

        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        loadingLayout = findViewById(R.id.loadingLayout);
        statusText = findViewById(R.id.emptyInformationText);
        playlistList = findViewById(R.id.playlistList);
        emptyLayout = findViewById(R.id.emptyLayout);
        contentFrame = findViewById(R.id.scrollView);
        TextInputLayout searchTextInputLayout = findViewById(R.id.searchTextInputLayout);
        searchInput = findViewById(R.id.searchInput);
        loadMoreButton = findViewById(R.id.loadMoreLayout);
        searchStatusText = findViewById(R.id.searchStatusText);
        deleteButton = findViewById(R.id.deleteButton);

        // Both buttons share DeletePlaylistClickListener and are told apart by the integer passed:
        // 0 for delete and 1 for load more.
        deleteButton.setOnClickListener(new DeletePlaylistClickListener(this,0));
        // SearchWatcher receives 1 here. The other pages pass their own numbers.
        searchInput.addTextChangedListener(new SearchWatcher(this, 1));
        loadMoreButton.setOnClickListener(new DeletePlaylistClickListener(this,1));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        playlistList.setLayoutManager(layoutManager);

        // The first load runs on a new thread, not on the main thread.
        PlaylistLoader playlistLoader = new PlaylistLoader(this);
        new Thread(playlistLoader).start();
    }


    /**
     * Sets the status text to "Searching..." at once on the caller's thread. It then hands the
     * query and the flag to a DispatchTask on a new thread, so the search work stays off this
     * thread.
     */
    public final void startSearch(String query, boolean hasFirstSearchOccurredAlready) {

        searchStatusText.setVisibility(View.VISIBLE);
        searchStatusText.setText("Searching...");

        Logger.logInfo("Currently processing search request");
        Logger.logInfo("Current search value: " + query);
        new Thread(new DispatchTask(1,this, query, hasFirstSearchOccurredAlready)).start();


    }


    /**
     * Up/Home closes the page with finish. Every item, including home, still goes on to the
     * superclass.
     */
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

    @Override
    public final void onResume() {
        super.onResume();

        // Until playlistAdapter is set, resuming does nothing, so no search runs before the list
        // has an adapter.
        if (playlistAdapter == null) {
            return;
        }

        // A pending marker means playlists were deleted while this page was in the background
        if (SpotifyAuthHelper.pendingResultMessage != null) {
            Snackbar.make(contentFrame, "Playlist(s) have been deleted", Snackbar.LENGTH_LONG).show();
            // The marker is cleared after the snackbar, so each marker produces the notice only
            // once.
            SpotifyAuthHelper.pendingResultMessage = null;
        }

        // Re-runs the search with the current text and true as the second argument, so the list is
        // refreshed each time the page comes back to the foreground.
        startSearch(searchInput.getText().toString(),  true);

    }
}
