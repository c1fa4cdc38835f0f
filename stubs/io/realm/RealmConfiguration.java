// Stand-in for Realm's io.realm.RealmConfiguration: carries the transaction that fills the realm
// when it is first opened. The in-memory realm starts empty on each run, so it is never migrated
// and its schema version is not used.
package io.realm;

public class RealmConfiguration {

    final Realm.Transaction initialDataTransaction;

    RealmConfiguration(Builder builder) {
        this.initialDataTransaction = builder.initialDataTransaction;
    }

    public static class Builder {
        private Realm.Transaction initialDataTransaction;

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /**
         * Any value is accepted here, negative ones included, whereas Realm's builder throws
         * IllegalArgumentException for a negative schema version.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder initialData(Realm.Transaction transaction) {
            this.initialDataTransaction = transaction;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
