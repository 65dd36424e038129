/*
 * Runs a stored command over SMS and applies a finished command to the stored device.
 * sendCommandBySms checks the record and sends the packet. It then races a reply collector against
 * a timeout job on the same scope: a final answer cancels the timeout, the timeout cancels the
 * collector, and PENDING replies report without stopping either. Every failure path goes through
 * clearCommandRecAndNext, so the rest of the chain is dropped with the record.
 * updateDeviceInDbByCommonCommand maps a command either to an alarm record's status or to one
 * device field, then saves it.
 */
package com.brirotix.motorcycle.business.commandHandler

import android.content.Context
import android.util.Log
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.devices.Device
import com.brirotix.motorcycle.business.devices.DoorTrigger
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.data.db.entities.PowerSaving
import com.brirotix.motorcycle.data.db.entities.SensorLevel
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/** How long a sent command waits for the device's reply, as the Capacitor engine's SEND_COMMAND_TIMEOUT. */
internal const val COMMAND_REPLY_TIMEOUT = 90000L

/**
 * The Compose program's SMS path: sends the device's SMS packet for the record and hands each
 * reply from the device's SIM card to the device's smsParser until a final answer or the timeout
 * (COMMAND_REPLY_TIMEOUT from the record's send time). On SUCCESS the record is deleted and a
 * chained next record is sent the same way.
 */
fun sendCommandBySms(
    commandRec: CommandRec,
    device: Device,
    context: Context,
    smsViewModel: SmsViewModel,
    scope: CoroutineScope,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel,
    onResult: (SendCommonCommandStatus, String?) -> Unit
) {
    // An unknown commandId gives a null command and so no packet.
    val command = COMMON_COMMAND.from(commandRec.commandId)
    val smsPacket = command?.let { device.smsPacketCreator(it, commandRec.commandData, commandRec.deviceAlarmActionMode) }
    val sendDateTimeMs = commandRec.sendDateTimeMs
    val failure = when {
        // An empty packet means the device does not support the command, and a record that was
        // never sent has no send time to time out from.
        smsPacket.isNullOrEmpty() || sendDateTimeMs == null -> context.getString(R.string.invalidCommand)
        // The timeout counts from the record's stored send time, not from now. A record sent 100 s
        // ago gives 100000 >= 90000 and fails with noResponse without anything being sent.
        System.currentTimeMillis() - sendDateTimeMs >= COMMAND_REPLY_TIMEOUT -> context.getString(R.string.noResponse)
        else -> null
    }
    if (failure != null) {
        // Failing before any SMS still deletes the record and the records chained after it.
        clearCommandRecAndNext(commandRec, scope, databaseViewModel)
        onResult(SendCommonCommandStatus.FAIL, failure)
        Log.d("sendCommandBySms->", "command:$command result: FAIL, message: $failure")
        return
    }
    // The shared reply slot is reset before sending, so a reply left from an earlier command is
    // not taken as this one's.
    smsViewModel.resetSmsMessage(smsViewModel.commandRespSmsMessage)
    // smsPacket is non-empty here, as checked above.
    smsViewModel.sendSms(device.simcardNo, smsPacket!!)

    // Declared before the reply job so that the collector's lambda can cancel the timeout, which
    // is assigned only after the collector starts.
    var timeoutJob: Job? = null
    val replyJob = scope.launch {
        // filterNotNull skips the slot while it is empty after a reset.
        smsViewModel.commandRespSmsMessage.filterNotNull().collect { sms ->
            if (sms.senderNumber.takeLast(10) != device.simcardNo.takeLast(10)) return@collect
            smsViewModel.resetSmsMessage(smsViewModel.commandRespSmsMessage)
            // The parser reports through the callback, possibly after its own coroutine work, and
            // may stay silent for text it does not recognise.
            device.smsParser(commandRec, context, sms.txtBody, device, scope, databaseViewModel, smsViewModel, apiViewModel) { status, msg ->
                when (status) {
                    // SUCCESS deletes only this record and then loads the chained one. With no
                    // next record, the caller gets SUCCESS, with an empty message if the parser
                    // gave none.
                    SendCommonCommandStatus.SUCCESS -> scope.launch {
                        databaseViewModel.deleteCommandByUniqueId(commandRec.uniqueId)
                        val next = commandRec.nextCmdUniqueId?.let { databaseViewModel.selectCommandRecByUniqueId(it) }
                        if (next == null) {
                            onResult(SendCommonCommandStatus.SUCCESS, msg ?: "")
                        } else {
                            // The chained record is marked as sending with a fresh send time
                            // before it goes out, so its own timeout starts now and the safety
                            // check in sendCommonCommand sees it as waiting.
                            next.isSending = true
                            next.sendDateTimeMs = System.currentTimeMillis()
                            databaseViewModel.updateCommandByUniqueId(next)
                            sendCommandBySms(next, device, context, smsViewModel, scope, databaseViewModel, apiViewModel, onResult)
                        }
                    }
                    // PENDING reports progress but keeps both the collector and the timeout
                    // running.
                    SendCommonCommandStatus.PENDING -> onResult(status, msg ?: "")
                    // FAIL drops the chain and replaces an empty parser message with
                    // deviceSmsResponseError.
                    SendCommonCommandStatus.FAIL -> {
                        clearCommandRecAndNext(commandRec, scope, databaseViewModel)
                        onResult(status, if (msg.isNullOrEmpty()) context.getString(R.string.deviceSmsResponseError) else msg)
                    }
                    else -> {
                        clearCommandRecAndNext(commandRec, scope, databaseViewModel)
                        onResult(status, msg ?: "")
                    }
                }
                if (status != SendCommonCommandStatus.PENDING) {
                    // Cancels the timeout so it cannot report noResponse after a final answer.
                    timeoutJob?.cancel()
                    // Ends the collector's own coroutine, so later SMS from the device are no
                    // longer taken as replies to this record.
                    this@launch.cancel()
                }
            }
        }
    }
    timeoutJob = scope.launch {
        // Waits only for the time left from the record's send time, so a record sent 30 s ago
        // waits 60000 ms; a non-positive delay returns at once. sendDateTimeMs was checked
        // non-null above.
        delay(COMMAND_REPLY_TIMEOUT - (System.currentTimeMillis() - sendDateTimeMs!!))
        // The collector is stopped first, so a late reply cannot report after the timeout's FAIL.
        replyJob.cancel()
        clearCommandRecAndNext(commandRec, scope, databaseViewModel)
        onResult(SendCommonCommandStatus.FAIL, context.getString(R.string.noResponse))
    }
}

/** Deletes this record and every command chained after it. */
fun clearCommandRecAndNext(commandRec: CommandRec, scope: CoroutineScope, databaseViewModel: DatabaseViewModel) {
    // Each level runs in its own coroutine. It deletes this record, then loads the next by
    // nextCmdUniqueId and clears it the same way, stopping when a record has no next or the next
    // is not found.
    scope.launch {
        databaseViewModel.deleteCommandByUniqueId(commandRec.uniqueId)
        commandRec.nextCmdUniqueId?.let { databaseViewModel.selectCommandRecByUniqueId(it) }
            ?.let { clearCommandRecAndNext(it, scope, databaseViewModel) }
    }
}

/**
 * Applies a command that the device carried out to its stored state: the alarm it turns on or
 * off, or the device field it sets. Returns the updated device, or null when the device is gone
 * or the command changes nothing stored.
 */
suspend fun updateDeviceInDbByCommonCommand(
    commandRec: CommandRec,
    scope: CoroutineScope,
    databaseViewModel: DatabaseViewModel,
    apiViewModel: ApiViewModel
): Device? {
    // Unknown commands, or devices no longer stored, give null and change nothing.
    val command = COMMON_COMMAND.from(commandRec.commandId) ?: return null
    val device = databaseViewModel.findDeviceById(commandRec.deviceId) ?: return null
    // A command that maps to an alarm type is handled as an alarm switch; every other command
    // falls through to the field updates below.
    val alarmType = DeviceAlarmType.fromCommandType(command)
    if (alarmType != null) {
        // The alarm is left unchanged when the command has no active status or the device has no
        // alarm record of that type.
        val activeStatus = DeviceAlarmActiveStatus.fromCommandType(command) ?: return null
        val alarm = device.allAlarms.firstOrNull { it.alarmId == alarmType.value } ?: return null
        alarm.activeStatus = activeStatus.value
        // The action mode is overwritten only when the record carries one.
        commandRec.deviceAlarmActionMode?.let { alarm.actionMode = it.value }
        databaseViewModel.updateDeviceAlarmByUniqueId(alarm.uniqueId, alarm.activeStatus, alarm.actionMode, alarm.playSoundEn)
        // ARM and DISARM also go to the device's door-alarm handler, told to work on the database.
        if (command == COMMON_COMMAND.ARM || command == COMMON_COMMAND.DISARM)
            device.doorAlmSemiActiveHandler(command, Device.HandlerType.DB, databaseViewModel, scope)
        return device
    }
    // Commands with no stored field return null before anything is saved.
    when (command) {
        COMMON_COMMAND.SET_MODE_VOICE_MONITOR -> device.voiceMonitorStatus = true
        COMMON_COMMAND.SET_MODE_TRACKING -> device.voiceMonitorStatus = false
        // A missing, non-numeric or unknown level leaves sensorLevel as it was, yet the device is
        // still saved.
        COMMON_COMMAND.ACTIVE_BY_VIBRATION ->
            commandRec.commandData?.toIntOrNull()?.let { SensorLevel.from(it) }?.let { device.sensorLevel = it }
        COMMON_COMMAND.RELAY_CUTOFF -> device.relayCutOffStatus = true
        COMMON_COMMAND.RELAY_RESUME -> device.relayCutOffStatus = false
        COMMON_COMMAND.PREVENT_SHUTDOWN_ON -> device.preventShutdownStatus = true
        COMMON_COMMAND.PREVENT_SHUTDOWN_OFF -> device.preventShutdownStatus = false
        COMMON_COMMAND.START_POWER_SAVING_M8 -> device.m8powerSavingMode = PowerSaving.OPTIMIZED
        COMMON_COMMAND.STOP_POWER_SAVING_M8 -> device.m8powerSavingMode = PowerSaving.NORMAL
        COMMON_COMMAND.SEMI_POWER_SAVING_M8 -> device.m8powerSavingMode = PowerSaving.SEMI_OPTIMIZED
        // Flips the stored trigger: NEGATIVE becomes POSITIVE, and any other value becomes
        // NEGATIVE.
        COMMON_COMMAND.SET_DOOR_TRIGGER -> device.doorCalibTriggerStatus =
            if (device.doorCalibTriggerStatus == DoorTrigger.NEGATIVE.value) DoorTrigger.POSITIVE.value else DoorTrigger.NEGATIVE.value
        COMMON_COMMAND.ENABLE_SMS_MODE -> device.smsMode = true
        COMMON_COMMAND.ENABLE_GPRS_MODE -> device.smsMode = false
        else -> return null
    }
    // The whole device is written back, carrying the one field changed above.
    databaseViewModel.updateDevice(device)
    return device
}
