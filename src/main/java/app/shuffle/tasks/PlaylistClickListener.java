/*
 * Serves three click uses, chosen by kind. Kind 0 checks the playlist name on the favourite-songs
 * screen and starts FavouriteTracksPlaylistTask behind a progress dialog that cannot be cancelled.
 * The other kinds flip a playlist's selection in a PlaylistAdapter and start a DeferredAction
 * thread. What target and extra hold depends on kind.
 */
package app.shuffle.tasks;

import android.app.AlertDialog;
import android.view.View;

import app.dispatch.DeferredAction;
import app.duplicates.PlaylistAdapter;
import app.duplicates.PlaylistRowHolder;
import app.duplicates.PlaylistViewHolder;
import app.shuffle.log.Logger;
import models.Playlist;
import com.google.android.material.snackbar.Snackbar;
import org.zennetia.virtualshufflev2.CreatePlaylistFromFavouriteSongs;

public final class PlaylistClickListener implements View.OnClickListener {
   public final int kind;
   public final Object target;
   public final Object extra;

   public PlaylistClickListener(final Object target, final int kind, final Object extra) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
   }

   @Override
   public final void onClick(final View view) {
      switch(this.kind) {
      case 0:
         Logger.logInfo("Check if name is valid");
         final CreatePlaylistFromFavouriteSongs activity = (CreatePlaylistFromFavouriteSongs)this.target;
         String newPlaylistName = activity.playlistNameInput.getText().toString().trim();
         Logger.logInfo("newPlaylistName: " + newPlaylistName);
         // A name that is empty after trimming, including one made only of spaces, shows a
         // Snackbar and starts nothing.
         if (newPlaylistName.length() == 0) {
            Logger.logInfo("If not, return error");
            Snackbar.make(activity.progressLayout, "Playlist name is invalid", Snackbar.LENGTH_LONG).show();
         } else {
            final int spinnerIndex = activity.trackCountSpinner.getSelectedItemPosition();
            final AlertDialog.Builder modal = new AlertDialog.Builder(activity);
            modal.setTitle("Information");
            // extra must be a String[] of period labels indexed like the spinner. For position 1
            // the message uses extra[1], and the same index is handed to the task as its time
            // range.
            modal.setMessage("Getting your favourite songs in the past " + ((String[])this.extra)[spinnerIndex]);
            final AlertDialog dialog = modal.create();
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            final FavouriteTracksPlaylistTask favouriteTracksPlaylistTask = new FavouriteTracksPlaylistTask(this, spinnerIndex, dialog, newPlaylistName);
            new Thread(favouriteTracksPlaylistTask).start();
         }
         break;
      case 1:
         // For kind 1, target is the adapter and extra is a PlaylistViewHolder. The selection flag
         // is flipped in place, so a second click restores it, and the position goes to
         // DeferredAction with code 3.
         final int position = ((PlaylistViewHolder)this.extra).getPosition();
         PlaylistAdapter adapter = (PlaylistAdapter)this.target;
         ((Playlist)adapter.items.get(position)).setSelected(!((Playlist)adapter.items.get(position)).isSelected());
         DeferredAction deferred = new DeferredAction(position, 3, this);
         new Thread(deferred).start();
         break;
      default:
         // Same as kind 1, but extra is a PlaylistRowHolder and DeferredAction gets code 4.
         final int defaultPlaylistPosition = ((PlaylistRowHolder)this.extra).getPosition();
         PlaylistAdapter defaultAdapter = (PlaylistAdapter)this.target;
         ((Playlist)defaultAdapter.items.get(defaultPlaylistPosition)).setSelected(!((Playlist)defaultAdapter.items.get(defaultPlaylistPosition)).isSelected());
         DeferredAction defaultDeferred = new DeferredAction(defaultPlaylistPosition, 4, this);
         new Thread(defaultDeferred).start();
      }

   }
}
