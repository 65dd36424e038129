package com.brirotix.motorcycle.data.remote.apiModels

/** Start Params */
data class ConfigStartParams(
    val deviceNumber: String,
    val deviceTypeID: Int,
    val vehicleName: String
)
