// Stand-in for Realm's storage engine (the realm file and its shared state): the tables of the one
// in-memory realm, their primary-key indexes and the write lock. Fields are read and written by
// reflection over the models' declared fields.
package io.realm;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

final class RealmStore {

    private static RealmStore instance;

    private static final Map<Class<?>, Map<String, Field>> schemas = new HashMap<>();

    /** Held for the whole of a write transaction and for each read, so threads never interleave. */
    private final ReentrantLock lock = new ReentrantLock();

    private final Map<Class<?>, ArrayList<RealmObject>> tables = new HashMap<>();

    private final Map<Class<?>, HashMap<Object, RealmObject>> keys = new HashMap<>();

    private Thread writer;

    /** The realm; the first open creates it and runs the configuration's initial data. */
    static synchronized Realm open(RealmConfiguration configuration) {
        // Only the first open uses its configuration, so every RealmConfiguration shares this one
        // store. In Realm, each configuration names its own file.
        if (instance == null) {
            instance = new RealmStore();
            if (configuration.initialDataTransaction != null) {
                new Realm(instance).executeTransaction(configuration.initialDataTransaction);
            }
        }
        return new Realm(instance);
    }

    // ---- transactions

    void begin() {
        lock.lock();
        writer = Thread.currentThread();
    }

    void end() {
        writer = null;
        lock.unlock();
    }

    void checkWrite() {
        if (writer != Thread.currentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private ArrayList<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private HashMap<Object, RealmObject> keys(Class<?> clazz) {
        return keys.computeIfAbsent(clazz, c -> new HashMap<>());
    }

    // ---- writes

    void insert(RealmObject object) {
        checkWrite();
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        Object value = key == null ? null : read(key, object);
        if (key != null && keys(clazz).containsKey(value)) {
            throw new RealmPrimaryKeyConstraintException("Primary key value already exists: " + value + " .");
        }
        RealmObject stored = copy(object);
        table(clazz).add(stored);
        if (key != null) {
            keys(clazz).put(value, stored);
        }
    }

    void delete(List<? extends RealmObject> objects) {
        checkWrite();
        Set<RealmObject> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
        deleted.addAll(objects);
        for (ArrayList<RealmObject> table : tables.values()) {
            // Removal only drops the references from the tables, so a caller that still holds a
            // deleted object can keep reading it, whereas in Realm the object becomes invalid and
            // its accessors throw.
            table.removeIf(deleted::contains);
        }
        for (HashMap<Object, RealmObject> index : keys.values()) {
            index.values().removeIf(deleted::contains);
        }
    }

    void deleteAll() {
        checkWrite();
        tables.clear();
        keys.clear();
    }

    // ---- reads

    /** The stored objects of the class that pass the test, in insertion order. */
    List<RealmObject> select(Class<?> clazz, Predicate<RealmObject> test) {
        // Reads take the same lock as write transactions, so a read waits for a running
        // transaction on another thread. Realm readers never wait for writers, because each reader
        // sees a stable version.
        lock.lock();
        try {
            ArrayList<RealmObject> found = new ArrayList<>();
            for (RealmObject object : table(clazz)) {
                if (test.test(object)) {
                    found.add(object);
                }
            }
            return found;
        } finally {
            lock.unlock();
        }
    }

    // ---- models

    private static Map<String, Field> schema(Class<?> clazz) {
        synchronized (schemas) {
            Map<String, Field> schema = schemas.get(clazz);
            if (schema == null) {
                schema = new HashMap<>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                            field.setAccessible(true);
                            schema.put(field.getName(), field);
                        }
                    }
                }
                schemas.put(clazz, schema);
            }
            return schema;
        }
    }

    static Field field(Class<?> clazz, String name) {
        Field field = schema(clazz).get(name);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        return field;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : schema(clazz).values()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new unmanaged object of the same class with the same field values. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E object) {
        try {
            E copy = (E) object.getClass().getConstructor().newInstance();
            for (Field field : schema(object.getClass()).values()) {
                field.set(copy, field.get(object));
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " needs a public no-argument constructor", e);
        }
    }
}
