// Stand-in for MapCompose (ovh.plrapps:mapcompose), which no registry here serves: the called
// members only. The state of one map: its tile layers, markers, paths, the visible centre and
// scale (all coordinates normalised to 0..1 over the full map) and which gestures are on.
package ovh.plrapps.mapcompose.ui.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import ovh.plrapps.mapcompose.api.PathData
import ovh.plrapps.mapcompose.core.TileStreamProvider

class MapState(val levelCount: Int, val fullWidth: Int, val fullHeight: Int) {
    class Marker(val id: String, val x: Double, val y: Double, val clickable: Boolean, val content: @Composable () -> Unit)
    class Path(val id: String, val data: PathData, val width: Dp, val color: Color?)

    internal val layers = mutableStateListOf<TileStreamProvider>()
    internal val markers = mutableStateMapOf<String, Marker>()
    internal val paths = mutableStateMapOf<String, Path>()
    internal val centroidX = mutableStateOf(0.5)
    internal val centroidY = mutableStateOf(0.5)
    internal val scale = mutableStateOf(1.0)
    internal val scrollEnabled = mutableStateOf(true)
    internal val zoomEnabled = mutableStateOf(true)
    internal val flingZoomEnabled = mutableStateOf(true)

    fun addLayer(tileStreamProvider: TileStreamProvider) {
        layers.add(tileStreamProvider)
    }
}
