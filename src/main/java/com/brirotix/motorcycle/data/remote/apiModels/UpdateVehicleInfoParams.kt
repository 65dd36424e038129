/*
 * Carries a vehicle's IMEI, name and type ID; Gson writes vehicleTypeID under the key VehicleType.
 */
package com.brirotix.motorcycle.data.remote.apiModels

import com.google.gson.annotations.SerializedName

data class UpdateVehicleInfoParams(
    @SerializedName("imei") val IMEI : String,
    @SerializedName("VehicleName") val vehicleName : String,
    @SerializedName("VehicleType") val vehicleTypeID : Int,
)
