/*
 * Projects a latitude and longitude onto a plane, then scales both axes into 0..1 using the same
 * fixed extent X0. Out-of-range input returns null.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import kotlin.math.absoluteValue
import kotlin.math.sin

class PointNormalizer {
    companion object {
        private const val X0 = -2.0037508342789248E7

        fun run(lat: Double, lon: Double): Pair<Double, Double>? {
            val (x, y) = doProjection(lat, lon) ?: return null

            println("projected: X=$x , Y=$y")

            // Normalize to 0..1
            val normalizedX = normalize(x, X0, -X0)
            // The bounds are swapped for y, so a larger y gives a smaller value. Lat 0 and lon 0
            // give x=0.5 and y=0.5.
            val normalizedY = normalize(y, -X0, X0)

            println("normalized: x=$normalizedX , y=$normalizedY")
            return Pair(normalizedX, normalizedY)
        }

        private fun doProjection(lat: Double, lon: Double): Pair<Double, Double>? {
            // Rejects latitudes beyond ±90 and longitudes beyond ±180, and run then returns null
            // as well.
            if (lat.absoluteValue > 90.0 || lon.absoluteValue > 180.0) return null
            val latRad = lat * 0.017453292519943295
            val x = lon * 0.017453292519943295 * 6378137.0
            val y = 3189068.5 * kotlin.math.ln((1.0 + sin(latRad)) / (1.0 - sin(latRad)))
            return Pair(x, y)
        }

        private fun normalize(t: Double, min: Double, max: Double): Double {
            return (t - min) / (max - min)
        }
    }
}
