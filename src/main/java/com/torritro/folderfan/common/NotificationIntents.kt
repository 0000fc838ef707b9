package com.torritro.folderfan.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * The intent that opens this app's notification settings (its app details before Android 8),
 * under the three names its callers use.
 */
object NotificationIntents {

    fun createNotificationSettingsIntent(context: Context): Intent =
        if (Build.VERSION.SDK_INT >= 26) Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        else Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))

    fun createSettingsIntent(context: Context) = createNotificationSettingsIntent(context)

    operator fun get(context: Context) = createNotificationSettingsIntent(context)
}
