/*
 * Voice-monitor command entry, marked SMS-only. It shows an active or inactive status only for
 * F100R devices.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.business.devices.DeviceType

class CommandVoiceMonitor(context: Context,device: Device,orderInDeviceType: Int) : Command(context,device,orderInDeviceType){

    var device : Device = device

    var orderInDeviceType : Int = orderInDeviceType

    var context : Context = context

    override var type: DeviceCommandType = DeviceCommandType.MODE_VOICE_MONITOR

    override var title: String = type.getTitle(context)

    /**
     * The branches are checked in order. An F100R with monitoring on gives "active", and an F100R
     * with monitoring off gives "inactive".
     */
    override var commandStatus: String? = when {
        device.deviceType == DeviceType.F100R && device.voiceMonitorStatus -> context.getString(R.string.active)
        device.deviceType == DeviceType.F100R && !device.voiceMonitorStatus -> context.getString(R.string.inactive)
        else -> null
    }

    /**
     * Like the stop-SOS entry, this uses SMS_ONLY rather than the NORMAL route.
     */
    override var sendType: CommandSendType = CommandSendType.SMS_ONLY


}
