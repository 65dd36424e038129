/*
 * Represents a tracker device whose state lives in a TrackerRec that both members read and write.
 * sendSosSms builds one SOS text and sends it to up to three numbers from the record. The gpsPoint
 * property converts the record's GPS fields to and from a GpsPoint.
 */
package com.brirotix.motorcycle.business

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.model.AccStatus
import com.brirotix.motorcycle.model.DeviceCategory
import com.brirotix.motorcycle.model.GpsPoint
import com.brirotix.motorcycle.service.sms.SmsSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Setting the category in init makes every subclass report itself as a tracker.
 */
abstract class Tracker(var trackerRec: TrackerRec) : Device() {

    init {
        category = DeviceCategory.TRACKER
    }

    suspend fun sendSosSms(ctx: Context, message: String) {
        // Split the SOS numbers and drop trailing empty entries
        val smsNums =
            trackerRec.sosNumbers?.split(",")?.asReversed()?.dropWhile { it.isEmpty() }?.reversed()
                ?: return
        val smsNum = smsNums.toTypedArray()
        // Only the first three numbers are used, and any further entries are ignored. Blank
        // entries are skipped by the checks below.
        val smsNumFirst = if (smsNum.isNotEmpty()) smsNum[0] else ""
        val smsNumSecond = if (smsNum.size > 1) smsNum[1] else ""
        val smsNumLast = if (smsNum.size > 2) smsNum[2] else ""
        // Keeps everything from the first "http" to the end of the message, so any text before the
        // map link is dropped.
        val mapUrlStr =
            if (message.contains("http")) message.substring(message.indexOf("http")) else ""
        // Names of 16 or more characters are cut to their first 15 characters.
        val carName = if (trackerRec.name.length < 16) trackerRec.name else
            trackerRec.name.substring(0, 15)
        val header = ctx.resources.getString(R.string.sos_request)
        val smsText = "$header $carName $mapUrlStr"
        // The sends run on a new scope that is not tied to the caller, so this function returns
        // before any message goes out. The second and third sends start 5 and 10 seconds after the
        // first.
        val scope = CoroutineScope(Dispatchers.Default)
        if (smsNumFirst.isNotBlank()) {
            scope.launch {
                SmsSender.send(smsText, smsNumFirst)
            }
        }
        if (smsNumSecond.isNotBlank()) {
            scope.launch {
                delay(5000)
                SmsSender.send(smsText, smsNumSecond)
            }
        }
        if (smsNumLast.isNotBlank()) {
            scope.launch {
                delay(10000)
                SmsSender.send(smsText, smsNumLast)
            }
        }
    }

    var gpsPoint: GpsPoint?
        get() {
            // A point needs latitude, longitude and time. Speed is truncated to an Int, so
            // fractions saved by the setter are lost here.
            if (trackerRec.gpsLat != null && trackerRec.gpsLon != null && trackerRec.gpsDT != null)
                return GpsPoint(
                    trackerRec.gpsLat!!, trackerRec.gpsLon!!, trackerRec.gpsDT!!,
                    trackerRec.gpsSpeed?.toInt(), null,
                    acc = if (trackerRec.accStatus == null) null else AccStatus.from(
                        trackerRec.accStatus!!
                    )
                ) else return null
        }
        set(newPoint) {
            // A null point leaves the stored position unchanged rather than clearing it.
            if (newPoint == null) return
            trackerRec.gpsLat = newPoint.lat
            trackerRec.gpsLon = newPoint.lon
            trackerRec.gpsSpeed = newPoint.speed?.toDouble()
            trackerRec.gpsDT = newPoint.dateTime
            // A null acc value clears any stored accStatus.
            trackerRec.accStatus = newPoint.acc?.value
        }

}
