// Stand-in for io.realm.ImportFlag (realm-android-library): options of copyToRealm, which the
// in-memory Realm stand-in has no use for.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
