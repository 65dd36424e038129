package com.brirotix.motorcycle.data.remote.apiModels

/**
 * LocalDT, Speed and ACC may be null; StopTime, Lat and Lon are always present.
 */
data class PointInfo(val LocalDT: String?, val StopTime : Int, val Lat: Float, val Lon: Float, val Speed: Float?, val ACC: Boolean?)
