/*
 * Shows the outcome of a playlist import on the ImportPlaylist screen. Every mode shows a snackbar
 * on permissionLayout and then dismisses holder.dialog. Mode 4 is the success case: it also clears
 * the playlist name input, the selected file URI and the hint, and names holder.playlistName in
 * its message. The casts require holder.activityHolder.activity to be an ImportPlaylist.
 */
package app.shuffle.tasks;

import org.zennetia.virtualshufflev2.ImportPlaylist;

import com.google.android.material.snackbar.Snackbar;

public final class ImportPlaylistResultTask implements Runnable {

    public final int mode;

    public final DialogHolder holder;

    public ImportPlaylistResultTask (DialogHolder holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                Snackbar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Failed. Do you have internet access?", Snackbar.LENGTH_LONG)
                        .show();
                holder.dialog.dismiss();
                break;
            }
            case 1: {

                Snackbar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "You lack authorization to get your user ID. Click the menu button (3 dots), then click " +
                        "'Change Spotify Account' to re-authenticate your Spotify account", Snackbar.LENGTH_LONG)
                        .show();
                holder.dialog.dismiss();
                break;
            }
            case 2: {

                Snackbar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Could not get your Spotify user ID", Snackbar.LENGTH_LONG)
                        .show();
                holder.dialog.dismiss();
                break;
            }

            case 3: {

                Snackbar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Could not create your Spotify playlist", Snackbar.LENGTH_LONG)
                        .show();
                holder.dialog.dismiss();

                break;
            }

            // The form is reset before the success message so that the same file is not imported
            // again by accident.
            case 4: {

                ((ImportPlaylist) holder.activityHolder.activity).playlistInput.setText("");
                ImportPlaylist activity = (ImportPlaylist) holder.activityHolder.activity;
                activity.fileUri= null;
                activity.hintText.setText("No file selected");

                Snackbar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Playlist " + holder.playlistName + " has been imported", Snackbar.LENGTH_LONG)
                        .show();

                holder.dialog.dismiss();
                break;
            }

            // Any mode other than 0 to 4 gets the generic failure message.
            default: {

                Snackbar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Something went wrong", Snackbar.LENGTH_LONG)
                        .show();
                holder.dialog.dismiss();
            }

        }

    }
}
