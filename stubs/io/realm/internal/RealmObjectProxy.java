// Stand-in for io.realm.internal.RealmObjectProxy (realm-android-library): the interface of the
// proxies Realm generates for managed objects; the in-memory Realm stand-in makes none.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
