/*
 * Holds one GPS point: latitude, longitude and a dt string, plus optional speed, accStatus,
 * stopTime and mileage, all null by default.
 */
package com.brirotix.motorcycle.ui.screens.map

import com.brirotix.motorcycle.data.db.entities.AccStatus

data class GpsPointInfo(
	var lat: Double,
	var lon: Double,
	var dt: String,
	var speed: Int? = null,
	var accStatus: AccStatus? =null,
	var stopTime: Int?=null,
	var mileage: Int?=null,
)
