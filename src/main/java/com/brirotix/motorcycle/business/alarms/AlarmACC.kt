/*
 * An on/off alarm of type ACC that passes only its settings to Alarm and leaves both limits null.
 */
package com.brirotix.motorcycle.business.alarms

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType

class AlarmACC(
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
    override var type = DeviceAlarmType.ACC
    /**
     * Must stay declared after type, because it reads type.name while the object is being
     * initialized.
     */
    override var title = type.name
    override var valueType = AlarmParameterType.isBoolean
}
