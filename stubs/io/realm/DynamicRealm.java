// Stand-in for io.realm.DynamicRealm (realm-android-library): the handle a RealmMigration gets;
// no caller uses its members.
package io.realm;

public class DynamicRealm {
}
