/*
 * Sensor-level command entry whose status text is the title of the device's current sensor level,
 * sent over the normal route.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

class CommandSensorLevel(context: Context,device: Device,orderInDeviceType: Int) : Command(context,device,orderInDeviceType){

    var device : Device = device

    var orderInDeviceType : Int = orderInDeviceType

    var context : Context = context

    override var type: DeviceCommandType = DeviceCommandType.SENSOR_LEVEL

    override var title: String = type.getTitle(context)

    /**
     * This is a snapshot of device.sensorLevel taken at construction, so it does not track later
     * changes to the level.
     */
    override var commandStatus: String? = device.sensorLevel.getTitle(context)

    override var sendType: CommandSendType = CommandSendType.NORMAL

}
