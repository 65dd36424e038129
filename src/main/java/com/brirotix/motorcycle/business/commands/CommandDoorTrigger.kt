/*
 * Door-trigger command entry, built the same way as the door entry but with its own type.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

class CommandDoorTrigger(context: Context,device: Device,orderInDeviceType: Int) : Command(context,device,orderInDeviceType){

    var device : Device = device

    var orderInDeviceType : Int = orderInDeviceType

    var context : Context = context

    override var type: DeviceCommandType = DeviceCommandType.DOOR_TRIGGER

    /**
     * The title is computed once from type during construction, so reassigning type later leaves
     * this title stale unless it is also reassigned.
     */
    override var title: String = type.getTitle(context)

    override var commandStatus: String? = null

    override var sendType: CommandSendType = CommandSendType.NORMAL


}
