/*
 * Tells JS whether the device with a given IMEI supports SOS alarms, doing the lookup on a
 * background coroutine.
 */
package com.brirotix.motorcycle.plugin

import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.brirotix.motorcycle.business.Device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@CapacitorPlugin(name = "DevicePlugin")
class DevicePlugin : Plugin() {
    @PluginMethod
    fun hasSosAlarmSupport(call: PluginCall) {
        CoroutineScope(Dispatchers.Default).launch {
            val imei = call.getString("imei")
            val device = imei?.let { Device.getDeviceByImei(it) }
            // A missing imei or no matching device resolves with false.
            val supportsSos = device?.hasSosAlarmSupport() ?: false
            call.resolve(JSObject().put("result", supportsSos))
        }
    }
}
