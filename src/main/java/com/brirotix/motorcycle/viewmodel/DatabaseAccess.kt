/*
 * Declares a contract to seed, add, replace and remove Device records by their Long id, plus a
 * suspending update of one device's last GpsPoint.
 */
package com.brirotix.motorcycle.viewmodel

import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.devices.Device

interface DatabaseAccess {
    //Support functions
    fun initAllDevices(devices: List<Device>)
    fun addDevice(newDevice: Device)
    fun removeDevice(deviceId: Long)
    fun updateDevice(deviceId: Long, updateDevice: Device)
    fun removeAllDevices()

    // To update database
    suspend fun updateLastLoc(deviceId:Long, newGpsPoint: GpsPoint)
}
