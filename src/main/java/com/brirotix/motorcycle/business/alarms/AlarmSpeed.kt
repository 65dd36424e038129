/*
 * Defines the speed alarm, whose limits are optional. It passes them, with a formatter for its
 * final value, straight through to Alarm.
 */
package com.brirotix.motorcycle.business.alarms

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

class AlarmSpeed(
    minValue: Float?,
    maxValue: Float?,
    receiveType: List<DeviceAlarmActionMode>,
    orderInDeviceType: Int,
    alwaysIsOn: Boolean,
    canPlaySound: Boolean,
    finalValueWrapper: (Float?) -> String? = { "${it?.toInt()}" },
) : Alarm(minValue, maxValue, receiveType, alwaysIsOn, canPlaySound, orderInDeviceType, finalValueWrapper) {
    override var type = DeviceAlarmType.SPEED
    override var title = type.name
    // Only when both bounds are null is the alarm a plain switch. With min null and max 120, it
    // becomes a number alarm.
    override var valueType = if (minValue == null && maxValue == null) AlarmParameterType.isBoolean else AlarmParameterType.isNumber
}
