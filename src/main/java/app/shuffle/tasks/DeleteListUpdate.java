package app.shuffle.tasks;

import app.dispatch.TaskRunner;
import org.zennetia.virtualshufflev2.DeletePlaylists;

/**
 * Screen update after a delete-screen load. host.payload must be the DeletePlaylistClickListener
 * that started the load.
 */
public final class DeleteListUpdate implements Runnable {
   public final int action;
   public final TaskRunner host;

   public DeleteListUpdate(final TaskRunner host, final int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         DeletePlaylists.updateLoadMoreVisibility(((DeletePlaylistClickListener)this.host.payload).playlists);
         ((DeletePlaylistClickListener)this.host.payload).playlists.playlistAdapter.c();
         break;
      // Any action other than 0 returns the load-more button to its enabled state and idle text.
      default:
         ((DeletePlaylistClickListener)this.host.payload).playlists.loadMoreButton.setEnabled(true);
         ((DeletePlaylistClickListener)this.host.payload).playlists.loadMoreButton.setText("Get More Playlists");
      }

   }
}
