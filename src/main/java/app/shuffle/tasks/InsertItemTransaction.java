package app.shuffle.tasks;

import models.PlaylistItem;

/**
 * A Realm transaction that inserts one PlaylistItem. Mode 0 and every other mode run the same
 * insert, so the mode value changes nothing.
 */
public final class InsertItemTransaction implements io.realm.Realm.Transaction {
    public final int mode;

    public final PlaylistItem item;

    public InsertItemTransaction(PlaylistItem item, int mode) {
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final void execute(io.realm.Realm realm) {
        switch(this.mode) {
            case 0:
                // insert does not hand back a managed copy, and later reads must query Realm.
                realm.insert(this.item);
                return;
            default:
                realm.insert(this.item);
                return;
        }
    }
}
