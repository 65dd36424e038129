package com.brirotix.motorcycle.ui.screens.map.osmMap

import androidx.lifecycle.ViewModel
import ovh.plrapps.mapcompose.ui.state.MapState

/**
 * The OSM map's view model: one map state, 20 zoom levels of 256-px tiles, whose tile layer is
 * OsmTileStreamProvider.
 */
class OsmVM : ViewModel() {
    val state = MapState(20, 256 shl 19, 256 shl 19).apply {
        addLayer(OsmTileStreamProvider)
    }
}
