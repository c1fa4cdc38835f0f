/*
 * Shows a long Snackbar on the export screen's scroll view that reports how an export ended.
 * host.payload must be a TaggedHolder whose target is the ExportPlaylists activity.
 */
package app.shuffle.tasks;

import app.dispatch.ErrorMessageTask;
import app.dispatch.TaggedHolder;
import com.google.android.material.snackbar.Snackbar;
import org.zennetia.virtualshufflev2.ExportPlaylists;

public final class ExportResultNotifier implements Runnable {
   public final int action;
   public final ErrorMessageTask host;

   public ExportResultNotifier(final ErrorMessageTask host, final int action) {
      this.action = action;
      this.host = host;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         Snackbar.make(((ExportPlaylists)((TaggedHolder)this.host.payload).target).scrollView, "Playlist has been exported", Snackbar.LENGTH_LONG).show();
         break;
      case 1:
         Snackbar.make(((ExportPlaylists)((TaggedHolder)this.host.payload).target).scrollView, "Something went wrong.", Snackbar.LENGTH_LONG).show();
         break;
      // Action 0 reports success and 1 reports a generic failure. Every other value, negatives
      // included, reports that nothing was exported.
      default:
         Snackbar.make(((ExportPlaylists)((TaggedHolder)this.host.payload).target).scrollView, "Playlist was not exported", Snackbar.LENGTH_LONG).show();
      }

   }
}
