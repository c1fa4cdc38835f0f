package app.shuffle.tasks;

import app.dispatch.ErrorMessageTask;
import app.dispatch.TaggedHolder;
import ui.MessageBar;
import org.zennetia.virtualshufflev2.ExportPlaylists;

/**
 * Shows the export outcome: 0 means exported, 1 means error, and any other value means not
 * exported. host.payload must be a TaggedHolder whose target is the ExportPlaylists screen.
 */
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
         MessageBar.make(((ExportPlaylists)((TaggedHolder)this.host.payload).target).rootLayout, "Playlist has been exported").show();
         break;
      case 1:
         MessageBar.make(((ExportPlaylists)((TaggedHolder)this.host.payload).target).rootLayout, "Something went wrong.").show();
         break;
      default:
         MessageBar.make(((ExportPlaylists)((TaggedHolder)this.host.payload).target).rootLayout, "Playlist was not exported").show();
      }

   }
}
