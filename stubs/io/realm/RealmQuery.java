// Stand-in for Realm's io.realm.RealmQuery: conditions on one model class, joined by AND, that are
// evaluated against the in-memory store each time results are read.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<RealmObject>> conditions = new ArrayList<>();
    private Field sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, stored -> Objects.equals(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, stored -> Objects.equals(stored, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, stored -> Objects.equals(stored, value));
    }

    /** Case.INSENSITIVE is the only casing there is. */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        // Lowercasing with Locale.ROOT folds case across all of Unicode, whereas Realm's
        // case-insensitive contains only folds Latin characters (the Basic Latin, Latin-1
        // Supplement and Latin Extended-A and -B blocks).
        String lower = value.toLowerCase(Locale.ROOT);
        return condition(fieldName, stored -> stored != null && stored.toString().toLowerCase(Locale.ROOT).contains(lower));
    }

    /** Conditions are always joined by AND. */
    public RealmQuery<E> and() {
        return this;
    }

    /** Ascending by the field; nulls first. */
    public RealmQuery<E> sort(String fieldName) {
        sortField = RealmStore.field(clazz, fieldName);
        return this;
    }

    public long count() {
        return evaluate().size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    Realm getRealm() {
        return realm;
    }

    Class<E> getModelClass() {
        return clazz;
    }

    /** The stored objects that meet every condition, read now. */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> found = (List<E>) realm.store.select(clazz, object -> {
            for (Predicate<RealmObject> condition : conditions) {
                if (!condition.test(object)) {
                    return false;
                }
            }
            return true;
        });
        if (sortField != null) {
            found.sort(Comparator.comparing(object -> (Comparable<Object>) RealmStore.read(sortField, object), Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        return found;
    }

    private RealmQuery<E> condition(String fieldName, Predicate<Object> test) {
        Field field = RealmStore.field(clazz, fieldName);
        conditions.add(object -> test.test(RealmStore.read(field, object)));
        return this;
    }
}
