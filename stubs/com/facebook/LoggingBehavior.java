// Stand-in for com.facebook.LoggingBehavior (Facebook SDK, not in the build): the constant
// FfApplication passes to FacebookSdk.addLoggingBehavior.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
