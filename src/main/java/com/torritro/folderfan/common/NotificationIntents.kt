package com.torritro.folderfan.common

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Intents to the system screen where the user turns this app's notifications on or off. */
object NotificationIntents {

    @JvmStatic
    fun createNotificationSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

    /** The same intent, as `NotificationIntents[activity]`. */
    @JvmStatic
    operator fun get(context: Context): Intent = createNotificationSettingsIntent(context)
}
