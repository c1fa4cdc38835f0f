package app.shuffle.tasks;

import org.zennetia.virtualshufflev2.ConfirmCombination;

public final class TrackProgressTask implements Runnable {

    public final CombinePlaylistsTask task;

    public final int playlistIndex;

    public final int playlistCount;

    public final int trackCount;

    /**
     * total_2 is the track total. No track index is taken here.
     */
    public TrackProgressTask(final CombinePlaylistsTask task, final int index, final int total, final int total_2) {
        this.task = task;
        playlistIndex = index;
        playlistCount = total;
        trackCount = total_2;
    }

    /**
     * The track figure is read from the activity's retryCount when run executes. It shows the
     * tracks stored by then, not the count when this was built.
     */
    @Override
    public final void run() {
        ((ConfirmCombination) task.listener.holder.activity).dialog.setMessage("Getting playlist " +
                playlistIndex + " of " + playlistCount + " track " + ((ConfirmCombination) task.listener.holder.activity).retryCount +
                " of " + trackCount);
    }
}
