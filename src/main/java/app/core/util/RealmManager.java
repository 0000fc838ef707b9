/*
 * Holds one shared Realm configuration for the SDK's database and opens Realm instances from it.
 * init must run first: it sets up logging, initialises Realm and builds the configuration, and
 * later calls do nothing once it exists. openRealm throws until then, and executeTransaction opens
 * a fresh instance, runs the callback as a transaction and closes it.
 */
package app.core.util;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.data.CyrifenSchemaModule;
import ai.cyrifen.sdk.data.SettingsMigration;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmManager {

    private static final String TAG = "RealmManager";

    private static RealmConfiguration realmConfig;

    public static void executeTransaction(Realm.Transaction callback) {
        Realm realm = openRealm();
        realm.executeTransaction(callback);
        realm.close();
    }

    public static Realm openRealm() {
        if (realmConfig == null) {
            throw new IllegalStateException("Can't get Cyrifen's Realm instance before calling RealmManager.init(Context)");
        }
        return Realm.getInstance(realmConfig);
    }

    public static void init(Context context) {
        // The null check makes repeat calls return without touching logging or Realm again.
        if (realmConfig == null) {
            CyrifenLogger.init(context);
            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);
            Realm.init(context);
            RealmConfiguration.Builder configBuilder = new RealmConfiguration.Builder();
            configBuilder.name("cyrifen.realm");
            // Schema version 1 goes with SettingsMigration; a change to the stored schema needs
            // this number raised and the migration extended.
            configBuilder.schemaVersion(1L);
            configBuilder.migration(new SettingsMigration());
            configBuilder.modules(new CyrifenSchemaModule());
            realmConfig = configBuilder.build();
        }
    }
}
