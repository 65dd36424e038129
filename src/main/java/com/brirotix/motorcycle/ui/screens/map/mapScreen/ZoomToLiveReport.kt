/*
 * Shows a device's latest GPS position on the shared map, then hands off to checkForLiveReport. If
 * the device has no point, or the point lacks latitude, longitude or time, the selected alarm
 * device id is cleared and the live report check runs at once. Otherwise an orange marker titled
 * with the device name is zoomed to and held for 20 seconds before the same clearing and check
 * follow. Every parameter after the first two is only forwarded unchanged to checkForLiveReport.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.ui.screens.map.GpsPointInfo
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.PlayState
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun zoomToLiveReport(
    tempDevice: Device,
    tempSingleAlarmDeviceId: MutableState<Long?>,
    defaultDevice: MutableState<Device?>,
    snackbarHostState: SnackbarHostState,
    context: Context,
    databaseViewModel: DatabaseViewModel,
    smsViewModel: SmsViewModel,
    apiViewModel: ApiViewModel,
    animationPlayState: MutableStateFlow<PlayState>,
    stopAnimation: MutableStateFlow<Boolean>,
    animationMarker: MutableState<MarkerInfo?>,
    bottomSheetContent: MutableState<BottomSheetContentType?>,
    openBottomSheet: MutableState<Boolean>,
    deviceList: State<List<Device>>,
    lastPointAutoUpdate: MutableState<Boolean>,
    initByRouteReport: MutableState<Boolean?>
) {
    // Copying the nullable fields into local vals lets the single null check below smart-cast them
    // to non-null for GpsPointInfo.
    val point = tempDevice.gpsPoint
    val latitude = point?.lat
    val longitude = point?.lon
    val dt = point?.dt
    // One missing value is enough: a point with latitude and longitude but a null dt still takes
    // this branch and never touches the map.
    if (point == null || latitude == null || longitude == null || dt == null) {
        tempSingleAlarmDeviceId.value = null
        // No usable position for this device: go straight to the live report
        checkForLiveReport(
            defaultDevice = defaultDevice,
            snackbarHostState = snackbarHostState,
            context = context,
            databaseViewModel = databaseViewModel,
            smsViewModel = smsViewModel,
            apiViewModel = apiViewModel,
            animationPlayState = animationPlayState,
            stopAnimation = stopAnimation,
            animationMarker = animationMarker,
            bottomSheetContent = bottomSheetContent,
            openBottomSheet = openBottomSheet,
            deviceList = deviceList,
            lastPointAutoUpdate = lastPointAutoUpdate,
            initByRouteReport = initByRouteReport
        )
        // Returning here keeps the marker code from running with null coordinates.
        return
    }

    val gpsPointInfo = GpsPointInfo(
        latitude,
        longitude,
        dt,
        point.speed,
        point.accStat,
        null
    )
    val markerInfo = MarkerInfo(
        gpsPointInfo,
        true,
        R.drawable.marker_orange,
        title = tempDevice.name
    )

    /** مرکز و زوم کردن نقشه روی موقعیت فعلی دستگاه */
    mapComponent.value.zoomGestureIsEnabled.value = true
    // clearAll runs before zoomMarker, so whatever it removes cannot include the marker added
    // next.
    mapComponent.value.clearAll()
    mapComponent.value.zoomMarker(markerInfo, true, true)
    // Keep the device in view for 20 seconds, then clear the selected device id
    delay(20000L)
    // Because delay is cancellable, cancelling this coroutine during the 20 seconds skips both the
    // id clearing and the live report check.
    tempSingleAlarmDeviceId.value = null
    checkForLiveReport(
        defaultDevice = defaultDevice,
        snackbarHostState = snackbarHostState,
        context = context,
        databaseViewModel = databaseViewModel,
        smsViewModel = smsViewModel,
        apiViewModel = apiViewModel,
        animationPlayState = animationPlayState,
        stopAnimation = stopAnimation,
        animationMarker = animationMarker,
        bottomSheetContent = bottomSheetContent,
        openBottomSheet = openBottomSheet,
        deviceList = deviceList,
        lastPointAutoUpdate = lastPointAutoUpdate,
        initByRouteReport = initByRouteReport
    )
}
