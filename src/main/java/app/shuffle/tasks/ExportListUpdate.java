package app.shuffle.tasks;

import app.dispatch.TaskRunner;
import org.zennetia.virtualshufflev2.ExportPlaylists;

/**
 * Screen update after an export-screen load, where host.payload must be an ActivityHolder for
 * ExportPlaylists. Action 0 refreshes the list, and any other value re-enables the load-more
 * button.
 */
public final class ExportListUpdate implements Runnable {
   public final int action;
   public final TaskRunner host;

   public ExportListUpdate(final TaskRunner host, final int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         ExportPlaylists.updateLoadMoreVisibility((ExportPlaylists)((ActivityHolder)this.host.payload).activity);
         ((ExportPlaylists)((ActivityHolder)this.host.payload).activity).playlistAdapter.c();
         break;
      default:
         ((ExportPlaylists)((ActivityHolder)this.host.payload).activity).loadMoreButton.setEnabled(true);
         ((ExportPlaylists)((ActivityHolder)this.host.payload).activity).loadMoreButton.setText("Get More Playlists");
      }

   }
}
