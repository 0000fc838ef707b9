package com.torritro.folderfan.presenter.settings.notifications

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.torritro.allefolders.R

/**
 * The dialog shown when the app's notifications are turned off in the system: its positive button
 * runs [openSettings] (the caller opens the notification settings there), the other one closes it.
 */
object NotificationsDialogFactory {

    fun createDisabledNotificationsDialog(context: Context, openSettings: () -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setMessage(R.string.notifications_disabled_message)
            .setPositiveButton(R.string.notifications_disabled_settings) { _, _ -> openSettings() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
