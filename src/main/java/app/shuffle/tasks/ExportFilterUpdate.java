package app.shuffle.tasks;

import app.dispatch.TaskRunner;
import org.zennetia.virtualshufflev2.ExportPlaylists;

/**
 * Screen update for the export search. host.payload must be a SearchTimeoutTask whose payload is a
 * SearchWatcher targeting ExportPlaylists.
 */
public final class ExportFilterUpdate implements Runnable {
   public final int action;
   public final TaskRunner host;

   public ExportFilterUpdate(final TaskRunner host, final int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      switch(this.action) {
      // 0 shows the filter label and 1 hides it with visibility 8 (View.GONE). Any other action
      // refreshes the load-more button and the list.
      case 0:
         ((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.payload).payload).target).filterStatusText.setVisibility(0);
         ((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.payload).payload).target).filterStatusText.setText("Results are filtered");
         break;
      case 1:
         ((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.payload).payload).target).filterStatusText.setVisibility(8);
         break;
      default:
         ExportPlaylists.updateLoadMoreVisibility((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.payload).payload).target);
         ((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.payload).payload).target).playlistAdapter.c();
      }

   }
}
