package app.shuffle.tasks;

import org.zennetia.virtualshufflev2.ImportPlaylist;

import app.ui.MessageBar;

/**
 * UI result for ImportPlaylist, chosen by mode. Mode 4 reports success, and every other mode shows
 * an error. Every mode dismisses holder.dialog after the message, and activityHolder.activity must
 * be an ImportPlaylist.
 */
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
                MessageBar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Failed. Do you have internet access?")
                        .show();
                holder.dialog.dismiss();
                break;
            }
            case 1: {

                MessageBar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "You lack authorization to get your user ID. Click the menu button (3 dots), then click " +
                        "'Change Spotify Account' to re-authenticate your Spotify account")
                        .show();
                holder.dialog.dismiss();
                break;
            }
            case 2: {

                MessageBar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Could not get your Spotify user ID")
                        .show();
                holder.dialog.dismiss();
                break;
            }

            case 3: {

                MessageBar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Could not create your Spotify playlist")
                        .show();
                holder.dialog.dismiss();

                break;
            }

            case 4: {

                ((ImportPlaylist) holder.activityHolder.activity).playlistInput.setText("");
                // On success the name, the chosen file and the hint are cleared, so the next
                // import starts empty.
                ImportPlaylist activity = (ImportPlaylist) holder.activityHolder.activity;
                activity.fileUri= null;
                activity.hintText.setText("No file selected");

                MessageBar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Playlist " + holder.playlistName + " has been imported")
                        .show();

                holder.dialog.dismiss();
                break;
            }

            default: {

                MessageBar.make(((ImportPlaylist) holder.activityHolder.activity).permissionLayout, "Something went wrong")
                        .show();
                holder.dialog.dismiss();
            }

        }

    }
}
