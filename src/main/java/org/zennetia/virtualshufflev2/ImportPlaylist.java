/*
 * Screen for importing a text file of track ids. The choose-file and import buttons get
 * ConfirmClickListener handlers of kinds 5 and 4. A file picked through importLauncher comes back
 * to a TaggedHolder of kind 12 bound to this activity. Before Android 13 the screen first asks for
 * read access to shared storage, and a refusal hands control to ClearCacheTransaction kind 19. The
 * views, the picked uri and the preferences are public fields, so those helper classes in other
 * packages can reach them.
 */
package org.zennetia.virtualshufflev2;

import app.dispatch.ClearCacheTransaction;
import app.dispatch.TaggedHolder;

import app.shuffle.tasks.ConfirmClickListener;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import ui.BaseActivity;

/*
    This page imports a playlist exported by ExportPlaylists: a text file with one track id a line
 */
public class ImportPlaylist extends BaseActivity {

    public View permissionLayout;
    public LinearLayout mainLayout;
    public TextView messageText;
    public TextInputEditText playlistInput;
    public TextView hintText;
    public Uri fileUri;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    // Any TaggedHolder kind other than 11 takes the picked file.
    public ActivityResultLauncher<Intent> importLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new TaggedHolder(12, this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the up arrow in the app bar; onOptionsItemSelected below finishes the screen when
        // it is pressed.
        getAppBar().setHomeAsUp(true);
        getAppBar().updateHome();

        setTitle("Import Playlist");
        setContentView(R.layout.activity_import_playlist);

        // The same PREFS file the main screen uses, so values written there are visible here.
        prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime; changes still need apply or commit to
        // take effect.
        prefsEditor = prefs.edit();

        permissionLayout = findViewById(R.id.permissionLayout);
        mainLayout = findViewById(R.id.mainLayout);
        messageText = findViewById(R.id.messageText);
        playlistInput = findViewById(R.id.playlistInput);
        hintText = findViewById(R.id.hintText);
        // The kinds 5 and 4 choose what each ConfirmClickListener does with this activity.
        findViewById(R.id.chooseFileButton).setOnClickListener(new ConfirmClickListener(5, this));
        findViewById(R.id.importButton).setOnClickListener(new ConfirmClickListener(4, this));

        // Shared storage needs the read permission before Android 13.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult; request code 1 is the only request
            // this screen makes.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted, for example by the dialog being
        // dismissed, and it is treated the same as a denial.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // Runs right away on the thread that delivers the permission result.
            new ClearCacheTransaction(19, this).run();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to the one below; super is still called
            // afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
