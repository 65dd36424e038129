package com.brirotix.motorcycle.ui.screens.map.osmMap

/**
 * Whose tiles the OSM map screen reads.
 */
enum class MapRef { OSM, Google }
