package app.duplicates;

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
                PlaylistActionClickListener opSnapshot = dialogHolder0.host;
                String str = total + "  duplicate(s) were removed";
                k1.j_2.f(((RemoveDuplicatesViewHolder) opSnapshot.extra).a, str).g();
                ((RemoveDuplicatesAdapter) opSnapshot.target).c();
                break;
            case 1:
                RemoveDuplicatesTask dialogHolder1 = dialogHolder;
                RemoveDuplicatesAdapter adapter1 = (RemoveDuplicatesAdapter) dialogHolder1.host.target;
                // trackPosition and duplicateCount are read at run time, so the text reflects the
                // adapter when this runs.
                dialogHolder1.statusView.setText("Getting track " + adapter1.trackPosition + " of " + total + "\n" + adapter1.duplicateCount + " duplicate(s) found.");
                break;
            default:
                RemoveDuplicatesTask dialogHolder2 = dialogHolder;
                RemoveDuplicatesAdapter adapter2 = (RemoveDuplicatesAdapter) dialogHolder2.host.target;
                // Each run adds 100 and the counter is not reset here. For example, the third run
                // shows "Deleting track 300 of" total.
                adapter2.pendingDeletes += 100;
                dialogHolder2.statusView.setText("Deleting track " + adapter2.pendingDeletes + " of " + total);
        }
    }
}
