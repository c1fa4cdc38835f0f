package app.shuffle.tasks;

import model.PlaylistItem;

/**
 * Realm transaction body that writes one playlist item; both modes do the same write.
 */
public final class InsertItemTransaction implements io.realm.q_2 {
    public final int mode;

    public final PlaylistItem item;

    public InsertItemTransaction(PlaylistItem item, int mode) {
        this.mode = mode;
        this.item = item;
    }

    @Override
    public final void d(io.realm.r_2 realm) {
        switch(this.mode) {
            case 0:
                realm.z(this.item);
                return;
            default:
                realm.z(this.item);
                return;
        }
    }
}
