/*
 * Realm row for one slot of a collection. Only ID and played change after creation, through their
 * setters, and played starts false.
 */
package models;

import io.realm.RealmObject;

/**
 * One track slot of a collection the shuffle service draws from: offset is its place in the
 * collection, ID the track id (null until it is first drawn), played marks it for smart shuffle.
 */
public class PlaylistItem extends RealmObject {
    private String ID;

    private int offset;

    private String collectionID;

    private boolean played;

    public PlaylistItem() {
    }

    /**
     * The arguments are offset, then ID, then collectionID; passing a null ID creates a slot that
     * has not been drawn yet.
     */
    public PlaylistItem(int offset, String ID, String collectionID) {
        this.offset = offset;
        this.ID = ID;
        this.collectionID = collectionID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * On a managed object this must run inside a Realm write transaction.
     */
    public void setPlayed(boolean played) {
        this.played = played;
    }
}
