package app.duplicates;

// Shows errors and status texts of the duplicate removal, chosen by mode
public final class DialogUpdateTask implements Runnable {
    public final int mode;
    public final RemoveDuplicatesTask dialogHolder;

    public DialogUpdateTask(RemoveDuplicatesTask dialogHolder, int mode) {
        this.mode = mode;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void run() {
        // host.extra must be a RemoveDuplicatesViewHolder and host.target a
        // RemoveDuplicatesAdapter, or the casts below throw. Modes 0 and 1 show the same message.
        switch (mode) {
            case 0:
                RemoveDuplicatesTask dialogHolder0 = dialogHolder;
                k1.j_2.f(((RemoveDuplicatesViewHolder) dialogHolder0.host.extra).a, "Spotify's server is currently unavailable").g();
                dialogHolder0.dialog.dismiss();
                break;
            case 1:
                RemoveDuplicatesTask dialogHolder1 = dialogHolder;
                k1.j_2.f(((RemoveDuplicatesViewHolder) dialogHolder1.host.extra).a, "Spotify's server is currently unavailable").g();
                dialogHolder1.dialog.dismiss();
                break;
            case 2:
                RemoveDuplicatesTask dialogHolder2 = dialogHolder;
                k1.j_2.f(((RemoveDuplicatesViewHolder) dialogHolder2.host.extra).a, "Could not get track information").g();
                dialogHolder2.dialog.dismiss();
                break;
            case 3:
                RemoveDuplicatesTask dialogHolder3 = dialogHolder;
                dialogHolder3.dialog.dismiss();
                k1.j_2.f(((RemoveDuplicatesViewHolder) dialogHolder3.host.extra).a, "There are no duplicate tracks in that playlist").g();
                break;
            case 4:
                RemoveDuplicatesTask dialogHolder4 = dialogHolder;
                // duplicateCount is read when this runs, not when the task was created.
                dialogHolder4.statusView.setText("Found " + ((RemoveDuplicatesAdapter) dialogHolder4.host.target).duplicateCount + " duplicate(s)\n" + "Deleting them from the playlist");
                break;
            // Any mode other than 0 to 4 shows this text.
            default:
                dialogHolder.statusView.setText("Getting the new state of the playlist");
        }
    }
}
