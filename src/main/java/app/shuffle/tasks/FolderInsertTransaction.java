package app.shuffle.tasks;

import models.PlaylistEntry;

/**
 * A Realm transaction that inserts one PlaylistEntry. Mode 0 and every other mode do the same
 * unmanaged insert, so the mode has no effect on the result.
 */
public final class FolderInsertTransaction implements io.realm.Realm.Transaction {
    public final int mode;

    public final PlaylistEntry folder;

    public FolderInsertTransaction(PlaylistEntry folder, int mode) {
        this.mode = mode;
        this.folder = folder;
    }

    @Override
    public final void execute(io.realm.Realm realm) {
        switch(this.mode) {
            case 0:
                // insert returns nothing. The folder object itself stays unmanaged after the
                // write.
                realm.insert(this.folder);
                return;
            default:
                realm.insert(this.folder);
                return;
        }
    }
}
