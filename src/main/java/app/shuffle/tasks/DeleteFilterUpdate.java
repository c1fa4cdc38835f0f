package app.shuffle.tasks;

import android.view.View;
import org.zennetia.virtualshufflev2.DeletePlaylists;

/**
 * Shows the "filtered" label for action 0 and hides it for any other value.
 */
public final class DeleteFilterUpdate implements Runnable {
   public final int action;
   public final DispatchTask owner;

   public DeleteFilterUpdate(final DispatchTask owner, final int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         ((DeletePlaylists)this.owner.target).searchStatusText.setVisibility(View.VISIBLE);
         ((DeletePlaylists)this.owner.target).searchStatusText.setText("Results are filtered");
         break;
      // Gone rather than invisible, so the hidden label takes no space.
      default:
         ((DeletePlaylists)this.owner.target).searchStatusText.setVisibility(View.GONE);
      }

   }
}
