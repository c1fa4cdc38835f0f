// Stand-in for Realm's io.realm.Case: how a string condition compares case (the code only asks
// for case-insensitive matches).
package io.realm;

/**
 * Realm's own Case enum also has SENSITIVE, but only INSENSITIVE exists here.
 */
public enum Case {
    INSENSITIVE
}
