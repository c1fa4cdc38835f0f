/*
 * Realm-stored playlist keyed on id. Inserting one with an id that already exists fails, while an
 * upsert replaces the stored one. selected starts false and changes only through setSelected.
 */
package models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored playlist of the combine and delete screens (Liked Songs has the id LIKED_SONGS).
 * selected marks the playlists the user picked.
 */
public class Playlist extends RealmObject {
    private String name;

    /**
     * Public, unlike the other fields, but still the primary key; Realm rejects changes to it once
     * the object is stored.
     */
    @PrimaryKey
    public String id;

    private String imageUrl;

    private int trackCount;

    /**
     * The constructor does not set it, so new playlists start unselected.
     */
    private boolean selected;

    public Playlist() {
    }

    public Playlist(String name, String id, String imageUrl, int trackCount) {
        this.name = name;
        this.id = id;
        this.imageUrl = imageUrl;
        this.trackCount = trackCount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * On a managed object this must run inside a Realm write transaction.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
