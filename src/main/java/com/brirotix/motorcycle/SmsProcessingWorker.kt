/*
 * Handles one SMS passed in through WorkManager input data, finds the device it concerns and shows
 * the alarm notification that device's parser produces. Center-number messages that start with the
 * alarm prefix are matched by the device name in the body: as written, then with Farsi digits,
 * then with English digits, and finally the only stored device if there is exactly one. If none of
 * these matches, the cleaned body is shown as a raw notification. Every other message is matched
 * by the sender's SIM number, and the center flag then selects the indirect or the direct parser.
 */
package com.brirotix.motorcycle

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.business.notif.NotificationHelper
import com.brirotix.motorcycle.repository.DatabaseRepository
import com.brirotix.motorcycle.repository.SmsRepository

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * This class processes incoming SMS messages relevant to the given [Device].
 *
 * It shows notifications that indicate various states or actions triggered by the SMS content.
 *
 * @param context application context
 * @param params worker parameters
 * @param databaseRepo device database access
 * @param smsRepo SMS repository
 */
class SmsProcessingWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted params: WorkerParameters,
    private val databaseRepo: DatabaseRepository,
    private val smsRepo: SmsRepository
) : CoroutineWorker(context, params) {

    private val TAG = "SmsProcessingWorker"

    init {
        Log.d(TAG, "SmsProcessingWorker instantiated")
    }

    /**
     * Fails when input is missing, when the SIM lookup or the parser throws, or when anything else
     * throws; an unmatched sender still counts as success, so WorkManager does not retry it.
     */
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            try {
                // Retrieve data from WorkManager input
                // isCenterNum is a flag that indicates if sender is a center-number
                val isCenterNum: Boolean = inputData.getBoolean("isCenterNum", false)
                val senderNumber: String? = inputData.getString("senderNumber")
                val txtBody: String? = inputData.getString("txtBody")
                // Both strings are required; a missing key fails the work without a retry.
                if (senderNumber == null || txtBody == null) {
                    Log.e(TAG, "Invalid SMS data: senderNumber=$senderNumber, txtBody=$txtBody")
                    return@withContext Result.failure()
                }
                var alarmHelper: NotificationHelper?
                Log.d(TAG, "Processing SMS: senderNumber=$senderNumber, text=$txtBody")

                // Look up the device by name for center-number messages, else by sim card number
                var device: Device? = null
                if (isCenterNum) {
                    if (txtBody.startsWith("هشدار")) {
                        // return message-body without "لغو"-line
                        val msgTxt = txtBody.lines().filterNot { line ->
                            line.contains("لغو")
                        }.joinToString("\n").trimIndent()
                        if (msgTxt.contains("نام خودرو:")) {
                            // Takes the text after the label up to the end of its line and trims
                            // it, e.g. a line with the label followed by "  Bike 2  " yields "Bike
                            // 2".
                            val deviceName = msgTxt.substringAfter("نام خودرو:").substringBefore("\n").trim()
                            try {
                                device = databaseRepo.findDeviceByName(deviceName)
                                if (device == null) {
                                    // Retries with the digits converted, so a name stored with
                                    // either digit set still matches the name in the message.
                                    device = databaseRepo.findDeviceByName(deviceName.toFarsiDigits())
                                    if (device == null) {
                                        device = databaseRepo.findDeviceByName(deviceName.toEnglishDigits())
                                        if (device == null) {
                                            val devices = databaseRepo.getAllDevices()
                                            // With exactly one stored device, that device is taken
                                            // as the target; with zero or several devices the
                                            // result stays null.
                                            if (devices.size == 1) {
                                                device = devices[0]
                                            }
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                // Lookup errors are only recorded; device stays null and the
                                // raw-notification path below runs instead of failing the work.
                                Firebase.crashlytics.recordException(e)
                                Log.e(TAG, "database error", e)
                            }
                        }
                        if (device == null) {
                            // we know this notif from center_number but couldn't find related device
                            NotificationHelper.showRawNotification(context, msgTxt)
                            // The work ends here with success, so the SIM-number lookup is never
                            // tried for these messages.
                            return@withContext Result.success()
                        }
                    }
                }
                // Runs for every message not already matched by name: senders that are not center
                // numbers, and center messages without the alarm prefix.
                if (device == null) {
                    try {
                        device = databaseRepo.findDeviceBySimcardNo(senderNumber)
                    } catch (e: Exception) {
                        Firebase.crashlytics.recordException(e)
                        Log.e(TAG, "database error", e)
                        return@withContext Result.failure()
                    }
                }
                device?.let {
                    try {
                        // The parser is chosen by the flag alone, so a center message matched by
                        // SIM number still goes to the indirect parser; the worker's coroutine
                        // scope is passed in.
                        alarmHelper = if (isCenterNum) {
                            device.smsIndirectAlarmParser(
                                context,
                                this,
                                databaseRepo,
                                smsRepo,
                                device,
                                txtBody
                            )
                        } else {
                            device.smsAlarmParser(
                                context,
                                this,
                                databaseRepo,
                                smsRepo,
                                device,
                                txtBody
                            )
                        }
                    } catch (e: Exception) {
                        Firebase.crashlytics.recordException(e)
                        Log.e(TAG, "Unexpected smsRepo error", e)
                        return@withContext Result.failure()
                    }
                    // A null helper means the parser produced nothing to notify, and the work
                    // still succeeds.
                    alarmHelper?.showNotificationBasedOnType(
                        context,
                        this,
                        device.id,
                        device.name,
                        device.imei
                    )
                    Log.d(TAG, "End of work with send notification")
                } ?: run {
                    Log.d(TAG, "No device found for sender: $senderNumber")
                }
                Result.success()
            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
                Log.e(TAG, "Error processing SMS", e)
                Result.failure()
            }
        }
    }
}
