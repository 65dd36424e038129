/*
 * Turns a JS request into a device command by checking the IMEI and command id, deriving a setting
 * value, an action mode and a millisecond timeout from the call, and passing them to sendCommand
 * on an IO coroutine. Its callback resolves the JS call with SUCCESS or FAIL and a message; this
 * method never rejects.
 */
package com.brirotix.motorcycle.plugin

import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commandHandler.sendCommand
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.CommandResultStatus
import com.brirotix.motorcycle.model.CommonCommand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@CapacitorPlugin(name = "DeviceCommandPlugin")
class DeviceCommandPlugin : Plugin() {
    @PluginMethod
    fun sendCommandViaSms(call: PluginCall) {
        val imei = call.getString("imei")
        val commandId = call.getInt("commandId")
        val cmdContentsRaw = call.getString("cmdContents")
        var timeoutSec = call.getInt("timeOut")

        // A null from CommonCommand.from counts as invalid below, the same as a missing id.
        val command = commandId?.let { CommonCommand.from(it) }

        // 1) Validation
        if (imei == null || commandId == null || command == null) {
            // Bad input resolves with FAIL instead of rejecting, so JS reads the result field
            // either way.
            call.resolve(
                JSObject()
                    .put("result", "FAIL")
                    .put("message", context.getString(R.string.invalidCommand))
            )
            return
        }

        // 2) timeOut = timeOut - 1
        timeoutSec = timeoutSec?.minus(1)

        // 3) cmdContents split(",")
        val parts = cmdContentsRaw?.split(",")

        // last = actionMode
        val actionModeInt = parts?.lastOrNull()?.toIntOrNull()
        // With "5,1" the setting value is "5" and the mode comes from 1; a single part serves as
        // both. A non-numeric last part or a null mode falls back to SMS.
        val actionMode = actionModeInt?.let { AlarmActionMode.from(it) } ?: AlarmActionMode.SMS

        // first = settingValue
        val settingValue = parts?.firstOrNull()

        // A timeOut of 30 becomes 29 above and 29000 ms here; a missing timeOut stays null.
        val timeoutMillis = timeoutSec?.toLong()?.times(1000L)

        CoroutineScope(Dispatchers.IO).launch {
            sendCommand(command, imei, settingValue, actionMode, timeoutMillis, context, this) { result, message ->
                when (result) {
                    // Any other status resolves nothing in this callback.
                    CommandResultStatus.SUCCESS -> {
                        call.resolve(JSObject().put("result","SUCCESS").put("message", message))
                    }
                    CommandResultStatus.FAIL -> {
                        call.resolve(JSObject().put("result","FAIL").put("message", message))
                    }
                    else -> {}
                }
            }
        }
    }
}
