package com.torritro.folderfan.presenter.settings.notifications

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.torritro.allefolders.R

/** The dialog that tells the user notifications are off for the app, and offers to turn them on. */
object NotificationsDialogFactory {

    @JvmStatic
    fun createDisabledNotificationsDialog(context: Context, openSettings: () -> Unit): Dialog =
        AlertDialog.Builder(context)
            .setMessage(R.string.notifications_disabled_message)
            .setPositiveButton(R.string.notifications_disabled_settings) { _, _ -> openSettings() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
}
