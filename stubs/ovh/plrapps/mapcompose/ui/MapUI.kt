// Stand-in for MapCompose (ovh.plrapps:mapcompose), which no registry here serves: the called
// members only. Draws a MapState's paths and markers around its centre at its scale; tiles are
// not rendered.
package ovh.plrapps.mapcompose.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import ovh.plrapps.mapcompose.ui.state.MapState

@Composable
fun MapUI(modifier: Modifier = Modifier, state: MapState) {
    BoxWithConstraints(modifier) {
        val w = with(LocalDensity.current) { maxWidth.toPx() }
        val h = with(LocalDensity.current) { maxHeight.toPx() }
        val side = maxOf(w, h)
        fun toScreen(x: Double, y: Double) = Offset(
            (w / 2 + (x - state.centroidX.value) * state.scale.value * side).toFloat(),
            (h / 2 + (y - state.centroidY.value) * state.scale.value * side).toFloat()
        )
        Canvas(Modifier.fillMaxSize()) {
            for (path in state.paths.values) {
                val points = path.data.points.map { toScreen(it.first, it.second) }
                for (i in 1 until points.size) {
                    drawLine(path.color ?: Color.Blue, points[i - 1], points[i], path.width.toPx())
                }
            }
        }
        for (marker in state.markers.values) {
            val p = toScreen(marker.x, marker.y)
            // Here the marker's top-left corner lands on its point, while MapCompose by default
            // centres a marker horizontally just above its point.
            Box(Modifier.offset { IntOffset(p.x.roundToInt(), p.y.roundToInt()) }) { marker.content() }
        }
    }
}
