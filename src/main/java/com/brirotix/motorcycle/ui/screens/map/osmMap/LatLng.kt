package com.brirotix.motorcycle.ui.screens.map.osmMap

/**
 * A geographic point in degrees, for the tile projections of this package.
 */
data class LatLng(val lat: Double, val lng: Double)
