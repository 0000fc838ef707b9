package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.util.RealmManager;

import io.realm.ImportFlag;
import io.realm.Realm;
import io.realm.RealmModel;

import java.util.List;

/**
 * Store and read realm object.
 *
 * @param <T> the type of the stored model.
 */
final class RealmStore<T extends RealmModel> {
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
    public void store(final T item, final ImportFlag... children) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".store()");
        // Each call opens its own realm and closes it in finally, even when the transaction
        // throws.
        final Realm realm = RealmManager.openRealm();

        try {
            realm.executeTransaction(transaction -> storeInRealm(realm, item, children, transaction));
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".store()");
        }
    }

    /**
     * @return a list of all items contained in the store.
     */
    public List<T> getAll(Class<T> clazz) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".getAll()");
        final Realm realm = RealmManager.openRealm();

        try {
            // The returned list is built before the finally block closes the realm.
            return realm.copyFromRealm(realm.where(clazz).findAll());
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".getAll()");
        }
    }

    private static void storeInRealm(Realm realm, RealmModel item, ImportFlag[] children, Realm transaction) {
        realm.copyToRealm(item, children);
    }

    /**
     * Clears all items in the store.
     */
    public void clearAll(Class<T> clazz) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".clearAll()");
        final Realm realm = RealmManager.openRealm();

        try {
            // The delete runs inside the realm's transaction callback, against the realm passed to
            // it.
            realm.executeTransaction(transaction -> clearClass(clazz, transaction));
        } finally {
            realm.close();
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".clearAll()");
        }
    }

    private static void clearClass(Class clazz, Realm realm) {
        realm.delete(clazz);
    }


}
