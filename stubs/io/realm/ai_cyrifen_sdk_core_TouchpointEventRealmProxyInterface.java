// Stand-in for the accessor interface that Realm's annotation processor generates for
// ai.cyrifen.sdk.core.TouchpointEvent.
package io.realm;

public interface ai_cyrifen_sdk_core_TouchpointEventRealmProxyInterface {
    String realmGet$touchpoint();

    long realmGet$timestampMillis();

    String realmGet$group();

    String realmGet$campaign();

    void realmSet$timestampMillis(long timestampMillis);

    void realmSet$group(String group);

    void realmSet$campaign(String campaign);

    void realmSet$touchpoint(String touchpoint);
}
