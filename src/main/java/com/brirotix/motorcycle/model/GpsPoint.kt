/*
 * Holds one GPS fix: coordinates, timestamp text, and an optional speed, stop time and ACC status.
 */
package com.brirotix.motorcycle.model

data class GpsPoint(
        var lat: Double,
        var lon: Double,
        var dateTime: String,
        var speed: Int?,
        var stopTime: Int?,
        var acc: AccStatus?
)
