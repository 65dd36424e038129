/*
 * Posts grouped notifications. The constructor registers one channel with no sound or vibration.
 * Each showGroupedNotification call posts a child under the caller's id and then reposts the group
 * summary. Dismissing a child or the summary sends GROUP_ACTION_CANCEL to
 * NotificationDismissalReceiver, and tapping a child opens the caller's Intent.
 */
package com.brirotix.motorcycle.business.notif

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.brirotix.motorcycle.R

class PushNotificationHelper(private val context: Context) {

    /**
     * Runs on every construction; creating a channel again with the same id keeps its first
     * importance and sound settings.
     */
    init {
        createNotificationChannels(false)
    }

    private fun createNotificationChannels(isCustomSound: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 on; false, the only value passed here, gives
            // IMPORTANCE_DEFAULT.
            val importance = if (isCustomSound) {
                NotificationManager.IMPORTANCE_MIN
            } else {
                NotificationManager.IMPORTANCE_DEFAULT
            }

            val channel = NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, importance).apply {
                setSound(null, null) // No sound
                enableVibration(false) // No vibration
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The summary id is also the request code, so each summary id keeps its own PendingIntent, and
     * FLAG_UPDATE_CURRENT replaces the extras when that code is used again.
     */
    private fun getGroupDismissalPendingIntent(groupId: String, summaryId: Int): PendingIntent {
        val dismissIntent = Intent(context, NotificationDismissalReceiver::class.java).apply {
            action = GROUP_ACTION_CANCEL
            putExtra("group_id", groupId)
            putExtra("summary_id", summaryId)
        }

        return PendingIntent.getBroadcast(
            context, summaryId, dismissIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Reusing summaryId replaces the earlier summary rather than adding another.
     * GROUP_ALERT_CHILDREN leaves sound and alerts to the children.
     */
    private fun showSummaryNotification(context: Context, groupId: String, summaryId: Int) {
        val notification = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
            .setSmallIcon(R.drawable.wizer_v)
            .setColor(Color.BLACK)
            .setStyle(
                NotificationCompat.InboxStyle().setSummaryText(context.getString(R.string.wizer_alarms))
            )
            .setGroup(groupId)
            .setGroupSummary(true)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
            .setDeleteIntent(getGroupDismissalPendingIntent(groupId, summaryId))
            .build()

        NotificationManagerCompat.from(context).notify(summaryId, notification)
    }


    /**
     * A notificationId used again replaces that earlier child instead of adding a new one.
     */
    fun showGroupedNotification(
        title: String,
        message: String,
        notificationId: Int,
        intent: Intent? = null,
        summaryId: Int = DEFAULT_SUMMARY_ID,
        channelId: String = DEFAULT_CHANNEL_ID,
        groupId: String = DEFAULT_GROUP_ID,
        autoCancel: Boolean = true,
        soundId: Int = 0,
    ) {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return  // Cannot send notifications without permission
        }

        // sound
        var sound : Uri?
        sound = if(soundId != 0) {
            Uri.parse("android.resource://${context.packageName}/${soundId}")
        } else {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        }

        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.wizer_v)
            .setColor(Color.BLACK)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(autoCancel)
            .setSound(sound)
            .setGroup(groupId)
            .setOngoing(false)
            .apply {
                // Set PendingIntent for notification click
                intent?.let {
                    // This adds the flag to the caller's own Intent object.
                    it.putExtra("stop_audio",true)
                    // The request code is the current time cut down to an Int, so taps from calls
                    // made in different milliseconds keep separate PendingIntents.
                    val pendingIntent = PendingIntent.getActivity(
                        context, System.currentTimeMillis().toInt(), it, PendingIntent.FLAG_IMMUTABLE
                    )
                    setContentIntent(pendingIntent)
                }
            }
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, NotificationDismissalReceiver::class.java).apply {
                        action = GROUP_ACTION_CANCEL
                    },
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
            .build()

        NotificationManagerCompat.from(context).notify(notificationId, notification)

        // Show summary notification
        showSummaryNotification(context, groupId, summaryId)
    }

    companion object {
        private const val DEFAULT_CHANNEL_ID = "Wizer"
        private const val DEFAULT_CHANNEL_NAME = "Wizer Notifications"
        private const val DEFAULT_GROUP_ID = "wizer_group"
        private const val DEFAULT_SUMMARY_ID = 1000
        /**
         * NotificationDismissalReceiver matches on this action, and both delete intents set it.
         */
        const val GROUP_ACTION_CANCEL = "wizer.CANCEL_GROUP_NOTIFICATIONS"
    }
}
