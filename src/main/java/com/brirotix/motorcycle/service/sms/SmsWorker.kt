/*
 * Processes an incoming SMS that arrives through WorkManager input data. It first normalizes the
 * sender and broadcasts the message to SmsPlugin and SmsEventManager. It then tries to turn the
 * message into an alarm notification. Messages from a center number are matched to a tracker by a
 * name line in the body, and other messages are matched by the tracker's SIM number.
 */
package com.brirotix.motorcycle.service.sms

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.SERVER_CENTER_NUMBERS
import com.brirotix.motorcycle.business.Device
import com.brirotix.motorcycle.database.alarm.AlarmRepository
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.database.tracker.TrackerRepository
import com.brirotix.motorcycle.helper.normalizeIranPhone
import com.brirotix.motorcycle.helper.toEnglishDigits
import com.brirotix.motorcycle.helper.toFarsiDigits
import com.brirotix.motorcycle.plugin.SmsPlugin
import com.brirotix.motorcycle.util.PushNotification

class SmsWorker(
    var context: Context,
    params: WorkerParameters
) :
    CoroutineWorker(context, params) {
    /**
     * Other actions succeed without doing anything, and a missing sender or body fails the job.
     * Any exception here is logged and returned as failure.
     */
    override suspend fun doWork(): Result {
        return try {
            val action = inputData.getString("action")
            if (action != "PROCESS_INCOMING_SMS") {
                return Result.success()
            }

            val from = inputData.getString("from") ?: return Result.failure()
            val body = inputData.getString("body") ?: return Result.failure()
            // When no timestamp is supplied, the time the work runs is used instead.
            val timestamp =
                inputData.getLong("timestamp", System.currentTimeMillis())

            // This is a substring match, so a center number inside a longer sender string still
            // counts. Such senders keep their raw form.
            val isFromCentersNumber = SERVER_CENTER_NUMBERS.any { from.contains(it) }
            val fromFinal = if (isFromCentersNumber) from else from.normalizeIranPhone()

            // Notify plugin and event manager
            SmsPlugin.notifySmsReceived(fromFinal, body, timestamp)
            SmsEventManager.notify(SmsData(fromFinal, body, timestamp))
            Log.d(TAG, "SMS processed via WorkManager: $fromFinal --> $body")


            if (isFromCentersNumber) {
                processToFindIndirectNotification(body)
            } else {
                // Handle direct notifications
                val tracker =
                    TrackerRepository().findTrackerBySimNumber(fromFinal)
                        ?: return Result.success()
                findAndHandleNotification(context, body, tracker)
            }
            Result.success()
        } catch (e: Exception) {
            Log.e("SmsWorker", "Worker failed: ${e.message}")
            Result.failure()
        }
    }

    //اخطار
    private suspend fun processToFindIndirectNotification(txtBody: String) {
        // Only bodies that start with the fixed prefix are handled. Lines containing the cancel
        // word are dropped before the name search. Database errors are logged and swallowed, so
        // the worker still succeeds.
        if (txtBody.startsWith("هشدار")) {
            try {
                val alarmSource = txtBody.lines().filter { x -> !x.contains("لغو") }
                    .joinToString("\n")
                    .trimIndent()

                var tracker: TrackerRec? = null
                if (alarmSource.contains("نام خودرو:")) {
                    val name = alarmSource.substringAfter("نام خودرو:").substringBefore("\n").trim()
                    val trackerRepo = TrackerRepository()
                    val trackers = trackerRepo.getAllTrackers()
                    // If exactly one tracker is stored, it is picked without checking the name.
                    // Otherwise the name is tried as written, then with Farsi digits, then with
                    // English digits.
                    tracker = if (trackers.size == 1) {
                        trackers[0]
                    } else {
                        val tracker2 = trackerRepo.findTrackerByName(name)
                        tracker2 ?: trackerRepo.findTrackerByName(name.toFarsiDigits()) ?: trackerRepo.findTrackerByName(name.toEnglishDigits())
                    }
                }

                if (tracker == null) {
                    showRawNotification(context, alarmSource)
                } else {
                    // The parser gets the unfiltered body, while the raw fallback shows the
                    // filtered text.
                    findAndHandleNotification(context, txtBody, tracker)
                }
            } catch (e: Exception) {
                Log.e(TAG, "database error", e)
            }
        }
    }

    /**
     * Returns silently when there are no alarms, no Device, or nothing parsed. Otherwise the
     * alarm's title and message feed the notification and the plugin.
     */
    private suspend fun findAndHandleNotification(
        context: Context, textBody: String, tracker: TrackerRec
    ) {
        val alarmRepository = AlarmRepository()
        val alarmList = alarmRepository.getAlarmsByImei(tracker.imei)
        if (alarmList.isEmpty()) return
        val device =
            Device.getInstance(tracker, alarmList) ?: return
        val alarm = device.smsAlarmParser(context, textBody) ?: return
        val id = alarm.title
        val msg = alarm.message
        PushNotification.showUp(context, id, msg, true)
        alarm.handleAlarmVoice()
        SmsPlugin.notifyAlarm(id, msg)
    }

    private fun showRawNotification(context: Context, message: String) {
        val alarmTxt = context.getString(R.string.alarm)
        PushNotification.showUp(context, alarmTxt, message, true)
        SmsPlugin.notifyAlarm(alarmTxt, message)
    }
}
