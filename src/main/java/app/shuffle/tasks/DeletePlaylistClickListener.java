/*
 * Handles the delete-playlists screen's buttons, chosen by kind. Kind 0 opens ConfirmDeletion, and
 * any other kind starts a background load using the trimmed search text.
 */
package app.shuffle.tasks;

import android.content.Intent;
import android.view.View;

import app.dispatch.ClearCacheTransaction;
import app.shuffle.log.Logger;
import org.zennetia.virtualshufflev2.ConfirmDeletion;
import org.zennetia.virtualshufflev2.DeletePlaylists;

public final class DeletePlaylistClickListener implements View.OnClickListener {
   public final int kind;
   public final DeletePlaylists activity;

   public DeletePlaylistClickListener(final DeletePlaylists activity, final int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onClick(final View view) {
      switch(this.kind) {
      case 0:
         Logger.logInfo("Going to next page");
         this.activity.startActivity(new Intent(this.activity, ConfirmDeletion.class));
         break;
      default:
         // Disabled before the thread starts so a second tap cannot start another load while this
         // one runs.
         this.activity.loadMoreButton.setEnabled(false);
         this.activity.loadMoreButton.setText("Loading...");
         this.activity.searchQuery = this.activity.searchInput.getText().toString().trim();
         // This listener is passed as the data, and DeleteListUpdate casts it back to reach the
         // activity.
         final ClearCacheTransaction playlistLoader = new ClearCacheTransaction(10, this);
         new Thread(playlistLoader).start();
      }

   }
}
