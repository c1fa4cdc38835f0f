/*
 * Realm-stored count of one collection's tracks, identified by type and objectID. Realm creates
 * objects through the empty constructor, and only the count can be read back here.
 */
package models;

import io.realm.RealmObject;

/**
 * The track count of a collection (playlist, album, artist or liked songs) the shuffle service has
 * visited, so it is fetched only once.
 */
public class CollectionRecord extends RealmObject {
    private int numberOfTracks;

    private String type;

    private String objectID;

    public CollectionRecord() {
    }

    public CollectionRecord(int numberOfTracks, String type, String objectID) {
        this.numberOfTracks = numberOfTracks;
        this.type = type;
        this.objectID = objectID;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }
}
