/*
 * Defines the tamper alarm as an on/off alarm. Its type is fixed to TAMPER, its title is that
 * type's enum name, and it passes no min or max values to Alarm.
 */
package com.brirotix.motorcycle.business.alarms

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

class AlarmTamper(
    receiveType: List<DeviceAlarmActionMode>,
    orderInDeviceType: Int,
    alwaysIsOn: Boolean,
    canPlaySound: Boolean,
): Alarm(receiveType = receiveType, alwaysIsOn = alwaysIsOn, canPlaySound = canPlaySound, orderInDeviceType = orderInDeviceType) {
    override var type = DeviceAlarmType.TAMPER
    override var title = type.name
    override var valueType = AlarmParameterType.isBoolean
}
