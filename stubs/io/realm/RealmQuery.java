// Stand-in for io.realm.RealmQuery (realm-android-library): a query over the in-memory Realm
// stand-in's objects of one class.
package io.realm;

import java.util.List;

public class RealmQuery<E> {

    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(objects);
    }

    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }

    public long count() {
        return objects.size();
    }
}
