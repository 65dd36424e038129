/*
 * The SOS alarm sets no limits, and switching it on maps to NONE, so only stopping sends a
 * command.
 */
package com.brirotix.motorcycle.business.alarms

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

class AlarmSOS(
    receiveType: List<DeviceAlarmActionMode>,
    orderInDeviceType: Int,
    alwaysIsOn: Boolean,
    canPlaySound: Boolean
) : Alarm(
    receiveType = receiveType,
    orderInDeviceType = orderInDeviceType,
    alwaysIsOn = alwaysIsOn,
    canPlaySound = canPlaySound
) {
    override var type = DeviceAlarmType.SOS
    /**
     * Set once from type at construction; it must stay declared after type, which it reads.
     */
    override var title = type.name
    override var valueType = AlarmParameterType.isBoolean
}
