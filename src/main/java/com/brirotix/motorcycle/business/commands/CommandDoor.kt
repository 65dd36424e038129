/*
 * Door command entry: it uses the normal send route, has no status text, and takes its title from
 * the DOOR type using the given context.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

class CommandDoor(context: Context,device: Device,orderInDeviceType: Int) : Command(context,device,orderInDeviceType){

    var device : Device = device

    var orderInDeviceType : Int = orderInDeviceType

    var context : Context = context

    override var type: DeviceCommandType = DeviceCommandType.DOOR

    override var title: String = type.getTitle(context)

    /**
     * The status is null because no state is read from the device for this entry.
     */
    override var commandStatus: String? = null

    override var sendType: CommandSendType = CommandSendType.NORMAL


}
