/*
 * Applies the result of a delete-screen playlist load to the screen. Action 0 refreshes the
 * load-more state and the list, and any other action restores the load-more button so the user can
 * try again.
 */
package app.shuffle.tasks;

import app.dispatch.ClearCacheTransaction;
import org.zennetia.virtualshufflev2.DeletePlaylists;

/**
 * Screen update after a delete-screen load. host.data must be the DeletePlaylistClickListener
 * that started the load.
 */
public final class DeleteListUpdate implements Runnable {
   public final int action;
   public final ClearCacheTransaction host;

   public DeleteListUpdate(final ClearCacheTransaction host, final int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         DeletePlaylists.updateLoadMoreVisibility(((DeletePlaylistClickListener)this.host.data).activity);
         ((DeletePlaylistClickListener)this.host.data).activity.playlistAdapter.notifyDataSetChanged();
         break;
      // Undoes the disabled state and the Loading... label that DeletePlaylistClickListener sets
      // before it starts the load.
      default:
         ((DeletePlaylistClickListener)this.host.data).activity.loadMoreButton.setEnabled(true);
         ((DeletePlaylistClickListener)this.host.data).activity.loadMoreButton.setText("Get More Playlists");
      }

   }
}
