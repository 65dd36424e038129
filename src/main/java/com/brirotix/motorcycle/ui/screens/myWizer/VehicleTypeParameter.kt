/*
 * Bundles a vehicle type with its display label and drawable resource id.
 */
package com.brirotix.motorcycle.ui.screens.myWizer

import com.brirotix.motorcycle.data.remote.apiModels.VehicleType

data class VehicleTypeParameter(
    var name: String,
    var type: VehicleType,
    var imageId: Int,
)
