/*
 * Applies one step of the duplicate removal's progress to RemoveDuplicatesTask's views, chosen by
 * mode. The adapter behind the task's clickListener holds the counters it shows.
 */
package app.duplicates;

import com.google.android.material.snackbar.Snackbar;

import app.shuffle.tasks.PlaylistActionClickListener;

// Progress and result updates of the duplicate removal, chosen by mode
public final class RemovalProgressTask implements Runnable {
    public final int mode;
    public final RemoveDuplicatesTask task;
    public final int total;

    public RemovalProgressTask(RemoveDuplicatesTask task, int total, int mode) {
        this.mode = mode;
        this.task = task;
        this.total = total;
    }

    @Override
    public void run() {
        switch (mode) {
            // The final step: closes the dialog, reports total as the number removed and redraws
            // the list.
            case 0:
                task.dialog.dismiss();
                PlaylistActionClickListener clickListener = task.clickListener;
                String message = total + " duplicate(s) were removed";
                Snackbar.make(((RemoveDuplicatesViewHolder) clickListener.extra).itemView, message, Snackbar.LENGTH_LONG).show();
                ((RemoveDuplicatesAdapter) clickListener.target).notifyDataSetChanged();
                break;
            case 1:
                RemoveDuplicatesAdapter fetchAdapter = (RemoveDuplicatesAdapter) task.clickListener.target;
                // total is the playlist size here, and the adapter's counters supply how far the
                // scan has got.
                task.statusText.setText("Getting track " + fetchAdapter.trackPosition + " of " + total + "\n" + fetchAdapter.duplicateCount + " duplicate(s) found.");
                break;
            default:
                // Every call adds 100 to pendingDeletes before showing it. With total 250,
                // successive calls show 100, 200 and then 300 of 250.
                RemoveDuplicatesAdapter deleteAdapter = (RemoveDuplicatesAdapter) task.clickListener.target;
                deleteAdapter.pendingDeletes += 100;
                task.statusText.setText("Deleting track " + deleteAdapter.pendingDeletes + " of " + total);
        }
    }
}
