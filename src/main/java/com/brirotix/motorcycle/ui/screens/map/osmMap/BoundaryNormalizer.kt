/*
 * Helpers for sizing a map to a region: a scale that fits normalized bounds to the screen, the
 * longitude/latitude box around a list of points, and fixed normalized bounds built from two
 * corners through PointNormalizer.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import android.content.Context
import android.util.Log

import com.google.android.gms.maps.model.LatLng
import com.brirotix.motorcycle.util.GeneralUtils

import ovh.plrapps.mapcompose.api.BoundingBox

/**
 * Fits the relatively wider side: bounds 0.2 by 0.1 (ratio 2) against a screen ratio of 0.5 give 1
 * / 0.2 = 5, so the width spans one unit.
 */
fun calculateScaleForBounds(
    context: Context,
    bounds: NormalizedBounds
) = if (bounds.width / bounds.height > GeneralUtils.screenAspectRatio(context))
    1f / bounds.width
else
    1f / bounds.height

fun List<LatLng>.getBounds(): BoundingBox? = if (isEmpty()) {
    null
} else {
    Log.d("BoundaryNormalizer", "******************************************************")
    // x tracks longitude and y latitude; starting at opposite extremes lets the first point set
    // all four.
    var xMin = Double.MAX_VALUE
    var xMax = -Double.MAX_VALUE
    var yMin = Double.MAX_VALUE
    var yMax = -Double.MAX_VALUE
    this.forEach {
        val (lat, lon) = it.latitude to it.longitude
        Log.d("BoundaryNormalizer", "getBounds => lat: $lat, lon: $lon")
        if (lon < xMin) xMin = lon
        if (lon > xMax) xMax = lon
        if (lat < yMin) yMin = lat
        if (lat > yMax) yMax = lat
    }
    Log.d(
        "BoundaryNormalizer",
        "getBounds => minX: $xMin, maxX: $xMax, minY: $yMin, maxY: $yMax"
    )
    BoundingBox(xMin, yMin, xMax, yMax)
}

// Define the geographic boundary of Iran
fun getIranBoundingBoxNormalized(): NormalizedBounds {
    val topLeft = LatLon(25.08, 44.03)
    val bottomRight = LatLon(39.78, 63.33)

    // The !! below throws if either run result is null.
    val normalizedTopLeft = PointNormalizer.run(topLeft.lat, topLeft.lon)
    val normalizedBottomRight = PointNormalizer.run(bottomRight.lat, bottomRight.lon)

    val iranNormalizedBounds = NormalizedBounds(
        minX = normalizedTopLeft!!.first,
        minY = normalizedBottomRight!!.second,
        maxX = normalizedBottomRight.first,
        maxY = normalizedTopLeft.second
    )

    return iranNormalizedBounds
}
