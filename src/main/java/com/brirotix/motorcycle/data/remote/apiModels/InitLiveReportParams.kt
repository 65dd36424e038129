package com.brirotix.motorcycle.data.remote.apiModels

/**
 * The interval is a plain Int with no unit or range check.
 */
data class InitLiveReportParams(
    val imei: String,
    val interval: Int,
)
