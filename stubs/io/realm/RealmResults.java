// Stand-in for Realm's io.realm.RealmResults: a live view of a query's matches in the in-memory
// store (size and get read the store again); iterators walk the matches as they were when the
// iterator was made.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int location) {
        return query.evaluate().get(location);
    }

    @Override
    public int size() {
        // Every call reads the store again, so writes committed by other threads show at once. In
        // Realm, those writes only show after this thread's realm advances, through a Looper
        // notification or a refresh.
        return query.evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        return createSnapshot().iterator();
    }

    /** Deletes every match from the store; true when there was one. Needs a transaction. */
    public boolean deleteAllFromRealm() {
        List<E> matches = query.evaluate();
        query.getRealm().store.delete(matches);
        return !matches.isEmpty();
    }

    /** Sets a boolean field on every match. Needs a transaction. */
    public void setBoolean(String fieldName, boolean value) {
        query.getRealm().store.checkWrite();
        Field field = RealmStore.field(query.getModelClass(), fieldName);
        for (E object : query.evaluate()) {
            RealmStore.write(field, object, value);
        }
    }

    public OrderedRealmCollectionSnapshot<E> createSnapshot() {
        return new OrderedRealmCollectionSnapshot<>(query.evaluate());
    }
}
