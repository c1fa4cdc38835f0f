/*
 * Realm row with public fields that callers read and write directly.
 */
package models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One track of a playlist being combined, exported or checked for duplicates: id is the track id,
 * name the playlist id (or LIKED_SONGS), position the track's place in the playlist. The key on
 * the track id makes a second insert of the same track fail, which is how duplicates are found.
 */
public class PlaylistEntry extends RealmObject {
    @PrimaryKey
    public String id;

    public String name;

    public int position;

    public PlaylistEntry() {
    }

    /**
     * The argument order differs from the field order: position first, then the playlist id that
     * goes into name, then the track id.
     */
    public PlaylistEntry(int position, String name, String id) {
        this.position = position;
        this.name = name;
        this.id = id;
    }

    /**
     * Returns the key field id under a clearer name.
     */
    public String getTrackId() {
        return id;
    }
}
