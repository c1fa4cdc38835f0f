// Stand-in for Realm's io.realm.RealmObject, the base class of stored models. An object read from
// the in-memory store is the stored object itself (managed), so its setters write to the store;
// objects made with new, and copies from copyFromRealm, are unmanaged.
package io.realm;

/**
 * Setters on a stored object change it even outside a transaction here, whereas in Realm that
 * throws IllegalStateException.
 */
public abstract class RealmObject {
}
