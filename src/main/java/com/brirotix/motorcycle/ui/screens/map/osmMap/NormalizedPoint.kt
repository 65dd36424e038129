/*
 * An x/y pair in normalized map coordinates.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

data class NormalizedPoint(
    val x: Double,
    val y: Double,
)
