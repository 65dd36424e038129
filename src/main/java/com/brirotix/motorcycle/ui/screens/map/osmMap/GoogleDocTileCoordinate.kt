/*
 * Projects a lat/lng onto a 256-unit Mercator square and picks the tile containing it at a zoom.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class GoogleDocTileCoordinate {
    companion object {
        const val TILE_SIZE = 256

        fun fromLatLngToPoint(latLng: LatLng): Point {
            // The angle equals latRad/2 + π/4, so the equator gives tan = 1 and y = 128.
            val mercatorY = -ln(tan((latLng.lat / 360 + 0.25) * Math.PI))
            return Point(
                (latLng.lng / 360 + 0.5) * TILE_SIZE,
                (mercatorY / Math.PI + 1) * (TILE_SIZE / 2)
            )
        }

        /*
         Given a lat/lng and a zoom level, return a map tile coordinate (ala Google Maps)
         */
        fun fromLatLngToTileCoord(
            latLng: LatLng,
            zoom: Int
        ): Tile {

            val worldCoord: Point = fromLatLngToPoint(latLng)

            val scale = 2.0.pow(zoom)

            // Longitude 0 gives x = 128; at zoom 1 that is 256 / 256, so tile 1.
            val tx = floor((worldCoord.x * scale) / TILE_SIZE).toInt()
            val ty =
                floor((worldCoord.y * scale) / TILE_SIZE).toInt()

            return Tile(tx, ty, zoom)
        }
    }
}
