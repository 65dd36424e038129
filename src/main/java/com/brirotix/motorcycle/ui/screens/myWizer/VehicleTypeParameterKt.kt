/*
 * Maps a VehicleType to the label and image the vehicle picker shows. The JvmName annotation fixes
 * the JVM class holding this top-level function as VehicleTypeParameterKt. The label is read from
 * the passed Context, so it is localized at call time.
 */
@file:JvmName("VehicleTypeParameterKt")

package com.brirotix.motorcycle.ui.screens.myWizer

import android.annotation.SuppressLint
import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.data.remote.apiModels.VehicleType

@SuppressLint("LocalContextGetResourceValueCall")
fun createVehicleTypeParameter(type: VehicleType, context: Context): VehicleTypeParameter {
    // The when is the returned expression, so the compiler requires a branch for every VehicleType
    // case, and a new case means a new branch here; for example, Kamion yields the truck string
    // and R.drawable.truck.
    return when (type) {
        VehicleType.Savari -> VehicleTypeParameter(
            name = context.getString(R.string.sedan),
            type = VehicleType.Savari,
            imageId = R.drawable.sedan
        )
        VehicleType.Vanet -> VehicleTypeParameter(
            name = context.getString(R.string.vanet),
            type = VehicleType.Vanet,
            imageId = R.drawable.vanet
        )
        VehicleType.MotorCyclet -> VehicleTypeParameter(
            name = context.getString(R.string.motorcycle),
            type = VehicleType.MotorCyclet,
            imageId = R.drawable.motorcycle
        )
        VehicleType.Kamionet -> VehicleTypeParameter(
            name = context.getString(R.string.miniTruck),
            type = VehicleType.Kamionet,
            imageId = R.drawable.mini_truck
        )
        VehicleType.Kamion -> VehicleTypeParameter(
            name = context.getString(R.string.truck),
            type = VehicleType.Kamion,
            imageId = R.drawable.truck
        )
    }
}
