/*
 * Writes the given device through the repository unchanged.
 */
package com.brirotix.motorcycle.business.devices

import com.brirotix.motorcycle.repository.DatabaseRepository

fun updateDeviceForEnglishNotification(repository: DatabaseRepository, device: Device) {
    repository.updateDevice(device)
}
