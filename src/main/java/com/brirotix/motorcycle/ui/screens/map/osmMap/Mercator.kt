/*
 * Converts between latitude/longitude and pixels of a 256-pixel Mercator world centred on (128,
 * 128), and from pixels to tiles. getTileBounds normalizes a tile, then passes both corners
 * through fromPointToLatLng, the inverse of fromLatLngToPoint.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

object Mercator {
    // Constants for tiles
    private val ORIGIN = Point(128.0, 128.0)
    private val PIXEL_PER_LON_DEGREE = 256.0 / 360.0
    private val PIXEL_PER_LON_RADIAN = 256.0 / (2 * Math.PI)

    // Convert from Latitude to Pixel Coords
    fun fromLatLngToPoint(latLng: LatLng): Point {
        // Truncating to 0.9999 effectively limits latitude to 89.189.
        val siny = min(
            max(sin(Math.PI / 180 * latLng.lat), -0.9999),
            0.9999
        )

        // The negative radian factor puts north at smaller y, and latitude 0, longitude 0 gives
        // (128, 128).
        return Point(
            ORIGIN.x + latLng.lng * PIXEL_PER_LON_DEGREE,
            ORIGIN.y + 0.5 * ln((1 + siny) / (1 - siny)) * -PIXEL_PER_LON_RADIAN
        )
    }

    fun fromPointToLatLng(point: Point): LatLng {
        val lon = (point.x - ORIGIN.x) / PIXEL_PER_LON_DEGREE
        val lat =
            atan(exp((point.y - ORIGIN.y) / -PIXEL_PER_LON_RADIAN)) * 2 - Math.PI / 2
        return LatLng(lat / (Math.PI / 180), lon)
    }

    fun getTileAtLatLng(latLng: LatLng, zoom: Int): Tile {
        // Tile size in world pixels: 256 at zoom 0 (one tile), 128 at zoom 1, so (128, 128) lands
        // in tile (1, 1).
        val tileSize = 256.0 / 2.0.pow(zoom)
        val pixelCoordinate = fromLatLngToPoint(latLng)
        val tileX = floor(pixelCoordinate.x / tileSize).toInt()
        val tileY = floor(pixelCoordinate.y / tileSize).toInt()

        return Tile(tileX, tileY, zoom)
    }

    fun getTileBounds(tile: Tile): TileBounds {
        val normTile = normalizeTile(tile)
        val tileSize = 256.0 / 2.0.pow(normTile.z)

        // SW is the left and bottom edge (larger y), NE the right and top edge.
        val pySW = Point(normTile.x * tileSize, normTile.y * tileSize + tileSize)
        val pyNE = Point(normTile.x * tileSize + tileSize, normTile.y * tileSize)

        return TileBounds(fromPointToLatLng(pySW), fromPointToLatLng(pyNE))
    }

    fun normalizeTile(tile: Tile): Tile {
        // The double modulo wraps indices: x = −1 at z = 2 gives (−1 % 4 + 4) % 4 = 3.
        val tilesPerSide = 2.0.pow(tile.z)
        return Tile(
            ((tile.x.toDouble() % tilesPerSide + tilesPerSide) % tilesPerSide).toInt(),
            ((tile.y.toDouble() % tilesPerSide + tilesPerSide) % tilesPerSide).toInt(),
            tile.z
        )
    }
}
