/*
 * Draws GPS data on a tiled map held in the view model's MapState. Positions go through
 * PointNormalizer to normalized x/y before every marker, path or camera call. MapView composes the
 * map, applies the gesture setting and makes one initial scroll. The report methods (routeReport,
 * liveReport, animateRouteReport, showDeviceListLastLocation) build markers through addMarker and
 * a single path through drawPolyline, then move the camera. Marker ids come from uniqueId or, when
 * it is blank, the point's dt, and zoomMarker uses the same rule to find a marker again;
 * selectedMarkerId decides which one marker shows its info popup.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.brirotix.motorcycle.ui.screens.map.MarkerInfo
import com.brirotix.motorcycle.ui.screens.map.googleMap.CustomInfoWindow
import android.content.Context
import android.content.res.Resources
import android.location.Location
import android.util.DisplayMetrics
import android.util.Log
import androidx.compose.animation.core.EaseOutQuart
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.util.TypedValueCompat
import com.google.android.gms.maps.model.LatLng
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.screens.map.BaseMap
import com.brirotix.motorcycle.ui.screens.map.GpsPointInfo
import com.brirotix.motorcycle.ui.screens.map.LastLocationParams
import com.brirotix.motorcycle.ui.theme.accent
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ovh.plrapps.mapcompose.api.BoundingBox
import ovh.plrapps.mapcompose.api.addMarker
import ovh.plrapps.mapcompose.api.addPath
import ovh.plrapps.mapcompose.api.disableFlingZoom
import ovh.plrapps.mapcompose.api.disableGestures
import ovh.plrapps.mapcompose.api.enableFlingZoom
import ovh.plrapps.mapcompose.api.enableScrolling
import ovh.plrapps.mapcompose.api.enableZooming
import ovh.plrapps.mapcompose.api.getMarkerInfo
import ovh.plrapps.mapcompose.api.makePathDataBuilder
import ovh.plrapps.mapcompose.api.removeAllMarkers
import ovh.plrapps.mapcompose.api.removeAllPaths
import ovh.plrapps.mapcompose.api.removeMarker
import ovh.plrapps.mapcompose.api.scrollTo
import ovh.plrapps.mapcompose.api.snapScrollTo
import ovh.plrapps.mapcompose.ui.MapUI
import ovh.plrapps.mapcompose.ui.state.MapState

// --- MarkerInfoWindowPopup Composable ---
@Composable
fun MarkerInfoWindowPopup(
    markerInfo: MarkerInfo,
    screenPosition: IntOffset,
    onDismissRequest: () -> Unit
) {
    // Anchors the popup at the bottom centre of the marker content and shifts it by
    // screenPosition; with focusable set, a back press or an outside tap calls onDismissRequest,
    // which the caller uses to clear the selection.
    Popup(
        alignment = Alignment.BottomCenter, // Align the popup relative to the anchor point
        offset = screenPosition,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(
            focusable = true, // Make it focusable
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    ) {
        // Your Custom InfoWindow UI
        CustomInfoWindow(markerInfo)
    }
}

/**
 * All map edits go to mapState, and camera moves run in coroutines started on
 * Dispatchers.Main.immediate, so they begin at once when called from the main thread.
 */
@Suppress("COMPOSE_APPLIER_CALL_MISMATCH")
class OsmMapComponent(
    initialLocation: Location,
    var context: Context,
    viewModel: OsmVM,
) : BaseMap(initialLocation) {

    val TAG = "OsmMapComponent"

    /**
     * Taken from the view model in init, so markers and paths belong to that state object rather
     * than to this component.
     */
    var mapState : MapState
    /**
     * Set from the theme each time MapView composes; drawPolyline passes it as the path colour, so
     * it is still null if a path is drawn before the first composition.
     */
    var polylineColor : Color? = null
    /**
     * Fixed id shared by every animated or live position marker, so removeAnimationMarker can
     * remove it without knowing its point.
     */
    val animatedMarkerID = "AnimatedMarker"
    /**
     * Fraction of the viewport used as padding when fitting a box, and also the upper limit for
     * the padding computed in moveCameraToBounds.
     */
    private val offsetViewportDefault = Offset(x = 0.1f, y = 0.1f) //BoundingBox padding
    private val zoomoutDurationMS = 60

    /**
     * Id of the marker whose info popup is shown, or null; a single value, so selecting one marker
     * closes any other. Marker content reads it, so a change recomposes the markers.
     */
    internal var selectedMarkerId = mutableStateOf<String?> (null)

    init {
        this.mapState = viewModel.state
    }

    @Composable
    override fun MapView(modifier: Modifier){

        polylineColor = MaterialTheme.colorScheme.accent
        //Setup Map appearance
        val zgEnable = zoomGestureIsEnabled.collectAsState()
        // Read from collected state, so toggling zoomGestureIsEnabled recomposes and re-applies
        // one branch; the disabled branch turns off all gestures, not only zoom.
        if(zgEnable.value){
            mapState.enableZooming()
            mapState.enableScrolling()
            mapState.enableFlingZoom()
        }
        else{
            mapState.disableGestures()
            mapState.disableFlingZoom()
        }

        // Keyed on Unit, so the initial scroll runs once when MapView enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            //First time Show Iran map
            val iranBoundingBox = getIranBoundingBoxNormalized()
            // Launched in a new scope rather than the effect's own, so the scroll is not cancelled
            // if the effect leaves composition.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                mapState.scrollTo(
                    BoundingBox(
                        iranBoundingBox.minX, iranBoundingBox.minY,
                        iranBoundingBox.maxX, iranBoundingBox.maxY
                    ),
                    offsetViewportDefault
                )
            }
        }

        MapUI(
            modifier.fillMaxSize(),
            state = mapState,
        )
    }

    /**
     * Overwrites the caller's uniqueId with the fixed animated id, so each new animated marker
     * reuses the previous one's id; callers remove the old one first.
     */
    override fun addAnimationMarker(markerInfo: MarkerInfo) {
        markerInfo.uniqueId = animatedMarkerID
        addMarker(markerInfo)
    }

    /**
     * Returns without adding anything when PointNormalizer cannot map the coordinates. The
     * composable block runs inside the map, so icon size, selection and popup are worked out on
     * each composition.
     */
    override fun addMarker(markerInfo: MarkerInfo) {

        // 1. محاسبات و نرمال‌سازی مختصات
        val normPoint = PointNormalizer.run(
            markerInfo.gpsPointInfo.lat,
            markerInfo.gpsPointInfo.lon
        ) ?: return

        // Blank ids fall back to the point's dt, the same rule zoomMarker uses to look the marker
        // up.
        val uniqueId = markerInfo.uniqueId.ifBlank { markerInfo.gpsPointInfo.dt }

        // 2. استفاده از فانکشن پشت‌صحنه کمپوز کتابخانه
        mapState.addMarker(
            id = uniqueId,
            x = normPoint.first,
            y = normPoint.second,
            clickable = markerInfo.showInfoWindow,
        ) {
                    val painter = painterResource(id = markerInfo.iconId)

                    // 3. محاسبه سایز اداپتیو با حفظ نسبت ابعاد
                    val aspectRatio = painter.intrinsicSize.width / painter.intrinsicSize.height
                    val iconW: Float
                    var iconH: Float

                    // Explicit sizes win only when both are set; otherwise the longer side is 50.
                    // For example, intrinsic 40x80 gives ratio 0.5, so H 50 and W 25, while
                    // intrinsic 100x50 gives ratio 2, so W 50 and H 25.
                    if (markerInfo.iconWidth != null && markerInfo.iconHeight != null) {
                        iconW = markerInfo.iconWidth!!.toFloat()
                        iconH = markerInfo.iconHeight!!.toFloat()
                    } else {
                        iconH = 50f // ارتفاع پیش‌فرض
                        if (aspectRatio < 1) { // حالت عمودی
                            iconW = iconH * aspectRatio
                        } else { // حالت افقی یا مربعی
                            iconW = iconH
                            // ارتفاع متناسب با نسبت ابعاد
                            iconH = iconW / aspectRatio
                        }
                    }

                    val iconSizeDp_W = iconW.dp
                    val iconSizeDp_H = iconH.dp

                    Log.d(
                        TAG,
                        "addMarker => intrinsicSize:{ W: ${painter.intrinsicSize.width} , H: ${painter.intrinsicSize.height} }, " +
                                " ratio: $aspectRatio, " +
                                "icon: { W: $iconW, H: $iconH }, " +
                                "iconDP: { W: $iconSizeDp_W, H:$iconSizeDp_H }")

                    // Compared during composition; because selectedMarkerId is state, a click that
                    // changes it recomposes this marker and shows or hides the popup.
                    val isSelected = selectedMarkerId.value == uniqueId

                    // 4. تعریف محتوای مارکر (Compose Composable)
                Icon(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .width(iconSizeDp_W)
                        .height(iconSizeDp_H)
                        .clickable(enabled = markerInfo.showInfoWindow) {
                            // Clicking the selected marker clears the selection; clicking any
                            // other marker selects it.
                            selectedMarkerId.value =
                                if (isSelected) null else uniqueId
                        },
                    tint = Color.Unspecified
                )

                // 5. مدیریت و نمایش پنجره اطلاعات
                if (isSelected && markerInfo.showInfoWindow) {
                    // Lifts the popup above the icon by 50 plus the icon height: with iconH 25,
                    // ceil(75.0) gives an offset of -75.
                    val offsetY = -((50.0 + iconH).let { ceil(it) }).toInt()
                    //MarkerInfoWindowPopup
                    MarkerInfoWindowPopup(
                        markerInfo = markerInfo,
                        screenPosition = IntOffset(x = 0, y = offsetY),
                        onDismissRequest = { selectedMarkerId.value = null }
                    )
                }
        }
    }

    /**
     * Removes every marker and path, including the user location and animated markers.
     */
    override fun clearAll() {
        //clearMarkers
        mapState.removeAllMarkers()
        mapState.removeAllPaths()
    }

    override fun clearMarkers() {
        mapState.removeAllMarkers()
    }


    /**
     * Runs in the given scope and returns its Job. Each step shows one point as the animated
     * marker, optionally follows it with the camera, waits the current interval and reports
     * progress.
     */
    override fun animateRouteReport(deviceName: String, markerInfoList: List<MarkerInfo>?, startIndex: Int, stop: StateFlow<Boolean>, timeIntervalMsFlow: StateFlow<Long>, scope: CoroutineScope, onProgressIndexChanged: (Int, MarkerInfo) -> Unit): Job {
        return scope.launch {
            var stopped = false

            // drop keeps the original indices, so with startIndex 3 the first reported progress
            // value is 4; a null list runs no steps.
            for ((index, markerInfo) in markerInfoList.orEmpty().withIndex().drop(startIndex)) {

                // بررسی توقف
                if (stop.value) {
                    // stop is read only at the top of each step, so a stop request takes effect
                    // after the current step's delay.
                    stopped = true
                    break
                }

                // پاک کردن مارکر قبلی
                removeAnimationMarker()
                delay(50)

                if (!isActive) continue

                // A copy without the info window and with a fixed icon; the caller's marker is
                // left untouched.
                var currentMarkerInfo = MarkerInfo(
                    gpsPointInfo = markerInfo.gpsPointInfo,
                    showInfoWindow = false,
                    iconId = R.drawable.marker_orange,
                )

                // افزودن مارکر جدید و حرکت دوربین
                addAnimationMarker(markerInfo = currentMarkerInfo)

                // The camera follows only while the user cannot zoom, so manual navigation is not
                // overridden.
                if(!zoomGestureIsEnabled.value){
                    moveCameraToPoint(
                        center = LatLng(markerInfo.gpsPointInfo.lat, markerInfo.gpsPointInfo.lon),
                        zoom = 15f
                    )
                }

                // تأخیر
                delay(timeIntervalMsFlow.value)

                // گزارش پیشرفت به کامپوننت UI
                onProgressIndexChanged(index + 1, currentMarkerInfo)

                // پاک کردن مارکر پس از اتمام تکرار
                removeAnimationMarker()
            }

            // After a stop the last marker is removed and the job cancels itself, so it ends
            // cancelled rather than completed.
            if (stopped) {
                removeAnimationMarker()
                cancel() // کنسل کردن خود Job
            }
        }
    }


    /**
     * Shows a track that grows over time: the whole list is redrawn as the path on each call,
     * while the markers depend on whether this is the first load.
     */
    override fun liveReport(
        deviceName: String,
        gpsPointList: List<GpsPointInfo>,
        isPrimaryPoint: Boolean
    ) {
        if (gpsPointList.isEmpty()) return

        // 1. Convert the list of data points to LatLng  polyline
        val polylinePoints = gpsPointList.map {
            LatLng(it.lat, it.lon)
        }

        // 2. Add/Update Markers
        if (isPrimaryPoint) {
            // Only showing the Start marker on the primary load.
            addMarker(MarkerInfo(gpsPointInfo = gpsPointList[0], showInfoWindow = true, iconId = R.drawable.marker_start, title = deviceName))
            // With a single point only the start marker is shown; the position marker needs a
            // second point.
            if (gpsPointList.size > 1) {
                removeAnimationMarker()
                addAnimationMarker(MarkerInfo(gpsPointInfo = gpsPointList.last(), showInfoWindow = true, iconId = R.drawable.marker_orange, title = deviceName))
            }
        } else {
            // Only update the current position marker on live updates
            removeAnimationMarker()
            // On updates the start marker from the first load stays; only the position marker is
            // replaced.
            addAnimationMarker(MarkerInfo(gpsPointInfo = gpsPointList.last(), showInfoWindow = true, iconId = R.drawable.marker_orange, title = deviceName))
        }

        // 3. Draw the Polyline (always update it)
        drawPolyline(polylinePoints)

        // 4. Move Camera
        if(!zoomGestureIsEnabled.value) {
            // Uses moveCameraToPoint's default zoom.
            moveCameraToPoint(polylinePoints.last())
        }
    }

    /**
     * Clears the map, then marks overspeed, parked, start and end points and returns one
     * MarkerInfo per input point; an empty input returns an empty list without clearing.
     */
    override fun routeReport(deviceName: String, gpsPointList: List<GpsPointInfo>, overSpeed: Int?, stopDuration: Int?): List<MarkerInfo> {
        if (gpsPointList.size == 0)  return mutableListOf()
        clearAll()

        val _markerList = mutableListOf<MarkerInfo>()
        val _polylinePoints = mutableListOf<LatLng>() // نقاط کامل مسیر (LatLng)
        val _overSpeedList = mutableListOf<GpsPointInfo>()

        // 1. تبدیل نقاط GpsPoint به LatLng و فیلتر کردن سرعت/توقف (پارک شده)
        for ((i, gpsPointInfo) in gpsPointList.withIndex()) {

            val lat = gpsPointInfo.lat
            val lon = gpsPointInfo.lon
            _polylinePoints.add(LatLng(lat, lon))

            // Later checks overwrite earlier ones, so the returned icon ranks start or end over
            // park over overspeed, and is gray when none applies; for example, speed 120 with
            // overSpeed 100 and no stop gives marker_overspeed.
            var iconId : Int? = null

            // فیلتر Overspeed
            val speed = gpsPointInfo.speed
            // Both the limit and the point's speed must be present; a speed equal to the limit
            // counts as overspeed.
            if (overSpeed != null && speed != null) {
                if (speed >= overSpeed) {
                    iconId = R.drawable.marker_overspeed
                    addMarker(MarkerInfo(gpsPointInfo = gpsPointInfo, showInfoWindow = true, iconId = iconId))
                }
            }

            // فیلتر Stop (پارک شده)
            val stopTime = gpsPointInfo.stopTime
            if (stopDuration != null && stopTime != null) {
                if (stopTime >= stopDuration) {
                    iconId = R.drawable.marker_park
                    addMarker(MarkerInfo(gpsPointInfo = gpsPointInfo, showInfoWindow = true, iconId = iconId))
                }
            }

            //hasSpecialMarker
            if (i == 0) {
                // A single-point route gets only the start marker, because the end branch is an
                // else-if.
                iconId = R.drawable.marker_start
                addMarker(MarkerInfo(gpsPointInfo = gpsPointInfo, showInfoWindow = true, iconId = iconId))
            } else if (i == gpsPointList.size - 1) {
                iconId = R.drawable.marker_end
                addMarker(MarkerInfo(gpsPointInfo = gpsPointInfo, showInfoWindow = true, iconId = iconId))
            }

            // Only the special markers were added to the map; gray entries are returned but not
            // drawn.
            _markerList.add(MarkerInfo(gpsPointInfo = gpsPointInfo, showInfoWindow = true, iconId = iconId ?: R.drawable.marker_gray))
        }

        // Padding 200 is in pixels and becomes a capped viewport fraction in moveCameraToBounds.
        moveCameraToBounds(points = _polylinePoints,200)
        drawPolyline(_polylinePoints)

        return _markerList
    }

    /**
     * Replaces all paths with one path named polyline, so only the latest track is visible; points
     * that cannot be normalized are skipped.
     */
    override fun drawPolyline(points: List<LatLng>) {
        if (points.isEmpty()) return

        val pathDataBuilder = mapState.makePathDataBuilder()

        for (point in points) {
            val normPoint = PointNormalizer.run(point.latitude, point.longitude)
            normPoint ?: continue
            pathDataBuilder.addPoint(normPoint!!.first, normPoint!!.second)
        }
        val pathData = pathDataBuilder.build()
        // When build gives null, the existing paths are left as they are.
        pathData ?: return

        //Remove paths
        mapState.removeAllPaths()
        //Add path
        mapState.addPath(
            "polyline",
            pathData,
            width = TypedValueCompat.pxToDp(10f, Resources.getSystem().displayMetrics).dp,
            color = polylineColor,
        )
    }

    /**
     * Fits the camera to the box around the points, with padding given in pixels.
     */
    override fun moveCameraToBounds(points: List<LatLng>,padding: Int){

        val boundingBox =  points.getBounds()
        boundingBox ?: return

        //Log
        Log.d(TAG, "moveCameraToBounds => boundingBox -> xLeft: ${boundingBox.xLeft}, yTop: ${boundingBox.yTop}, xRight: ${boundingBox.xRight}, yBottom: ${boundingBox.yBottom}")
        // PointNormalizer takes latitude first, so the top-left corner is passed as (yTop, xLeft).
        val topLeftNorm = PointNormalizer.run(boundingBox.yTop, boundingBox.xLeft)
        val bottomRightNorm = PointNormalizer.run(boundingBox.yBottom, boundingBox.xRight)
        if (topLeftNorm == null || bottomRightNorm == null) return
        //LOG
        Log.d(TAG, "moveCameraToBounds => topLeftNorm: (X:${topLeftNorm!!.first}, Y:${topLeftNorm!!.second})")
        Log.d(TAG, "moveCameraToBounds => bottomRightNorm: (X:${bottomRightNorm!!.first}, Y:${bottomRightNorm!!.second})")

        val boundingBoxNorm = BoundingBox(
            xLeft = 	topLeftNorm!!.first,
            yTop = 	topLeftNorm!!.second,
            xRight = 	bottomRightNorm!!.first,
            yBottom = 	bottomRightNorm!!.second
        )

        //Calculate padding offset
        val displayMetrics: DisplayMetrics = context.resources.displayMetrics
        // Pixels become a fraction of the screen, capped at the default: padding 200 on a
        // 1080-pixel width gives 0.185, capped to 0.1, and on a 2400-pixel height gives about
        // 0.083.
        val paddingPx = padding.toFloat() //Using padding Px
        val widthRatio = paddingPx / displayMetrics.widthPixels
        val heightRatio = paddingPx / displayMetrics.heightPixels
        val offsetX = widthRatio.coerceAtLeast(0.0f).coerceAtMost(offsetViewportDefault.x)
        val offsetY = heightRatio.coerceAtLeast(0.0f).coerceAtMost(offsetViewportDefault.y)
        //LOG
        Log.d(TAG, "moveCameraToBounds - padding: $padding, offsetX: $offsetX, offsetY: $offsetY")

        //Move camera by padding offset
        CoroutineScope(Dispatchers.Main.immediate).launch {
            // snapScrollTo jumps without animation, unlike the tween-animated scrollTo in
            // moveCameraToXY.
            mapState.snapScrollTo(
                boundingBoxNorm,
                Offset(offsetX,offsetY)
            )
        }
    }

    /**
     * Does nothing when the point cannot be normalized.
     */
    override fun moveCameraToPoint(center: LatLng, zoom: Float) {
        val normPoint = PointNormalizer.run(center.latitude, center.longitude)
        normPoint ?: return

        moveCameraToXY(normPoint!!.first, normPoint!!.second, zoom)
    }

    /**
     * The fixed id UserLoc is removed first, so repeated calls keep a single location marker.
     */
    override fun showUserLocation(userLocation: Location?, withZoom: Boolean) {
        userLocation ?: return

        // The location time in milliseconds becomes the point's dt string.
        val markerInfo = GpsPointInfo(userLocation.latitude, userLocation.longitude, userLocation.time.toString())
        val marker = MarkerInfo(markerInfo, showInfoWindow = false, iconId = R.drawable.my_location, uniqueId = "UserLoc")

        mapState.removeMarker(marker.uniqueId)
        addMarker(marker)
        if(withZoom)  this.moveCameraToPoint(LatLng(userLocation.latitude, userLocation.longitude))
    }

    /**
     * Replaces everything on the map with one marker per device, orange for the default device and
     * gray for the others, with ids taken from each point's dt.
     */
    override fun showDeviceListLastLocation(paramList: List<LastLocationParams>, autoZoom: Boolean, showInfoWindow: Boolean) {
        val markerInfoList = mutableListOf<MarkerInfo>()
        val pointList = mutableListOf<LatLng>()

        clearAll()
        paramList.forEach { param ->
            val markerIcon =
                if (param.isDefaultDevice) R.drawable.marker_orange else R.drawable.marker_gray
            val markerInfo =
                MarkerInfo(
                    gpsPointInfo = param.gpsPointInfo,
                    showInfoWindow = true,
                    iconId = markerIcon,
                    title = param.deviceName,
                    uniqueId = param.gpsPointInfo.dt
                )

            pointList.add(LatLng(param.gpsPointInfo.lat, param.gpsPointInfo.lon))
            markerInfoList.add(markerInfo)

            addMarker(markerInfo)
        }

        if (autoZoom && pointList.isNotEmpty()) {
            // A single device gets a point zoom, because a box around one point has no size.
            if (pointList.size == 1) {
                moveCameraToPoint(pointList.first())
            } else {
                moveCameraToBounds(pointList, 100)
            }
        }
    }
    override fun closeInfoWindow(){
        selectedMarkerId.value = null
    }

    /**
     * Finds the marker with the same id rule as addMarker and adds it first if it is missing, then
     * either selects it and moves to it or only moves the camera.
     */
    override fun zoomMarker(marker: MarkerInfo,openInfoWindow: Boolean,
                                  moveCameraToPoint: Boolean?) {
        //Zoom Focused Marker
        val markerId = marker.uniqueId.ifBlank { marker.gpsPointInfo.dt }
        var existingMarker = mapState.getMarkerInfo(markerId)
        if (existingMarker == null) {
            addMarker(marker)
            existingMarker = mapState.getMarkerInfo(markerId)
        }

        if (existingMarker != null) {
            // Clears any open popup before a new selection is made.
            closeInfoWindow()

            if (openInfoWindow) {
                moveToMarkerAndOpenMarkerInfoWindow(markerId)
            } else {
                moveCameraToPoint(LatLng(marker.gpsPointInfo.lat, marker.gpsPointInfo.lon))
            }
        }
    }

    /**
     * Animated scroll over zoomoutDurationMS; the scale passed to scrollTo is 6.0 on every call.
     */
    fun moveCameraToXY(x: Double, y: Double, zoom: Float){
        CoroutineScope(Dispatchers.Main.immediate).launch {
            mapState.scrollTo(
                x,
                y,
                6.0, //MAX_SCALE
                tween(durationMillis = zoomoutDurationMS, easing = EaseOutQuart),
            )
        }
    }

    /**
     * Reads the stored marker position, marks that marker selected so its popup shows, and scrolls
     * there; unknown ids are only logged.
     */
    fun moveToMarkerAndOpenMarkerInfoWindow(uniqueId: String) {

        val markerInfo = mapState.getMarkerInfo(uniqueId)
        if (markerInfo != null) {
            selectedMarkerId.value = uniqueId
            moveCameraToXY(markerInfo.x, markerInfo.y, 15f)
        } else {
            Log.w(TAG, "Marker with uniqueId $uniqueId not found")
        }
    }

    /**
     * Removes the marker with the fixed animated id; called before each new animated marker is
     * added.
     */
    override fun removeAnimationMarker() {
        mapState.removeMarker(animatedMarkerID)
    }

    /**
     * Uses uniqueId as is; the dt fallback applied in addMarker is not applied here.
     */
    override fun removeMarker(marker: MarkerInfo) {
        mapState.removeMarker(marker.uniqueId)
    }

}
