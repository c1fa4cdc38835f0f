package app.shuffle.tasks;

import models.Playlist;
import app.shuffle.log.Logger;

/**
 * Realm transaction body that inserts one playlist.
 */
public final class PlaylistInsertTransaction implements io.realm.Realm.Transaction {
    public final int mode;

    public final Playlist playlist;

    public PlaylistInsertTransaction(Playlist playlist, int mode) {
        this.mode = mode;
        this.playlist = playlist;
    }

    @Override
    public final void execute(io.realm.Realm realm) {
        switch(this.mode) {
            case 0:
                realm.insert(this.playlist);
                return;
            case 1:
                realm.insert(this.playlist);
                return;
            // Only here are insert failures caught and logged as duplicates; modes 0 and 1 let
            // them propagate out of the transaction.
            default: {
                try {
                    realm.insert(this.playlist);
                }
                catch(Exception e) {
                    Logger.logInfo("Insert failed due to a duplicate");
                }
                return;
            }
        }
    }
}
