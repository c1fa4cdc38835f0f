package app.shuffle.tasks;

import model.Playlist;
import app.shuffle.log.Logger;

/**
 * Realm transaction body that inserts one playlist.
 */
public final class PlaylistInsertTransaction implements io.realm.q_2 {
    public final int mode;

    public final Playlist playlist;

    public PlaylistInsertTransaction(Playlist playlist, int mode) {
        this.mode = mode;
        this.playlist = playlist;
    }

    @Override
    public final void d(io.realm.r_2 realm) {
        switch(this.mode) {
            case 0:
                realm.z(this.playlist);
                return;
            case 1:
                realm.z(this.playlist);
                return;
            // Only here are insert failures caught and logged as duplicates; modes 0 and 1 let
            // them propagate out of the transaction.
            default: {
                try {
                    realm.z(this.playlist);
                }
                catch(Exception e) {
                    Logger.logInfo("Insert failed due to a duplicate");
                }
                return;
            }
        }
    }
}
