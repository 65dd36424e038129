/*
 * The only alarm here that can carry numeric limits. It forwards minValue, maxValue and a display
 * wrapper to Alarm, and its valueType depends on whether any limit was given.
 */
package com.brirotix.motorcycle.business.alarms

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

class AlarmMovement(
    minValue: Float?,
    maxValue: Float?,
    receiveType: List<DeviceAlarmActionMode>,
    orderInDeviceType: Int,
    alwaysIsOn: Boolean,
    canPlaySound: Boolean,
    finalValueWrapper: (Float?) -> String? = { it?.toInt().toString() }
) : Alarm(
    minValue = minValue,
    maxValue = maxValue,
    receiveType = receiveType,
    orderInDeviceType = orderInDeviceType,
    alwaysIsOn = alwaysIsOn,
    canPlaySound = canPlaySound,
    finalValueWrapper = finalValueWrapper
) {
    override var type = DeviceAlarmType.MOVEMENT
    override var title = type.name
    // Chosen once from the constructor limits: if both are null, the alarm is a plain switch; if
    // either is set, isValid range-checks numbers. Later edits to the limits do not change this.
    override var valueType = if (minValue == null && maxValue == null)
        AlarmParameterType.isBoolean
    else
        AlarmParameterType.isNumber
}
