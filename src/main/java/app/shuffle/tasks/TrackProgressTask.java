/*
 * Updates the combine dialog with the playlist position and that playlist's track total. The track
 * number is read from the activity's retryCount when the task runs on the main thread, so it shows
 * the count reached by then, not the count when the task was posted.
 */
package app.shuffle.tasks;

import org.zennetia.virtualshufflev2.ConfirmCombination;

public final class TrackProgressTask implements Runnable {

    public final CombinePlaylistsTask task;

    public final int playlistIndex;

    public final int playlistCount;

    public final int trackCount;

    /**
     * totalTracks is the track total. No track index is taken here.
     */
    public TrackProgressTask(final CombinePlaylistsTask task, final int playlistPosition, final int totalPlaylists, final int totalTracks) {
        this.task = task;
        playlistIndex = playlistPosition;
        playlistCount = totalPlaylists;
        trackCount = totalTracks;
    }

    /**
     * For example, playlist 2 of 3 with retryCount at 100 and a total of 120 shows "Getting
     * playlist 2 of 3 track 100 of 120".
     */
    @Override
    public final void run() {
        ((ConfirmCombination) task.listener.holder.activity).dialog.setMessage("Getting playlist " +
                playlistIndex + " of " + playlistCount + " track " + ((ConfirmCombination) task.listener.holder.activity).retryCount +
                " of " + trackCount);
    }
}
