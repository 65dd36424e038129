/*
 * Maps longitude and latitude onto a unit Web Mercator square, with x growing east from −180° and
 * y growing south from the top edge.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import kotlin.math.ln

class GpsNormalizer {
    companion object {
        fun toNormalizedPoint(latLon: LatLon): NormalizedPoint {
            val normalizedX = lonToNormalizedX(latLon.lon)
            val normalizedY = latToNormalizedY(latLon.lat)
            return NormalizedPoint(normalizedX, normalizedY)
        }

        fun lonToNormalizedX(lon: Double): Double {
            return (lon + 180.0) / 360.0
        }

        fun latToNormalizedY(lat: Double): Double {
            val latRad = Math.toRadians(lat)
            val mercN = ln(Math.tan((latRad / 2) + (Math.PI / 4)))
            // The equator gives 0.5; about 85.05° north gives 0, and higher latitudes fall below
            // 0.
            return (1 - (mercN / Math.PI)) / 2
        }

        fun normalizePoints(points: List<LatLon>): List<NormalizedPoint> {
            return points.map { toNormalizedPoint(it) }
        }
    }
}
