// Stand-in for the accessor interface that Realm's annotation processor generates for
// ai.cyrifen.sdk.core.RowIdObject.
package io.realm;

public interface ai_cyrifen_sdk_core_RowIdObjectRealmProxyInterface {
    long realmGet$rowId();

    void realmSet$rowId(long rowId);
}
