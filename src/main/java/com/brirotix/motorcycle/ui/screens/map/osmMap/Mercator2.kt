package com.brirotix.motorcycle.ui.screens.map.osmMap

/*
* GoogleMercatorProjection
 *
 */
class Mercator2 {

    /*
    * Return the Google satellite-hybrid tile URL for the tile that contains a given latlong at the given zoom. */
    fun latlongToUrl(latlongDegs: DoubleArray, zoom: Int): String {
        val (x, y) = latlongToTile(latlongDegs, zoom)
        return "http://mt1.google.com/vt/lyrs=y&x=$x&y=$y&z=$zoom"
    }

    companion object {
        // latlongDegs = {lat, long}
        fun latlongToTile(latlongDegs: DoubleArray, zoom: Int): Pair<Int, Int> {
            // Tiles per side at this zoom: 2^zoom.
            val f = Math.pow(2.0, zoom.toDouble())
            val lat = Math.toRadians(latlongDegs[0])
            val x = (latlongDegs[1] + 180.0) / 360.0 * f
            val y =
                (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) * f / 2.0

            // toInt truncates toward zero; at zoom 1, (0, 0) gives tile (1, 1).
            return x.toInt() to y.toInt()
        }
    }
}
