/*
 * Exercises the combine flow across two screens. CombinePlaylists lists the account's playlists
 * with Liked Songs at the top, pages them in tens and filters by search, and it stores each pick
 * as the selected flag on Playlist records in the shared Realm. The combine button hands over to
 * ConfirmCombination through an intent, which the test rebuilds as its own activity; confirming
 * asks for a name in a dialog and creates the playlist on the server. The list controller is
 * paused while the confirmation runs and resumed afterwards, so the list screen can show the
 * result.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.shuffle.tasks.SpotifyAuthHelper;

import java.util.List;

import models.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CombinePlaylistsTest extends ScreensTestBase {

    /**
     * The wait on playlistAdapter is needed because the list is filled after setup returns;
     * reading rows earlier would see an empty recycler.
     */
    private static CombinePlaylists open(ActivityController<CombinePlaylists> controller) throws InterruptedException {
        CombinePlaylists activity = controller.setup().get();
        waitUntil(() -> activity.playlistAdapter != null);
        return activity;
    }

    @Test
    public void listsLikedSongsFirstSearchesAndPagesInTens() throws Exception {
        // Ten new playlists plus the three seeded ones plus Liked Songs give 14 rows, more than
        // one page of ten, so the load-more button is offered.
        for (int i = 1; i <= 10; i++) {
            server.library().createPlaylist("seeduser", "Mix " + i);
        }
        CombinePlaylists activity = open(Robolectric.buildActivity(CombinePlaylists.class));
        List<String> rows = rowTitles(activity.playlistRecycler);
        assertEquals(10, rows.size());
        assertEquals("Liked Songs", rows.get(0));
        assertFalse(activity.combineButton.isEnabled());

        // The button hides once nothing is left to load, which signals that the second page was
        // appended: 10 + 4 = 14 rows, with the three seeded playlists listed after the new ones.
        activity.loadMoreButton.performClick();
        waitUntil(() -> activity.loadMoreButton.getVisibility() == View.GONE);
        rows = rowTitles(activity.playlistRecycler);
        assertEquals(14, rows.size());
        assertEquals(List.of("Morning Run", "Evening Chill", "Road Trip"), rows.subList(11, 14));

        // The upper-case query still matches Evening Chill, so the search ignores case, and the
        // status line says a filter is in force.
        type(activity.searchInput, "CHILL");
        waitUntil(() -> rowTitles(activity.playlistRecycler).equals(List.of("Evening Chill")));
        assertEquals("Results are filtered", activity.statusText.getText().toString());
    }

    @Test
    public void combiningTwoPlaylistsCreatesOneWithEachTrackOnce() throws Exception {
        ActivityController<CombinePlaylists> listController = Robolectric.buildActivity(CombinePlaylists.class);
        CombinePlaylists list = open(listController);
        // Rows: Liked Songs, Morning Run, Evening Chill, Road Trip.
        list.playlistRecycler.getChildAt(1).performClick();
        // After a single pick the combine button stays disabled; the Realm count confirms the pick
        // was written before the second row is tapped.
        waitUntil(() -> !list.combineButton.isEnabled() && SpotifyAuthHelper.getRealm().where(Playlist.class).equalTo("selected", true).count() == 1);
        rowTitles(list.playlistRecycler);
        list.playlistRecycler.getChildAt(2).performClick();
        waitUntil(list.combineButton::isEnabled);

        list.combineButton.performClick();
        // The combine click is only recorded by Robolectric, so the test builds ConfirmCombination
        // from that intent itself and pauses the list screen as a real screen switch would.
        Intent next = shadowOf(list).getNextStartedActivity();
        listController.pause();
        ConfirmCombination confirm = Robolectric.buildActivity(ConfirmCombination.class, next).setup().get();
        waitUntil(() -> confirm.playlistAdapter != null);
        // Only the two picked playlists appear, in list order, not the whole library.
        assertEquals(List.of("Morning Run", "Evening Chill"), rowTitles(confirm.playlistRecycler));

        confirm.confirmButton.performClick();
        AlertDialog nameDialog = latestDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Both");
        // The dialog's view is the EditText itself, which is why the cast applies to getView
        // directly.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(confirm::isFinishing);

        // Worked order: Morning Run gives 5, 6, 1, 8; Evening Chill then adds only 2 and 3, while
        // its 1, its null entry and its second 3 are dropped, so 4 + 2 = 6 ids are stored.
        String created = server.library().playlistId("Both");
        // Morning Run (5, 6, 1, 8), then Evening Chill (2, 3, 1, null, 3) without the repeats.
        assertEquals(List.of("0SeedTrack000000000005", "0SeedTrack000000000006", "0SeedTrack000000000001",
                "0SeedTrack000000000008", "0SeedTrack000000000002", "0SeedTrack000000000003"),
                server.library().playlistTrackIds(created));
        // The creation message is expected on the list screen after it resumes, not on the
        // confirmation screen that did the work.
        listController.resume();
        waitUntil(() -> texts(list).contains("Playlist Both has been created"));
    }

    @Test
    public void confirmationRefusesAnEmptyNameAndReportsAFailedCreate() throws Exception {
        // Seeds one selected playlist straight into Realm, so the confirmation screen can open
        // without the list screen or its intent.
        SpotifyAuthHelper.getRealm().executeTransaction(realm -> {
            Playlist playlist = new Playlist("Morning Run", "0SeedPlaylist000000001", "x", 4);
            playlist.setSelected(true);
            realm.insert(playlist);
        });
        ConfirmCombination confirm = Robolectric.buildActivity(ConfirmCombination.class).setup().get();
        waitUntil(() -> confirm.playlistAdapter != null);

        confirm.confirmButton.performClick();
        // Pressing the positive button with the text box untouched submits an empty name, which is
        // refused with a message.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> texts(confirm).contains("Invalid playlist name"));

        // failNext makes the next POST under the users path, the call that creates the playlist,
        // answer 500. The test then expects the error text, confirm.dialog no longer showing, and
        // no playlist named Solo on the server.
        server.failNext("POST", "/v1/users/", 500);
        confirm.confirmButton.performClick();
        AlertDialog nameDialog = latestDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Solo");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> texts(confirm).contains("Could not create your Spotify playlist"));
        assertFalse(confirm.dialog.isShowing());
        assertEquals(null, server.library().playlistId("Solo"));
    }
}
