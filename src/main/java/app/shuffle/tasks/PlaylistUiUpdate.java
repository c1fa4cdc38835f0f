/*
 * Applies one numbered step of FavouriteTracksPlaylistTask to the favourite-songs screen on the
 * main thread. Actions 2 and 5 only change the progress dialog's text and leave it open. Every
 * other action ends the run by dismissing the dialog and telling the user the outcome.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;

import app.shuffle.log.DismissHandler;
import com.google.android.material.snackbar.Snackbar;
import org.zennetia.virtualshufflev2.CreatePlaylistFromFavouriteSongs;

public final class PlaylistUiUpdate implements Runnable {
   public final FavouriteTracksPlaylistTask task;
   public final int action;

   public PlaylistUiUpdate(final FavouriteTracksPlaylistTask task, final int action) {
      this.action = action;
      this.task = task;
   }

   @Override
   public final void run() {
      final AlertDialog.Builder builder;

      switch(this.action) {
      // Action 0 replaces the progress dialog with a notice dialog. DialogClickListener handles
      // its Ok button and DismissHandler handles its dismissal.
      case 0:
         this.task.dialog.dismiss();
         builder = new AlertDialog.Builder((CreatePlaylistFromFavouriteSongs)this.task.listener.target);
         builder.setTitle("Notice");
         builder.setMessage("You lack authorization to get your favourite tracks. Click the menu button (3 dots), then click 'Change Spotify Account' to re-authenticate your Spotify account");
         builder.setPositiveButton("Ok", new DialogClickListener(2));
         builder.setOnDismissListener(new DismissHandler(2, this));
         builder.show();
         break;
      case 1:
         this.task.dialog.dismiss();
         Snackbar.make(((CreatePlaylistFromFavouriteSongs)this.task.listener.target).progressLayout, "Could not get your favourite tracks", Snackbar.LENGTH_LONG).show();
         break;
      case 2:
         this.task.dialog.setMessage("Creating a new playlist");
         break;
      // Actions 3 and 4 show the Snackbar before dismissing, the reverse order of actions 1 and 7.
      // All of them end with the dialog closed.
      case 3:
         Snackbar.make(((CreatePlaylistFromFavouriteSongs)this.task.listener.target).progressLayout, "Could not get your Spotify user ID", Snackbar.LENGTH_LONG).show();
         this.task.dialog.dismiss();
         break;
      case 4:
         Snackbar.make(((CreatePlaylistFromFavouriteSongs)this.task.listener.target).progressLayout, "Could not create your Spotify playlist", Snackbar.LENGTH_LONG).show();
         this.task.dialog.dismiss();
         break;
      case 5:
         this.task.dialog.setMessage("Filling playlist with favourite tracks");
         break;
      // Action 6 clears the name field and resets the spinner to position 0, ready for another
      // playlist. It then names the created playlist in a Snackbar.
      case 6:
         ((CreatePlaylistFromFavouriteSongs)this.task.listener.target).playlistNameInput.setText("");
         ((CreatePlaylistFromFavouriteSongs)this.task.listener.target).trackCountSpinner.setSelection(0);
         Snackbar.make(((CreatePlaylistFromFavouriteSongs)this.task.listener.target).progressLayout, "Playlist " + this.task.playlistName + " has been created", Snackbar.LENGTH_LONG).show();
         this.task.dialog.dismiss();
         break;
      // Reached by action 7 from the task's exception handler, and by any other number that is not
      // handled above.
      default:
         this.task.dialog.dismiss();
         Snackbar.make(((CreatePlaylistFromFavouriteSongs)this.task.listener.target).progressLayout, "Something went wrong", Snackbar.LENGTH_LONG).show();
         break;
      }

   }
}
