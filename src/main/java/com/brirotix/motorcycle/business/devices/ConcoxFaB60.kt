/*
 * Declares the FaB60 model, which keeps all ConcoxB60 behaviour and only sets its own device type
 * when defaults are defined.
 */
package com.brirotix.motorcycle.business.devices

import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceRec

class ConcoxFaB60(deviceRec: DeviceRec, deviceAlarmRecList: List<DeviceAlarmRec>) :
    ConcoxB60(deviceRec, deviceAlarmRecList) {

    override fun defineDefaultValue() {
        deviceType = DeviceType.FaB60
    }

}
