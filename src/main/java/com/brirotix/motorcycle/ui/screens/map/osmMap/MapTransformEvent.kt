/*
 * Holds one map transform step: a pan offset and a zoom change.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import androidx.compose.ui.geometry.Offset

data class MapTransformEvent(
    val pan: Offset,
    val zoomChange: Float,
)
