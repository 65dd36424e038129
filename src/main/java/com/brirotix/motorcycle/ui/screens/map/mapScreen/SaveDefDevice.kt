/*
 * Passes the given device to the database view model's updateDevice and returns once that call
 * returns.
 */
package com.brirotix.motorcycle.ui.screens.map.mapScreen

import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

suspend fun saveDefDevice(
    databaseViewModel: DatabaseViewModel,
    it: Device
) {
    databaseViewModel.updateDevice(it)
}
