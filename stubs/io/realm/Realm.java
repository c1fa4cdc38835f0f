// Stand-in for Realm's io.realm.Realm (served, but its native library only loads on Android): a
// handle on an in-memory realm. Reads go through where(..); writes only inside executeTransaction,
// which holds the realm's one write lock, commits at the end and rolls back on an exception.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    final RealmStore store;

    Realm(RealmStore store) {
        this.store = store;
    }

    /** Accepted as the library needs it; the in-memory store does not depend on it. */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return RealmStore.open(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        store.begin();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            store.cancel();
            throw e;
        }
        store.commit();
    }

    /** Stores a managed copy of the object; the object itself stays unmanaged. */
    public void insert(RealmObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        store.insert(object);
    }

    public void deleteAll() {
        store.deleteAll();
    }

    /** Unmanaged copies of stored objects, in the same order. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        ArrayList<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            if (object == null || object.store != store) {
                throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
            }
            copies.add(RealmStore.copy(object));
        }
        return copies;
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
