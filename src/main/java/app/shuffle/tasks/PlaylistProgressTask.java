/*
 * Writes a "Getting playlist X of Y track A of B" progress line. Mode 0 sends it to the combine
 * dialog; any other mode sends it to a FindTracks text view. The type of target must match the
 * mode, because each branch casts it without checking.
 */
package app.shuffle.tasks;

import org.zennetia.virtualshufflev2.ConfirmCombination;
import org.zennetia.virtualshufflev2.FindTracks;

public final class PlaylistProgressTask implements Runnable {

    /**
     * With 0, target is a CombinePlaylistsTask; with any other value, target is a FindTracks.
     */
    public final int mode;

    public final int playlistIndex;
    public final int playlistCount;

    public final int trackIndex;
    public final int trackCount;

    public final Object target;

    public PlaylistProgressTask(final Object target, final int playlistPosition, final int totalPlaylists, final int tracksSoFar, final int totalTracks, final int mode) {
        this.mode = mode;
        this.target = target;
        playlistIndex = playlistPosition;
        playlistCount = totalPlaylists;
        trackIndex = tracksSoFar;
        trackCount = totalTracks;
    }

    @Override
    public final void run() {
        // For example, playlist 2 of 3 with 100 of 120 tracks reads "Getting playlist 2 of 3 track
        // 100 of 120".
        switch (mode) {
            case 0:
                final CombinePlaylistsTask task = (CombinePlaylistsTask) target;
                ((ConfirmCombination) task.listener.holder.activity).dialog.setMessage("Getting playlist " +
                                playlistIndex + " of " + playlistCount + " track " + trackIndex +
                                " of " + trackCount);
                break;
            // A target of the wrong type here throws ClassCastException on the main thread.
            default:
                // Should be in the context of the finding tracks job
                final FindTracks findTracks = (FindTracks) target;
                findTracks.totalTracksText.setText("Getting playlist " +
                        playlistIndex + " of " + playlistCount + " track " + trackIndex +
                        " of " + trackCount);
        }
    }
}
