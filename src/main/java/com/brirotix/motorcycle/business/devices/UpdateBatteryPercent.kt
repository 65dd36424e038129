/*
 * Parses energyValue as an integer battery percent and saves the device.
 */
package com.brirotix.motorcycle.business.devices

import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

suspend fun updateBatteryPercent(device: Device, energyValue: String, databaseViewModel: DatabaseViewModel) {
    // toInt throws NumberFormatException for non-integer text such as "85%".
    device.batteryPercent = energyValue.toInt()
    databaseViewModel.updateDevice(device)
}
