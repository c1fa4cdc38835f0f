// Stand-in for Realm's io.realm.RealmFieldType: the column type of a Property.
package io.realm;

/**
 * Realm's enum lists every column type, but only STRING exists here.
 */
public enum RealmFieldType {
    STRING
}
