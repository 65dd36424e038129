package com.brirotix.motorcycle.plugin

import android.app.Application
import android.content.Intent
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.model.DeviceType
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowLooper
import java.io.ByteArrayOutputStream

/** The SMS_RECEIVED broadcast a phone gets for a text from [from]: SMS-DELIVER PDUs in UCS-2. */
fun smsReceived(from: String, body: String): Intent {
    val digits = from.removePrefix("+").let { if (it.length % 2 == 1) it + "F" else it }
    val pdus = body.chunked(67).map { part ->
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x00, 0x04, from.removePrefix("+").length.toByte(), if (from.startsWith("+")) 0x91.toByte() else 0x81.toByte()))
        for (i in digits.indices step 2) out.write((Character.digit(digits[i + 1], 16) shl 4) or Character.digit(digits[i], 16))
        out.write(byteArrayOf(0x00, 0x08, 0x42, 0x10, 0x10, 0x21, 0x30, 0x00, 0x00))
        val text = part.toByteArray(Charsets.UTF_16BE)
        out.write(text.size)
        out.write(text)
        out.toByteArray()
    }
    return Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", pdus.toTypedArray<Any>()).putExtra("format", "3gpp")
}

/** A tracker of [type] as the server hands it to the app: owned, in vehicle "v1", no state yet. */
fun tracker(type: DeviceType, imei: String, sim: String) = TrackerRec(
    vehicleId = "v1", imei = imei, deviceType = type.value, password = "123456", simcardNo = sim,
    name = "Bike", isMine = true, installDT = null, creditDay = 30, timeZoneMinutes = 210, guaranteeDay = null,
    smsMode = true, sosNumbers = null, permissions = 0, relayStatus = null, workingStatus = null,
    preventShutdownStatus = null, m8PowerSaving = null, sensorLevel = null, totalMileage = null,
    totalTurnOnTime = null, averageSpeed = null, lastPointDT = null, doorCalibrationStatus = 0, batteryPercent = null,
    liveStatus = 0, liveStartTime = null, liveEndTime = null, gpsLat = null, gpsLon = null, gpsSpeed = null,
    gpsDT = null, accStatus = null
)

/** Waits for work that the app does on its own threads, running the main looper meanwhile. */
fun <T> waitFor(what: String, value: () -> T?): T {
    repeat(400) {
        value()?.let { return it }
        ShadowLooper.idleMainLooper()
        Thread.sleep(25)
    }
    throw AssertionError("timed out waiting for $what")
}

/**
 * Each test is a fresh start of the app in its own main process: WorkManager from an earlier test's
 * application is dropped, and set up as the application sets it up (on first use when it is a
 * Configuration.Provider).
 */
fun newProcessWorkManager(app: Application) {
    ShadowApplication.setProcessName(app.packageName)
    app.applicationInfo.processName = app.packageName
    WorkManagerImpl.setDelegate(null)
    if (app !is Configuration.Provider) WorkManager.initialize(app, Configuration.Builder().build())
}
