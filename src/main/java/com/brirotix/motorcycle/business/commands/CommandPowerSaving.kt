/*
 * Power-saving command entry whose status text is the title of the device's current power-saving
 * mode.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

class CommandPowerSaving(context: Context,device: Device,orderInDeviceType: Int) : Command(context,device,orderInDeviceType){

    var device : Device = device

    var orderInDeviceType : Int = orderInDeviceType

    var context : Context = context

    override var type: DeviceCommandType = DeviceCommandType.POWER_SAVING

    override var title: String = type.getTitle(context)

    /**
     * This is read once at construction. If the device's mode changes later, this text does not
     * follow unless commandStatus is reassigned.
     */
    override var commandStatus: String?  = device.m8powerSavingMode.getTitle(context)

    override var sendType: CommandSendType = CommandSendType.NORMAL


}
