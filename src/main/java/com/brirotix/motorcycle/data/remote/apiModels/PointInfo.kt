/*
 * One track point that Gson decodes from capitalized JSON keys.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

/**
 * ACC carries no SerializedName, so Gson reads it under its own name.
 */
data class PointInfo(@SerializedName("LocalDT") val localDT: String?, @SerializedName("StopTime") val stopTime : Int, @SerializedName("Lat") val lat: Float, @SerializedName("Lon") val lon: Float, @SerializedName("Speed") val speed: Float?, val ACC: Boolean?)
