/*
 * Realm transaction whose execute writes nothing whatever its kind, so running it leaves the realm
 * exactly as it was.
 */
package app.storage;

import io.realm.Realm;

/**
 * Transaction given to the Realm configuration; kind 15 is its initial data, and the app's realm
 * starts empty, so it writes nothing.
 */
public final class RealmConfigHook implements Realm.Transaction {
    public final int kind;

    public RealmConfigHook(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Realm realm) {
    }
}
