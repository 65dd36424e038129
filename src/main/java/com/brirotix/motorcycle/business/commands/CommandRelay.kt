/*
 * Relay command entry whose status text shows whether the device's relay is cut off. It is sent
 * over the normal route.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

class CommandRelay(context: Context,device: Device,orderInDeviceType: Int) : Command(context,device,orderInDeviceType){

    var device : Device = device

    var orderInDeviceType : Int = orderInDeviceType

    var context : Context = context

    override var type: DeviceCommandType = DeviceCommandType.RELAY

    override var title: String = type.getTitle(context)

    /**
     * The check is negated. relayCutOffStatus false gives the resume status string, and true gives
     * the cut-off string. The value is fixed at construction.
     */
    override var commandStatus: String? = if (!device.relayCutOffStatus) context.getString(
        R.string.relayResumeStatus
    )else  context.getString(R.string.relayCutoffStatusAndCommand)

    override var sendType: CommandSendType = CommandSendType.NORMAL


}
