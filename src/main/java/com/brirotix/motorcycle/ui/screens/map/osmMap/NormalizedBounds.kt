/*
 * A rectangle in normalized coordinates; width and height are recomputed from its corners on each
 * read.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

data class NormalizedBounds(
    val minX: Double,
    val minY: Double,
    val maxX: Double,
    val maxY: Double,
) {
    val width: Double
        get() = maxX - minX
    val height: Double
        get() = maxY - minY
}
