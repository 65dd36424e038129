package com.brirotix.motorcycle.ui.screens.map.osmMap

/**
 * A map tile: column x, row y at zoom level z.
 */
data class Tile(val x: Int, val y: Int, val z: Int)
