package app.shuffle.tasks;

import models.Track2;

/**
 * Every value of kind, 0 or not, passes the track to realm.insert the same way.
 */
public final class RealmInsertTask implements io.realm.Realm.Transaction {

    public final int kind;
    public final Track2 track;

    public RealmInsertTask (Track2 track, int kind) {
        this.kind = kind;
        this.track = track;
    }

    @Override
    public void execute(io.realm.Realm realm) {
        switch (kind) {
            case 0: {
                realm.insert(track);
                break;
            }
            default: {
                realm.insert(track);
            }
        }
    }
}
