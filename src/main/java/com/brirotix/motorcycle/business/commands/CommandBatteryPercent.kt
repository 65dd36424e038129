/*
 * Battery-percent command entry with no status text, sent over the normal route, and titled from
 * its type.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

class CommandBatteryPercent(context: Context,device: Device,orderInDeviceType: Int) : Command(context,device,orderInDeviceType){

    var device : Device = device

    var orderInDeviceType : Int = orderInDeviceType

    var context : Context = context

    override var type: DeviceCommandType = DeviceCommandType.BATTERY_PERCENT

    /**
     * Initializers run in declaration order, so type is already set here. Moving this line above
     * type would read it before it is initialized.
     */
    override var title: String = type.getTitle(context)

    override var commandStatus: String? = null

    override var sendType: CommandSendType = CommandSendType.NORMAL


}
