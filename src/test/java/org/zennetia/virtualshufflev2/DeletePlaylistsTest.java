/*
 * Covers deleting playlists across the DeletePlaylists list screen and its ConfirmDeletion screen,
 * which share picks through the selected flag of Playlist records in Realm. Picks made on the list
 * carry over to the confirmation screen and can be undone there; only the playlists still selected
 * when the delete dialog is accepted are removed from the server. The list controller is paused
 * during confirmation and resumed afterwards, so the list reloads and shows the result. A second
 * test shows an expired sign-in stopping the screen before any list is built.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import app.shuffle.tasks.SpotifyAuthHelper;

import java.util.Collections;
import java.util.List;

import models.Playlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeletePlaylistsTest extends ScreensTestBase {

    @Test
    public void deletingRemovesOnlyThePlaylistsStillSelectedOnConfirmation() throws Exception {
        ActivityController<DeletePlaylists> listController = Robolectric.buildActivity(DeletePlaylists.class).setup();
        DeletePlaylists list = listController.get();
        waitUntil(() -> list.playlistAdapter != null);
        // This list has no Liked Songs row, only the three seeded playlists, and the delete button
        // starts disabled.
        assertEquals(List.of("Morning Run", "Evening Chill", "Road Trip"), rowTitles(list.playlistList));
        assertFalse(list.deleteButton.isEnabled());

        list.playlistList.getChildAt(0).performClick();
        waitUntil(list.deleteButton::isEnabled);
        rowTitles(list.playlistList);
        list.playlistList.getChildAt(2).performClick();
        // The test waits on the Realm count rather than on the button, because the button is
        // already enabled after the first pick and could not show that the second pick had landed.
        waitUntil(() -> SpotifyAuthHelper.getRealm().where(Playlist.class).equalTo("selected", true).count() == 2);

        list.deleteButton.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        listController.pause();
        ConfirmDeletion confirm = Robolectric.buildActivity(ConfirmDeletion.class, next).setup().get();
        waitUntil(() -> confirm.playlistAdapter != null);
        assertEquals(List.of("Morning Run", "Road Trip"), rowTitles(confirm.playlistRecycler));
        // Each selected row carries a Selected label, so counting that text across the screen
        // gives the number of picked rows shown.
        assertEquals(2, Collections.frequency(texts(confirm), "Selected"));

        // Un-picked on the confirmation screen: it loses its ribbon and stays in the library.
        confirm.playlistRecycler.getChildAt(1).performClick();
        // The un-pick is checked in two places: in Realm, where the count falls from 2 to 1, and
        // on screen, where one label remains.
        waitUntil(() -> SpotifyAuthHelper.getRealm().where(Playlist.class).equalTo("selected", true).count() == 1);
        waitUntil(() -> Collections.frequency(texts(confirm), "Selected") == 1);

        confirm.deleteButton.performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(confirm::isFinishing);
        // Only Morning Run is removed; the two remaining ids belong to Evening Chill and Road
        // Trip, as the reloaded list then shows.
        assertEquals(List.of("0SeedPlaylist000000002", "0SeedPlaylist000000003"), server.library().playlistIds());

        listController.resume();
        // Waiting for two children marks the end of the reload after resume, and no row may still
        // show Selected.
        waitUntil(() -> list.playlistList.getChildCount() == 2);
        assertEquals(List.of("Evening Chill", "Road Trip"), rowTitles(list.playlistList));
        assertFalse(texts(list).contains("Selected"));
        assertTrue(texts(list).contains("Playlist(s) have been deleted"));
    }

    @Test
    public void anExpiredSignInShowsTheNoticeAndClosesTheScreen() throws Exception {
        // A SAVE_TIME of 0 makes the stored token count as stale and forces a refresh with a
        // refresh token the server refuses. The screen therefore shows the re-authenticate notice
        // instead of loading playlists.
        context.getSharedPreferences("PREFS", 0).edit().putLong("SAVE_TIME", 0).putString("REFRESH_TOKEN", "expired").commit();
        DeletePlaylists list = Robolectric.buildActivity(DeletePlaylists.class).setup().get();
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing());
        AlertDialog notice = latestDialog();
        assertEquals("Could not refresh access token. You need to re-authenticate", shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(list::isFinishing);
        // The adapter is never created, so the list load stops when the token cannot be refreshed.
        assertNull(list.playlistAdapter);
    }
}
