package com.brirotix.motorcycle.ui.screens.map.osmMap

/**
 * A geographic point in degrees.
 */
data class LatLon(val lat: Double, val lon: Double)
