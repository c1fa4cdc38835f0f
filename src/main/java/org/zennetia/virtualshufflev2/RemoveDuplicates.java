/*
 * Screen that lists stored Playlist2 rows in a RecyclerView, with a search box and a load-more
 * button. onCreate binds the views, attaches a SearchWatcher to the search input and a
 * ConfirmClickListener to the load-more button, then starts a PlaylistFetchTask on a background
 * thread. All three helpers get this activity, and its public fields are the state they share with
 * it. loadedItems holds the rows shown so far. checkGetMorePlaylistsButton compares the stored row
 * count with loadedItems to decide whether the button shows.
 */
package org.zennetia.virtualshufflev2;

import app.shuffle.log.Logger;

import app.shuffle.tasks.ConfirmClickListener;
import app.shuffle.tasks.PlaylistFetchTask;
import app.shuffle.tasks.SearchWatcher;
import app.shuffle.tasks.SpotifyAuthHelper;

import app.duplicates.RemoveDuplicatesAdapter;

import models.Playlist2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import io.realm.Case;
import io.realm.Realm;

import java.util.ArrayList;

import ui.BaseActivity;

/*
    This page lists the user's playlists; tapping one removes its duplicate tracks on Spotify
 */
public class RemoveDuplicates extends BaseActivity {

    public static final int REQUEST_PLAYLIST_FROM_SPOTIFY = 3;

    public LinearLayout loadingLayout;
    public LinearLayout emptyLayout;
    public TextView statusText;
    public TextView searchStatusText;
    public View playlistContainer;
    public RecyclerView playlistRecyclerView;
    public Button loadMoreButton;
    public TextInputEditText searchInput;
    public RemoveDuplicatesAdapter playlistAdapter;
    /**
     * Rows currently listed; its size is the number checkGetMorePlaylistsButton compares against
     * the stored total.
     */
    public ArrayList<Playlist2> loadedItems = new ArrayList<>();
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public String searchQuery = null;
    public final int pageSize = 10;
    public long searchCounter = Long.MIN_VALUE;

    /**
     * Shows the load-more button while more stored Playlist2 rows (search matches when the box
     * is not blank) exist than loadedItems holds. Must run on the main thread.
     */
    public static void checkGetMorePlaylistsButton(RemoveDuplicates activity) {
        Realm realm = SpotifyAuthHelper.getRealm();
        // Trimmed, so a box holding only spaces counts as blank and the unfiltered count is used.
        String search = activity.searchInput.getText().toString().trim();
        // Example: with 25 stored rows, 12 of which match "rock", and 10 loaded, typing "rock"
        // gives 12 > 10 and the button shows; once all 12 are loaded it hides.
        long total = search.length() > 0
                ? realm.where(Playlist2.class).contains("name", search, Case.INSENSITIVE).count()
                : realm.where(Playlist2.class).count();
        Logger.logInfo("totalNumberOfStoredPlaylists: " + total);
        // GONE rather than INVISIBLE, so the hidden button gives up its space in the layout.
        activity.loadMoreButton.setVisibility(total > activity.loadedItems.size() ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow, whose tap reaches onOptionsItemSelected as android.R.id.home.
        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();

        setTitle("Remove Duplicates");
        // Must come before the findViewById calls below, which find nothing until the layout is
        // set.
        setContentView(R.layout.activity_remove_duplicates);

        // Same "PREFS" file the shuffle service opens, so both see the same stored settings.
        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        loadingLayout = findViewById(R.id.loadingLayout);
        statusText = findViewById(R.id.statusText);
        emptyLayout = findViewById(R.id.emptyLayout);
        playlistContainer = findViewById(R.id.playlistContainer);
        playlistRecyclerView = findViewById(R.id.playlistRecyclerView);
        searchInput = findViewById(R.id.searchInput);
        searchStatusText = findViewById(R.id.searchStatusText);
        loadMoreButton = findViewById(R.id.loadMoreButton);

        searchInput.addTextChangedListener(new SearchWatcher(this, 4));
        loadMoreButton.setOnClickListener(new ConfirmClickListener(3, this));
        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Fetching runs off the main thread; anything that then touches views, such as
        // checkGetMorePlaylistsButton, has to be brought back to the main thread.
        new Thread(new PlaylistFetchTask(this)).start();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The super call runs for every item, home included, so default handling is kept.
        return super.onOptionsItemSelected(item);
    }
}
