/*
 * Acts as a flow collector that passes each map transform event to a callback as its pan offset
 * and zoom change.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.FlowCollector

internal class OsmMapTransformCollector(
    private val onMapTransform: (Offset, Float) -> Unit
) : FlowCollector<MapTransformEvent> {
    override suspend fun emit(value: MapTransformEvent) {
        onMapTransform(value.pan, value.zoomChange)
    }
}
