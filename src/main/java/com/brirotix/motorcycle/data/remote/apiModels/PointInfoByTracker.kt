/*
 * One tracker's position reply decoded by Gson; IMEI and ACC keep their property names as JSON
 * keys.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class PointInfoByTracker(val IMEI: String, @SerializedName("AnswerStatus") val answerStatus: Int, @SerializedName("LocalDT") val localDT: String, @SerializedName("Lat") val lat: Float, @SerializedName("Lon") val lon: Float, @SerializedName("Speed") val speed: Float?, val ACC: Boolean?)
