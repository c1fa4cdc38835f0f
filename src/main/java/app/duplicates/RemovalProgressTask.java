package app.duplicates;

import com.google.android.material.snackbar.Snackbar;

import app.shuffle.tasks.PlaylistActionClickListener;

// Progress and result updates of the duplicate removal, chosen by mode
public final class RemovalProgressTask implements Runnable {
    public final int mode;
    public final RemoveDuplicatesTask dialogHolder;
    public final int total;

    public RemovalProgressTask(RemoveDuplicatesTask dialogHolder, int total, int mode) {
        this.mode = mode;
        this.dialogHolder = dialogHolder;
        this.total = total;
    }

    @Override
    public void run() {
        // Mode 0 ends the removal and reports total as the removed count. Mode 1 shows fetch
        // progress, and any other mode shows delete progress.
        switch (mode) {
            case 0:
                RemoveDuplicatesTask dialogHolder0 = dialogHolder;
                dialogHolder0.dialog.dismiss();
                PlaylistActionClickListener opSnapshot = dialogHolder0.clickListener;
                String str = total + " duplicate(s) were removed";
                Snackbar.make(((RemoveDuplicatesViewHolder) opSnapshot.extra).itemView, str, Snackbar.LENGTH_LONG).show();
                ((RemoveDuplicatesAdapter) opSnapshot.target).notifyDataSetChanged();
                break;
            case 1:
                RemoveDuplicatesTask dialogHolder1 = dialogHolder;
                RemoveDuplicatesAdapter adapter1 = (RemoveDuplicatesAdapter) dialogHolder1.clickListener.target;
                // trackPosition and duplicateCount are read at run time, so the text reflects the
                // adapter when this runs.
                dialogHolder1.statusText.setText("Getting track " + adapter1.trackPosition + " of " + total + "\n" + adapter1.duplicateCount + " duplicate(s) found.");
                break;
            default:
                RemoveDuplicatesTask dialogHolder2 = dialogHolder;
                RemoveDuplicatesAdapter adapter2 = (RemoveDuplicatesAdapter) dialogHolder2.clickListener.target;
                // Each run adds 100 and the counter is not reset here. For example, the third run
                // shows "Deleting track 300 of" total.
                adapter2.pendingDeletes += 100;
                dialogHolder2.statusText.setText("Deleting track " + adapter2.pendingDeletes + " of " + total);
        }
    }
}
