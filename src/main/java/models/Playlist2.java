/*
 * Realm-stored playlist keyed on id. Only snapshotId and trackCount have setters, so they are the
 * fields that can change in place; name, image, owner and the collaborative flag keep their
 * constructed values.
 */
package models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored playlist of the export and remove-duplicates screens, with its owner and the snapshot
 * id Spotify gave its last change.
 */
public class Playlist2 extends RealmObject {
    private String name;

    @PrimaryKey
    private String id;

    private String imageUrl;

    private String snapshotId;

    private int trackCount;

    private String ownerId;

    private boolean collaborative;

    public Playlist2() {
    }

    public Playlist2(String name, String id, String imageUrl, String snapshotId, int trackCount, String ownerId, boolean collaborative) {
        this.name = name;
        this.id = id;
        this.imageUrl = imageUrl;
        this.snapshotId = snapshotId;
        this.trackCount = trackCount;
        this.ownerId = ownerId;
        this.collaborative = collaborative;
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

    public String getSnapshotId() {
        return snapshotId;
    }

    /**
     * On a managed object this setter must run inside a Realm write transaction, or Realm throws.
     */
    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public int getTrackCount() {
        return trackCount;
    }

    /**
     * The same write-transaction rule applies as for setSnapshotId.
     */
    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public boolean isCollaborative() {
        return collaborative;
    }
}
