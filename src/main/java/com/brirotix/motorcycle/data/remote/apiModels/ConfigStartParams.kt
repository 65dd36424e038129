package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

/** Start Params */
data class ConfigStartParams(
    @SerializedName("deviceNumber") val SN: String,
    val deviceTypeID: Int,
    val vehicleName: String
)
