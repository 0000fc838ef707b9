/*
 * Realm object holding one long rowId, read and written through the realmGet$rowId and
 * realmSet$rowId accessors.
 */
package ai.cyrifen.sdk.core;

import io.realm.RealmObject;
import io.realm.ai_cyrifen_sdk_core_RowIdObjectRealmProxyInterface;

public class RowIdObject extends RealmObject implements ai_cyrifen_sdk_core_RowIdObjectRealmProxyInterface {

    protected long rowId;

    public RowIdObject() {
    }

    /**
     * Builds a new, unmanaged object and sets rowId to 0 through the accessor.
     */
    protected static RowIdObject createDefault() {
        RowIdObject object = new RowIdObject();
        object.realmSet$rowId(0);
        return object;
    }

    @Override
    public long realmGet$rowId() {
        return rowId;
    }

    @Override
    public void realmSet$rowId(long rowId) {
        this.rowId = rowId;
    }
}
