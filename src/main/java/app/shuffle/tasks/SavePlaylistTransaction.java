/*
 * Finishes a combine run inside one Realm transaction. It deletes every PlaylistEntry row, clears
 * the selected flag on the selected playlists and inserts a Playlist record for the new playlist.
 * Realm's executeTransaction cancels the whole transaction when an exception is thrown, so a
 * failure at any step leaves none of the three changes applied.
 */
package app.shuffle.tasks;

import models.Playlist;
import models.PlaylistEntry;
import app.shuffle.log.Logger;

import io.realm.RealmQuery;

public final class SavePlaylistTransaction implements io.realm.Realm.Transaction {

    public final String name;

    public final String playlistId;

    public final String imageUrl;

    /**
     * CombinePlaylistsTask passes the number of stored entry rows here, which includes rows that
     * had no usable id.
     */
    public final int trackCount;

    public SavePlaylistTransaction(final String name,
                                   final String playlistId,
                                   final String imageUrl,
                                   final int trackCount) {
        this.name = name;
        this.playlistId = playlistId;
        this.imageUrl = imageUrl;
        this.trackCount = trackCount;
    }

    @Override
    public final void execute(final io.realm.Realm realm) {

        Logger.logInfo("Clear the track collection again");
        realm.where(PlaylistEntry.class).findAll().deleteAllFromRealm();

        Logger.logInfo("Remove all selected from database");
        final RealmQuery<Playlist> removeSelectedQuery = realm.where(Playlist.class);
        removeSelectedQuery.equalTo("selected", Boolean.TRUE);
        // setBoolean updates every matched row in one call, so no loop is needed.
        removeSelectedQuery.findAll().setBoolean("selected", false);

        Logger.logInfo("Add this new playlist to the database");
        realm.insert(new Playlist(name, playlistId, imageUrl, trackCount));
    }
}
