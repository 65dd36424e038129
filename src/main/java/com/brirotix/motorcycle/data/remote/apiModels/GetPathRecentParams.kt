package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

// GetPathRecent params
data class GetPathRecentParams(
    @SerializedName("imei") val IMEI: String,
    @SerializedName("minutes") val haveMinutes: Int
)
