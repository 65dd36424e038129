/*
 * Gets the device's last known location when location permission is granted, and otherwise asks
 * the user for permission. When permission is held, it reads the fused provider's last location
 * and passes it to onLocation. If permission is not granted, this call only launches the request
 * and does not fetch a location afterwards.
 */
package com.brirotix.motorcycle.ui.screens.map.osmMap

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.android.gms.location.LocationServices

@OptIn(ExperimentalPermissionsApi::class)
internal fun handleLocationPermission(
    permissionState: PermissionState,
    context: Context,
    onLocation: (Location) -> Unit
) {
    if (permissionState.status.isGranted) {
        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        // Checks the fine and the coarse permission directly, and either one is enough.
        if (
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location != null) {
                        onLocation(location)
                    }
                }
        }
    } else {
        permissionState.launchPermissionRequest()
    }
}
