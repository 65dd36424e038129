/*
 * Stores a GPS point as the device's location, using the point's timestamp. A null dt throws.
 */
package com.brirotix.motorcycle.business.devices

import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.repository.DatabaseRepository

fun updateLocationForEnglishNotification (repository: DatabaseRepository, device:Device, point: GpsPoint){
    repository.updateDeviceRecLocation(device.id, point, point.dt!!)
}
