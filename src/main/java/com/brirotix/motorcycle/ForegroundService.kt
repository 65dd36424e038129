/*
 * Keeps the app running as a foreground service that turns SMS events from the shared flow into
 * alarm notifications for known devices. Each start command creates the notification channel,
 * posts a persistent notification and promotes the service to the foreground. It then starts the
 * SMS collector if one is not already running. The collector runs on an IO scope owned by the
 * service. For each message it finds the device by the sender's SIM number, asks that device to
 * parse the text and shows the notification the parser returns.
 */
package com.brirotix.motorcycle

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import com.brirotix.motorcycle.data.datastore.DataStoreRepository
import com.brirotix.motorcycle.repository.DatabaseRepository
import com.brirotix.motorcycle.repository.SmsRepository
import com.brirotix.motorcycle.viewmodel.DatabaseAccess

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@AndroidEntryPoint
class ForegroundService : Hilt_ForegroundService() {
    val TAG = "ForegroundService"
    private val CHANNEL_ID = "WizerFSChannel"
    /**
     * The service owns this scope and cancels it in onDestroy, so every coroutine launched here,
     * including the SMS collector, ends with the service.
     */
    private val serviceScope = CoroutineScope(Dispatchers.IO)

    private var smsJob: Job? = null

    @Inject
    lateinit var smsRepo: SmsRepository

    @Inject
    lateinit var dataStoreRepo: DataStoreRepository

    @Inject
    lateinit var databaseRepo: DatabaseRepository

    lateinit var databaseViewModel: DatabaseAccess

    /**
     * Channels exist only from API 26; creating one again with the same id on later start commands
     * does not add a second channel.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * Listens for incoming SMS and parses its contents to trigger alarms.
     */
    private fun processSmsForAlarms() {
        // Runs on every start command, but only one collector is kept on the shared flow.
        if (smsJob?.isActive == true) return
        smsJob = serviceScope.launch {
            // collectLatest cancels handling of the previous message if a new one arrives before
            // it finishes, so a slow lookup or parse can be cut short.
            SmsEventManager.smsReceivedFlow.collectLatest { smsMsg ->
                Log.d(TAG, "SMS received in service: number:${smsMsg.senderNumber} ----> text: ${smsMsg.txtBody}")
                Log.d(TAG, "Alarm SMS received (service): $smsMsg")

                // A sender that matches no stored SIM number produces no notification.
                val device = databaseRepo.findDeviceBySimcardNo(smsMsg.senderNumber)
                device?.let {
                    val alarmHelper = it.smsAlarmParser(
                        applicationContext,
                        this,
                        databaseRepo,
                        smsRepo,
                        it,
                        smsMsg.txtBody
                    )
                    // A null helper from the parser means nothing is shown; the service-wide
                    // scope, not the collector's, is passed for displaying the notification.
                    alarmHelper?.showNotificationBasedOnType(
                        applicationContext,
                        serviceScope,
                        it.id,
                        it.name,
                        it.imei
                    )
                }
            }
        }
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()

        val notification: Notification =
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.wizer_service))
                .setContentText(getString(R.string.running_in_the_background))
                .setSmallIcon(R.drawable.wizer_v)
                .build()

        // Start the foreground service
        startForeground(1, notification)

        // Compatibility for Android 11+ (SDK 30) and up
        ServiceCompat.startForeground(
            this, 1, notification,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
            } else {
                // Below Android 11 a type of 0 is passed, so no specific foreground service type
                // is declared.
                0
            }
        )

        processSmsForAlarms()

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which the code here never reads.
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Cancelling the scope also cancels smsJob, so a later start finds it inactive and
        // launches a fresh collector.
        serviceScope.cancel()
        super.onDestroy()
    }
}
