/*
 * Renders a Google Map in Compose and carries out the BaseMap operations that place markers, draw
 * a route line and move the camera. Every marker change goes to a private plain list and is then
 * copied by syncMarkers into a snapshot-state list that MapView iterates, so every marker mutation
 * path here ends with syncMarkers. Marker groups are told apart by a prefix written onto each
 * marker's uniqueId, which lets user-location, animation and temporary markers be removed without
 * touching the others. The shown info window follows selectedMarker, which a LaunchedEffect in
 * MapView watches. Camera moves run as animations on new main-thread coroutines, while the live
 * and device-list reports run on the supplied scope.
 */
package com.brirotix.motorcycle.ui.screens.map.googleMap

import android.location.Location
import android.util.Log
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapType
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.MarkerInfoWindow
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.Polyline
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.remote.apiModels.GoogleLayer
import com.brirotix.motorcycle.ui.screens.map.BaseMap
import com.brirotix.motorcycle.ui.screens.map.GpsPointInfo
import com.brirotix.motorcycle.ui.screens.map.LastLocationParams
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.theme.accent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Prefixes prepended to MarkerInfo.uniqueId so each marker group can be found again with
 * startsWith.
 */
private const val USER_LOCATION_MARKER_ID_PREFIX = "UL"
private const val ANIM_MARKER_ID_PREFIX = "ANM"
private const val TEMP_MARKER_ID_PREFIX = "TEMP"

class GoogleMapComponent(
    initialLocation: Location,
    var googleLayerType: GoogleLayer,
    var showTraffic: Boolean,
    var scope: CoroutineScope
) : BaseMap(initialLocation) {
    val TAG = "GoogleMapComponent"

    /**
     * Working list that all mutations touch; Compose does not observe it, so changes reach the map
     * only after syncMarkers copies it into markers.
     */
    private val _markers = mutableListOf<MarkerInfoAndState>()
    /**
     * Snapshot-state mirror read by MapView; syncMarkers replaces its whole content, so the drawn
     * marker order matches _markers.
     */
    private val markers = mutableStateListOf<MarkerInfoAndState>()

    /**
     * Accumulated route points; drawPolyline only appends, and only clearAll empties it.
     */
    private val polylinePoints = mutableStateListOf<LatLng>()

    /**
     * Starts at the initial location at zoom 4 and is shared by MapView and the camera methods,
     * which animate it directly.
     */
    private val cameraPositionState = CameraPositionState(
        position = CameraPosition.fromLatLngZoom(
            LatLng(initialLocation.latitude, initialLocation.longitude),
            4f
        )
    )
    /**
     * Marker whose info window is shown or hidden; zoomMarker, closeInfoWindow and marker clicks
     * write it.
     */
    internal val selectedMarker = mutableStateOf<MarkerInfoAndState?>(null)

    @Composable
    override fun MapView(modifier: Modifier) {
        // Gestures are all on or all off together; when off, animateRouteReport and liveReport
        // move the camera themselves.
        val zoomGesture by zoomGestureIsEnabled.collectAsState()

        val cameraPositionState = cameraPositionState

        // Built from plain vars on each recomposition, so a change to googleLayerType or
        // showTraffic shows only once MapView recomposes.
        val properties = MapProperties(
            isTrafficEnabled = showTraffic,
            mapType = when(googleLayerType) {
                GoogleLayer.GoogleMap -> MapType.NORMAL
                GoogleLayer.GoogleEarth -> MapType.SATELLITE
                GoogleLayer.GoogleHybrid -> MapType.HYBRID
            }
        )

        val uiSettings = if (zoomGesture) {
            MapUiSettings(
                mapToolbarEnabled = true,
                zoomControlsEnabled = false,
                zoomGesturesEnabled = true,
                rotationGesturesEnabled = true,
                tiltGesturesEnabled = true,
                scrollGesturesEnabled = true
            )
        }
        else {
            MapUiSettings(
                mapToolbarEnabled = true,
                zoomControlsEnabled = false,
                zoomGesturesEnabled = false,
                rotationGesturesEnabled = false,
                tiltGesturesEnabled = false,
                scrollGesturesEnabled = false
            )
        }

        // A click on empty map space clears the selected marker's open flag through
        // closeInfoWindow.
        GoogleMap(
            modifier = modifier,
            cameraPositionState = cameraPositionState,
            properties = properties,
            uiSettings = uiSettings,
            onMapClick = {
                closeInfoWindow()
            }
        ) {
            // derivedStateOf hands Polyline a fresh list copy whenever polylinePoints changes.
            val thisPolylinePoints = remember { derivedStateOf { polylinePoints.toList() } }

            val context = LocalContext.current
            val currentMarker = selectedMarker.value

            // Keyed on the selected marker value; when it reruns it reads the open flag at that
            // moment to choose between showing and hiding the window.
            LaunchedEffect(currentMarker) {
                selectedMarker.value?.let {
                    if (selectedMarker.value?.openInfoWindow == true) {
                        it.markerState.showInfoWindow()
                    }
                    else {
                        it.markerState.hideInfoWindow()
                    }
                }
            }

            // Reading markers here subscribes this content to the snapshot list, so any
            // syncMarkers call recomposes the marker set.
            for (markerAndState in markers) {
                val markerState = markerAndState.markerState

                // The icon is rebuilt from the resource id and the marker's own width and height
                // on each recomposition of this content.
                val icon = bitmapDescriptorFromVector(
                    context = context,
                    vectorResId = markerAndState.markerInfo.iconId,
                    width = markerAndState.markerInfo.iconWidth,  // Pass custom width
                    height = markerAndState.markerInfo.iconHeight // Pass custom height
                )

                // Returning false lets the map's default click behaviour run too; a marker with
                // showInfoWindow false gets no selection change.
                val onClick: (Marker) -> Boolean = { marker ->
                    if (markerAndState.markerInfo.showInfoWindow) {
                        marker.showInfoWindow()
                        markerAndState.openInfoWindow = true
                        selectedMarker.value = markerAndState
                    }
                    false
                }

                // For markers without showInfoWindow the window content is empty.
                MarkerInfoWindow(
                    state = markerState,
                    icon = icon,
                    onClick = onClick,
                    content = {
                        if (markerAndState.markerInfo.showInfoWindow) {
                            CustomInfoWindow(markerAndState.markerInfo)
                        }
                    }
                )
            }

            Polyline(points = thisPolylinePoints.value, color = MaterialTheme.colorScheme.accent, width = 10f)
        }
    }

    /**
     * The prefix lets removeAnimationMarker find this marker later.
     */
    override fun addAnimationMarker(markerInfo: MarkerInfo) {
        addMarkerWithPrefixId(markerInfo, ANIM_MARKER_ID_PREFIX)
    }

    /**
     * No prefix is added, so no prefix removal touches this marker; only clearAll, clearMarkers or
     * removeMarker take it away.
     */
    override fun addMarker(markerInfo: MarkerInfo) {
        val markerState = MarkerState(
            position = LatLng(markerInfo.gpsPointInfo.lat, markerInfo.gpsPointInfo.lon),
        )
        val newMarkerInfoAndState = MarkerInfoAndState(markerInfo, markerState, false)
        _markers.add(newMarkerInfoAndState)
        syncMarkers()
    }

    override fun animateRouteReport(
        deviceName: String,
        markerInfoList: List<MarkerInfo>?,
        startIndex: Int,
        stop: StateFlow<Boolean>,
        timeIntervalMsFlow: StateFlow<Long>,
        scope: CoroutineScope,
        onProgressIndexChanged: (Int, MarkerInfo) -> Unit
    ): Job {
        // Clears zoomMarker and animation markers before stepping, so the replay starts on a map
        // without them.
        return scope.launch {
            removeMarkerWithPrefixId(TEMP_MARKER_ID_PREFIX)
            removeAnimationMarker()
            delay(100)

            // Steps from startIndex onward: with 10 points and startIndex 4, indices 4 to 9 each
            // appear as a fresh orange marker, shown for timeIntervalMsFlow.value ms and then
            // removed. A startIndex past the end gives no steps; a negative one makes drop throw.
            markerInfoList.orEmpty().withIndex().drop(startIndex).forEach { indexedValue ->
                if (stop.value) {
                    // Handle stopping logic (e.g., resetting animation)
                    removeAnimationMarker()
                    // Cancelling the job before returning stops the loop at once, and any leftover
                    // animation marker is already gone.
                    cancel()
                    return@launch
                }

                if (isActive) {
                    // A new MarkerInfo per step, so the prefix added by addAnimationMarker lands
                    // on it and not on the caller's list items.
                    val markerInfo = MarkerInfo(indexedValue.value.gpsPointInfo, false, R.drawable.marker_orange)
                    addAnimationMarker(markerInfo)
                    if (!zoomGestureIsEnabled.value){
                        moveCameraToPoint(LatLng(markerInfo.gpsPointInfo.lat, markerInfo.gpsPointInfo.lon), 15f)
                    }
                    onProgressIndexChanged(indexedValue.index, markerInfo)
                    // Read at every step, so changing the flow changes the speed mid-replay.
                    delay(timeIntervalMsFlow.value) // Control animation speed using StateFlow
                    removeAnimationMarker()
                }
            }
        }
    }

    /**
     * Unlike clearMarkers, this also empties the route line.
     */
    override fun clearAll() {
        _markers.clear()
        syncMarkers()
        polylinePoints.clear()
        closeInfoWindow()
    }

    override fun clearMarkers() {
        _markers.clear()
        syncMarkers()
        closeInfoWindow()
    }

    /**
     * Clears the open flag on the selected marker but keeps it selected.
     */
    override fun closeInfoWindow() {
        try {
            val state = selectedMarker.value
            if (state != null){
                state.openInfoWindow = false
                selectedMarker.value = state
            }
        }
        catch (e: Exception){
            Log.e(TAG, e.message ?: "Unknown error", e)
        }
    }

    override fun drawPolyline(points: List<LatLng>) {
        // Appends, so two calls join both point lists into one continuous line.
        polylinePoints.addAll(points)
    }

    /**
     * A primary call places a start marker at the first point and, when there are more points, an
     * animation marker at the last; a secondary call only moves the animation marker to the last
     * point. Both append the points to the polyline, so successive calls extend the drawn track.
     */
    override fun liveReport(deviceName: String, gpsPointList: List<GpsPointInfo>, isPrimaryPoint: Boolean) {
        scope.launch {
            if (gpsPointList.isEmpty()) {
                return@launch
            }

            val gpsPoints = arrayListOf<LatLng>()
            for (gpsPoint in gpsPointList){
                gpsPoints.add(LatLng(gpsPoint.lat, gpsPoint.lon))
            }
            if (!isPrimaryPoint){
                removeAnimationMarker()
                delay(100)
                addAnimationMarker(
                    MarkerInfo(gpsPointList.last(), true, R.drawable.marker_orange, title = deviceName)
                )
            }
            else{
                addMarker(
                    MarkerInfo(gpsPointList[0], true, R.drawable.marker_start, title = deviceName)
                )
                if (gpsPointList.size > 1){
                    removeAnimationMarker()
                    delay(100)
                    addAnimationMarker(
                        MarkerInfo(gpsPointList.last(), true, R.drawable.marker_orange, title = deviceName)
                    )
                }
            }
            drawPolyline(gpsPoints)

            if (!zoomGestureIsEnabled.value) {
                moveCameraToPoint(gpsPoints.last())
            }
        }
    }

    /**
     * Empty lists are skipped, since LatLngBounds.Builder.build throws when no point was included.
     */
    override fun moveCameraToBounds(points: List<LatLng>, padding: Int) {
        if(points.isNotEmpty()) {
            val boundsBuilder = LatLngBounds.builder()

            for (point in points) {
                boundsBuilder.include(point)
            }
            val bounds = boundsBuilder.build()
            val cameraPositionState = cameraPositionState
            // Camera updates must run on the main thread; each call makes its own scope, so
            // cancelling the class's scope does not stop this animation.
            CoroutineScope(Dispatchers.Main).launch {
                val cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding)
                cameraPositionState.animate(cameraUpdate)
            }
        }
    }

    override fun moveCameraToPoint(point: LatLng, zoom: Float) {
        val cameraPositionState = cameraPositionState
        CoroutineScope(Dispatchers.Main).launch {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, zoom)
            // The second argument is the animation duration in milliseconds.
            cameraPositionState.animate(cameraUpdate, 60)
        }
    }

    /**
     * Scans from the end and removes just the first animation marker it meets; any earlier ones
     * stay.
     */
    override fun removeAnimationMarker() {
        closeInfoWindow()
        for (i in _markers.size - 1 downTo 0) {
            if (_markers[i].markerInfo.uniqueId.startsWith(ANIM_MARKER_ID_PREFIX)) {
                _markers.removeAt(i)
                syncMarkers()
                break
            }
        }
    }

    override fun removeMarker(marker: MarkerInfo) {
        // Matches on uniqueId, so a marker added through a prefix helper matches only if the
        // object passed carries the prefixed id.
        _markers.removeAll { it.markerInfo.uniqueId == marker.uniqueId }
        syncMarkers()
        closeInfoWindow()
    }

    /**
     * Returns one marker per point for the caller, while only notable points (over-speed, long
     * stop, start, end) go on the map. Start or end wins the returned icon over stop, and stop
     * over over-speed: a first point with speed 90 and overSpeed 80 adds both an over-speed and a
     * start marker to the map and is returned with the start icon.
     */
    override fun routeReport(
        deviceName: String,
        gpsPointList: List<GpsPointInfo>,
        overSpeed: Int?,
        stopDuration: Int?
    ): List<MarkerInfo> {
        // Returns before clearAll, so an empty report leaves the current map as it was.
        if (gpsPointList.isEmpty()){
            return mutableListOf()
        }

        clearAll()
        val points = arrayListOf<LatLng>()
        val selectedMarkers = arrayListOf<MarkerInfo>()
        val markers = arrayListOf<MarkerInfo>()

        for (i in gpsPointList.indices){
            val point = gpsPointList[i]
            points.add(LatLng(point.lat, point.lon))
            var icon: Int? = null

            // A null threshold or a null point value turns that check off for the point.
            if (overSpeed != null && point.speed != null) {
                if (point.speed!! >= overSpeed){
                    icon = R.drawable.marker_overspeed
                    selectedMarkers.add(MarkerInfo(point, true, icon))
                }
            }
            if (stopDuration != null && point.stopTime != null) {
                if (point.stopTime!! >= stopDuration){
                    icon = R.drawable.marker_park
                    selectedMarkers.add(MarkerInfo(point, true, icon))
                }
            }

            if (i == 0){
                icon = R.drawable.marker_start
                selectedMarkers.add(MarkerInfo(point, true, icon))
            }
            else if (i == gpsPointList.size - 1){
                icon = R.drawable.marker_end
                selectedMarkers.add(MarkerInfo(point, true, icon))
            }
            // Points with no special case get the gray icon in the returned list only.
            icon = icon ?: R.drawable.marker_gray
            markers.add(MarkerInfo(point, true, icon))
        }

        // Fits the whole route with 200 px of padding before drawing it.
        moveCameraToBounds(points, 200)
        drawPolyline(points)
        addMarkerList(selectedMarkers)

        return markers
    }

    /**
     * Remembers the marker whose window is open, rebuilds all markers, then reopens that window by
     * matching its title and calling zoomMarker without moving the camera. Default devices get the
     * orange icon, others gray.
     */
    override fun showDeviceListLastLocation(
        paramList: List<LastLocationParams>,
        autoZoom: Boolean,
        showInfoWindow: Boolean
    ) {
        scope.launch {
            val points = mutableListOf<MarkerInfo>()
            val locations = mutableListOf<LatLng>()

            var currentMarker: MarkerInfoAndState? = null
            if (selectedMarker.value != null && selectedMarker.value!!.openInfoWindow) {
                currentMarker = selectedMarker.value!!
            }

            clearAll()

            // Waits 200 ms after clearing before the new markers are added.
            delay(200)

            for (param in paramList) {
                val iconRes = if (param.isDefaultDevice) R.drawable.marker_orange else R.drawable.marker_gray
                val markerInfo = MarkerInfo(param.gpsPointInfo, true, iconRes, null, null, param.deviceName)

                locations.add(LatLng(param.gpsPointInfo.lat, param.gpsPointInfo.lon))
                points.add(markerInfo)
            }
            addMarkerList(points)

            if (currentMarker != null){
                for (point in points){
                    if (currentMarker.markerInfo.title == point.title){
                        // A fresh MarkerInfo takes the TEMP prefix, leaving the device marker just
                        // added unchanged.
                        zoomMarker(MarkerInfo(point.gpsPointInfo, true, point.iconId, null, null, point.title), true, false)
                        delay(200)
                    }
                }
            }

            // A single location goes to moveCameraToPoint, since bounds made from one point have
            // no extent.
            if (autoZoom && locations.isNotEmpty()) {
                if (locations.size == 1){
                    moveCameraToPoint(locations.first())
                }
                else{
                    moveCameraToBounds(locations, 200)
                }
            }
        }
    }

    override fun showUserLocation(userLocation: Location?, withZoom: Boolean) {
        // A null location does nothing.
        userLocation ?: return
        // Drops the previous user-location marker so only one is on the map.
        removeMarkerWithPrefixId(USER_LOCATION_MARKER_ID_PREFIX)
        addMarkerWithPrefixId(
                MarkerInfo(
                gpsPointInfo = GpsPointInfo(userLocation.latitude, userLocation.longitude, ""),
                showInfoWindow = false,
                iconId = R.drawable.my_location
            ),
            USER_LOCATION_MARKER_ID_PREFIX
        )
        if (withZoom){
            moveCameraToPoint(LatLng(userLocation.latitude, userLocation.longitude))
        }
    }

    /**
     * A TEMP_MARKER_ID_PREFIX marker is always added instead of reusing an existing one. These markers are
     * removed when a route animation starts, or by clearAll() or clearMarkers().
     */
    override fun zoomMarker(markerInfo: MarkerInfo, openInfoWindow: Boolean, moveCamera: Boolean?) {
        // The new marker gets the open flag before it becomes the selected marker.
        val marker = addMarkerWithPrefixId(markerInfo, TEMP_MARKER_ID_PREFIX)
        marker.openInfoWindow = openInfoWindow

        // Runs before the new selection, so the previously selected marker's open flag is cleared.
        closeInfoWindow()
        selectedMarker.value = marker

        val latitude = markerInfo.gpsPointInfo.lat
        val longitude = markerInfo.gpsPointInfo.lon

        // A null moveCamera counts as true.
        if (moveCamera == null || moveCamera == true){
            moveCameraToPoint(LatLng(latitude, longitude))
        }
    }


    /**
     * Calls syncMarkers once after the batch instead of once per marker.
     */
    private fun addMarkerList(markerInfoList: List<MarkerInfo>) {
        markerInfoList.forEach {
            val markerState = MarkerState(
                position = LatLng(it.gpsPointInfo.lat, it.gpsPointInfo.lon),
            )
            val newMarkerInfoAndState = MarkerInfoAndState(it, markerState, false)
            _markers.add(newMarkerInfoAndState)
        }
        syncMarkers()
    }

    private fun addMarkerWithPrefixId(markerInfo: MarkerInfo, prefixId: String): MarkerInfoAndState {
        // The caller's MarkerInfo is changed in place, so passing the same object twice stacks
        // prefixes, for example ANIM_MARKER_ID_PREFIX then "ANMANM…". Prefix removal still matches it because it
        // tests only startsWith.
        markerInfo.uniqueId = prefixId + markerInfo.uniqueId
        val markerState = MarkerState(
            position = LatLng(markerInfo.gpsPointInfo.lat, markerInfo.gpsPointInfo.lon),
        )
        val newMarkerInfoAndState = MarkerInfoAndState(markerInfo, markerState, false)
        _markers.add(newMarkerInfoAndState)
        syncMarkers()
        return newMarkerInfoAndState
    }

    private fun removeMarkerWithPrefixId(prefixId: String) {
        // Removes every marker with the prefix, not just the latest.
        _markers.removeAll { it.markerInfo.uniqueId.startsWith(prefixId) }
        syncMarkers()
        closeInfoWindow()
    }

    /**
     * Copies the whole list each time, so the cost grows with the number of markers.
     */
    private fun syncMarkers() {
        markers.clear()
        markers.addAll(_markers)
    }


    /**
     * openInfoWindow is a plain var, not Compose state, so the map sees it only when the
     * LaunchedEffect in MapView reruns.
     */
    data class MarkerInfoAndState(var markerInfo: MarkerInfo, var markerState: MarkerState, var openInfoWindow: Boolean)
}
