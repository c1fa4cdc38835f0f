package app.shuffle.tasks;

import io.realm.RealmQuery;

import models.PlaylistItem;

/**
 * Realm transaction body that saves the fetched track ID on one stored PlaylistItem, found by
 * collection ID and then by the item's offset.
 */
public final class CollectionItemTransaction implements io.realm.Realm.Transaction {
    public final TrackInjector owner;

    public final String collectionId;
    public final PlaylistItem item;
    public final String trackId;

    public CollectionItemTransaction(TrackInjector owner, String collectionId, PlaylistItem item, String trackId) {
        this.owner = owner;
        this.collectionId = collectionId;
        this.item = item;
        this.trackId = trackId;
    }

    @Override
    public final void execute(io.realm.Realm realm) {
        RealmQuery query = realm.where(PlaylistItem.class);
        query.equalTo("collectionID", this.collectionId);
        query.and();
        query.equalTo("offset", this.item.getOffset());
        ((PlaylistItem) query.findFirst()).setID(this.trackId);
    }
}
