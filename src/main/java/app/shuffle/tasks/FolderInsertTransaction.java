package app.shuffle.tasks;

import model.PlaylistEntry;

/**
 * Realm transaction body that writes one PlaylistEntry; both modes do the same write.
 */
public final class FolderInsertTransaction implements io.realm.q_2 {
    public final int mode;

    public final PlaylistEntry folder;

    public FolderInsertTransaction(PlaylistEntry folder, int mode) {
        this.mode = mode;
        this.folder = folder;
    }

    @Override
    public final void d(io.realm.r_2 realm) {
        switch(this.mode) {
            case 0:
                realm.z(this.folder);
                return;
            default:
                realm.z(this.folder);
                return;
        }
    }
}
