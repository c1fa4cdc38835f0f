/*
 * Main-thread step of the duplicate-removal search. It reaches the screen through host.data, a
 * SearchTimeoutTask whose payload is a SearchWatcher whose target is the activity; any other
 * object in that chain ends in a ClassCastException.
 */
package app.shuffle.tasks;

import android.view.View;

import app.dispatch.ClearCacheTransaction;
import org.zennetia.virtualshufflev2.RemoveDuplicates;

/**
 * Screen update for the RemoveDuplicates search (ClearCacheTransaction 22). host.data is the
 * SearchTimeoutTask whose payload is the SearchWatcher of the screen. 0 shows the filter label,
 * 1 hides it, any other action refreshes the load-more button and the list.
 */
public final class RemoveDuplicatesUiTask implements Runnable {
   public final int action;
   public final ClearCacheTransaction host;

   public RemoveDuplicatesUiTask(final ClearCacheTransaction host, final int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      RemoveDuplicates activity = (RemoveDuplicates)((SearchWatcher)((SearchTimeoutTask)this.host.data).payload).target;
      switch(this.action) {
      case 0:
         activity.searchStatusText.setVisibility(View.VISIBLE);
         activity.searchStatusText.setText("Results are filtered");
         break;
      case 1:
         // GONE rather than INVISIBLE, so the label takes no space while results are unfiltered.
         activity.searchStatusText.setVisibility(View.GONE);
         break;
      default:
         // Actions other than 0 and 1, for example 2, take this branch.
         RemoveDuplicates.checkGetMorePlaylistsButton(activity);
         activity.playlistAdapter.notifyDataSetChanged();
      }
   }
}
