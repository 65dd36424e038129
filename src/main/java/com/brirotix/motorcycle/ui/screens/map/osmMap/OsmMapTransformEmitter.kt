/*
 * Holds one pan and zoom change, and on emit pushes them into a shared flow as an event without
 * suspending.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.flow.MutableSharedFlow

internal class OsmMapTransformEmitter(
    private val transformFlow: MutableSharedFlow<MapTransformEvent>,
    private val pan: Offset,
    private val zoomChange: Float
) {
    fun emit() {
        transformFlow.tryEmit(MapTransformEvent(pan, zoomChange))
    }
}
