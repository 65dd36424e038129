/*
 * Defines the sharp-turn alarm as a plain on/off alarm. It fixes its type and takes its title from
 * that type's enum name. Min and max values are left at the Alarm defaults.
 */
package com.brirotix.motorcycle.business.alarms

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

class AlarmSharpTurn(
    receiveType: List<DeviceAlarmActionMode>,
    orderInDeviceType: Int,
    alwaysIsOn: Boolean,
    canPlaySound: Boolean,
) : Alarm(receiveType = receiveType, alwaysIsOn = alwaysIsOn, canPlaySound = canPlaySound, orderInDeviceType = orderInDeviceType){
    override var type = DeviceAlarmType.SHARP_TURN
    override var title = type.name
    /**
     * The value is a switch, not a number, because no bounds are passed to the base class.
     */
    override var valueType = AlarmParameterType.isBoolean
}
