/*
 * An on/off alarm of type EXTERNAL_POWER that sets no limits and maps to the POWER_ALARM_ON and
 * POWER_ALARM_OFF commands.
 */
package com.brirotix.motorcycle.business.alarms

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

class AlarmExternalPower(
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
    override var type = DeviceAlarmType.EXTERNAL_POWER
    /**
     * Set once from type at construction and not updated if type is reassigned.
     */
    override var title = type.name
    override var valueType = AlarmParameterType.isBoolean
}
