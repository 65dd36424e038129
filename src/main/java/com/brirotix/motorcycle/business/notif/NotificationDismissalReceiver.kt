/*
 * Handles the broadcast sent when a grouped notification is dismissed. For GROUP_ACTION_CANCEL it
 * cancels the summary notification when a summary id was sent, and it always stops audio through
 * AudioPlayer.
 */
package com.brirotix.motorcycle.business.notif

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import com.brirotix.motorcycle.util.AudioPlayer

class NotificationDismissalReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return

        when (intent.action) {
            PushNotificationHelper.GROUP_ACTION_CANCEL -> {
                val notificationManager = NotificationManagerCompat.from(context)
                // -1 means the extra is missing, as with the child delete intent, which sends no
                // summary id; in that case the summary is left in place.
                val summaryId = intent.getIntExtra("summary_id", -1)

                // Cancel the summary notification
                if (summaryId != -1) {
                    notificationManager.cancel(summaryId)
                }

                // Stop any playing audio
                AudioPlayer.stopAllPlaying()
            }
        }
    }

}
