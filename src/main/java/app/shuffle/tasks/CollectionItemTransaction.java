package app.shuffle.tasks;

import io.realm.RealmQuery;

import model.PlaylistItem;

/**
 * Realm transaction body that renames one stored PlaylistItem, found by collection ID and then by
 * the item's ID.
 */
public final class CollectionItemTransaction implements io.realm.q_2 {
    public final TrackInjector owner;

    public final String collectionId;
    public final PlaylistItem item;
    public final String name;

    public CollectionItemTransaction(TrackInjector owner, String collectionId, PlaylistItem item, String name) {
        this.owner = owner;
        this.collectionId = collectionId;
        this.item = item;
        this.name = name;
    }

    @Override
    public final void d(io.realm.r_2 realm) {
        RealmQuery query = realm.A(PlaylistItem.class);
        query.f("collectionID", this.collectionId);
        query.a.p();
        query.d(this.item.getId());
        ((PlaylistItem) query.h()).setName(this.name);
    }
}
