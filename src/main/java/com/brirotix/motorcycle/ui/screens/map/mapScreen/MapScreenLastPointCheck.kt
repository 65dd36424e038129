/*
 * Decides whether to fetch the latest GPS point for the device whose id is in
 * tempSingleAlarmDeviceId before the screen goes on to its live-report check. If that id matches a
 * device that already has a gpsPoint, invoke shows the waiting bar and calls getLastGpsPoint. On
 * success it launches updateLastPointDevice in mapScreenScope. On failure, or when there is no
 * such device, it clears the id and calls checkForLiveReport. The constructor holds the Compose
 * states and view models that are shared with the map screen and forwarded unchanged to those
 * helpers. showWaitingBar and mapScreenScope are used without being passed in.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.PlayState
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class MapScreenLastPointCheck(
    private val context: Context,
    private val apiViewModel: ApiViewModel,
    private val databaseViewModel: DatabaseViewModel,
    private val deviceList: State<List<Device>>,
    private val tempSingleAlarmDeviceId: MutableState<Long?>,
    private val defaultDevice: MutableState<Device?>,
    private val snackbarHostState: SnackbarHostState,
    private val smsViewModel: SmsViewModel,
    private val animationPlayState: MutableStateFlow<PlayState>,
    private val stopAnimation: MutableStateFlow<Boolean>,
    private val animationMarker: MutableState<MarkerInfo?>,
    private val bottomSheetContent: MutableState<BottomSheetContentType?>,
    private val openBottomSheet: MutableState<Boolean>,
    private val lastPointAutoUpdate: MutableState<Boolean>,
    private val initByRouteReport: MutableState<Boolean?>,
) {
    /**
     * This is a suspend operator, so the instance is called as instance() from inside a coroutine,
     * and all inputs come from the constructor.
     */
    suspend operator fun invoke() {
        //select device for show last-point
        val lastPointDevice = deviceList.value.firstOrNull { it.id == tempSingleAlarmDeviceId.value }
        // Both conditions must hold. A matching device with no gpsPoint takes the else branch, the
        // same as when no device matches.
        if (lastPointDevice != null && lastPointDevice.gpsPoint != null) {
            // The waiting bar is raised before the request, and the first statement of each
            // callback lowers it again, so it clears whether the request succeeds or fails.
            showWaitingBar.value = true
            // This reads the current list once for the request. The later helpers get the
            // deviceList State itself, so they read whatever value it holds when they run.
            val deviceListValue = deviceList.value
            getLastGpsPoint(
                deviceList = deviceListValue,
                context,
                apiViewModel,
                databaseViewModel,
                mapScreenScope,
                onFailResult = { networkResult ->
                    showWaitingBar.value = false
                    if (networkResult is NetworkResult.InternetConnectionError) {
                        // A snackbar appears only for InternetConnectionError. Any other failure
                        // result lowers the bar and falls through to clearing the id with no
                        // message.
                        CustomSnackBar.show(
                            snackbarHostState = snackbarHostState,
                            coroutineScope = mapScreenScope,
                            title = context.getString(R.string.netIsNotAvailable),
                            icon = SnackBarIcon.INFO_GREEN
                        )
                    }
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
                        initByRouteReport = initByRouteReport,
                    )

                },
                onSuccessfulResult = { updatedDeviceList ->
                    showWaitingBar.value = false
                    mapScreenScope.launch {
                        // This runs as a new coroutine in mapScreenScope, so the success callback
                        // returns at once. It passes the device found before the request, and it
                        // hands tempSingleAlarmDeviceId to updateLastPointDevice instead of
                        // clearing it here.
                        updateLastPointDevice(
                            lastPointDevice = lastPointDevice,
                            tempSingleAlarmDeviceId = tempSingleAlarmDeviceId,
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
                            initByRouteReport = initByRouteReport,
                        )
                    }
                }
            )
        } else {
            // Both fallback paths clear the id before the live-report check, so a later call does
            // not see this pending device id again unless something sets it anew.
            tempSingleAlarmDeviceId.value = null
            // The argument list matches the one in the failure callback, so a change to
            // checkForLiveReport's parameters has to be made in both places.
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
                initByRouteReport = initByRouteReport,
            )
        }
    }
}
