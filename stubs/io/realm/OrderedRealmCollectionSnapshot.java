// Stand-in for Realm's io.realm.OrderedRealmCollectionSnapshot: the objects a RealmResults held
// when the snapshot was taken; later writes to the store do not change which objects it holds.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class OrderedRealmCollectionSnapshot<E extends RealmObject> extends AbstractList<E> {

    private final List<E> objects;

    OrderedRealmCollectionSnapshot(List<E> objects) {
        // This keeps plain references, so an object later deleted from the store still reads its
        // old values here, whereas in Realm it becomes invalid and reading it throws.
        this.objects = new ArrayList<>(objects);
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
