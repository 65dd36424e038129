/*
 * Wraps a GPS point with the icon, size, title and info-window settings for one marker.
 */
package com.brirotix.motorcycle.ui.screens.map

import kotlin.random.Random

data class MarkerInfo(
	var gpsPointInfo: GpsPointInfo,
	var showInfoWindow: Boolean,
	var iconId:Int,
	var iconHeight:Int?=null,
	var iconWidth: Int?=null,
	var title: String? = null,
	var uniqueId: String = Random.nextInt(0, Int.MAX_VALUE).toString()
)
