/*
 * Defines what a map backend must provide: a composable MapView plus camera moves, polylines,
 * markers, info windows and drawing of device locations and reports, all left to subclasses. The
 * only state held here is the constructor location and the zoom-gesture flow. routeReport returns
 * a nullable MarkerInfo list of the same type that animateRouteReport takes as markerInfoList, and
 * animateRouteReport returns a Job that its caller holds.
 */
package com.brirotix.motorcycle.ui.screens.map

import android.location.Location
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class BaseMap(var location: Location) {
    /**
     * Starts as true. Because the property is a var, anything collecting an earlier flow stops
     * seeing updates once a new flow is assigned here.
     */
    var zoomGestureIsEnabled = MutableStateFlow(true)

    @Composable
    abstract fun MapView(modifier: Modifier)
    abstract fun showUserLocation(userLocation: Location?, withZoom: Boolean)
    abstract fun moveCameraToPoint(point: LatLng,zoom: Float=15f)
    abstract fun moveCameraToBounds(points: List<LatLng>,padding: Int=300)
    abstract fun drawPolyline(points: List<LatLng>)
    abstract fun addMarker(markerInfo: MarkerInfo)
    abstract fun removeMarker(marker: MarkerInfo)
    abstract fun addAnimationMarker(markerInfo: MarkerInfo)
    abstract fun removeAnimationMarker()
    abstract fun closeInfoWindow()
    abstract fun clearAll()
    abstract fun clearMarkers()
    /**
     * moveCameraToPoint defaults to null, which gives a third state besides true and false.
     */
    abstract fun zoomMarker(marker: MarkerInfo,openInfoWindow: Boolean,moveCameraToPoint: Boolean?=null)
    abstract fun liveReport(deviceName: String,gpsPointList: List<GpsPointInfo>,isPrimaryPoint: Boolean)
    abstract fun routeReport(deviceName: String,gpsPointList: List<GpsPointInfo>,overSpeed: Int?,stopDuration: Int?): List<MarkerInfo>?
    abstract fun animateRouteReport(deviceName: String,markerInfoList: List<MarkerInfo>?,
                                    startIndex: Int,stop: StateFlow<Boolean>,
                                    timeIntervalMsFlow: StateFlow<Long>,scope: CoroutineScope,onProgressIndexChanged:(Int,MarkerInfo)->Unit):Job
    abstract fun showDeviceListLastLocation(paramList: List<LastLocationParams>,autoZoom:Boolean,showInfoWindow: Boolean)
}
