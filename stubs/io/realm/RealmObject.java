// Stand-in for io.realm.RealmObject (realm-android-library): base class of stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
