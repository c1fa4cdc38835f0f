// Stand-in for Realm's io.realm.RealmConfiguration: names the in-memory realm and carries the
// transaction that fills a newly created realm. An in-memory realm starts empty on each run, so
// it is never migrated and its schema version is only checked.
package io.realm;

public class RealmConfiguration {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private final String realmFileName;
    private final Realm.Transaction initialDataTransaction;

    RealmConfiguration(Builder builder) {
        this.realmFileName = builder.fileName;
        this.initialDataTransaction = builder.initialDataTransaction;
    }

    public String getRealmFileName() {
        return realmFileName;
    }

    public Realm.Transaction getInitialDataTransaction() {
        return initialDataTransaction;
    }

    public static class Builder {
        private final String fileName = DEFAULT_REALM_NAME;
        private Realm.Transaction initialDataTransaction;

        public Builder() {
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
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
