package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Unlike PointInfo, LocalDT is non-null here; only Speed and ACC may be null.
 */
data class PointInfoByTracker(val IMEI: String, val AnswerStatus: Int, val LocalDT: String, val Lat: Float, val Lon: Float, val Speed: Float?, val ACC: Boolean?)
