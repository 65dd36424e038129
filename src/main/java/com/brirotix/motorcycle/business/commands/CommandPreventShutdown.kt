/*
 * Prevent-shutdown command entry whose status text comes from the device's prevent-shutdown flag.
 * It is sent over the normal route.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

class CommandPreventShutdown(context: Context,device: Device,orderInDeviceType: Int) : Command(context,device,orderInDeviceType) {

    var device: Device = device

    var orderInDeviceType: Int = orderInDeviceType

    var context: Context = context

    override var type: DeviceCommandType = DeviceCommandType.PREVENT_SHUTDOWN

    override var title: String = type.getTitle(context)

    /**
     * Maps true to the "active" string and false to "inactive". The value is computed once, when
     * the object is built, and later flag changes are not reflected.
     */
    override var commandStatus: String? = if (device.preventShutdownStatus) context.getString(R.string.active) else context.getString(
        R.string.inactive
    )

    override var sendType: CommandSendType = CommandSendType.NORMAL


}
