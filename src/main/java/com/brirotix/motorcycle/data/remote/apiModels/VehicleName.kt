package com.brirotix.motorcycle.data.remote.apiModels

/**
 * Pairs an imei with its Name; neither is checked for blank values.
 */
data class VehicleName(
    val imei:String,
    val Name:String
)
