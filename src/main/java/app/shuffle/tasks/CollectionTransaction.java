/*
 * Realm.Transaction run inside the caller's write. Only kind 1 writes, inserting arg as a
 * CollectionRecord; any other kind commits nothing.
 */
package app.shuffle.tasks;

import io.realm.Realm;

import models.CollectionRecord;

/**
 * Realm transaction body; kind 1 stores a CollectionRecord. errorHandler is read by PendingResult
 * when a result it waits for fails.
 */
public final class CollectionTransaction implements Realm.Transaction {
    public final int kind;
    public final Object arg;
    /**
     * Not final and never set by the constructor, so it stays null until assigned from outside.
     */
    public Object errorHandler;

    public CollectionTransaction(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void execute(Realm realm) {
        switch (this.kind) {
            case 1:
                realm.insert((CollectionRecord) this.arg);
                return;
            default:
        }
    }
}
