/*
 * Decides which tracked devices can take part in online location polling, builds map marker
 * parameters from each device's stored last fix, and refreshes those fixes from the server.
 * getLastGpsPoint asks the API for an online report and merges each valid tracker point into the
 * matching device, but only when it is newer. Changed devices are written through
 * DatabaseViewModel, and the caller gets marker parameters from getLastLocationParams.
 * getlastGpsPointPeriodically repeats that fetch in a loop, reading the device list again each
 * round and telling callbacks whether the result came from the first round. The Device objects
 * passed in are changed in place.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.business.devices.DeviceType
import com.brirotix.motorcycle.data.db.entities.AccStatus
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.PointListByTracker
import com.brirotix.motorcycle.data.remote.apiResponse.ErrorCodes
import com.brirotix.motorcycle.ui.screens.guestUser.PermissionMask
import com.brirotix.motorcycle.ui.screens.map.BaseMap
import com.brirotix.motorcycle.ui.screens.map.GpsPointInfo
import com.brirotix.motorcycle.ui.screens.map.LastLocationParams
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Each device is listed at most once, under the first reason that matches, checked in order:
 * credit, then voice monitoring on an F100R, then SMS mode. With one device at creditDay 0 and
 * another in SMS mode, the result has both devices and a two-line message. An empty list yields an
 * empty list and an empty string.
 */
fun findNonPermittedDevicesForOnlinePoll(
    context: Context,
    deviceList: List<Device>,
    onResult: (List<Device>, String) -> Unit,
) {
    val nonPermittedDevices = arrayListOf<Device>()
    var nonPermittedDevicesMessage = ""
    for (device in deviceList) {
        // A creditDay of zero or below counts as no online credit. A device with no credit reports
        // only that reason, even if SMS mode is also on.
        if (device.creditDay <= 0) {
            nonPermittedDevices.add(device)
            nonPermittedDevicesMessage += "\n${context.getString(R.string.vehicle)} ${device.name.toFarsiDigits()} (${context.getString(R.string.noOnlineCredit)})"
        } else if (device.deviceType == DeviceType.F100R && device.voiceMonitorStatus) {
            nonPermittedDevices.add(device)
            nonPermittedDevicesMessage += "\n${context.getString(R.string.vehicle)} ${device.name.toFarsiDigits()} (${context.getString(R.string.voiceMonitor_isActive)})"
        } else if (device.smsMode) {
            nonPermittedDevices.add(device)
            nonPermittedDevicesMessage += "\n${context.getString(R.string.vehicle)} ${device.name.toFarsiDigits()} (${context.getString(R.string.smsMode_isActive)})"
        }
    }
    // Every entry was prefixed with a newline, so dropping the first one leaves lines separated by
    // single newlines with none at the start.
    onResult(nonPermittedDevices, nonPermittedDevicesMessage.removePrefix("\n"))
}

/**
 * Keeps the order of deviceList and skips devices without MAP permission or without a full stored
 * fix.
 */
fun getLastLocationParams(deviceList: List<Device>): List<LastLocationParams> {
    val lastLocationParamsList = arrayListOf<LastLocationParams>()
    for (device in deviceList) {
        if (!device.checkAccessPermission(PermissionMask.MAP)) continue
        // A device missing latitude, longitude or fix time gets no marker entry at all.
        if (device.gpsLat != null && device.gpsLon != null && device.gpsDT != null) {
            val gpsPointInfo = GpsPointInfo(
                device.gpsLat!!,
                device.gpsLon!!,
                device.gpsDT!!,
                device.gpsSpeed,
                device.accStatus,
                null
            )
            // The two branches differ only in the boolean, which is the device's isActive value.
            if (device.isActive)
                lastLocationParamsList.add(
                    LastLocationParams(device.name, true, gpsPointInfo)
                )
            else
                lastLocationParamsList.add(
                    LastLocationParams(device.name, false, gpsPointInfo)
                )
        }
    }
    return lastLocationParamsList
}

/**
 * Results arrive only through the callbacks, from coroutines in scope. A Loading result calls
 * neither callback.
 */
fun getLastGpsPoint(
    deviceList: List<Device>,
    context: Context,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    scope: CoroutineScope,
    onFailResult: (NetworkResult<PointListByTracker>) -> Unit,
    onSuccessfulResult: (List<LastLocationParams>) -> Unit,
) {
    val imei_List_ = arrayListOf<String>()
    for (device in deviceList) {
        if (device.creditDay > 0 && device.checkAccessPermission(PermissionMask.MAP)) {
            imei_List_.add(device.imei)
        }
    }

    apiViewModel.getOnlineReport(context) { networkResult ->
        scope.launch {
            when (networkResult) {
                is NetworkResult.Error -> onFailResult(networkResult)
                is NetworkResult.InternetConnectionError -> onFailResult(networkResult)
                is NetworkResult.Loading -> {}
                is NetworkResult.Success -> scope.launch {
                    val data = networkResult.data
                    if (data == null) {
                        onFailResult(networkResult)
                        return@launch
                    }
                    // A non-success overall status or an empty point list is reported as a
                    // failure, and no device is touched.
                    if (data.answerStatus != ErrorCodes.Success.value || data.points.isEmpty()) {
                        onFailResult(networkResult)
                        return@launch
                    }
                    var deviceUpdated = false
                    for (tracker in data.points) {
                        // Only points with a Success status and a non-empty local time are merged.
                        // Other points are skipped silently.
                        if (tracker.answerStatus == ErrorCodes.Success.value &&
                            tracker.answerStatus != ErrorCodes.PointNotExists.value &&
                            tracker.localDT.isNotEmpty()
                        ) {
                            // Points whose IMEI matches no device in the list are ignored.
                            val device = deviceList.find { it.imei == tracker.IMEI }
                            if (device != null) {
                                val oldGpsPoint = device.gpsPoint
                                // A missing ACC value gives a null accStatus rather than OFF.
                                val accStatus = when (tracker.ACC) {
                                    true -> AccStatus.ON
                                    false -> AccStatus.OFF
                                    else -> null
                                }
                                val newGpsPoint = GpsPoint(
                                    tracker.lat.toDouble(),
                                    tracker.lon.toDouble(),
                                    tracker.speed?.toInt(),
                                    tracker.localDT,
                                    accStatus
                                )
                                // A device with no previous point always takes the new one.
                                if (oldGpsPoint == null) {
                                    device.gpsPoint = newGpsPoint
                                    device.lastPointDT = newGpsPoint.dt
                                    databaseViewModel.updateDeviceRecLocation(
                                        device.id,
                                        newGpsPoint,
                                        newGpsPoint.dt!!,
                                        false
                                    )
                                    deviceUpdated = true
                                } else if (compareDateTime(tracker.localDT, oldGpsPoint.dt ?: "") > 0) {
                                    // only store points newer than the one the device already has
                                    device.gpsPoint = newGpsPoint
                                    // Both the in-memory device and its database record get the
                                    // new point and its time.
                                    device.lastPointDT = newGpsPoint.dt
                                    databaseViewModel.updateDeviceRecLocation(
                                        device.id,
                                        newGpsPoint,
                                        newGpsPoint.dt!!,
                                        false
                                    )
                                    deviceUpdated = true
                                }
                            }
                        }
                    }
                    // The full list is reloaded into the view model only when at least one device
                    // changed.
                    if (deviceUpdated) databaseViewModel.initAllDevices(deviceList)
                    // Runs even when nothing was newer, so the caller still gets markers built
                    // from the stored fixes.
                    onSuccessfulResult(getLastLocationParams(deviceList))
                }
            }
        }
    }
}

/**
 * Cancelling the returned Job ends the loop. A result delivered through onSuccessfulResult is
 * passed on only when it is non-empty.
 */
fun getlastGpsPointPeriodically(
    getDeviceList: () -> List<Device>,
    context: Context,
    scope: CoroutineScope,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    map: BaseMap,
    onFailResult: (Boolean, NetworkResult<PointListByTracker>) -> Unit,
    onSuccessfulResult: (List<LastLocationParams>, Boolean) -> Unit,
): Job {
    // Shared across rounds and cleared after the first request, so only callbacks from round one
    // see true.
    var firstCall = true
    return scope.launch {
        // isActive is checked before each round, so a cancelled Job issues no further requests.
        while (isActive) {
            // the callbacks report the value this round started with
            val isFirstCall = firstCall
            // The list is fetched again each round, so devices added or removed between rounds are
            // picked up.
            getLastGpsPoint(
                deviceList = getDeviceList(),
                context = context,
                apiViewModel = apiViewModel,
                databaseViewModel = databaseViewModel,
                scope = scope,
                onFailResult = {
                    onFailResult(isFirstCall, it)
                },
                onSuccessfulResult = {
                    if (!it.isNullOrEmpty())
                        onSuccessfulResult(it, isFirstCall)
                }
            )
            if (firstCall) firstCall = false
            // Waits 20000 ms (20 seconds) between requests. Cancellation also interrupts this
            // wait.
            delay(20000L)
        }
    }
}
