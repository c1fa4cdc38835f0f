package app.shuffle.tasks;

import app.shuffle.models.Track2;

/**
 * Every value of kind, 0 or not, passes the track to realm.z the same way.
 */
public final class RealmInsertTask implements io.realm.q_2 {

    public final int kind;
    public final Track2 track;

    public RealmInsertTask (Track2 track, int kind) {
        this.kind = kind;
        this.track = track;
    }

    @Override
    public void d(io.realm.r_2 realm) {
        switch (kind) {
            case 0: {
                realm.z(track);
                break;
            }
            default: {
                realm.z(track);
            }
        }
    }
}
