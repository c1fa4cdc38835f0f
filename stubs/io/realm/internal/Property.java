// Stand-in for Realm's io.realm.internal.Property: one column of a stored class (its key, type and,
// for links, the linked class name).
package io.realm.internal;

import io.realm.RealmFieldType;

public class Property {
    private final long columnKey;
    private final RealmFieldType type;
    private final String linkedObjectName;

    public Property(long columnKey, RealmFieldType type, String linkedObjectName) {
        this.columnKey = columnKey;
        this.type = type;
        this.linkedObjectName = linkedObjectName;
    }

    public long getColumnKey() {
        return columnKey;
    }

    public RealmFieldType getType() {
        return type;
    }

    public String getLinkedObjectName() {
        return linkedObjectName;
    }
}
