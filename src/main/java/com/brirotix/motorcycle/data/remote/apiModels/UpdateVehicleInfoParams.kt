package com.brirotix.motorcycle.data.remote.apiModels

/**
 * VehicleType carries the raw enum value; VehicleType.from maps it back and gives null for unknown
 * numbers.
 */
data class UpdateVehicleInfoParams(
    val imei : String,
    val VehicleName : String,
    val VehicleType : Int,
)
