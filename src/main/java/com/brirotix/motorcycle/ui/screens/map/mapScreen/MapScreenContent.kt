/*
 * Draws the map screen as a full-size map with two columns of buttons over it, and turns each
 * button press into a change of the screen's shared state. The class takes every state holder and
 * view model from its caller and keeps no state of its own. invoke reads those holders while
 * composing to decide which buttons are checked, shown or enabled. Each press calls a public
 * function in the companion object, which forwards to a private run function; the four task
 * buttons write a target into nextMapTaskState and then pass it on to handleTaskState. The
 * companion functions also read or write curMapTaskState, nextMapTaskState, mapComponent and
 * periodicLastPointJob, which are named directly rather than passed in.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GlobalObjects
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.LiveStatus
import com.brirotix.motorcycle.ui.components.CustomButtonOnMap
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.screens.map.mapScreen.routeReport.PlayState
import com.brirotix.motorcycle.ui.theme.background_
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DataStoreViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds references only: every constructor value is owned by the caller, and the MutableState and
 * MutableStateFlow ones are written by the button handlers, so the caller sees each change.
 * Several parameters share a type, such as openBottomSheet, lastPointAutoUpdate, withZoom,
 * hasLocationPermissions and displayMapSettings, which are all MutableState<Boolean>. Swapping two
 * of them at the call site still compiles but wires the wrong state.
 */
class MapScreenContent(
    private val animationPlayState: MutableStateFlow<PlayState>,
    private val stopAnimation: MutableStateFlow<Boolean>,
    private val deviceList: State<List<Device>>,
    private val context: Context,
    private val smsViewModel: SmsViewModel,
    private val databaseViewModel: DatabaseViewModel,
    private val apiViewModel: ApiViewModel,
    private val locationManager: LocationManager,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val snackbarHostState: SnackbarHostState,
    private val animationMarker: MutableState<MarkerInfo?>,
    private val bottomSheetContent: MutableState<BottomSheetContentType?>,
    private val openBottomSheet: MutableState<Boolean>,
    private val lastPointAutoUpdate: MutableState<Boolean>,  // آپدیت خودکار
    private val defaultDevice: MutableState<Device?>,
    private val initByRouteReport: MutableState<Boolean?>,
    private val userLocation: MutableState<Location?>,
    private val withZoom: MutableState<Boolean>,
    private val hasLocationPermissions: MutableState<Boolean>,
    private val dataStoreViewModel: DataStoreViewModel,
    private val displayMapSettings: MutableState<Boolean>,
    private val zoomGestureIsEnabled: State<Boolean>,
) {
    /**
     * Being an operator invoke lets a caller use an instance like a composable function call.
     * Reading .value on the Compose State parameters here subscribes this composition to them, so
     * changing defaultDevice, lastPointAutoUpdate, displayMapSettings or zoomGestureIsEnabled
     * redraws the buttons.
     */
    @Composable
    operator fun invoke() {
        // The outer Column fills the screen and paints the theme background, which shows wherever
        // the map does not cover it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background_),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Box draws its children in order, so the map comes first and both button columns sit
            // on top of it.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The map is drawn from whatever mapComponent holds at composition time. The
                // toggle functions below change state on that same object, so the button and the
                // map act on one shared instance.
                mapComponent.value.MapView(Modifier.fillMaxSize())

                // Left column, pinned to the top-start corner: the poll, live, route, my-location
                // and mileage buttons, spaced 16 dp apart.
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.TopStart),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // This button is never shown as checked, whatever the current task. A press
                    // goes through selectLastPointOnlineTask, which ends with nextMapTaskState set
                    // to LAST_POINT_ONLINE_AND_SMS.
                    CustomButtonOnMap(
                        isChecked = false,
                        icon = R.drawable.poll,
                        onClick = {
                            selectLastPointOnlineTask(
                                context,
                                snackbarHostState,
                                smsViewModel,
                                databaseViewModel,
                                apiViewModel,
                                animationMarker,
                                animationPlayState,
                                stopAnimation,
                                bottomSheetContent,
                                openBottomSheet,
                                lastPointAutoUpdate,
                                deviceList,
                                defaultDevice,
                                initByRouteReport
                            )
                        })

                    // A null defaultDevice gives null == LIVE, which is false. The button
                    // therefore shows unchecked, with the still icon and no ring, until a device
                    // exists and reports LIVE.
                    val liveStatus = defaultDevice.value?.liveStatus == LiveStatus.LIVE
                    // This is the only left-column button that is given the context. Its checked
                    // state, icon and ring animation all follow the same liveStatus flag, so they
                    // change together.
                    CustomButtonOnMap(
                        context = context,
                        isChecked = liveStatus,
                        icon = if (liveStatus) R.drawable.live_report_anim else R.drawable.live_report,
                        hasRingAnimation = liveStatus,
                        onClick = {
                            selectLiveReportTask(
                                context,
                                snackbarHostState,
                                smsViewModel,
                                databaseViewModel,
                                apiViewModel,
                                animationMarker,
                                animationPlayState,
                                stopAnimation,
                                bottomSheetContent,
                                openBottomSheet,
                                lastPointAutoUpdate,
                                deviceList,
                                defaultDevice,
                                initByRouteReport
                            )
                        }
                    )

                    // Checked only while the current task is ROUTE_REPORT. A press sets the target
                    // task to ROUTE_REPORT, and the check mark follows once curMapTaskState takes
                    // that value.
                    val checkedRoute = curMapTaskState.value == MapTaskState.ROUTE_REPORT
                    CustomButtonOnMap(
                        isChecked = checkedRoute,
                        icon = R.drawable.route_report,
                        onClick = {
                            selectRouteReportTask(
                                context,
                                snackbarHostState,
                                smsViewModel,
                                databaseViewModel,
                                apiViewModel,
                                animationMarker,
                                animationPlayState,
                                stopAnimation,
                                bottomSheetContent,
                                openBottomSheet,
                                lastPointAutoUpdate,
                                deviceList,
                                defaultDevice,
                                initByRouteReport
                            )
                        }
                    )

                    // This button is never checked. Its handler gets the location and permission
                    // holders, unlike the task buttons, which get the view models and sheet state.
                    CustomButtonOnMap(
                        isChecked = false,
                        icon = R.drawable.my_location,
                        onClick = {
                            onMyLocationClick(
                                animationPlayState = animationPlayState,
                                stopAnimation = stopAnimation,
                                animationMarker = animationMarker,
                                userLocation = userLocation,
                                withZoom = withZoom,
                                context = context,
                                locationManager = locationManager,
                                permissionLauncher = permissionLauncher,
                                hasLocationPermissions = hasLocationPermissions
                            )
                        })

                    // The mileage button stays visible but is disabled when
                    // GlobalObjects.USER_VIEW_MILEAGE is false. The flag is read each time this
                    // block composes.
                    val isEnableMileageReport: Boolean = GlobalObjects.USER_VIEW_MILEAGE
                    val checkedMileage = curMapTaskState.value == MapTaskState.MILEAGE_REPORT
                    // A disabled button does not fire onClick, so selectMileageReportTask is
                    // reached only when the flag above is true.
                    CustomButtonOnMap(
                        isChecked = checkedMileage,
                        icon = R.drawable.mileage_report,
                        enabled = isEnableMileageReport,
                        onClick = {
                            selectMileageReportTask(
                                context,
                                snackbarHostState,
                                smsViewModel,
                                databaseViewModel,
                                apiViewModel,
                                animationMarker,
                                animationPlayState,
                                stopAnimation,
                                bottomSheetContent,
                                openBottomSheet,
                                lastPointAutoUpdate,
                                deviceList,
                                defaultDevice,
                                initByRouteReport
                            )
                        })
                }

                // Right column, pinned to the top-end corner. It holds the optional map-type
                // button, the auto-refresh toggle and the route-following toggle.
                Column(
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.TopEnd),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // When displayMapSettings is false the map-type button is not composed at all,
                    // so the two buttons below it move up into its slot.
                    if (displayMapSettings.value) {
                        CustomButtonOnMap(  // تنظیمات نوع نقشه
                            isChecked = false,
                            icon = R.drawable.map_type,
                            onClick = {
                                openMapTypeSheet(
                                    snackbarHostState,
                                    bottomSheetContent,
                                    openBottomSheet
                                )
                            })
                    }

                    // Checked follows the stored lastPointAutoUpdate value, which
                    // runToggleLastPointAutoUpdate flips and also saves through
                    // dataStoreViewModel.
                    val isAutoUpdate: Boolean = lastPointAutoUpdate.value
                    // The toggle is enabled only in the two last-point states. For example, in
                    // ROUTE_REPORT it is disabled, but it can still show as checked if
                    // lastPointAutoUpdate is true.
                    val enabled =
                        curMapTaskState.value == MapTaskState.LAST_POINT_ONLINE || curMapTaskState.value == MapTaskState.LAST_POINT_ONLINE_AND_SMS
                    CustomButtonOnMap(
                        isChecked = isAutoUpdate,
                        icon = R.drawable.auto_refresh,
                        onClick = {
                            toggleLastPointAutoUpdate(
                                dataStoreViewModel,
                                lastPointAutoUpdate,
                                defaultDevice,
                                context,
                                apiViewModel,
                                databaseViewModel,
                                deviceList,
                                snackbarHostState,
                                initByRouteReport
                            )
                        },
                        enabled = enabled
                    )

                    // The value is inverted, so the button shows checked while
                    // zoomGestureIsEnabled is false and unchecked while it is true.
                    val zoomGestureEnabled = !zoomGestureIsEnabled.value
                    val zoomGestureViewState =
                        curMapTaskState.value == MapTaskState.ROUTE_REPORT || curMapTaskState.value == MapTaskState.LIVE_REPORT
                    // Enabled only during ROUTE_REPORT or LIVE_REPORT. A press calls
                    // toggleZoomGesture, which flips the map component's state;
                    // zoomGestureIsEnabled here is the caller's read-only view of that state.
                    CustomButtonOnMap(
                        isChecked = zoomGestureEnabled,
                        icon = R.drawable.route_following,
                        onClick = { toggleZoomGesture() },
                        enabled = zoomGestureViewState
                    )
                }
            }
        }

    }

    /**
     * All handlers live in the companion object and take every value as a parameter, so they need
     * no instance of this class. Each public function forwards to a private run function. The
     * public ones take animationMarker before animationPlayState and lastPointAutoUpdate before
     * deviceList, while the run ones take the other order. Because the arguments are positional,
     * keep each forwarding call matched to its callee.
     */
    companion object {
        /**
         * Writes LAST_POINT_ONLINE_AND_SMS, not LAST_POINT_ONLINE, into nextMapTaskState before
         * calling handleTaskState. Any code that reads nextMapTaskState during that call therefore
         * already sees the target.
         */
        private fun runLastPointOnlineTask(
            context: Context,
            snackbarHostState: SnackbarHostState,
            smsViewModel: SmsViewModel,
            databaseViewModel: DatabaseViewModel,
            apiViewModel: ApiViewModel,
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            animationMarker: MutableState<MarkerInfo?>,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>,
            deviceList: State<List<Device>>,
            lastPointAutoUpdate: MutableState<Boolean>,
            defaultDevice: MutableState<Device?>,
            initByRouteReport: MutableState<Boolean?>
        ) {
            // Setting the shared state first, then passing its value as nextTaskState, gives
            // handleTaskState the same target both as an argument and in nextMapTaskState.
            nextMapTaskState.value = MapTaskState.LAST_POINT_ONLINE_AND_SMS
            handleTaskState(
                context,
                snackbarHostState,
                smsViewModel,
                databaseViewModel,
                apiViewModel,
                animationPlayState,
                stopAnimation,
                animationMarker,
                bottomSheetContent,
                openBottomSheet,
                deviceList,
                lastPointAutoUpdate,
                defaultDevice,
                initByRouteReport,
                nextTaskState = nextMapTaskState.value
            )
        }

        /**
         * Entry point for the poll button. Its parameters are reordered when passed on to
         * runLastPointOnlineTask.
         */
        fun selectLastPointOnlineTask(
            context: Context,
            snackbarHostState: SnackbarHostState,
            smsViewModel: SmsViewModel,
            databaseViewModel: DatabaseViewModel,
            apiViewModel: ApiViewModel,
            animationMarker: MutableState<MarkerInfo?>,
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>,
            lastPointAutoUpdate: MutableState<Boolean>,
            deviceList: State<List<Device>>,
            defaultDevice: MutableState<Device?>,
            initByRouteReport: MutableState<Boolean?>
        ) {
            runLastPointOnlineTask(
                context,
                snackbarHostState,
                smsViewModel,
                databaseViewModel,
                apiViewModel,
                animationPlayState,
                stopAnimation,
                animationMarker,
                bottomSheetContent,
                openBottomSheet,
                deviceList,
                lastPointAutoUpdate,
                defaultDevice,
                initByRouteReport
            )
        }

        /**
         * Same pattern as the other task runners, with MILEAGE_REPORT as the target: write
         * nextMapTaskState, then call handleTaskState with that value.
         */
        private fun runMileageReportTask(
            context: Context,
            snackbarHostState: SnackbarHostState,
            smsViewModel: SmsViewModel,
            databaseViewModel: DatabaseViewModel,
            apiViewModel: ApiViewModel,
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            animationMarker: MutableState<MarkerInfo?>,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>,
            deviceList: State<List<Device>>,
            lastPointAutoUpdate: MutableState<Boolean>,
            defaultDevice: MutableState<Device?>,
            initByRouteReport: MutableState<Boolean?>
        ) {
            nextMapTaskState.value = MapTaskState.MILEAGE_REPORT
            handleTaskState(
                context,
                snackbarHostState,
                smsViewModel,
                databaseViewModel,
                apiViewModel,
                animationPlayState,
                stopAnimation,
                animationMarker,
                bottomSheetContent,
                openBottomSheet,
                deviceList,
                lastPointAutoUpdate,
                defaultDevice,
                initByRouteReport,
                nextTaskState = nextMapTaskState.value
            )
        }

        /**
         * Entry point for the mileage button. It is reached only when USER_VIEW_MILEAGE enabled
         * the button.
         */
        fun selectMileageReportTask(
            context: Context,
            snackbarHostState: SnackbarHostState,
            smsViewModel: SmsViewModel,
            databaseViewModel: DatabaseViewModel,
            apiViewModel: ApiViewModel,
            animationMarker: MutableState<MarkerInfo?>,
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>,
            lastPointAutoUpdate: MutableState<Boolean>,
            deviceList: State<List<Device>>,
            defaultDevice: MutableState<Device?>,
            initByRouteReport: MutableState<Boolean?>
        ) {
            runMileageReportTask(
                context,
                snackbarHostState,
                smsViewModel,
                databaseViewModel,
                apiViewModel,
                animationPlayState,
                stopAnimation,
                animationMarker,
                bottomSheetContent,
                openBottomSheet,
                deviceList,
                lastPointAutoUpdate,
                defaultDevice,
                initByRouteReport
            )
        }

        /**
         * Same pattern with LIVE_REPORT as the target. The live button's checked look does not
         * come from this state; it comes from the device's liveStatus.
         */
        private fun runLiveReportTask(
            context: Context,
            snackbarHostState: SnackbarHostState,
            smsViewModel: SmsViewModel,
            databaseViewModel: DatabaseViewModel,
            apiViewModel: ApiViewModel,
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            animationMarker: MutableState<MarkerInfo?>,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>,
            deviceList: State<List<Device>>,
            lastPointAutoUpdate: MutableState<Boolean>,
            defaultDevice: MutableState<Device?>,
            initByRouteReport: MutableState<Boolean?>
        ) {
            nextMapTaskState.value = MapTaskState.LIVE_REPORT
            handleTaskState(
                context,
                snackbarHostState,
                smsViewModel,
                databaseViewModel,
                apiViewModel,
                animationPlayState,
                stopAnimation,
                animationMarker,
                bottomSheetContent,
                openBottomSheet,
                deviceList,
                lastPointAutoUpdate,
                defaultDevice,
                initByRouteReport,
                nextTaskState = nextMapTaskState.value
            )
        }

        /**
         * Entry point for the live button. It forwards all fourteen values to runLiveReportTask in
         * that function's parameter order.
         */
        fun selectLiveReportTask(
            context: Context,
            snackbarHostState: SnackbarHostState,
            smsViewModel: SmsViewModel,
            databaseViewModel: DatabaseViewModel,
            apiViewModel: ApiViewModel,
            animationMarker: MutableState<MarkerInfo?>,
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>,
            lastPointAutoUpdate: MutableState<Boolean>,
            deviceList: State<List<Device>>,
            defaultDevice: MutableState<Device?>,
            initByRouteReport: MutableState<Boolean?>
        ) {
            runLiveReportTask(
                context,
                snackbarHostState,
                smsViewModel,
                databaseViewModel,
                apiViewModel,
                animationPlayState,
                stopAnimation,
                animationMarker,
                bottomSheetContent,
                openBottomSheet,
                deviceList,
                lastPointAutoUpdate,
                defaultDevice,
                initByRouteReport
            )
        }

        /**
         * Same pattern with ROUTE_REPORT as the target. That value is what turns on the route
         * button's check mark and enables the route-following toggle.
         */
        private fun runRouteReportTask(
            context: Context,
            snackbarHostState: SnackbarHostState,
            smsViewModel: SmsViewModel,
            databaseViewModel: DatabaseViewModel,
            apiViewModel: ApiViewModel,
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            animationMarker: MutableState<MarkerInfo?>,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>,
            deviceList: State<List<Device>>,
            lastPointAutoUpdate: MutableState<Boolean>,
            defaultDevice: MutableState<Device?>,
            initByRouteReport: MutableState<Boolean?>
        ) {
            nextMapTaskState.value = MapTaskState.ROUTE_REPORT
            handleTaskState(
                context,
                snackbarHostState,
                smsViewModel,
                databaseViewModel,
                apiViewModel,
                animationPlayState,
                stopAnimation,
                animationMarker,
                bottomSheetContent,
                openBottomSheet,
                deviceList,
                lastPointAutoUpdate,
                defaultDevice,
                initByRouteReport,
                nextTaskState = nextMapTaskState.value
            )
        }

        /**
         * Entry point for the route button. The one-line argument list follows
         * runRouteReportTask's order, not this function's.
         */
        fun selectRouteReportTask(
            context: Context,
            snackbarHostState: SnackbarHostState,
            smsViewModel: SmsViewModel,
            databaseViewModel: DatabaseViewModel,
            apiViewModel: ApiViewModel,
            animationMarker: MutableState<MarkerInfo?>,
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>,
            lastPointAutoUpdate: MutableState<Boolean>,
            deviceList: State<List<Device>>,
            defaultDevice: MutableState<Device?>,
            initByRouteReport: MutableState<Boolean?>
        ) {
            runRouteReportTask(
                context, snackbarHostState, smsViewModel, databaseViewModel, apiViewModel,
                animationPlayState, stopAnimation, animationMarker, bottomSheetContent,
                openBottomSheet, deviceList, lastPointAutoUpdate, defaultDevice, initByRouteReport
            )
        }

        /**
         * Pauses the route animation first if one may be running, then either shows a recent
         * stored location or falls back to the location and permission check.
         */
        private fun runMyLocationClick(
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            animationMarker: MutableState<MarkerInfo?>,
            userLocation: MutableState<Location?>,
            withZoom: MutableState<Boolean>,
            context: Context,
            locationManager: LocationManager,
            permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
            hasLocationPermissions: MutableState<Boolean>
        ) {
            // توقف دیگر جاها
            if (curMapTaskState.value == MapTaskState.ROUTE_REPORT) {
                // The pause runs only while curMapTaskState is ROUTE_REPORT. In any other task the
                // animation holders are left untouched.
                pauseAnimation(
                    animationPlayState,
                    stopAnimation,
                    animationMarker
                )
            }

            // محاسبه فاصله بر حسب میلی‌ثانیه
            if (userLocation.value != null &&
                System.currentTimeMillis() - userLocation.value!!.time <= 60_000
            ) // 60,000 میلی‌ثانیه
            {
                // This branch runs only for a stored fix no older than 60 000 ms. For example, a
                // fix taken 30 000 ms ago gives 30 000, and one exactly 60 000 ms old also passes.
                // Location.time is in milliseconds since the epoch, like System.currentTimeMillis.
                // The !! in the condition runs only after the null check, because && stops at the
                // first false.
                userLocation.value?.let { location ->
                    val latitude = location.latitude // عرض جغرافیایی
                    // Only latitude and longitude feed the debug log line; the whole Location
                    // object is what goes to the map.
                    val longitude = location.longitude // طول جغرافیایی
                    // The log tag is "MapScreen", so these entries can be filtered under that tag.
                    Log.d(
                        "MapScreen",
                        "ButtonPressed - userLocation -> Latitude: $latitude, Longitude: $longitude"
                    )
                    // The stored location is handed straight to the map component with true as the
                    // second argument. Unlike the else branch, this path does not change withZoom.
                    mapComponent.value.showUserLocation(
                        location,
                        true
                    )
                }
            } else {
                // Two cases come here: when there is no location yet, and when the stored fix is
                // more than 60 000 ms old. For example, 60 001 ms is not at most 60 000, so it
                // lands here. withZoom is set before the check, so anything reading it during or
                // after the check sees true.
                withZoom.value = true
                // The same userLocation and hasLocationPermissions holders are passed on, along
                // with the launcher, so whatever this call finds or asks for can be written back
                // into the state this screen reads.
                checkLocationAndPermissions(
                    context,
                    locationManager,
                    permissionLauncher,
                    hasLocationPermissions,
                    userLocation
                )
            }
        }

        /**
         * Entry point for the my-location button. withZoom and hasLocationPermissions share a
         * type, so their positions in the forwarding call must stay matched.
         */
        fun onMyLocationClick(
            animationPlayState: MutableStateFlow<PlayState>,
            stopAnimation: MutableStateFlow<Boolean>,
            animationMarker: MutableState<MarkerInfo?>,
            userLocation: MutableState<Location?>,
            withZoom: MutableState<Boolean>,
            context: Context,
            locationManager: LocationManager,
            permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
            hasLocationPermissions: MutableState<Boolean>
        ) {
            // Arguments are passed in runMyLocationClick's order, which here matches this
            // function's own parameter order.
            runMyLocationClick(
                animationPlayState, stopAnimation, animationMarker, userLocation, withZoom,
                context, locationManager, permissionLauncher, hasLocationPermissions
            )
        }

        /**
         * Asks showBottomSheet for the MAP_TYPE content, using the same sheet holders the task
         * buttons use, so only one sheet content is active at a time.
         */
        private fun runOpenMapTypeSheet(
            snackbarHostState: SnackbarHostState,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>
        ) {
            showBottomSheet(
                snackbarHostState,
                bottomSheetContent,
                openBottomSheet,
                BottomSheetContentType.MAP_TYPE
            )
        }

        /**
         * Entry point for the map-type button, which exists only while displayMapSettings is true.
         */
        fun openMapTypeSheet(
            snackbarHostState: SnackbarHostState,
            bottomSheetContent: MutableState<BottomSheetContentType?>,
            openBottomSheet: MutableState<Boolean>
        ) {
            runOpenMapTypeSheet(
                snackbarHostState,
                bottomSheetContent,
                openBottomSheet
            )
        }

        /**
         * Flips the auto-update flag, saves the new value, then starts or cancels the periodic job
         * to match it.
         */
        private fun runToggleLastPointAutoUpdate(
            dataStoreViewModel: DataStoreViewModel,
            lastPointAutoUpdate: MutableState<Boolean>,
            defaultDevice: MutableState<Device?>,
            context: Context,
            apiViewModel: ApiViewModel,
            databaseViewModel: DatabaseViewModel,
            deviceList: State<List<Device>>,
            snackbarHostState: SnackbarHostState,
            initByRouteReport: MutableState<Boolean?>
        ) {
            // Flipping first means the save and the branch below both use the new value. For
            // example, false becomes true, true is saved and the job starts; true becomes false,
            // false is saved and the job is cancelled.
            lastPointAutoUpdate.value = !lastPointAutoUpdate.value
            dataStoreViewModel.saveLastPointAutoUpdate(lastPointAutoUpdate.value)

            if (lastPointAutoUpdate.value) {
                // Only the values runPeriodicLastPointJob needs are passed on. The job is expected
                // to end up in periodicLastPointJob, which the else branch cancels.
                runPeriodicLastPointJob(
                    defaultDevice,
                    context,
                    apiViewModel,
                    databaseViewModel,
                    deviceList,
                    snackbarHostState,
                    initByRouteReport
                )
            } else {
                // The safe call makes this a no-op when no job is stored. The stored reference
                // itself is left in place.
                periodicLastPointJob.value?.cancel()
            }
        }

        /**
         * Takes no parameters, because the state it changes lives on mapComponent rather than in
         * the screen's holders.
         */
        private fun runToggleZoomGesture() {
            mapComponent.value.let {
                // This flips the map component's own state, so the map and anything reading that
                // state react to it.
                it.zoomGestureIsEnabled.value = !it.zoomGestureIsEnabled.value
            }
        }

        /**
         * Entry point for the auto-refresh button, which is enabled only in the two last-point
         * task states.
         */
        fun toggleLastPointAutoUpdate(
            dataStoreViewModel: DataStoreViewModel,
            lastPointAutoUpdate: MutableState<Boolean>,
            defaultDevice: MutableState<Device?>,
            context: Context,
            apiViewModel: ApiViewModel,
            databaseViewModel: DatabaseViewModel,
            deviceList: State<List<Device>>,
            snackbarHostState: SnackbarHostState,
            initByRouteReport: MutableState<Boolean?>
        ) {
            runToggleLastPointAutoUpdate(
                dataStoreViewModel,
                lastPointAutoUpdate,
                defaultDevice,
                context,
                apiViewModel,
                databaseViewModel,
                deviceList,
                snackbarHostState,
                initByRouteReport
            )
        }

        /**
         * Entry point for the route-following button, which is enabled only during ROUTE_REPORT or
         * LIVE_REPORT.
         */
        fun toggleZoomGesture() {
            runToggleZoomGesture()
        }
    }
}
