package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.util.RealmManager;

import io.realm.h_2;
import io.realm.q;
import io.realm.w;

import java.util.List;

/**
 * Store and read realm object.
 *
 * @param <T> the type of the stored model.
 */
final class RealmStore<T extends w> {
    private static final String TAG = "l1";

    /**
     * Realm and logger are initialised here so every later call can open a realm.
     */
    public RealmStore(@NonNull Context context) {
        RealmManager.init(context);
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
    }

    /**
     * Store a new item.
     *
     * @param item the new realmobject.
     */
    public void store2(final T item, final h_2... children) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".store()");
        // Each call opens its own realm and closes it in finally, even when the transaction
        // throws.
        final q realm = RealmManager.openRealm();

        try {
            realm.a(transaction -> storeInRealm(realm, item, children, transaction));
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".store()");
        }
    }

    /**
     * @return a list of all items contained in the store.
     */
    public List<T> getAll2(Class<T> clazz) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getAll()");
        final q realm = RealmManager.openRealm();

        try {
            // The returned list is built before the finally block closes the realm.
            return realm.c(realm.c(clazz).b());
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getAll()");
        }
    }

    private static void storeInRealm(q realm, w item, h_2[] children, q transaction) {
        realm.a(item, children);
    }

    /**
     * Clears all items in the store.
     */
    public void clearAll2(Class<T> clazz) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearAll()");
        final q realm = RealmManager.openRealm();

        try {
            // The delete runs inside the realm's transaction callback, against the realm passed to
            // it.
            realm.a(transaction -> clearClass(clazz, transaction));
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearAll()");
        }
    }

    private static void clearClass(Class clazz, q realm) {
        realm.a(clazz);
    }


}
