/*
 * Checks two methods of an OSM map component built on a fresh OsmVM, using one list of five route
 * points. routeReport turns the points into markers whose icons depend on the over-speed and stop
 * filters. animateRouteReport steps through those markers and reports each index it reaches.
 */
package com.brirotix.motorcycle.ui.screens.map

import android.location.Location
import androidx.test.core.app.ApplicationProvider
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.ui.screens.map.osmMap.OsmMapComponent
import com.brirotix.motorcycle.ui.screens.map.osmMap.OsmVM
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RouteReportMapTest {
    private val map = OsmMapComponent(Location("test"), ApplicationProvider.getApplicationContext(), OsmVM())
    private val points = listOf(
        GpsPointInfo(35.70, 51.40, "1404/07/01 10:00:00", speed = 90),
        GpsPointInfo(35.71, 51.41, "1404/07/01 10:01:00", speed = 95),
        GpsPointInfo(35.72, 51.42, "1404/07/01 10:02:00", speed = 0, stopTime = 30),
        GpsPointInfo(35.73, 51.43, "1404/07/01 10:03:00", speed = 20),
        GpsPointInfo(35.74, 51.44, "1404/07/01 10:04:00", speed = 100, stopTime = 40),
    )

    @Test
    fun routePointsGetStartEndParkAndOverSpeedMarkersInThatPrecedence() {
        // With overSpeed 90 and stopDuration 30, the second point (speed 95) is over-speed and the
        // third (stopTime 30) is a park, so a stop equal to the limit counts. The last point has
        // speed 100 and stopTime 40 but still gets the end icon, so the ends outrank both filters.
        val markers = map.routeReport("Bike", points, overSpeed = 90, stopDuration = 30)
        assertEquals(
            listOf(R.drawable.marker_start, R.drawable.marker_overspeed, R.drawable.marker_park,
                R.drawable.marker_gray, R.drawable.marker_end),
            markers.map { it.iconId }
        )
        // Without filters only the ends are marked.
        assertEquals(R.drawable.marker_gray, map.routeReport("Bike", points, null, null)[1].iconId)
    }

    @Test
    fun playerStepsThroughThePointsFromTheGivenIndex() = runBlocking {
        val markers = map.routeReport("Bike", points, null, null)
        val reached = mutableListOf<Int>()
        // Starting from index 2 with five markers, the callback gives 3, 4 and 5. join waits for
        // the returned job, so every call has been recorded before the assertion.
        map.animateRouteReport("Bike", markers, 2, MutableStateFlow(false), MutableStateFlow(1L), this) { index, _ ->
            reached.add(index)
        }.join()
        assertEquals(listOf(3, 4, 5), reached)
    }
}
