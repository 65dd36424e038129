/*
 * Receives incoming-SMS broadcasts and parses each with SmsProcessor. It publishes the resulting
 * SmsMsg on SmsEventManager's flow and also queues a one-time SmsProcessingWorker carrying its
 * three fields.
 */
package com.brirotix.motorcycle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The program's SMS_RECEIVED receiver: turns the broadcast into an SmsMsg, hands it to the
 * screens and ForegroundService through SmsEventManager, and queues SmsProcessingWorker for the
 * alarm notification.
 */
class SmsBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return
        // A broadcast with another action, or one that SmsProcessor turns into null, is dropped
        // without emitting anything or queueing work.
        val smsMsg = SmsProcessor(context).processSms(intent) ?: return

        // goAsync keeps the broadcast pending after onReceive returns, and the finish in finally
        // releases it even when emit throws.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.Default).launch {
            try {
                SmsEventManager.smsReceivedFlow.emit(smsMsg)
            } finally {
                pendingResult.finish()
            }
        }

        // The work request is queued right away, independent of the emit coroutine.
        val request = OneTimeWorkRequestBuilder<SmsProcessingWorker>()
            .setInputData(
                workDataOf(
                    "isCenterNum" to smsMsg.isCenterNum,
                    "senderNumber" to smsMsg.senderNumber,
                    "txtBody" to smsMsg.txtBody
                )
            )
            .build()
        WorkManager.getInstance(context).enqueue(request)
    }
}
