package com.brirotix.motorcycle.ui.screens.map.googleMap

/**
 * Distinct prefixes, so marker ids of different kinds never collide.
 */
private const val USER_LOCATION_MARKER_ID_PREFIX = "UL"
private const val ANIM_MARKER_ID_PREFIX = "ANM"
private const val TEMP_MARKER_ID_PREFIX = "TEMP"
