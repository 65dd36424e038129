/*
 * Abstract Device subtype that hands its device record and alarm records straight to Device and
 * adds no members of its own.
 */
package com.brirotix.motorcycle.business.devices

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceRec

abstract class BsjDevice(
    deviceRec: DeviceRec,
    deviceAlarmRecList: List<DeviceAlarmRec>
) : Device(deviceRec, deviceAlarmRecList) {

}
