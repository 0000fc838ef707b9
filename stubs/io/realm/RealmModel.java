// Stand-in for io.realm.RealmModel (realm-android-library): marks a class the Realm stand-in stores.
package io.realm;

public interface RealmModel {
}
