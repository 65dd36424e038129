/*
 * Pairs a device name and its default-device flag with that device's latest GPS point.
 */
package com.brirotix.motorcycle.ui.screens.map

data class LastLocationParams(
	var deviceName: String,
	var isDefaultDevice: Boolean,
	var gpsPointInfo: GpsPointInfo
)
