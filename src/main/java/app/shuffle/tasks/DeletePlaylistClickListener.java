package app.shuffle.tasks;

import android.content.Intent;
import android.view.View;

import app.dispatch.ClearCacheTransaction;
import app.shuffle.log.Logger;
import org.zennetia.virtualshufflev2.ConfirmDeletion;
import org.zennetia.virtualshufflev2.DeletePlaylists;

/**
 * Kind 0 opens the confirmation screen, and any other kind loads more playlists.
 */
public final class DeletePlaylistClickListener implements View.OnClickListener {
   public final int kind;
   public final DeletePlaylists playlists;

   public DeletePlaylistClickListener(final DeletePlaylists playlists, final int kind) {
      this.kind = kind;
      this.playlists = playlists;
   }

   @Override
   public final void onClick(final View view) {
      switch(this.kind) {
      case 0:
         Logger.logInfo("Going to next page");
         this.playlists.startActivity(new Intent(this.playlists, ConfirmDeletion.class));
         break;
      default:
         // The button is disabled before the load starts so repeated taps cannot start overlapping
         // loads. DeleteListUpdate enables it again.
         this.playlists.loadMoreButton.setEnabled(false);
         this.playlists.loadMoreButton.setText("Loading...");
         // The search text is read here, on the click, before the background thread starts.
         this.playlists.searchQuery = this.playlists.searchInput.getText().toString().trim();
         final ClearCacheTransaction playlistLoader = new ClearCacheTransaction(10, this);
         new Thread(playlistLoader).start();
      }

   }
}
