/*
 * Shared click handler for five screens. The constructor stores a kind and a screen, and onClick
 * casts activity to the screen that kind expects, so a mismatched pair throws ClassCastException
 * on the first click. Dialog buttons and threads started here receive this listener and read the
 * screen back through its activity field.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import org.zennetia.virtualshufflev2.ConfirmCombination;
import org.zennetia.virtualshufflev2.ConfirmDeletion;
import org.zennetia.virtualshufflev2.ExportPlaylists;
import org.zennetia.virtualshufflev2.ImportPlaylist;
import org.zennetia.virtualshufflev2.RemoveDuplicates;

import app.dispatch.ClearCacheTransaction;
import app.shuffle.log.ClickHandler;
import app.shuffle.log.Logger;

/**
 * Button handler of the confirmation and list screens; kind picks the screen held in activity.
 * Kind 0 asks ConfirmCombination for the new playlist's name, kind 1 asks ConfirmDeletion whether
 * to delete. Kinds 2 (ExportPlaylists) and 3 (RemoveDuplicates) load the next page of playlists;
 * kind 4 starts an ImportPlaylist import, kind 5 lets it choose the file.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final int kind;
    public final Object activity;

    public ConfirmClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                Logger.logInfo("Ask for the name of the new playlist");
                ConfirmCombination confirmCombination = (ConfirmCombination) this.activity;
                TextInputEditText nameInput = new TextInputEditText(confirmCombination);
                nameInput.setHint("Playlist name");
                AlertDialog.Builder builder = new AlertDialog.Builder(confirmCombination);
                builder.setTitle("Enter the name of the playlist");
                builder.setView(nameInput);
                // CombineDialogClickListener gets this listener and the input field, so it can
                // read the typed name and the screen when Create is pressed.
                builder.setPositiveButton("Create", new CombineDialogClickListener(this, nameInput));
                // A null listener still closes the dialog, so Cancel only dismisses it, here and
                // in kind 1.
                builder.setNegativeButton("Cancel", null);
                builder.show();
                return;
            }
            case 1: {
                Logger.logInfo("Ask whether the playlists should be deleted");
                AlertDialog.Builder builder = new AlertDialog.Builder((ConfirmDeletion) this.activity);
                builder.setTitle("Delete playlists");
                builder.setMessage("Are you sure you want to delete these playlists?");
                // The positive button hands this listener to ClickHandler kind 5. The deletion
                // starts only from there, never on this click.
                builder.setPositiveButton("Delete", new ClickHandler(5, this));
                builder.setNegativeButton("Cancel", null);
                builder.show();
                return;
            }
            case 2: {
                ExportPlaylists exportPlaylists = (ExportPlaylists) this.activity;
                // The button is disabled before the worker starts, so a second tap cannot start a
                // second page load while the first runs.
                exportPlaylists.loadMoreButton.setEnabled(false);
                exportPlaylists.loadMoreButton.setText("Loading...");
                // The trimmed query is stored on the screen before the thread starts, so the
                // worker can read it; for example, "  rock " is stored as "rock".
                exportPlaylists.searchQuery = exportPlaylists.searchInput.getText().toString().trim();
                new Thread(new ClearCacheTransaction(13, this)).start();
                return;
            }
            case 3: {
                RemoveDuplicates removeDuplicates = (RemoveDuplicates) this.activity;
                removeDuplicates.loadMoreButton.setEnabled(false);
                removeDuplicates.loadMoreButton.setText("Loading...");
                removeDuplicates.searchQuery = removeDuplicates.searchInput.getText().toString().trim();
                // Same sequence as kind 2, on RemoveDuplicates, with a ClearCacheTransaction of
                // kind 23 instead of 13.
                new Thread(new ClearCacheTransaction(23, this)).start();
                return;
            }
            case 4: {
                ImportPlaylist importPlaylist = (ImportPlaylist) this.activity;
                String name = importPlaylist.playlistInput.getText().toString().trim();
                // Blank input stops here: "   " trims to an empty string, and only a snackbar is
                // shown, with no dialog and no thread.
                if (name.length() == 0) {
                    Snackbar.make(importPlaylist.permissionLayout, "Playlist name is invalid", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // The name is checked before the file, so when both are missing only the name
                // message appears.
                if (importPlaylist.fileUri == null) {
                    Snackbar.make(importPlaylist.permissionLayout, "Please choose a file to import", Snackbar.LENGTH_LONG).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(importPlaylist);
                builder.setTitle("Information");
                builder.setMessage("Importing playlist...");
                AlertDialog dialog = builder.create();
                dialog.show();
                // Neither the back button nor an outside tap can cancel the dialog, so it stays up
                // while the import thread runs.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // This constructor leaves clickHandler null, which makes DialogHolder.run take its
                // import path.
                new Thread(new DialogHolder(this, dialog, name)).start();
                return;
            }
            case 5: {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream.
                // text/plain matches the one-id-a-line file the import reads.
                intent.setType("text/plain");
                ((ImportPlaylist) this.activity).importLauncher.launch(intent);
                return;
            }
            // Any other kind does nothing.
            default: {
            }
        }
    }
}
