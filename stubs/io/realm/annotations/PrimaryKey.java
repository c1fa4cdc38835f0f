// Stand-in for Realm's io.realm.annotations.PrimaryKey (realm-annotations): marks the field whose
// value is unique in its table; the in-memory store enforces it on insert.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
