package com.torritro.folderfan.presenter.settings.notifications

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.torritro.allefolders.R

/** Dialogs about the app's notifications. */
object NotificationsDialogFactory {

    /** Tells that the app's notifications are switched off; its settings button runs [openSettings]. */
    @JvmStatic
    fun createDisabledNotificationsDialog(context: Context, openSettings: () -> Unit): Dialog =
            AlertDialog.Builder(context)
                    .setMessage(R.string.notifications_disabled_message)
                    .setPositiveButton(R.string.notifications_disabled_settings) { _, _ -> openSettings() }
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
}
