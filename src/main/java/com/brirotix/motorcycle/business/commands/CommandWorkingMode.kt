/*
 * Describes the device's working-mode command, which can only be sent by SMS; its status reads off
 * while the device is in SMS mode and on otherwise.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

class CommandWorkingMode(var context: Context, var device: Device, var orderInDeviceType: Int) : Command(context, device, orderInDeviceType) {
    override var type = DeviceCommandType.WORKING_MODE
    override var title = type.getTitle(context)
    /**
     * Computed once when the command is built, so a later change to device.smsMode does not update
     * this text.
     */
    override var commandStatus: String? = if (device.smsMode) context.getString(R.string.off) else context.getString(
        R.string.on)
    override var sendType = CommandSendType.SMS_ONLY

}
