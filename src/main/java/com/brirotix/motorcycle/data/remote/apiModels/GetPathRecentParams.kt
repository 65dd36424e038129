package com.brirotix.motorcycle.data.remote.apiModels

// GetPathRecent params
data class GetPathRecentParams(
    val imei: String,
    val minutes: Int
)
