// Stand-in for MapCompose (ovh.plrapps:mapcompose), which no registry here serves: the called
// members only. Markers, paths, camera moves and gesture switches of a MapState; coordinates are
// normalised to 0..1 over the full map.
package ovh.plrapps.mapcompose.api

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import kotlin.math.abs
import kotlin.math.max
import ovh.plrapps.mapcompose.ui.state.MapState

data class BoundingBox(val xLeft: Double, val yTop: Double, val xRight: Double, val yBottom: Double)

class MarkerInfo(val id: String, val x: Double, val y: Double)

class PathData(val points: List<Pair<Double, Double>>)

class PathDataBuilder internal constructor() {
    private val points = mutableListOf<Pair<Double, Double>>()
    fun addPoint(x: Double, y: Double): PathDataBuilder = apply { points.add(x to y) }
    /** Null while fewer than two points make no path. */
    fun build(): PathData? = if (points.size < 2) null else PathData(points.toList())
}

fun MapState.addMarker(id: String, x: Double, y: Double, clickable: Boolean = true, c: @Composable () -> Unit) {
    markers[id] = MapState.Marker(id, x, y, clickable, c)
}

fun MapState.getMarkerInfo(id: String): MarkerInfo? = markers[id]?.let { MarkerInfo(it.id, it.x, it.y) }

fun MapState.removeMarker(id: String): Boolean = markers.remove(id) != null

fun MapState.removeAllMarkers() = markers.clear()

fun MapState.makePathDataBuilder(): PathDataBuilder = PathDataBuilder()

fun MapState.addPath(id: String, pathData: PathData, width: Dp, color: Color? = null) {
    paths[id] = MapState.Path(id, pathData, width, color)
}

fun MapState.removeAllPaths() = paths.clear()

fun MapState.enableZooming() { zoomEnabled.value = true }
fun MapState.enableScrolling() { scrollEnabled.value = true }
fun MapState.enableFlingZoom() { flingZoomEnabled.value = true }
fun MapState.disableFlingZoom() { flingZoomEnabled.value = false }
fun MapState.disableGestures() {
    zoomEnabled.value = false
    scrollEnabled.value = false
}

/** Centres on (x, y) at the given scale; the stand-in moves at once. */
suspend fun MapState.scrollTo(x: Double, y: Double, destScale: Double, animationSpec: AnimationSpec<Float>) {
    centroidX.value = x
    centroidY.value = y
    scale.value = destScale
}

/** Shows the whole box with a padding given as a fraction of the viewport. */
suspend fun MapState.scrollTo(area: BoundingBox, padding: Offset = Offset.Zero) = snapScrollTo(area, padding)

suspend fun MapState.snapScrollTo(area: BoundingBox, padding: Offset = Offset.Zero) {
    centroidX.value = (area.xLeft + area.xRight) / 2
    centroidY.value = (area.yTop + area.yBottom) / 2
    val span = max(abs(area.xRight - area.xLeft) * (1 + 2 * padding.x), abs(area.yBottom - area.yTop) * (1 + 2 * padding.y))
    scale.value = if (span > 0) 1.0 / span else scale.value
}
