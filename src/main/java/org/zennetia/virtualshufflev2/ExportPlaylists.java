/*
 * Lists stored playlists for export in a paged, searchable list backed by realm. onCreate
 * registers exportLauncher with a TaggedHolder as its result callback, builds the view, wires the
 * search and load-more listeners, and starts an ExportPlaylistsTask on a new thread.
 * updateLoadMoreVisibility compares the realm count of matching Playlist2 rows with the size of
 * playlists to show or hide the load-more button. exportPlaylists passes the chosen uri to an
 * ErrorMessageTask that runs on the main thread.
 */
package org.zennetia.virtualshufflev2;

import app.dispatch.TaggedHolder;
import app.dispatch.ErrorMessageTask;

import app.shuffle.log.Logger;

import app.shuffle.tasks.ExportPlaylistsTask;
import app.shuffle.tasks.SpotifyAuthHelper;
import app.shuffle.tasks.ConfirmClickListener;
import app.shuffle.tasks.SearchWatcher;

import app.duplicates.ExportPlaylistsAdapter;

import models.Playlist2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ui.BaseActivity;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;

/*
    This page is responsible for exporting playlists from the app to wherever the user
    wants to export it to
 */
public class ExportPlaylists extends BaseActivity {

    public TextView statusText;
    public Button loadMoreButton;
    public RecyclerView playlistList;
    public LinearLayout emptyLayout;
    public NestedScrollView scrollView;
    public ExportPlaylistsAdapter playlistAdapter;
    /**
     * Playlist2 rows currently shown. updateLoadMoreVisibility reads its size, so it must be
     * non-null before that method runs.
     */
    public ArrayList<Playlist2> playlists;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public LinearLayout loadingLayout;
    public TextInputEditText searchInput;
    public TextView searchStatusText;

    /**
     * Paging values: lists start at offset 0, and pageSize is fixed at ten rows for each instance.
     */
    public static final int INITIAL_OFFSET = 0;
    public String searchQuery = null;
    public final int pageSize = 10;

    /**
     * Starts another activity and delivers its result to the TaggedHolder registered in onCreate.
     */
    public ActivityResultLauncher<Intent> exportLauncher;

    /**
     * Android creates activities through a public no-argument constructor, so all setup happens in
     * onCreate instead.
     */
    public ExportPlaylists() {
        // Required empty public constructor
    }

    /**
     * Shows the load-more button only while realm holds more Playlist2 rows matching the trimmed
     * search text, ignoring case, than playlists holds. Blank text counts every Playlist2 row. For
     * example, 14 matches with 10 shown makes the button visible, and 10 of 10 hides it.
     */
    public static void updateLoadMoreVisibility(ExportPlaylists activity) {
        Realm realm = SpotifyAuthHelper.getRealm();
        String search = activity.searchInput.getText().toString().trim();
        Logger.logInfo("search: " + search);
        long totalNumberOfStoredPlaylists;
        // search is already trimmed, so a field holding only spaces takes the count-all branch.
        if (search.trim().length() > 0) {
            RealmQuery<Playlist2> query = realm.where(Playlist2.class);
            query.contains("name", search, Case.INSENSITIVE);
            totalNumberOfStoredPlaylists = query.count();
        } else {
            totalNumberOfStoredPlaylists = realm.where(Playlist2.class).count();
        }
        Logger.logInfo("totalNumberOfStoredPlaylists: " + totalNumberOfStoredPlaylists);

        // The comparison is strict, so equal counts hide the button.
        if (totalNumberOfStoredPlaylists > activity.playlists.size()) {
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

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityResultContracts.StartActivityForResult resultContract = new ActivityResultContracts.StartActivityForResult();
        // AndroidX requires registerForActivityResult to be called before the activity reaches the
        // started state, so it is placed at the top of onCreate, ahead of any other setup.
        exportLauncher = registerForActivityResult(resultContract, new TaggedHolder(11, this));

        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();

        setTitle("Export Playlists");
        setContentView(R.layout.fragment_export_playlists);

        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        loadingLayout = findViewById(R.id.loadingLayout);
        statusText = findViewById(R.id.emptyInformationText);
        playlistList = findViewById(R.id.playlistList);
        emptyLayout = findViewById(R.id.emptyLayout);
        scrollView = findViewById(R.id.scrollView);
        TextInputLayout searchTextInputLayout = findViewById(R.id.searchTextInputLayout);
        searchInput = findViewById(R.id.searchInput);
        loadMoreButton = findViewById(R.id.loadMoreLayout);
        searchStatusText = findViewById(R.id.searchStatusText);

        // SearchWatcher receives 2 here. The other pages pass 1 and 3. The load-more button uses
        // ConfirmClickListener, also with 2.
        searchInput.addTextChangedListener(new SearchWatcher(this,2));
        loadMoreButton.setOnClickListener(new ConfirmClickListener(2,this));

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        playlistList.setLayoutManager(layoutManager);
        // The first load runs on a new thread, after the listeners and layout manager are in
        // place.
        ExportPlaylistsTask exportPlaylistsTask = new ExportPlaylistsTask(this);
        new Thread(exportPlaylistsTask).start();
    }


    /**
     * Posts ErrorMessageTask with code 9 and the uri to the main thread, so the caller may itself
     * be on a background thread.
     */
    public static void exportPlaylists(ExportPlaylists activity, String uri) {
        AppUtils.runOnMainThread(new ErrorMessageTask(activity,9,uri));
    }

    /**
     * Up/Home closes the page with finish. Every item still goes on to the superclass.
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
}
