package com.torritro.folderfan.common

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** The intent that opens this app's notification settings in the system settings. */
object NotificationIntents {

    @JvmStatic
    operator fun get(context: Context): Intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

    @JvmStatic
    fun createSettingsIntent(context: Context) = get(context)

    @JvmStatic
    fun createNotificationSettingsIntent(context: Context) = get(context)
}
