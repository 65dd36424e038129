/*
 * Starts a command from the UI. sendCommonCommand does all its work in one coroutine: it loads the
 * device, checks the guest permission and, unless bypassed, the device's outstanding records. It
 * then asks the device for its command records and hands the first one to the SMS or server path.
 * Every outcome, refusals included, reaches the caller through onResult with a non-null message.
 * sendUnifiedCommand only fills the scope, context and safety flag from MainActivity and passes
 * the device's id.
 */
package com.brirotix.motorcycle.business.commandHandler

import android.content.Context
import com.brirotix.motorcycle.MainActivity
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.CommandSendType
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.ui.screens.guestUser.PermissionMask
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends a command to the stored device: its records are generated and the first one goes to the
 * server (NORMAL) or straight by SMS (SMS_ONLY, or a device in SMS working mode). A guest without
 * the send permission is refused, and unless bypassSafetyMode is set, a command still waiting for
 * its answer (less than COMMAND_REPLY_TIMEOUT old) holds back a new one.
 */
fun sendCommonCommand(
    command: COMMON_COMMAND,
    commandSendType: CommandSendType,
    deviceAlarmActionMode: DeviceAlarmActionMode?,
    alarmActionData: String?,
    deviceId: Long,
    bypassSafetyMode: Boolean,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    scope: CoroutineScope,
    context: Context,
    smsViewModel: SmsViewModel,
    onResult: (SendCommonCommandStatus, String) -> Unit
) {
    // Adapts the caller's non-null message callback to the nullable one the send paths use,
    // turning a null message into an empty string.
    val result: (SendCommonCommandStatus, String?) -> Unit = { status, msg -> onResult(status, msg ?: "") }
    scope.launch {
        val device = databaseViewModel.findDeviceById(deviceId)
            ?: return@launch result(SendCommonCommandStatus.FAIL, context.getString(R.string.invalidImei))
        if (!device.checkAccessPermission(PermissionMask.SEND_COMMANDS))
            return@launch result(SendCommonCommandStatus.FAIL, context.getString(R.string.noAccessToSendForGuestUsers))
        if (!bypassSafetyMode) {
            // Only records flagged isSending count as outstanding.
            val pending = databaseViewModel.selectAllDeviceCommands(deviceId).filter { it.isSending }
            val (stale, waiting) = pending.partition {
                // A record with no send time counts as sent at 0 and so is always stale. A record
                // sent 20 s ago is still waiting and blocks the new command.
                System.currentTimeMillis() - (it.sendDateTimeMs ?: 0) >= COMMAND_REPLY_TIMEOUT
            }
            // Stale records are deleted together with their chains, so they stop blocking later
            // commands.
            stale.forEach { clearCommandRecAndNext(it, scope, databaseViewModel) }
            if (waiting.isNotEmpty())
                return@launch result(SendCommonCommandStatus.FAIL, context.getString(R.string.waitForDeviceResponse))
        }
        // saveCommandRecInDB is passed as true, so the generated records are stored before
        // sending.
        device.generateCommandRecs(command, commandSendType, deviceAlarmActionMode, alarmActionData, device,
            true, databaseViewModel, scope) { commandRecs ->
            val commandRec = commandRecs.firstOrNull()
            when {
                commandRec == null -> result(SendCommonCommandStatus.FAIL, context.getString(R.string.invalidCommand))
                // SMS working mode on the device overrides a NORMAL send type.
                commandSendType == CommandSendType.SMS_ONLY || device.smsMode ->
                    sendCommandBySms(commandRec, device, context, smsViewModel, scope, databaseViewModel, apiViewModel, result)
                else -> sendCommandNormally(commandRec, device, databaseViewModel, apiViewModel, scope, context, smsViewModel, result)
            }
        }
    }
}

/** MainActivity's entry to sendCommonCommand for the Compose screens and the devices. */
fun MainActivity.sendUnifiedCommand(
    command: COMMON_COMMAND,
    commandSendType: CommandSendType,
    deviceAlarmActionMode: DeviceAlarmActionMode?,
    alarmActionData: String?,
    device: Device,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    smsViewModelPara: SmsViewModel,
    mainContext: Context = this.mainContext,
    mainScope: CoroutineScope = this.mainScope,
    bypassSafetyMode: Boolean = false,
    onResult: (SendCommonCommandStatus, String) -> Unit
) = sendCommonCommand(command, commandSendType, deviceAlarmActionMode, alarmActionData, device.id, bypassSafetyMode,
    databaseViewModel, apiViewModel, mainScope, mainContext, smsViewModelPara, onResult)
