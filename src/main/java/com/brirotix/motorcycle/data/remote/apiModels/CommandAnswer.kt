/*
 * Gson model of a command reply: a status code and optional position, speed and battery values.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

/**
 * IMEI and GPSDateTime have no SerializedName, so their exact property names are the JSON keys.
 */
data class CommandAnswer(
    @SerializedName("AnswerStatus") val answerStatus: Int,
    @SerializedName("Response") val response : String?,
    val IMEI: String?,
    @SerializedName("Lat") val lat: Double?,
    @SerializedName("Lon") val lon: Double?,
    @SerializedName("Speed") val speed: Double?,
    val GPSDateTime: String?,
    @SerializedName("BatteryPercent") val batteryPercent: Int?
)
