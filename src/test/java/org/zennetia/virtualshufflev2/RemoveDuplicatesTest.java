/*
 * Drives the duplicate-removal screen against the loopback server's library. Each test builds
 * playlists from liked-track indexes, opens the screen, taps a row by its title and waits for the
 * outcome text. It then checks the server's stored track ids, the request log or the Realm copy of
 * the playlist.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.shuffle.tasks.SpotifyAuthHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import models.Playlist2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoveDuplicatesTest extends ScreensTestBase {

    /** A new playlist of the user holding these tracks (by index into the liked songs). */
    private String playlist(String name, List<Integer> tracks) {
        String id = server.library().createPlaylist(server.library().userId(), name);
        List<String> uris = new ArrayList<>();
        for (int track : tracks) {
            // Indexes must be below the number of liked songs; one index may appear many times,
            // which is how repeats are made.
            uris.add("spotify:track:" + server.library().likedTrackIds().get(track));
            // Tracks are sent in batches of 100. For example, 153 indexes give one call of 100
            // here and a last call of 53 below, and with exactly 100 the last call gets an empty
            // list.
            if (uris.size() == 100) {
                server.library().addTracks(id, uris);
                uris.clear();
            }
        }
        server.library().addTracks(id, uris);
        return id;
    }

    /** Opens the screen, taps the playlist named name and waits until a text starting with outcome shows. */
    private RemoveDuplicates removeFrom(String name, String outcome) throws Exception {
        RemoveDuplicates activity = Robolectric.buildActivity(RemoveDuplicates.class).setup().get();
        // Holds back the tap until the screen has been given its playlist adapter.
        waitUntil(() -> activity.playlistAdapter != null);
        // The named row must be among the rows laid out on the first page, or indexOf gives -1 and
        // there is no row to click.
        activity.playlistRecyclerView.getChildAt(rowTitles(activity.playlistRecyclerView).indexOf(name)).performClick();
        waitUntil(() -> texts(activity).stream().anyMatch(text -> text.startsWith(outcome)));
        return activity;
    }

    /**
     * Maps liked-song indexes to track ids, so expectations compare directly with
     * playlistTrackIds.
     */
    private List<String> ids(Integer... tracks) {
        List<String> ids = new ArrayList<>();
        for (int track : tracks) {
            ids.add(server.library().likedTrackIds().get(track));
        }
        return ids;
    }

    @Test
    public void keepsTheFirstOfEachTrackAndStoresTheNewCount() throws Exception {
        // Track 0 appears three times, so its two later copies go and 0, 1, 2 stay in their first
        // order. The stored count falls from 5 to 3.
        String id = playlist("Repeats", Arrays.asList(0, 1, 0, 2, 0));
        removeFrom("Repeats", "2 duplicate(s) were removed");
        assertEquals(ids(0, 1, 2), server.library().playlistTrackIds(id));
        assertEquals(3, SpotifyAuthHelper.getRealm().where(Playlist2.class).equalTo("id", id).findFirst().getTrackCount());
    }

    @Test
    public void aPlaylistWithoutRepeatsIsLeftAlone() throws Exception {
        String id = server.library().playlistId("Morning Run");
        // Captures the whole order, so any change fails the test, not only a lost track.
        List<String> before = server.library().playlistTrackIds(id);
        removeFrom("Morning Run", "There are no duplicate tracks in that playlist");
        assertEquals(before, server.library().playlistTrackIds(id));
    }

    @Test
    public void removesMoreThanAHundredRepeatsInSeveralRequests() throws Exception {
        // 2 + 150 + 1 gives 153 entries, 150 of them repeats of track 0. The test demands exactly
        // two DELETE calls on this playlist's tracks.
        List<Integer> tracks = new ArrayList<>(Arrays.asList(0, 1));
        tracks.addAll(Collections.nCopies(150, 0));
        tracks.add(2);
        String id = playlist("Many", tracks);
        removeFrom("Many", "150 duplicate(s) were removed");
        assertEquals(ids(0, 1, 2), server.library().playlistTrackIds(id));
        assertEquals(2, server.requests().stream().filter(r -> r.startsWith("DELETE /v1/playlists/" + id + "/tracks")).count());
    }

    @Test
    public void listsPagesAndSearchesThePlaylists() throws Exception {
        // With the seed playlists this makes 13 in all, of which the first page shows 10.
        for (int i = 0; i < 10; i++) {
            playlist("Mix " + i, Arrays.asList(0));
        }
        RemoveDuplicates activity = Robolectric.buildActivity(RemoveDuplicates.class).setup().get();
        waitUntil(() -> activity.playlistAdapter != null);
        assertEquals(10, rowTitles(activity.playlistRecyclerView).size());
        activity.loadMoreButton.performClick();
        waitUntil(() -> activity.loadMoreButton.isEnabled() && activity.loadMoreButton.getVisibility() == View.GONE);
        assertEquals(13, rowTitles(activity.playlistRecyclerView).size());
        type(activity.searchInput, "road");
        waitUntil(() -> rowTitles(activity.playlistRecyclerView).equals(Arrays.asList("Road Trip")));
        // texts only reads shown views, so a hidden Ø text does not count.
        assertTrue(texts(activity).contains("Ø"));
        type(activity.searchInput, "chill");
        waitUntil(() -> rowTitles(activity.playlistRecyclerView).equals(Arrays.asList("Evening Chill")));
        assertFalse(texts(activity).contains("Ø"));
        assertEquals("Results are filtered", activity.searchStatusText.getText().toString());
    }

    @Test
    public void aServerErrorWhileReadingIsReported() throws Exception {
        String id = playlist("Repeats", Arrays.asList(0, 0));
        // Only the next GET of this playlist's tracks fails, and both copies must survive.
        server.failNext("GET", "/v1/playlists/" + id + "/tracks", 503);
        removeFrom("Repeats", "Spotify's server is currently unavailable");
        assertEquals(ids(0, 0), server.library().playlistTrackIds(id));
    }
}
