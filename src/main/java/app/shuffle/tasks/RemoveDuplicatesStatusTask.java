/*
 * Main-thread step posted while the duplicate-removal screen loads more playlists. It reaches the
 * screen through the ConfirmClickListener stored in host.data, so host must carry that listener or
 * the cast fails.
 */
package app.shuffle.tasks;

import app.dispatch.ClearCacheTransaction;
import org.zennetia.virtualshufflev2.RemoveDuplicates;

/**
 * Screen update after a RemoveDuplicates "Get More" load (ClearCacheTransaction 23), where
 * host.data is the screen's ConfirmClickListener. Action 0 refreshes the list, any other value
 * re-enables the load-more button.
 */
public final class RemoveDuplicatesStatusTask implements Runnable {
   public final int action;
   public final ClearCacheTransaction host;

   public RemoveDuplicatesStatusTask(final ClearCacheTransaction host, final int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      RemoveDuplicates activity = (RemoveDuplicates)((ConfirmClickListener)this.host.data).activity;
      switch(this.action) {
      case 0:
         RemoveDuplicates.checkGetMorePlaylistsButton(activity);
         activity.playlistAdapter.notifyDataSetChanged();
         break;
      default:
         // Enabling the button goes together with restoring its idle label, leaving it ready for
         // another load.
         activity.loadMoreButton.setEnabled(true);
         activity.loadMoreButton.setText("Get More Playlists");
      }
   }
}
