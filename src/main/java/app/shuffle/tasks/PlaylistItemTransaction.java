/*
 * Marks playlist items played inside a Realm transaction, or, through runLocked, reschedules an
 * upload's delivery context. The index field is a result position for execute and the previous
 * attempt count for runLocked. Likewise, key is a collection ID for execute or a DeliveryContext
 * for runLocked.
 */
package app.shuffle.tasks;

import io.realm.Realm;
import io.realm.RealmQuery;

import models.PlaylistItem;

import sync.LockedTask;
import transport.DeliveryContext;
import upload.EventUploader;

public final class PlaylistItemTransaction implements Realm.Transaction, LockedTask {

    public final int kind;

    public final Object owner;

    public final Object key;

    public final int index;

    public PlaylistItemTransaction(int index, int kind, Object owner, Object key) {

        this.kind = kind;

        this.owner = owner;

        this.key = key;

        this.index = index;

    }

    @Override
    public Object runLocked() {

        // The work scheduler gets one more than the stored index, so index 2 schedules attempt 3.
        int attempt = this.index + 1;

        ((EventUploader) this.owner).workScheduler.schedule((DeliveryContext) this.key, attempt, false);

        return null;

    }

    @Override
    public void execute(Realm realm) {

        int position = this.index;

        Object collectionId = this.key;

        switch (this.kind) {

            case 0: {

                // Marks the unplayed item at this position of the collection as played.
                RealmQuery query = realm.where(PlaylistItem.class);

                // Position counts only items still unplayed, in query order. With unplayed items
                // A, B and C, position 1 marks B, and a later query with position 1 would hit C,
                // since B no longer matches.
                query.equalTo("collectionID", (String) collectionId);

                query.and();

                query.equalTo("played", Boolean.FALSE);

                ((PlaylistItem) query.findAll().get(position)).setPlayed(true);

                return;

            }

            default: {

                RealmQuery query = realm.where(PlaylistItem.class);

                query.equalTo("collectionID", (String) collectionId);

                query.and();

                // Here position is compared against the stored offset field, and only the first
                // match is marked.
                query.equalTo("offset", position);

                ((PlaylistItem) query.findFirst()).setPlayed(true);

            }

        }

    }

}
