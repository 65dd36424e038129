/*
 * Stop-SOS-alarm command entry with no status text. It is titled from its type and marked for
 * SMS-only sending.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

class CommandStopSos(context: Context,device: Device,orderInDeviceType: Int) : Command(context,device,orderInDeviceType){

    var device : Device = device

    var orderInDeviceType : Int = orderInDeviceType

    var context : Context = context

    override var type: DeviceCommandType = DeviceCommandType.STOP_SOS_ALARM

    override var title: String = type.getTitle(context)

    override var commandStatus: String? = null

    /**
     * Marked SMS_ONLY, not NORMAL like most of the other entries. Whatever dispatches commands
     * must honour this send type.
     */
    override var sendType: CommandSendType = CommandSendType.SMS_ONLY


}
