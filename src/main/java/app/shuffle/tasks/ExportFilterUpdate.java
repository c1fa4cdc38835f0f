package app.shuffle.tasks;

import android.view.View;

import app.dispatch.ClearCacheTransaction;
import org.zennetia.virtualshufflev2.ExportPlaylists;

/**
 * Screen update for the export search. host.data must be a SearchTimeoutTask whose payload is a
 * SearchWatcher targeting ExportPlaylists.
 */
public final class ExportFilterUpdate implements Runnable {
   public final int action;
   public final ClearCacheTransaction host;

   public ExportFilterUpdate(final ClearCacheTransaction host, final int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      switch(this.action) {
      // 0 shows the filter label and 1 hides it. Any other action
      // refreshes the load-more button and the list.
      case 0:
         ((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.data).payload).target).searchStatusText.setVisibility(View.VISIBLE);
         ((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.data).payload).target).searchStatusText.setText("Results are filtered");
         break;
      case 1:
         ((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.data).payload).target).searchStatusText.setVisibility(View.GONE);
         break;
      default:
         ExportPlaylists.updateLoadMoreVisibility((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.data).payload).target);
         ((ExportPlaylists)((SearchWatcher)((SearchTimeoutTask)this.host.data).payload).target).playlistAdapter.notifyDataSetChanged();
      }

   }
}
