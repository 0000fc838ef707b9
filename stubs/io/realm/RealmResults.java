// Stand-in for io.realm.RealmResults (realm-android-library): the objects a query of the in-memory
// Realm stand-in found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> objects) {
        super(objects);
    }
}
