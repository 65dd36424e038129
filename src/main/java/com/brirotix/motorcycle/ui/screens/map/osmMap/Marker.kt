/*
 * A map marker at a latitude/longitude with an id, title and drawable icon, marked stable for
 * Compose.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Stable

@Stable
data class Marker(
    val id: Int,
    val lat: Double,
    val lon: Double,
    val title: String,
    @DrawableRes
    val iconRes: Int,
)
