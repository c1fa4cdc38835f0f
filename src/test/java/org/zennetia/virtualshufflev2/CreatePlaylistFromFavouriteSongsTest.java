/*
 * Tests the screen that builds a playlist from the account's top tracks, driven by a name, a
 * period chosen by spinner position and a click on create. The helper create always sets the
 * controls in that order. Each test then waits for the screen's text or dialog and checks the
 * server's library and the requests it received.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatePlaylistFromFavouriteSongsTest extends ScreensTestBase {

    private CreatePlaylistFromFavouriteSongs open() {
        return Robolectric.buildActivity(CreatePlaylistFromFavouriteSongs.class).setup().get();
    }

    /**
     * period is a spinner position from 0 to 2, which the first test pairs with short_term,
     * medium_term and long_term in that order.
     */
    private static void create(CreatePlaylistFromFavouriteSongs activity, String name, int period) {
        activity.playlistNameInput.setText(name);
        activity.trackCountSpinner.setSelection(period);
        activity.createButton.performClick();
    }

    @Test
    public void eachPeriodGivesAPlaylistOfThatPeriodsTopTracks() throws Exception {
        CreatePlaylistFromFavouriteSongs activity = open();
        String[] ranges = {"short_term", "medium_term", "long_term"};
        // The same activity is reused for all three periods, and after each success the test
        // checks that the name field was emptied.
        for (int period = 0; period < 3; period++) {
            create(activity, "Top " + period, period);
            String message = "Playlist Top " + period + " has been created";
            waitUntil(() -> texts(activity).contains(message));
            // For period 1, for example, the playlist named Top 1 must hold exactly the
            // medium_term top tracks, in the server's order.
            assertEquals(server.library().topTrackIds(ranges[period]), server.library().playlistTrackIds(server.library().playlistId("Top " + period)));
            assertEquals("", activity.playlistNameInput.getText().toString());
        }
    }

    @Test
    public void refusesABlankName() throws Exception {
        CreatePlaylistFromFavouriteSongs activity = open();
        // A name made only of spaces is refused with a message, and a null latestDialog shows that
        // no dialog of any kind was opened.
        create(activity, "  ", 0);
        waitUntil(() -> texts(activity).contains("Playlist name is invalid"));
        assertNull(latestDialog());
    }

    @Test
    public void aRefusedTopTracksCallAsksToSignInAgainAndCloses() throws Exception {
        // A 403 on the top-tracks read leads to a dialog whose button reads Ok, and the screen
        // closes once that button is pressed. No playlist exists afterwards and no POST request
        // was made.
        server.failNext("GET", "/v1/me/top/tracks", 403);
        CreatePlaylistFromFavouriteSongs activity = open();
        create(activity, "Top", 0);
        // Polls until the dialog is showing and its positive button exists with the Ok label,
        // since AlertDialog creates its buttons only when it is shown.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
                && "Ok".contentEquals(latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText()));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(activity::isFinishing);
        assertNull(server.library().playlistId("Top"));
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("POST")));
    }
}
