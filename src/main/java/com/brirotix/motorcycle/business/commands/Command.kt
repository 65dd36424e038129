/*
 * Base for device command entries: subclasses give the title, a fixed type, the send route and an
 * optional status text.
 */
package com.brirotix.motorcycle.business.commands

import android.content.Context
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device

/**
 * The constructor arguments are not stored here, so each subclass keeps its own copies.
 */
abstract class Command(context: Context, device: Device, orderInDeviceType: Int) {

    abstract var title : String //مثلا - مد پارک
    abstract var type : DeviceCommandType //نوع - ثابت
    abstract var sendType : CommandSendType
    abstract var commandStatus : String? //وضعیت - مثل فعال

}
