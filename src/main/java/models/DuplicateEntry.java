/*
 * Realm object with public fields and no primary key, so any number of rows with the same id can
 * be stored. Realm creates objects through the empty constructor.
 */
package models;

import io.realm.RealmObject;

/**
 * A track found again in the playlist being checked: the same fields as PlaylistEntry, but no key,
 * as a track can come back more than once.
 */
public class DuplicateEntry extends RealmObject {
    public String id;

    public String name;

    public int position;

    public DuplicateEntry() {
    }

    public DuplicateEntry(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
