/*
 * Data class holding two LatLng values, sw and ne, with no logic.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

data class TileBounds(
    val sw: LatLng,
    val ne: LatLng
)
