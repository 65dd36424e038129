/*
 * Polls a path-report API every ten seconds for new GPS points of one device, starting from the
 * time live tracking began, and hands each non-empty batch to the caller's callback. The loop and
 * the response callback share state through Ref holders: the time to query from, a flag marking
 * the first delivered batch, and the time of the last warning. Each batch moves the query start to
 * its last point's time, and when that point is newer than the device's stored one, it updates the
 * device and saves its location. Before the first batch arrives, a missing-point answer produces
 * an empty list as a warning at most once per minute. Cancelling the returned Job ends the
 * polling.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport

import android.content.Context

import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.getPersianDtSlashFormat
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.AccStatus
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.screens.map.GpsPointInfo
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Pause after each poll before the next request is made.
 */
const val LIVE_REPORT_TIME_INTERVAL_MILLIS = 10000L // 10 Seconds Interval
/**
 * Minimum gap between empty-list warnings, counted from the start time for the first warning and
 * from the previous warning after that.
 */
const val NO_POINT_WARNING_TIME_INTERVAL_MILLIS = 60000L // 60 Seconds Interval

fun periodicLiveReport(
    device: Device,
    context: Context,
    databaseViewModel: DatabaseViewModel,
    scope: CoroutineScope,
    apiViewModel: ApiViewModel,
    onResult: (List<GpsPointInfo>, isPrimaryPoint: Boolean) -> Unit
): Job {
    // Stays true until the first non-empty batch is delivered, so onResult can tell the caller
    // which batch is the first.
    val isPrimaryPoint = Ref.BooleanRef()
    isPrimaryPoint.element = true

    // Set live start time:
    val dtMillis = Ref.LongRef()
    // Holds the start time at first and is later reset each time a warning is sent.
    dtMillis.element = System.currentTimeMillis()

    // An existing liveStartTime is kept, so a resumed report queries from the original start and
    // not from now; a new one is saved in its own coroutine.
    if (device.liveStartTime == null) {
        device.liveStartTime = dtMillis.element
        scope.launch {
            databaseViewModel.updateDevice(device)
        }
    }
    val liveRepLastPointDt = Ref.ObjectRef<String>()
    // The formatted start time becomes the first fromDt; the non-null assertion relies on the
    // block above.
    liveRepLastPointDt.element = (getPersianDtSlashFormat(device.liveStartTime!!)).toEnglishDigits()

    return scope.launch() {
        while (true) {
            if (!isActive)
                break

            val toDt = ""
            val fromDt = liveRepLastPointDt.element.toEnglishDigits()

            // Whatever the outcome, the loop goes on to the delay; the error, connection and
            // loading results are ignored.
            apiViewModel.getPathReport(
                context,
                device.imei,
                fromDt,
                toDt
            ) { res ->
                when (res) {
                    is NetworkResult.Success -> {
                        // A success without data is skipped.
                        val result = res.data ?: return@getPathReport

                        if (result.answerStatus != ErrorCodes.Success.value) {
                            if (isPrimaryPoint.element) {
                                // Warnings are only sent before the first batch; after it,
                                // non-success answers are dropped silently. Example: a poll at
                                // about 70 s sends a warning, and the next one can only come after
                                // about 130 s.
                                if (result.answerStatus == ErrorCodes.PointNotExists.value || result.points == null) {
                                    // Send LiveReport for Warning:
                                    if ((System.currentTimeMillis() - dtMillis.element)
                                        > NO_POINT_WARNING_TIME_INTERVAL_MILLIS) {

                                        // Set time of last LiveReport:
                                        dtMillis.element = System.currentTimeMillis()

                                        onResult.invoke(
                                            mutableListOf(), isPrimaryPoint.element
                                        )
                                    }
                                }
                            }

                            return@getPathReport
                        }

                        if (result.points == null)
                            return@getPathReport

                        val pointList: MutableList<GpsPointInfo> = mutableListOf()
                        // Points without localDT are dropped; ACC values of null, false and true
                        // map to an unknown status, OFF and ON.
                        result.points.forEach { point ->
                            if (point.localDT != null) {
                                val accStatus: AccStatus?
                                if (point.ACC == null)
                                    accStatus = null
                                else if (point.ACC == false)
                                    accStatus = AccStatus.OFF
                                else {
                                    accStatus = AccStatus.ON
                                }
                                pointList.add(
                                    GpsPointInfo(
                                        point.lat.toDouble(), point.lon.toDouble(), point.localDT, point.speed?.toInt(), accStatus,
                                        point.stopTime, null
                                    )
                                )
                            }
                        }
                        // If every point was dropped, nothing is delivered and fromDt stays the
                        // same, so the same range is asked for again.
                        if (pointList.isNotEmpty()) {
                            liveRepLastPointDt.element = (pointList.last().dt).toEnglishDigits()

                            val lastPointList = GpsPoint(
                                pointList.last().lat,
                                pointList.last().lon,
                                pointList.last().speed,
                                pointList.last().dt,
                                pointList.last().accStatus
                            )

                            // A device with no stored point takes this one unconditionally, and
                            // the location is persisted.
                            if (device.gpsPoint == null) {
                                device.lastPointDT = lastPointList.dt
                                device.gpsPoint = lastPointList
                                scope.launch {
                                    databaseViewModel.updateDeviceRecLocation(
                                        device.id, lastPointList, lastPointList.dt!!, true
                                    )
                                }
                            } else {
                                // A positive result means the new last point is strictly later
                                // than the device's gpsDT, so an older batch never rolls the
                                // stored location back.
                                if (compareDateTime(liveRepLastPointDt.element, device.gpsDT!!) > 0) {
                                    // Set last point data in main device:
                                    device.lastPointDT = lastPointList.dt
                                    device.gpsPoint = lastPointList
                                    scope.launch {
                                        databaseViewModel.updateDeviceRecLocation(
                                            device.id, lastPointList, lastPointList.dt!!, true
                                        )
                                    }
                                }
                            }

                            // The batch is delivered whether or not the device was updated.
                            onResult.invoke(pointList, isPrimaryPoint.element)
                            // Set isPrimaryPoint only once at start:
                            if (isPrimaryPoint.element)
                                isPrimaryPoint.element = false
                        }
                    }

                    is NetworkResult.Error -> { }

                    is NetworkResult.InternetConnectionError -> { }

                    is NetworkResult.Loading -> { }
                }
            }

            // Cancellation during this delay ends the coroutine; the isActive check covers a
            // cancel that arrives elsewhere in the loop.
            delay(LIVE_REPORT_TIME_INTERVAL_MILLIS)
        }
    }
}
