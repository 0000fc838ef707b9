package com.torritro.folderfan.common

import android.app.Activity
import android.content.pm.PackageManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Asks for runtime permissions; the answer comes to the activity's onRequestPermissionsResult. */
object PermissionRequester {

    /**
     * True when all [permissions] are granted already. Otherwise asks for them with [requestCode],
     * first explaining why with [rationale] when the user has refused them before, and gives false.
     */
    @JvmStatic
    fun request(activity: Activity, requestCode: Int, permissions: Array<String>, @StringRes rationale: Int): Boolean {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return true
        }
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok) { _, _ -> ActivityCompat.requestPermissions(activity, permissions, requestCode) }
                    .show()
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
        return false
    }

    /** True when the request was answered and every permission in it granted. */
    @JvmStatic
    fun isGranted(grantResults: IntArray): Boolean =
            grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
