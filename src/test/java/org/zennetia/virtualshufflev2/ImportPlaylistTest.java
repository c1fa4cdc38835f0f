/*
 * Tests importing a text file of track ids into a new playlist. choose registers Documents as the
 * provider for the test authority and an input stream for the file's URI, taps Choose File, checks
 * the open-document request and answers it; the screen then shows the file's display name read
 * from Documents. importAs sets a name, presses Import and waits for the expected message, and the
 * tests check the server's playlist and the requests it received. The last test calls the
 * permission callback directly to show the refusal text.
 */
package org.zennetia.virtualshufflev2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ImportPlaylistTest extends ScreensTestBase {

    /** The document picker's side: a file's display name. */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // _display_name is the column behind OpenableColumns.DISPLAY_NAME, which is how a
            // screen reads a document's file name.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ImportPlaylist open() {
        return Robolectric.buildActivity(ImportPlaylist.class).setup().get();
    }

    /** Taps "Choose File" and picks a file holding text. */
    private void choose(ImportPlaylist activity, String text) {
        Uri uri = Uri.parse("content://test.documents/playlist.txt");
        ShadowContentResolver.registerProviderInternal("test.documents", new Documents());
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        activity.findViewById(R.id.chooseFileButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        // -1 is Activity.RESULT_OK, and the result intent carries the chosen URI as its data.
        shadowOf(activity).receiveResult(request.intent, -1, new Intent().setData(uri));
        assertEquals("playlist.txt", activity.hintText.getText().toString());
    }

    private void importAs(ImportPlaylist activity, String name, String expectedMessage) throws Exception {
        activity.playlistInput.setText(name);
        activity.findViewById(R.id.importButton).performClick();
        waitUntil(() -> texts(activity).contains(expectedMessage));
    }

    @Test
    public void importsTheFilesTracksInOrderAHundredAtATime() throws Exception {
        List<String> ids = new ArrayList<>();
        // Builds 150 ids by cycling i % 5 through the five liked tracks, so each id appears 30
        // times and the duplicates must survive the import.
        for (int i = 0; i < 150; i++) {
            ids.add(server.library().likedTrackIds().get(i % 5));
        }
        ImportPlaylist activity = open();
        // The ids are joined with newlines and followed by a blank line and the text null; the
        // playlist must end up holding exactly the 150 ids, so both of those are skipped.
        choose(activity, String.join("\n", ids) + "\n\nnull\n");
        importAs(activity, "Imported", "Playlist Imported has been imported");
        assertEquals(ids, server.library().playlistTrackIds(server.library().playlistId("Imported")));
        // Adding 150 tracks takes exactly two add-tracks POSTs, consistent with batches of at most
        // 100: 100 and then 50.
        assertEquals(2, server.requests().stream().filter(r -> r.matches("POST /v1/playlists/.*/tracks.*")).count());
        assertEquals("", activity.playlistInput.getText().toString());
        // After a success the name field is emptied and fileUri is cleared, so another import
        // needs a new file.
        assertNull(activity.fileUri);
    }

    @Test
    public void refusesAnImportWithoutNameOrFile() throws Exception {
        ImportPlaylist activity = open();
        // With no file chosen, a one-space name gives the name message first; a valid name then
        // gives the no-file message, and no playlist is created.
        importAs(activity, " ", "Playlist name is invalid");
        importAs(activity, "Imported", "Please choose a file to import");
        assertNull(server.library().playlistId("Imported"));
    }

    @Test
    public void aRefusedCreateCallIsReported() throws Exception {
        // The 403 hits the next POST under the users path, the call that creates the playlist, and
        // the screen reports that it could not be created.
        server.failNext("POST", "/v1/users/", 403);
        ImportPlaylist activity = open();
        choose(activity, server.library().likedTrackIds().get(0));
        importAs(activity, "Imported", "Could not create your Spotify playlist");
    }

    @Test
    public void refusedStoragePermissionShowsWhyItIsNeeded() {
        ImportPlaylist activity = open();
        // A denial for request code 1 hides the main layout and shows why storage access is
        // needed.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, activity.mainLayout.getVisibility());
        assertEquals("This app needs permission to access your external storage so it can receive the file to import.", activity.messageText.getText().toString());
    }
}
