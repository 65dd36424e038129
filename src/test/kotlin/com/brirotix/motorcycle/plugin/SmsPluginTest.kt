/*
 * Exercises SmsPlugin in both directions: sending through SmsManager, with and without SEND_SMS,
 * and receiving a tracker's text as an SMS_RECEIVED broadcast. startApp sets things up as the
 * device command test does: SMS turned on, WorkManager reset for a new process, app launched. For
 * incoming texts, listeners for "smsReceived" and "alarmRaised" are added before the broadcast and
 * their results are read after it; the alarm for the sending tracker has to be stored first so
 * that it can be raised and posted as a notification.
 */
package com.brirotix.motorcycle.plugin

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.telephony.SmsManager
import androidx.test.core.app.ApplicationProvider
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.Start
import com.brirotix.motorcycle.TestPhone
import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.alarm.AlarmRepository
import com.brirotix.motorcycle.database.tracker.TrackerRepository
import com.brirotix.motorcycle.database.vehicle.VehicleRec
import com.brirotix.motorcycle.database.vehicle.VehicleRepository
import com.brirotix.motorcycle.model.AlarmType
import com.brirotix.motorcycle.model.DeviceType
import com.getcapacitor.Bridge
import com.getcapacitor.JSObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsPluginTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var bridge: Bridge

    @Before
    fun startApp() {
        TestPhone.enableSms()
        newProcessWorkManager(app)
        bridge = Start.launch().bridge
    }

    @Test
    fun sendSmsSendsWithPermissionAndRejectsOtherwise() {
        // Before SEND_SMS is granted, the call is rejected with this exact message.
        val noPermission = Start.call(bridge, "SmsPlugin", "sendSms", JSObject().put("phoneNo", "09123456789").put("data", "where#"))
        assertEquals("SEND_SMS permission not granted", noPermission.rejection())

        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val sent = Start.call(bridge, "SmsPlugin", "sendSms", JSObject().put("phoneNo", "09123456789").put("data", "where#")).result()
        assertTrue(sent.getBoolean("success"))
        // The plug-in is expected to send through the multipart API, which the shadow records as
        // its last send.
        val last = shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams
        assertEquals("09123456789", last.destinationAddress)
        assertEquals("where#", last.parts.joinToString(""))

        // Permission is already granted here, so the rejection can only come from the missing
        // phoneNo.
        val missing = Start.call(bridge, "SmsPlugin", "sendSms", JSObject().put("data", "where#"))
        assertEquals("Missing phoneNo or data", missing.rejection())
    }

    @Test
    fun incomingTrackerSmsReachesSmsReceivedAndRaisesItsAlarmNotification() {
        // Granted so that the alarm notification can be posted and found below.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        runBlocking(Dispatchers.IO) {
            VehicleRepository().addVehicle(VehicleRec(id = "v1", name = "Bike", type = 1, isMine = true))
            TrackerRepository().addTracker(tracker(DeviceType.B60, "860000000000001", "09121112233"))
            // An active ACC alarm with actionMode 1 for this tracker, which the incoming text is
            // expected to raise.
            AlarmRepository().addAlarm(AlarmRec(imei = "860000000000001", alarmId = AlarmType.ACC.value, activity = 1,
                actionMode = 1, playSound = false, soundFileType = 0, soundFileAddress = null, soundVolumeLevel = 0))
        }
        // Each addListener call stays open; its result() gives the first event sent to that
        // listener.
        val received = Start.call(bridge, "SmsPlugin", "addListener", JSObject().put("eventName", "smsReceived"))
        val alarm = Start.call(bridge, "SmsPlugin", "addListener", JSObject().put("eventName", "alarmRaised"))

        // Sent from +989121112233, and "from" is expected as 09121112233: the country code is
        // dropped and a leading 0 put back. The text is shorter than 67 characters, so smsReceived
        // builds a single PDU.
        app.sendBroadcast(smsReceived("+989121112233", "هشدار: وسیله نقلیه روشن شد"))

        val sms = received.result()
        assertEquals("09121112233", sms.getString("from"))
        assertEquals("هشدار: وسیله نقلیه روشن شد", sms.getString("body"))
        val title = app.getString(R.string.accOnAlarmTitle)
        // startsWith allows the alarm title to carry more text after the string resource.
        assertTrue(alarm.result().getString("title")!!.startsWith(title))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // "android.title" is the notification's title extra.
        assertTrue(notifications.any { it.extras.getString("android.title")?.startsWith(title) == true })
    }
}
