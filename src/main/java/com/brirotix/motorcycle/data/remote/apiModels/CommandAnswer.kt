package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Only AnswerStatus is non-null; every other field may be absent.
 */
data class CommandAnswer(
    val AnswerStatus: Int,
    val Response : String?,
    val IMEI: String?,
    val Lat: Double?,
    val Lon: Double?,
    val Speed: Double?,
    val GPSDateTime: String?,
    val BatteryPercent: Int?
)
