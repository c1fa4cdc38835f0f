/*
 * Tests exporting one playlist's track ids to a text file. tapRow opens the screen and taps a row
 * by its title. save answers the screen's notice, checks the create-document request that follows
 * and replies with a result, registering an output stream to a temporary file so the screen's
 * write lands where the test can read it. exportMessage picks the outcome text off the screen, and
 * each test compares the file's lines with the server's track ids.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExportPlaylistsTest extends ScreensTestBase {

    /** Opens the screen, taps the row named name and waits for the "Save File" notice. */
    private ExportPlaylists tapRow(String name) throws Exception {
        ExportPlaylists activity = Robolectric.buildActivity(ExportPlaylists.class).setup().get();
        waitUntil(() -> activity.playlistAdapter != null);
        // The row index is looked up from the titles, so the test does not depend on where a name
        // sits, for example Liked Songs at the top.
        activity.playlistList.getChildAt(rowTitles(activity.playlistList).indexOf(name)).performClick();
        return activity;
    }

    /** Presses "Save File" and answers the create-document screen with resultCode and file. */
    private String save(ExportPlaylists activity, String name, int resultCode, File file) throws Exception {
        // The notice is matched by its message because latestDialog returns whichever dialog was
        // shown last.
        waitUntil(() -> latestDialog() != null && latestDialog().isShowing() && "Choose where the playlist should be exported to".equals(shadowOf(latestDialog()).getMessage().toString()));
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler run and start the document request before the test
        // reads it back.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        // The suggested file name is the playlist name with .txt appended, for example Morning
        // Run.txt.
        assertEquals(name + ".txt", request.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The URI is built from that title under an authority chosen by the test; only the
        // ContentResolver shadow ties it to the file.
        Uri uri = Uri.parse("content://test.documents/" + request.intent.getStringExtra(Intent.EXTRA_TITLE));
        // With no file, as for a cancel, no stream is registered and the result carries no data
        // intent.
        if (file != null) {
            shadowOf(activity.getContentResolver()).registerOutputStream(uri, new FileOutputStream(file));
        }
        shadowOf(activity).receiveResult(request.intent, resultCode, file == null ? null : new Intent().setData(uri));
        // A one-element array lets the lambda keep the message it found, because locals used
        // inside a lambda must be effectively final.
        String[] outcome = new String[1];
        waitUntil(() -> (outcome[0] = exportMessage(activity)) != null);
        return outcome[0];
    }

    private static String exportMessage(Activity activity) {
        for (String text : texts(activity)) {
            // Returns the first text starting with one of the three outcome prefixes; null means
            // no outcome is shown yet, which keeps the wait polling.
            if (text.startsWith("Playlist has") || text.startsWith("Playlist was") || text.startsWith("Something")) {
                return text;
            }
        }
        return null;
    }

    private static List<String> lines(File file) throws Exception {
        return Files.readAllLines(file.toPath());
    }

    @Test
    public void exportsAPlaylistsTrackIdsInPlaylistOrder() throws Exception {
        File file = File.createTempFile("export", ".txt");
        ExportPlaylists activity = tapRow("Morning Run");
        assertEquals("Playlist has been exported", save(activity, "Morning Run", Activity.RESULT_OK, file));
        // The file holds one id per line, in the playlist's order on the server.
        assertEquals(server.library().playlistTrackIds(server.library().playlistId("Morning Run")), lines(file));
    }

    @Test
    public void exportsLikedSongs() throws Exception {
        File file = File.createTempFile("liked", ".txt");
        ExportPlaylists activity = tapRow("Liked Songs");
        assertEquals("Playlist has been exported", save(activity, "Liked Songs", Activity.RESULT_OK, file));
        assertEquals(server.library().likedTrackIds(), lines(file));
    }

    @Test
    public void aCancelledSaveIsReported() throws Exception {
        ExportPlaylists activity = tapRow("Morning Run");
        assertEquals("Playlist was not exported", save(activity, "Morning Run", Activity.RESULT_CANCELED, null));
    }

    @Test
    public void aServerErrorWhileReadingTracksIsReported() throws Exception {
        // The 500 is limited to this playlist's tracks path, so only the track read fails; the
        // screen reports the server as down and its dialog is dismissed.
        server.failNext("GET", "/v1/playlists/" + server.library().playlistId("Morning Run") + "/tracks", 500);
        ExportPlaylists activity = tapRow("Morning Run");
        waitUntil(() -> texts(activity).contains("Spotify's server is currently down"));
        assertFalse(latestDialog().isShowing());
    }
}
