package ai.cyrifen.sdk.data;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Moves the SDK's Realm to the schema version RealmManager asks for. Version 1 is the first
 * schema, so no older data needs changing yet; a new version adds its step here.
 */
public class SettingsMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
