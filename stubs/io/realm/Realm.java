// Stand-in for Realm's io.realm.Realm (served, but its native library only loads on Android): a
// handle on the in-memory realm. Reads go through where(..); writes only inside executeTransaction,
// which holds the realm's one write lock while the transaction runs.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm implements java.io.Closeable {

    final RealmStore store;

    Realm(RealmStore store) {
        this.store = store;
    }

    /** The in-memory realm needs no set-up. */
    public static void init(Context context) {
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return RealmStore.open(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        store.begin();
        try {
            // If the transaction throws, the writes it made before the throw stay in the store.
            // Realm cancels the transaction instead, so none of those writes are kept.
            transaction.execute(this);
        } finally {
            store.end();
        }
    }

    /** Stores a copy of the object; the object itself stays unmanaged. */
    public void insert(RealmObject object) {
        store.insert(object);
    }

    public void deleteAll() {
        store.deleteAll();
    }

    /** Unmanaged copies of stored objects, in the same order. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        ArrayList<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(RealmStore.copy(object));
        }
        return copies;
    }

    /** The in-memory realm holds nothing per handle, so there is nothing to release. */
    @Override
    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
