package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Both date bounds are plain strings and either may be null.
 */
data class GetPathReportParams(
    val imei: String,
    val fromDT: String?,
    val toDT: String?,
)
