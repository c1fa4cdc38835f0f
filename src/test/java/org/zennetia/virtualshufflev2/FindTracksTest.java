/*
 * Tests the track finder. On first open it stores liked songs and playlist tracks in Realm as
 * Track2 records and records the fetch time in prefs, then answers searches with rows that name
 * where each track is. open waits for the empty layout that follows the first load; search types a
 * query and waits for the search status to hide before reading the rows. Results arrive ten at a
 * time behind a load-more button.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import app.shuffle.tasks.SpotifyAuthHelper;

import java.util.List;

import models.Track2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindTracksTest extends ScreensTestBase {

    private FindTracks open() throws InterruptedException {
        FindTracks activity = Robolectric.buildActivity(FindTracks.class).setup().get();
        // Waiting for the empty layout marks the end of the first load, so every test starts from
        // a filled store.
        waitUntil(() -> activity.emptyLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    private List<String> search(FindTracks activity, String text) throws InterruptedException {
        type(activity.searchInput, text);
        waitUntil(() -> activity.searchStatusText.getVisibility() == View.GONE);
        return rowTitles(activity.trackList);
    }

    @Test
    public void firstLoadStoresTheLibraryAndSearchFindsTracksInAnyCase() throws Exception {
        FindTracks activity = open();
        // 5 liked songs, then 4 + 4 (a null item skipped) + 4 playlist tracks.
        assertEquals(17, SpotifyAuthHelper.getRealm().where(Track2.class).count());
        assertTrue(activity.statusText.getText().toString().startsWith("Data was retrieved on "));
        // A value above the default of 0 shows that the fetch time was stored.
        assertTrue(activity.prefs.getLong("FIND_TRACKS_SAVE_TIME", 0) > 0);

        // Low Tide is a liked song and is on Evening Chill; the rows name where it is.
        assertEquals(List.of("Liked Songs", "Evening Chill"), search(activity, "lOW tI"));
        // A query that matches nothing gives no rows and no load-more button.
        assertEquals(List.of(), search(activity, "Nothing like this"));
        assertEquals(View.GONE, activity.loadMoreButton.getVisibility());
    }

    @Test
    public void moreResultsComeInTens() throws Exception {
        // Thirteen liked tracks named Echo give a full page of ten plus three more, so the button
        // shows after the first page and hides after the second.
        for (int i = 1; i <= 13; i++) {
            server.library().like(server.library().addTrack("Echo " + i, "0SeedArtist00000000001", "0SeedAlbum000000000001"));
        }
        FindTracks activity = open();
        assertEquals(10, search(activity, "echo").size());
        assertEquals(View.VISIBLE, activity.loadMoreButton.getVisibility());

        activity.loadMoreButton.performClick();
        waitUntil(() -> activity.loadMoreButton.getVisibility() == View.GONE);
        assertEquals(13, rowTitles(activity.trackList).size());
        // Once the extra rows are in, the button's label reads Get More Tracks.
        assertEquals("Get More Tracks", activity.loadMoreButton.getText().toString());
    }

    @Test
    public void unauthorizedTrackPageShowsTheReauthenticationNotice() throws Exception {
        // The 401 applies to the next GET under the playlists path, which the first load makes.
        // The test waits until the progress dialog has closed and the authorization notice is
        // showing, then checks that the screen finishes once the notice is accepted.
        server.failNext("GET", "/v1/playlists/", 401);
        FindTracks activity = Robolectric.buildActivity(FindTracks.class).setup().get();
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && !activity.progressDialog.isShowing());
        AlertDialog notice = latestDialog();
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("You lack proper authorization from Spotify"));
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
    }
}
