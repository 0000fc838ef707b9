/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging and turns them into
 * system notifications plus a launcher badge count. onCreate injects dependencies before the base
 * service starts and, from Android O on, creates the channel that every notification here is
 * posted to. onNewToken stores the token and subscribes a device registration flow to the injected
 * observer. onMessageReceived copies the data payload into a Bundle and picks one of two payload
 * shapes by key. It then passes title, body, sound and badge to showNotification, which builds the
 * notification, posts it, logs it and updates the badge.
 */
package com.torritro.folderfan

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torritro.allefolders.R
import com.torritro.folderfan.activities.MainActivity
import com.torritro.folderfan.common.flowableOnlyRight
import com.torritro.folderfan.common.flowableSwitchMapRightWithEither
import com.torritro.folderfan.common.tracking.CrashReporter.INSTANCE as CrashReporter
import com.torritro.folderfan.common.tracking.NotificationAbortReason
import com.torritro.folderfan.common.tracking.NotificationType
import com.torritro.folderfan.injection.AppInjector
import com.torritro.folderfan.prefs.AppPreferences
import com.torritro.folderfan.prefs.DeviceStore
import com.torritro.folderfan.repository.DeviceDao
import com.torritro.folderfan.repository.DeviceDaoObserver
import me.leolin.shortcutbadger.ShortcutBadger
import timber.log.Timber

import javax.inject.Inject

class FfFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        /**
         * Channel id shared by the channel created in onCreate and the builder in
         * showNotification; both must use the same value or notifications on O and later target a
         * channel that does not exist.
         */
        private const val CHANNEL_NOTIFICATIONS_RECOMMENDED = "com.promopromo.notifications-general-alert"
    }

    @Inject
    lateinit var preferences: AppPreferences
    @Inject
    lateinit var deviceDao: DeviceDao
    @Inject
    lateinit var gcmPreferences: DeviceStore
    @Inject
    lateinit var deviceDaoObserver: DeviceDaoObserver

    override fun onCreate() {
        // Injection runs first so the lateinit fields are set before any callback reads them.
        initDependencies()
        super.onCreate()
        // Channels exist only from API 26; on earlier versions NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
            val notificationChannel = NotificationChannel(CHANNEL_NOTIFICATIONS_RECOMMENDED,
                    getString(R.string.notifications_general_alert), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    private fun updateBadgeCount(badge: String?) {
        try {
            // A null badge gives a count of 1 and "7" gives 7; a non-numeric string throws
            // NumberFormatException, which the catch below logs, so the badge is left unchanged.
            ShortcutBadger.applyCount(this, (badge?.toLong() ?: 1L).toInt())
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            CrashReporter.logException(throwable)
        }
    }

    private fun initDependencies() {
        AppInjector.get(applicationContext).serviceInjector.inject(this)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The new token is saved at once, before the flow below registers it.
        gcmPreferences.gcmId = token
        // Each token the DAO emits is stored again and passed to registerDevice; the subscription
        // is not kept, so deviceDaoObserver alone handles the outcome.
        val deviceObservable = deviceDao.observeToken()
                .flowableSwitchMapRightWithEither {
                    Timber.d("Device registered [$it]")
                    gcmPreferences.gcmId = it
                    deviceDao.registerDevice(it)
                }
                .flowableOnlyRight()
        deviceObservable.subscribe(deviceDaoObserver)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val extras = message.data?.toBundle()
        Timber.i("New GCM message ${message.messageId} $extras")
        // Order matters: a payload holding both "alert" and "fb_push_payload" is shown as an alert
        // with no title.
        when {
            extras == null -> CrashReporter.logNotificationAborted(extras, NotificationAbortReason.NULL_EXTRAS)
            extras.containsKey("alert") -> {
                CrashReporter.logNotificationRecognized(NotificationType.GCM_ALERT)
                // A null title makes showNotification fall back to the app name.
                showNotification(this,
                        title = null,
                        body = extras.getString("alert"),
                        sound = extras.getString("sound"),
                        badge = extras.getString("badge"))
            }
            extras.containsKey("fb_push_payload") -> {
                CrashReporter.logNotificationRecognized(NotificationType.FB_PAYLOAD)
                showNotification(this,
                        title = extras.getString("title"),
                        body = extras.getString("body"),
                        sound = extras.getString("sound"),
                        badge = extras.getString("badge")
                )
            }
            else -> CrashReporter.logNotificationAborted(extras, NotificationAbortReason.NOT_RECOGNIZED)
        }
    }

    private fun showNotification(context: Context, title: String?, body: String?, sound: String?, badge: String?) {
        val now = System.currentTimeMillis()
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is updated in place.
        val pendingIntent = PendingIntent.getActivity(context, 0, MainActivity.newIntent(context), PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_NOTIFICATIONS_RECOMMENDED)
                .setSmallIcon(R.drawable.notification_icon_small)
                .setLargeIcon(loadLargeIcon(context))
                .setContentText(body)
                .setContentTitle(title.orDefault(context.getString(R.string.app_name)))
                .setWhen(now)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                .setVibrate(getVibrationPattern())
                .setSound(buildRawResourceUri(sound) ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        val notification = notificationBuilder.build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .notify(R.id.notification_id, notification)
        CrashReporter.logNotificationDisplayed()
        updateBadgeCount(badge)
    }

    private fun buildRawResourceUri(resourceName: String?): Uri? {
        // A null name returns null, and getIdentifier returns 0 when no raw resource has that
        // name; either way the default notification sound is used.
        val resId = resources.getIdentifier(resourceName ?: return null, "raw", packageName)
        if (resId <= 0) {
            return null
        }
        return Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(resId))
                .appendPath(resources.getResourceTypeName(resId))
                .appendPath(resources.getResourceEntryName(resId))
                .build()
    }

    private fun loadLargeIcon(context: Context): Bitmap {
        return BitmapFactory.decodeResource(context.resources,
                R.drawable.notification_icon_large)
    }

    /**
     * Copies each data entry into the Bundle as a String extra under the same key.
     */
    private fun Map<String, String>.toBundle() = Bundle().also {
        extraBundle -> entries.forEach { extraBundle.putString(it.key, it.value) }
    }

    /**
     * Values are milliseconds, alternating wait and vibrate: no delay, buzz 1 s, pause 1 s, buzz 1
     * s, pause 1 s.
     */
    private fun getVibrationPattern(): LongArray {
        return longArrayOf(0, 1000, 1000, 1000, 1000)
    }

    private fun String?.orDefault(default: String): String {
        // Both a null and an empty title fall back to the default.
        return takeIf { !isNullOrEmpty() } ?: default
    }
}
