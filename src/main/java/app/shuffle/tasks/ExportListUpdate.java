package app.shuffle.tasks;

import app.dispatch.ClearCacheTransaction;
import org.zennetia.virtualshufflev2.ExportPlaylists;

/**
 * Screen update after an export-screen load, where host.data must be a ConfirmClickListener for
 * ExportPlaylists. Action 0 refreshes the list, and any other value re-enables the load-more
 * button.
 */
public final class ExportListUpdate implements Runnable {
   public final int action;
   public final ClearCacheTransaction host;

   public ExportListUpdate(final ClearCacheTransaction host, final int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         ExportPlaylists.updateLoadMoreVisibility((ExportPlaylists)((ConfirmClickListener)this.host.data).activity);
         ((ExportPlaylists)((ConfirmClickListener)this.host.data).activity).playlistAdapter.notifyDataSetChanged();
         break;
      default:
         ((ExportPlaylists)((ConfirmClickListener)this.host.data).activity).loadMoreButton.setEnabled(true);
         ((ExportPlaylists)((ConfirmClickListener)this.host.data).activity).loadMoreButton.setText("Get More Playlists");
      }

   }
}
