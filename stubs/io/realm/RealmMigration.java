// Stand-in for io.realm.RealmMigration (realm-android-library): moves stored data to a new schema
// version. The in-memory Realm stand-in starts empty in each process, so it never calls one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
