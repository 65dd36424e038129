/*
 * Composes the device map screen: it picks a Google or OSM map component from the stored map info,
 * draws the devices' last points, and turns sheet choices into route playback, live reports or
 * mileage reports. The composable and the helper functions below share top-level state: the task
 * state, the three job holders, the waiting bar flag, mapComponent and mapScreenScope. The helpers
 * therefore work only after MapScreen has set mapComponent and mapScreenScope. A button goes
 * through handleTaskState, which either offers to finish the running report or opens a start
 * sheet. The sheet's confirm callbacks fetch data and start a task, and finishMapTask tears the
 * task down and returns to showLastPoints. Each starter cancels the job it replaces before storing
 * the new one, and a lifecycle observer stops the last-point refresh on stop and restarts it on
 * start.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.LiveStatus
import com.brirotix.motorcycle.data.remote.NetworkResult
import com.brirotix.motorcycle.data.remote.apiModels.GoogleLayer
import com.brirotix.motorcycle.ui.components.CustomModalBottomSheet
import com.brirotix.motorcycle.ui.components.CustomSnackBar
import com.brirotix.motorcycle.ui.components.LayoutHolder
import com.brirotix.motorcycle.ui.components.SnackBarIcon
import com.brirotix.motorcycle.ui.screens.map.BaseMap
import com.brirotix.motorcycle.ui.screens.map.GpsPointInfo
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.screens.map.googleMap.GoogleMapComponent
import com.brirotix.motorcycle.ui.screens.map.mapScreen.lastPointUpdate.checkAndHandlePollBySms
import com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport.BtmSheetContent_FinishLiveReport
import com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport.BtmSheetContent_StartLiveReport
import com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport.LiveReportResponseResult
import com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport.initLiveReport
import com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport.periodicLiveReport
import com.brirotix.motorcycle.ui.screens.map.mapScreen.liveReport.stopLive
import com.brirotix.motorcycle.ui.screens.map.mapScreen.mileageReport.BtmSheetContent_MileageReport
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.AnimationSpeedFactor
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.BtmSheetContent_AnimationSpeed
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.BtmSheetContent_RouteReport
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.PlayState
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.getPathRecent
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.getPathReport
import com.brirotix.motorcycle.ui.screens.map.osmMap.OsmMapComponent
import com.brirotix.motorcycle.ui.screens.map.osmMap.OsmVM
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.MapDataStoreViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The map the screen draws on: Google or OSM, picked from the stored map info. */
lateinit var mapComponent: MutableState<BaseMap>

/** The task the map shows now, and the one a button asked for. */
val curMapTaskState = mutableStateOf(MapTaskState.LAST_POINT_ONLINE)
/**
 * Both task states are reset together whenever a new map component starts.
 */
val nextMapTaskState = mutableStateOf(MapTaskState.LAST_POINT_ONLINE)

/**
 * Job of the repeating last-point refresh. runPeriodicLastPointJob replaces it. It is cancelled on
 * ON_STOP and whenever a route or live report takes the map.
 */
val periodicLastPointJob = mutableStateOf<Job?>(null)
/**
 * Route playback job created by playAnimation. It is cancelled by pauseAnimation, by the next
 * playAnimation and when the screen is disposed.
 */
val animateRouteRepJob = mutableStateOf<Job?>(null)
/**
 * Job returned by periodicLiveReport. It is cancelled when another live report starts, when
 * finishMapTask ends a live report and when the screen is disposed.
 */
val liveReportJob = mutableStateOf<Job?>(null)
/**
 * Drives LayoutHolder's isLoading. It is set before each request and cleared by that request's
 * result or failure callback. A live report keeps it on while the result is PENDING.
 */
val showWaitingBar = mutableStateOf(false)

/** The map screen's composition scope; the map's tasks run in it and end with the screen. */
lateinit var mapScreenScope: CoroutineScope

/**
 * rememberModalBottomSheetState is experimental Material3 API, so the opt-in is needed to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapScreen(
    navHostController: NavHostController,
    deviceId: Long?,
    showRouteRep: Boolean,
    tempAlarmDeviceId: Long?,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    smsViewModel: SmsViewModel,
    mapDataStoreViewModel: MapDataStoreViewModel,
    dataStoreViewModel: DataStoreViewModel,
) {
    // The context is captured once per composition. The helper functions get it passed in and need
    // it for strings, permissions and the location client.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // rememberCoroutineScope gives the same scope while MapScreen stays composed, so this global
    // is rewritten with an equal value each time. Work launched into it ends when the screen
    // leaves composition.
    mapScreenScope = scope
    val lifecycleOwner = LocalLifecycleOwner.current
    val snackbarHostState = remember { SnackbarHostState() }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The OSM view model outlives recompositions. It is only handed to OsmMapComponent when Google
    // maps are not available.
    val osmVM: OsmVM = viewModel()

    val deviceList = databaseViewModel.deviceList.collectAsState()
    val mapInfo = mapDataStoreViewModel.mapInfo.collectAsState()
    // This is the device that reports act on. The LaunchedEffect on deviceList fills it, and it
    // stays null until the list holds a match.
    val defaultDevice = remember { mutableStateOf<Device?>(null) }
    // Remembered without a key, so only the first argument value counts. A later tempAlarmDeviceId
    // passed on recomposition is not picked up.
    val tempSingleAlarmDeviceId = remember { mutableStateOf(tempAlarmDeviceId) }
    // checkForLiveReport sets this to false after opening the route sheet, so the sheet asked for
    // by the caller opens at most once.
    val initByRouteReport = remember { mutableStateOf<Boolean?>(showRouteRep) }
    // Copy of the stored auto-refresh preference, taken at first composition. The periodic refresh
    // and the ON_START restart both read this copy.
    val lastPointAutoUpdate = remember { mutableStateOf(dataStoreViewModel.lastPointAutoUpdate) }
    // Chooses which body the bottom sheet draws. A null value draws nothing, and closeSheet sets
    // it back to null.
    val bottomSheetContent = remember { mutableStateOf<BottomSheetContentType?>(null) }
    val openBottomSheet = remember { mutableStateOf(false) }
    val userLocation = remember { mutableStateOf<Location?>(null) }
    val withZoom = remember { mutableStateOf(false) }
    // checkLocationAndPermissions and the permission launcher's result both write this flag.
    val hasLocationPermissions = remember { mutableStateOf(false) }

    val animationPlayState = remember { MutableStateFlow(PlayState.PAUSE) }
    val stopAnimation = remember { MutableStateFlow(false) }
    val showAnimationDetails = remember { MutableStateFlow(false) }
    // Milliseconds per route point, starting at AnimationSpeedFactor.ONE. The ANIMATION_SPEED
    // sheet replaces it, and playAnimation hands the flow to animateRouteReport.
    val animationTimeInterval = remember { MutableStateFlow(AnimationSpeedFactor.ONE.timeIntervel) }
    val animationMarker = remember { mutableStateOf<MarkerInfo?>(null) }
    val routeRepMarkerList = remember { mutableStateOf<List<MarkerInfo>>(emptyList()) }
    // Position of the player in routeRepMarkerList. showRouteReport resets it to 0. When playback
    // ends on its own, playAnimation's completion handler sets it to the list size.
    val animationIndex = remember { mutableStateOf(0) }
    // Share of the route that one point stands for, e.g. 50 markers give 1/50 = 0.02. An empty
    // route gets 1f.
    val animationIndexFactor = remember { mutableFloatStateOf(1f) }

    // Google maps only where the stored map info offers them; otherwise OSM tiles.
    val googleAvailable = mapInfo.value?.googleMapIsAvailable == true
    // Fixed start location handed to whichever component is built. It is remembered, so both
    // branches get the same object.
    val initialLocation = remember { Location("map").apply { latitude = 32.4; longitude = 53.7 } }
    // Keyed on googleAvailable, so a new component is built only when availability flips. Layer
    // and traffic changes are applied to the existing GoogleMapComponent in the MAP_TYPE sheet.
    // The !! calls run only when googleAvailable is true, which needs mapInfo to be non-null.
    val component = remember(googleAvailable) {
        if (googleAvailable) GoogleMapComponent(
            initialLocation,
            GoogleLayer.from(mapInfo.value!!.userLayerID) ?: GoogleLayer.GoogleMap,
            mapInfo.value!!.showTraffic,
            scope
        ) else OsmMapComponent(initialLocation, context, osmVM)
    }
    // The state object is remembered per component, so the helpers reading the global mapComponent
    // always reach the component built last.
    mapComponent = remember(component) { mutableStateOf(component) }
    // Collects the component's zoom gesture flag so MapScreenContent recomposes when it changes.
    val zoomGestureIsEnabled = component.zoomGestureIsEnabled.collectAsState()

    val locationManager = remember { context.getSystemService(Context.LOCATION_SERVICE) as LocationManager }
    // Permission result callback. It re-runs the location check only when at least one permission
    // was granted.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        hasLocationPermissions.value = result.values.any { it }
        if (hasLocationPermissions.value)
            // Passes a null launcher, so a refusal at this point cannot launch the request again
            // in a loop.
            checkLocationAndPermissions(context, locationManager, null, hasLocationPermissions, userLocation)
    }

    // Runs once per entry. collect suspends for as long as the screen is composed.
    LaunchedEffect(Unit) {
        apiViewModel.getMapInfo(context)
        apiViewModel.getMapInfoResp.collect {
            // Each successful response with data is stored, which updates mapInfo. If Google
            // availability flips, the component is rebuilt.
            if (it is NetworkResult.Success && it.data != null) mapDataStoreViewModel.saveMapInfo(it.data!!)
        }
    }

    // Re-runs whenever the device list changes. It picks the device matching deviceId, else the
    // first active device, else null.
    LaunchedEffect(deviceList.value) {
        defaultDevice.value = deviceList.value.firstOrNull { it.id == deviceId }
            ?: deviceList.value.firstOrNull { it.isActive }
    }

    // On entry, and again when the map info switches the map: the alarm's device is shown, else
    // a running live report or the last points.
    LaunchedEffect(component) {
        // A new component starts blank, so the task goes back to last points before the start
        // check runs.
        curMapTaskState.value = MapTaskState.LAST_POINT_ONLINE
        nextMapTaskState.value = MapTaskState.LAST_POINT_ONLINE
        // MapScreenLastPointCheck is built with the screen's state holders and then called at once
        // by the trailing ().
        MapScreenLastPointCheck(
            context, apiViewModel, databaseViewModel, deviceList, tempSingleAlarmDeviceId,
            defaultDevice, snackbarHostState, smsViewModel, animationPlayState, stopAnimation,
            animationMarker, bottomSheetContent, openBottomSheet, lastPointAutoUpdate,
            initByRouteReport
        )()
    }

    // Keyed on lifecycleOwner. A new owner removes the old observer in onDispose and adds a fresh
    // one.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) periodicLastPointJob.value?.cancel()
            // Restart needs auto refresh on, a job that exists and has ended, and a last-point
            // task on the map. A null job gives null for isActive, which is not false, so nothing
            // restarts if no refresh job was ever made.
            if (event == Lifecycle.Event.ON_START && lastPointAutoUpdate.value &&
                periodicLastPointJob.value?.isActive == false &&
                (curMapTaskState.value == MapTaskState.LAST_POINT_ONLINE ||
                        curMapTaskState.value == MapTaskState.LAST_POINT_ONLINE_AND_SMS)
            ) runPeriodicLastPointJob(
                defaultDevice, context, apiViewModel, databaseViewModel, deviceList,
                snackbarHostState, initByRouteReport
            )
        }
        // The observer starts getting events only from here on.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Disposal runs when the screen leaves composition or when the owner changes.
        onDispose {
            // The owner and observer are handed to PeriodicLastPointDisposable, which is disposed
            // at once.
            PeriodicLastPointDisposable(lifecycleOwner, observer).dispose()
            // The job holders are global and outlive the screen. Cancelling here leaves them
            // inactive for the next entry.
            liveReportJob.value?.cancel()
            animateRouteRepJob.value?.cancel()
        }
    }

    // Clears both the open flag and the content, so the next showBottomSheet starts from a closed,
    // empty sheet.
    fun closeSheet() {
        openBottomSheet.value = false
        bottomSheetContent.value = null
    }

    // The sheet is shown while openBottomSheet is true, and dismissing it goes through closeSheet.
    CustomModalBottomSheet(openBottomSheet.value, sheetState, scope, { closeSheet() }) {
        when (bottomSheetContent.value) {
            // Route report has two confirm paths: recent minutes, or a from and to range. Both
            // close the sheet, need a default device, and draw the result through showRouteReport.
            // A null minutes value becomes 0, and null dates become empty strings.
            BottomSheetContentType.START_ROUTE_REPORT -> BtmSheetContent_RouteReport(
                snackbarHostState, scope,
                onCancel = { closeSheet() },
                onConfirmRecentMinutes = { minutes, maxSpeed, stopDuration ->
                    closeSheet()
                    val device = defaultDevice.value ?: return@BtmSheetContent_RouteReport
                    showWaitingBar.value = true
                    getPathRecent(
                        device.imei, minutes ?: 0, apiViewModel, snackbarHostState, scope, context,
                        { showWaitingBar.value = false }
                    ) { _, points ->
                        showRouteReport(device, points, maxSpeed, stopDuration, routeRepMarkerList,
                            animationIndex, animationIndexFactor.let { f -> { v: Float -> f.floatValue = v } })
                    }
                },
                onConfirmUserPreferenceDt = { from, to, maxSpeed, stopDuration ->
                    closeSheet()
                    val device = defaultDevice.value ?: return@BtmSheetContent_RouteReport
                    showWaitingBar.value = true
                    getPathReport(
                        device.imei, from ?: "", to ?: "", apiViewModel, snackbarHostState, scope,
                        context, { showWaitingBar.value = false }
                    ) { _, points ->
                        showRouteReport(device, points, maxSpeed, stopDuration, routeRepMarkerList,
                            animationIndex, animationIndexFactor.let { f -> { v: Float -> f.floatValue = v } })
                    }
                }
            )

            // Opens with the current interval and writes the chosen one back into the flow the
            // player reads.
            BottomSheetContentType.ANIMATION_SPEED -> BtmSheetContent_AnimationSpeed(
                animationTimeInterval.value
            ) {
                animationTimeInterval.value = it
                closeSheet()
            }

            // On confirm, initLiveReport reports each outcome through one callback with a result
            // and a message.
            BottomSheetContentType.START_LIVE_REPORT -> BtmSheetContent_StartLiveReport(
                onCancel = { closeSheet() },
                onConfirm = { minutes ->
                    closeSheet()
                    val device = defaultDevice.value ?: return@BtmSheetContent_StartLiveReport
                    showWaitingBar.value = true
                    initLiveReport(device, minutes, apiViewModel, scope, context, smsViewModel,
                        databaseViewModel) { result, message ->
                        showWaitingBar.value = result == LiveReportResponseResult.PENDING
                        // Every outcome shows its message. Only FAIL gets the error icon; PENDING
                        // and SUCCESS get the green info icon.
                        CustomSnackBar.show(
                            snackbarHostState, scope, message,
                            if (result == LiveReportResponseResult.FAIL) SnackBarIcon.ERROR else SnackBarIcon.INFO_GREEN
                        )
                        // Only SUCCESS marks the device live and starts the job. FAIL and PENDING
                        // leave the map task unchanged.
                        if (result == LiveReportResponseResult.SUCCESS) {
                            // Live until the chosen period ends; periodicLiveReport stores it with the start time.
                            device.liveStatus = LiveStatus.LIVE
                            // For example, 30 minutes gives now + 30 × 60,000 = now + 1,800,000
                            // ms.
                            device.liveEndTime = System.currentTimeMillis() + minutes * 60_000L
                            startLiveReport(device, context, databaseViewModel, apiViewModel)
                        }
                    }
                }
            )

            // Mileage reuses getPathReport but ignores the points. Only the mileage value reaches
            // the user.
            BottomSheetContentType.START_MILEAGE_REPORT -> BtmSheetContent_MileageReport(
                snackbarHostState, scope, context,
                onCancel = { closeSheet() },
                onConfirm = { from, to ->
                    closeSheet()
                    val device = defaultDevice.value ?: return@BtmSheetContent_MileageReport
                    showWaitingBar.value = true
                    getPathReport(
                        device.imei, from, to, apiViewModel, snackbarHostState, scope, context,
                        { showWaitingBar.value = false }
                    ) { mileageKM, _ ->
                        showWaitingBar.value = false
                        // Nothing is drawn, but the task becomes MILEAGE_REPORT. The next task
                        // button in handleTaskState therefore opens the finish sheet.
                        curMapTaskState.value = MapTaskState.MILEAGE_REPORT
                        CustomSnackBar.show(
                            snackbarHostState, scope,
                            "${context.getString(R.string.mileage)}: $mileageKM",
                            SnackBarIcon.INFO_GREEN
                        )
                    }
                }
            )

            // The sheet gets the current task so its text can match what is being finished.
            BottomSheetContentType.FINISH_REPORT -> BtmSheetContent_FinishLiveReport(
                curMapTaskState.value,
                onCancel = { closeSheet() },
                onConfirm = {
                    closeSheet()
                    finishMapTask(
                        defaultDevice, context, apiViewModel, databaseViewModel, smsViewModel,
                        animationPlayState, stopAnimation, animationMarker, routeRepMarkerList,
                        deviceList, lastPointAutoUpdate, snackbarHostState, initByRouteReport
                    )
                }
            )

            // Without map info, layer id 1 is shown. An id that GoogleLayer.from can't map falls
            // back to GoogleMap.
            BottomSheetContentType.MAP_TYPE -> MapSettings(
                GoogleLayer.from(mapInfo.value?.userLayerID ?: 1) ?: GoogleLayer.GoogleMap,
                mapInfo.value?.showTraffic ?: false,
                onCancel = { closeSheet() },
                onConfirm = { layer, traffic ->
                    closeSheet()
                    apiViewModel.saveMapInfo(context, layer.value, traffic)
                    mapInfo.value?.let {
                        // The local copy is updated as well, so mapInfo reflects the choice
                        // without waiting for the next server response.
                        mapDataStoreViewModel.saveMapInfo(it.copy(userLayerID = layer.value, showTraffic = traffic))
                    }
                    (mapComponent.value as? GoogleMapComponent)?.let {
                        // Applied only when the current component is Google. On OSM the choice is
                        // only stored.
                        it.googleLayerType = layer
                        it.showTraffic = traffic
                    }
                }
            )

            // A null content draws an empty sheet body.
            null -> {}
        }
    }

    // The header and content builders return composable functions that are invoked at once inside
    // the slots.
    LayoutHolder(
        topContent = { MapScreenHeaderContent(context, navHostController, openBottomSheet, bottomSheetContent)() },
        centerContent = {
            Box(Modifier.fillMaxSize()) {
                // The Google flag is wrapped in state, remembered per value, so a flip hands
                // MapScreenContent a new state object.
                MapScreenContent(
                    animationPlayState, stopAnimation, deviceList, context, smsViewModel,
                    databaseViewModel, apiViewModel, locationManager, permissionLauncher,
                    snackbarHostState, animationMarker, bottomSheetContent, openBottomSheet,
                    lastPointAutoUpdate, defaultDevice, initByRouteReport, userLocation, withZoom,
                    hasLocationPermissions, dataStoreViewModel,
                    remember(googleAvailable) { mutableStateOf(googleAvailable) }, zoomGestureIsEnabled
                )()
                // Placed after the map content in the same Box, so the player controls draw on top
                // of the map.
                MapScreenAnimationContent(
                    animationIndexFactor, animationPlayState, stopAnimation, showAnimationDetails,
                    animationTimeInterval, context, routeRepMarkerList, animationIndex,
                    snackbarHostState, bottomSheetContent, openBottomSheet, animationMarker,
                    defaultDevice
                )()
            }
        },
        snackbarHostState = snackbarHostState,
        isLoading = showWaitingBar.value
    )
}

/** Draws the route's points and makes the player ready on its first point. */
private fun showRouteReport(
    device: Device,
    points: List<GpsPointInfo>,
    maxSpeed: Int?,
    stopDuration: Int?,
    routeRepMarkerList: MutableState<List<MarkerInfo>>,
    animationIndex: MutableState<Int>,
    setIndexFactor: (Float) -> Unit
) {
    // The callers set the waiting bar before the request, and the path arrived, so it is cleared
    // here.
    showWaitingBar.value = false
    // The refresh is stopped so periodic last points don't redraw over the route.
    periodicLastPointJob.value?.cancel()
    // A null marker list from the component becomes empty, so the rest of the function needs no
    // null checks.
    val markers = mapComponent.value.routeReport(device.name, points, maxSpeed, stopDuration).orEmpty()
    routeRepMarkerList.value = markers
    animationIndex.value = 0
    // For example, 40 markers give 1/40 = 0.025. The empty case keeps 1f and so avoids dividing by
    // zero.
    setIndexFactor(if (markers.isEmpty()) 1f else 1f / markers.size)
    // Set last, so handleTaskState sees ROUTE_REPORT only after the markers and index are ready.
    curMapTaskState.value = MapTaskState.ROUTE_REPORT
}

/** Starts the periodic points of a live report and draws them as they come. */
private fun startLiveReport(
    device: Device,
    context: Context,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel
) {
    // Both jobs are cancelled first, so an old refresh or live job can't draw over the new report.
    periodicLastPointJob.value?.cancel()
    liveReportJob.value?.cancel()
    // The map is cleared so live points start on an empty map.
    mapComponent.value.clearAll()
    curMapTaskState.value = MapTaskState.LIVE_REPORT
    // Each batch of points is passed straight to the component. isPrimaryPoint is forwarded as
    // given.
    liveReportJob.value = periodicLiveReport(
        device, context, databaseViewModel, mapScreenScope, apiViewModel
    ) { points, isPrimaryPoint ->
        mapComponent.value.liveReport(device.name, points, isPrimaryPoint)
    }
}

/** Ends the running report task and goes back to the last points. */
private fun finishMapTask(
    defaultDevice: MutableState<Device?>,
    context: Context,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    smsViewModel: SmsViewModel,
    animationPlayState: MutableStateFlow<PlayState>,
    stopAnimation: MutableStateFlow<Boolean>,
    animationMarker: MutableState<MarkerInfo?>,
    routeRepMarkerList: MutableState<List<MarkerInfo>>,
    deviceList: State<List<Device>>,
    lastPointAutoUpdate: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    initByRouteReport: MutableState<Boolean?>
) {
    // Each report is torn down its own way. MILEAGE_REPORT and last-point tasks only get the
    // common clearing below.
    when (curMapTaskState.value) {
        MapTaskState.LIVE_REPORT -> {
            liveReportJob.value?.cancel()
            defaultDevice.value?.let {
                // Runs only when a default device exists. The empty callback drops stopLive's
                // result.
                stopLive(it, 0, mapScreenScope, context, apiViewModel, databaseViewModel, smsViewModel, true) {}
            }
        }
        MapTaskState.ROUTE_REPORT -> {
            // Pausing first cancels playback and sets stopAnimation, so the completion handler
            // leaves the index alone before the marker is removed.
            pauseAnimation(animationPlayState, stopAnimation, animationMarker)
            mapComponent.value.removeAnimationMarker()
            animationMarker.value = null
            routeRepMarkerList.value = emptyList()
        }
        else -> {}
    }
    // The map is cleared in every case, including mileage, before the last points are drawn again.
    mapComponent.value.clearAll()
    curMapTaskState.value = MapTaskState.LAST_POINT_ONLINE
    // Sets the task back to last points and resumes the refresh when auto update is on.
    showLastPoints(defaultDevice, context, apiViewModel, databaseViewModel, deviceList, lastPointAutoUpdate, snackbarHostState, initByRouteReport)
}

/**
 * Draws the stored last locations of deviceList at once from getLastLocationParams. It then starts
 * the periodic refresh only if auto update is on; otherwise the points stay as drawn.
 */
private fun showLastPoints(
    defaultDevice: MutableState<Device?>,
    context: Context,
    apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel,
    deviceList: State<List<Device>>,
    lastPointAutoUpdate: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    initByRouteReport: MutableState<Boolean?>
) {
    mapComponent.value.showDeviceListLastLocation(getLastLocationParams(deviceList.value), true, true)
    if (lastPointAutoUpdate.value)
        runPeriodicLastPointJob(defaultDevice, context, apiViewModel, databaseViewModel, deviceList, snackbarHostState, initByRouteReport)
}

/**
 * Moves the map from its current task to nextTaskState: a running report is first offered to be
 * finished; otherwise the last points are fetched, or the sheet that starts the asked-for report
 * opens.
 */
fun handleTaskState(
    context: Context, snackbarHostState: SnackbarHostState, smsViewModel: SmsViewModel,
    databaseViewModel: DatabaseViewModel, apiViewModel: ApiViewModel,
    animationPlayState: MutableStateFlow<PlayState>, stopAnimation: MutableStateFlow<Boolean>,
    animationMarker: MutableState<MarkerInfo?>, bottomSheetContent: MutableState<BottomSheetContentType?>,
    openBottomSheet: MutableState<Boolean>, deviceList: State<List<Device>>, lastPointAutoUpdate: MutableState<Boolean>,
    defaultDevice: MutableState<Device?>, initByRouteReport: MutableState<Boolean?>, nextTaskState: MapTaskState
) {
    // The current task is read once, so the checks below all see the same value.
    val cur = curMapTaskState.value
    // A running report blocks any switch. For example, asking for last points during ROUTE_REPORT
    // only opens the finish sheet, and nextTaskState is dropped.
    if (cur == MapTaskState.LIVE_REPORT || cur == MapTaskState.ROUTE_REPORT || cur == MapTaskState.MILEAGE_REPORT) {
        // Playback is paused so the route doesn't keep moving behind the sheet.
        if (cur == MapTaskState.ROUTE_REPORT) pauseAnimation(animationPlayState, stopAnimation, animationMarker)
        showBottomSheet(snackbarHostState, bottomSheetContent, openBottomSheet, BottomSheetContentType.FINISH_REPORT)
        return
    }
    when (nextTaskState) {
        MapTaskState.LAST_POINT_ONLINE, MapTaskState.LAST_POINT_ONLINE_AND_SMS -> {
            // The task is set before the request, so a button press during the fetch already sees
            // the new task.
            curMapTaskState.value = nextTaskState
            showWaitingBar.value = true
            getLastGpsPoint(deviceList.value, context, apiViewModel, databaseViewModel, mapScreenScope,
                onFailResult = {
                    showWaitingBar.value = false
                    if (it is NetworkResult.InternetConnectionError) CustomSnackBar.show(
                        snackbarHostState, mapScreenScope, context.getString(R.string.netIsNotAvailable), SnackBarIcon.INFO_GREEN
                    )
                },
                onSuccessfulResult = {
                    showWaitingBar.value = false
                    mapComponent.value.showDeviceListLastLocation(it, true, true)
                })
            // The SMS variant also polls by SMS. When that completes, the callback redraws the
            // points from the device list.
            if (nextTaskState == MapTaskState.LAST_POINT_ONLINE_AND_SMS) checkAndHandlePollBySms(
                deviceList.value, context, snackbarHostState, mapScreenScope, smsViewModel,
                databaseViewModel, apiViewModel
            ) {
                mapComponent.value.showDeviceListLastLocation(getLastLocationParams(deviceList.value), true, true)
            }
        }
        // A device already live makes the task LIVE_REPORT and offers the finish sheet. With no
        // device, or one not live, the start sheet opens.
        MapTaskState.LIVE_REPORT -> if (defaultDevice.value?.liveStatus == LiveStatus.LIVE) {
            curMapTaskState.value = MapTaskState.LIVE_REPORT
            showBottomSheet(snackbarHostState, bottomSheetContent, openBottomSheet, BottomSheetContentType.FINISH_REPORT)
        } else showBottomSheet(snackbarHostState, bottomSheetContent, openBottomSheet, BottomSheetContentType.START_LIVE_REPORT)
        // Route and mileage only open their start sheets. The task changes later, in the sheet's
        // confirm path.
        MapTaskState.ROUTE_REPORT ->
            showBottomSheet(snackbarHostState, bottomSheetContent, openBottomSheet, BottomSheetContentType.START_ROUTE_REPORT)
        MapTaskState.MILEAGE_REPORT ->
            showBottomSheet(snackbarHostState, bottomSheetContent, openBottomSheet, BottomSheetContentType.START_MILEAGE_REPORT)
    }
}

/**
 * After the map opens: a live report of the default device is followed again, a route report asked
 * for by the caller opens its sheet, and otherwise the last points are shown.
 */
fun checkForLiveReport(
    defaultDevice: MutableState<Device?>, snackbarHostState: SnackbarHostState, context: Context,
    databaseViewModel: DatabaseViewModel, smsViewModel: SmsViewModel, apiViewModel: ApiViewModel,
    animationPlayState: MutableStateFlow<PlayState>, stopAnimation: MutableStateFlow<Boolean>,
    animationMarker: MutableState<MarkerInfo?>, bottomSheetContent: MutableState<BottomSheetContentType?>,
    openBottomSheet: MutableState<Boolean>, deviceList: State<List<Device>>,
    lastPointAutoUpdate: MutableState<Boolean>, initByRouteReport: MutableState<Boolean?>,
) {
    // Falls back to the first active device when defaultDevice is not filled yet.
    val device = defaultDevice.value ?: deviceList.value.firstOrNull { it.isActive }
    if (device != null && device.liveStatus == LiveStatus.LIVE) {
        // A live device takes priority over a route request from the caller.
        startLiveReport(device, context, databaseViewModel, apiViewModel)
    } else if (initByRouteReport.value == true) {
        // Cleared before opening, so this route request is not handled again.
        initByRouteReport.value = false
        MapScreenContent.selectRouteReportTask(
            context, snackbarHostState, smsViewModel, databaseViewModel, apiViewModel, animationMarker,
            animationPlayState, stopAnimation, bottomSheetContent, openBottomSheet, lastPointAutoUpdate,
            deviceList, defaultDevice, initByRouteReport
        )
        // The last points are drawn as well, so the map under the route sheet is not empty.
        showLastPoints(defaultDevice, context, apiViewModel, databaseViewModel, deviceList, lastPointAutoUpdate, snackbarHostState, initByRouteReport)
    } else {
        showLastPoints(defaultDevice, context, apiViewModel, databaseViewModel, deviceList, lastPointAutoUpdate, snackbarHostState, initByRouteReport)
    }
}

/** The alarm's device got its newest point: it is shown before the usual start goes on. */
suspend fun updateLastPointDevice(
    lastPointDevice: Device, tempSingleAlarmDeviceId: MutableState<Long?>, defaultDevice: MutableState<Device?>,
    snackbarHostState: SnackbarHostState, context: Context, databaseViewModel: DatabaseViewModel,
    smsViewModel: SmsViewModel, apiViewModel: ApiViewModel, animationPlayState: MutableStateFlow<PlayState>,
    stopAnimation: MutableStateFlow<Boolean>, animationMarker: MutableState<MarkerInfo?>,
    bottomSheetContent: MutableState<BottomSheetContentType?>, openBottomSheet: MutableState<Boolean>,
    deviceList: State<List<Device>>, lastPointAutoUpdate: MutableState<Boolean>, initByRouteReport: MutableState<Boolean?>,
) = zoomToLiveReport(
    deviceList.value.firstOrNull { it.id == lastPointDevice.id } ?: lastPointDevice, tempSingleAlarmDeviceId,
    defaultDevice, snackbarHostState, context, databaseViewModel, smsViewModel, apiViewModel, animationPlayState,
    stopAnimation, animationMarker, bottomSheetContent, openBottomSheet, deviceList, lastPointAutoUpdate, initByRouteReport
)

/** Stops the route player where it is and leaves its marker on that point. */
fun pauseAnimation(
    animationPlayState: MutableStateFlow<PlayState>,
    stopAnimation: MutableStateFlow<Boolean>,
    animationMarker: MutableState<MarkerInfo?>
) {
    // The state is set to PAUSE so the player controls show paused.
    animationPlayState.value = PlayState.PAUSE
    // Set to true before cancelling, so playAnimation's completion handler doesn't move the index
    // to the end.
    stopAnimation.value = true
    animateRouteRepJob.value?.cancel()
    // The marker is redrawn at its last position. With no marker yet, nothing is added.
    animationMarker.value?.let {
        mapComponent.value.removeAnimationMarker()
        mapComponent.value.addAnimationMarker(it)
    }
}

/** Plays the route from the player's index on, at the chosen interval per point. */
fun playAnimation(
    animationPlayState: MutableStateFlow<PlayState>,
    stopAnimation: MutableStateFlow<Boolean>,
    animationTimeInterval: MutableStateFlow<Long>,
    defaultDevice: MutableState<Device?>,
    routeRepMarkerList: MutableState<List<MarkerInfo>>,
    animationIndex: MutableState<Int>,
    animationMarker: MutableState<MarkerInfo?>
) {
    // Any earlier playback is cancelled, so two jobs never move the marker at once.
    animateRouteRepJob.value?.cancel()
    // The marker left by pauseAnimation is removed, since playback draws its own.
    mapComponent.value.removeAnimationMarker()
    // Reset before the job starts. Otherwise the stop flag left from a pause would end the new
    // playback or hide its natural finish.
    stopAnimation.value = false
    animationPlayState.value = PlayState.PLAY
    // Playback resumes from animationIndex. A player reset by showRouteReport starts at 0.
    animateRouteRepJob.value = mapComponent.value.animateRouteReport(
        defaultDevice.value?.name ?: "", routeRepMarkerList.value, animationIndex.value,
        stopAnimation, animationTimeInterval, mapScreenScope
    ) { index, marker ->
        animationIndex.value = index
        // The last drawn marker is kept, so pauseAnimation can put it back on the map.
        animationMarker.value = marker
    }
    // Only a job that ended on its own moves to the end; a cancelled one was replaced or paused.
    animateRouteRepJob.value?.invokeOnCompletion { cause ->
        if (cause == null && !stopAnimation.value) animationIndex.value = routeRepMarkerList.value.size
    }
}

/**
 * Shows the user's position when location may be read and is switched on; otherwise asks for the
 * permission (when a launcher is given).
 */
fun checkLocationAndPermissions(
    context: Context,
    locationManager: LocationManager,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>?,
    hasLocationPermissions: MutableState<Boolean>,
    userLocation: MutableState<Location?>
) {
    // Either fine or coarse location counts as granted.
    val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    hasLocationPermissions.value = permissions.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    if (!hasLocationPermissions.value) {
        // With no launcher, the function just returns, as it does after the permission result.
        permissionLauncher?.launch(permissions)
        return
    }
    // When both GPS and network providers are off, it returns without showing anything or asking
    // the user.
    if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
        !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    ) return
    try {
        // lastLocation can deliver null, for example when no fix is cached. Such a result is
        // dropped by the listener.
        LocationServices.getFusedLocationProviderClient(context).lastLocation
            .addOnSuccessListener { location: Location? ->
                location ?: return@addOnSuccessListener
                userLocation.value = location
                // The map shows the position through the component current when the listener runs.
                mapComponent.value.showUserLocation(location, true)
            }
    } catch (e: SecurityException) {
        // Thrown if the permission goes away between the check and the call. The flag is then
        // cleared.
        hasLocationPermissions.value = false
    }
}

/** Fetches the last points every 20 s and redraws them, until auto refresh is switched off. */
fun runPeriodicLastPointJob(
    defaultDevice: MutableState<Device?>, context: Context, apiViewModel: ApiViewModel,
    databaseViewModel: DatabaseViewModel, deviceList: State<List<Device>>,
    snackbarHostState: SnackbarHostState, initByRouteReport: MutableState<Boolean?>
) {
    // The old job is cancelled before the new one is stored, so only one refresh loop redraws the
    // points.
    periodicLastPointJob.value?.cancel()
    // The device list is passed as a lambda, so each round reads the current list. The network
    // snackbar shows only on the first call, so a lasting outage doesn't repeat it every round.
    periodicLastPointJob.value = getlastGpsPointPeriodically(
        { deviceList.value }, context, mapScreenScope, apiViewModel, databaseViewModel,
        mapComponent.value,
        onFailResult = { isFirstCall, result ->
            if (isFirstCall && result is NetworkResult.InternetConnectionError) CustomSnackBar.show(
                snackbarHostState, mapScreenScope, context.getString(R.string.netIsNotAvailable), SnackBarIcon.INFO_GREEN
            )
        },
        onSuccessfulResult = { params, isFirstCall ->
            mapComponent.value.showDeviceListLastLocation(params, isFirstCall, true)
        }
    )
}

/** Opens the map's bottom sheet with the given content, over any snackbar shown. */
fun showBottomSheet(
    snackbarHostState: SnackbarHostState,
    bottomSheetContent: MutableState<BottomSheetContentType?>,
    openBottomSheet: MutableState<Boolean>,
    type: BottomSheetContentType
) {
    // Dismissing the visible snackbar keeps it from staying over the sheet.
    snackbarHostState.currentSnackbarData?.dismiss()
    // The content is set before opening, so the sheet never opens with a null body.
    bottomSheetContent.value = type
    openBottomSheet.value = true
}
