// Stand-in for Realm's io.realm.exceptions.RealmPrimaryKeyConstraintException: thrown by insert
// when an object with the same primary key value is already stored.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
