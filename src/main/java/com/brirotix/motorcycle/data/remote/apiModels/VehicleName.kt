/*
 * Pairs a device IMEI with a name, which Gson reads from the key Name.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class VehicleName(
    val imei:String,
    @SerializedName("Name") val name:String
)
