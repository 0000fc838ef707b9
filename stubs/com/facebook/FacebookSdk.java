// Stand-in for com.facebook.FacebookSdk (Facebook SDK, not in the build): only the flags that
// FfApplication sets at start-up. They are kept here; no SDK runs and nothing is sent.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);
    private static boolean isDebugEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static boolean advertiserIDCollectionEnabled;

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        autoLogAppEventsEnabled = flag;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean flag) {
        advertiserIDCollectionEnabled = flag;
    }
}
