/*
 * Abstract Device base that turns a common command into command records and sends live commands as
 * SMS. generateCommandRecs does its work inside a coroutine launched on the caller's scope, so
 * onResult fires later, from that coroutine. It passes zero, one or two records, depending on the
 * command. GPRS enablement is split into two records that are always saved and are chained through
 * nextCmdUniqueId. Every other listed command maps to at most one record, which is saved only when
 * saveCommandRecInDB is true. Door semi-active handling does nothing here, and an SMS send reports
 * success with an empty id as soon as the message is handed to SmsViewModel.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

abstract class CobanDevice(deviceRec: DeviceRec, deviceAlarmRecList: List<DeviceAlarmRec>) :
    Device(deviceRec, deviceAlarmRecList) {

    /**
     * Returns at once, so these devices take no action for door semi-active handling, whatever the
     * command or handler type.
     */
    override fun doorAlmSemiActiveHandler(
        commonCommand: COMMON_COMMAND,
        handlerType: HandlerType,
        databaseViewModel: DatabaseViewModel,
        scope: CoroutineScope
    ) {
        return
    }

    override fun generateCommandRecs(
        command: COMMON_COMMAND,
        commandSendType: CommandSendType,
        alarmActionMode: DeviceAlarmActionMode?,
        data: String?,
        device: Device,
        saveCommandRecInDB: Boolean,
        databaseViewModel: DatabaseViewModel,
        scope: CoroutineScope,
        onResult: (List<CommandRec>) -> Unit
    ) {
        // Everything below runs in a new coroutine on the given scope, so this method returns
        // before any record is created, and onResult is invoked from that coroutine.
        scope.launch {
            when (command) {
                // Both stages are written to the database whatever saveCommandRecInDB says,
                // because linking them needs the uniqueId that createCommand returns for each.
                COMMON_COMMAND.ENABLE_GPRS_MODE -> { //multi stage
                    // The first stage goes out under the SET_PROTOCOL code, not ENABLE_GPRS_MODE,
                    // and is stamped with the current time.
                    val commandRec = CommandRec(
                        0,
                        device.id,
                        COMMON_COMMAND.SET_PROTOCOL.value,
                        commandSendType.value,
                        System.currentTimeMillis(),
                        true,
                        null,
                        data,
                        alarmActionMode,
                        true,
                        false
                    )
                    var commandUniqueId = databaseViewModel.createCommand(commandRec)
                    commandRec.uniqueId = commandUniqueId
                    // The second stage carries the ENABLE_GPRS_MODE code but no timestamp, and its
                    // three boolean flags are the opposite of the first stage's.
                    val commandRec2 = CommandRec(
                        0,
                        device.id,
                        COMMON_COMMAND.ENABLE_GPRS_MODE.value,
                        commandSendType.value,
                        null,
                        false,
                        null,
                        data,
                        alarmActionMode,
                        false,
                        true
                    )
                    commandUniqueId = databaseViewModel.createCommand(commandRec2)
                    commandRec2.uniqueId = commandUniqueId
                    // The link can only be set once commandRec2 has its id, so the first record is
                    // stored twice: once to obtain its uniqueId and once more with nextCmdUniqueId
                    // filled in.
                    commandRec.nextCmdUniqueId = commandRec2.uniqueId
                    databaseViewModel.updateCommandByUniqueId(commandRec)
                    // Records are passed in send order: the SET_PROTOCOL stage first, then
                    // ENABLE_GPRS_MODE.
                    onResult(listOf(commandRec, commandRec2))
                }

                // These commands create no record, and onResult receives an empty list.
                COMMON_COMMAND.NONE, COMMON_COMMAND.DOOR_CLOSE, COMMON_COMMAND.DOOR_OPEN, COMMON_COMMAND.DOOR_ALARM_ON, COMMON_COMMAND.DOOR_ALARM_OFF, COMMON_COMMAND.SET_DOOR_TRIGGER, COMMON_COMMAND.NO_GPS_ON, COMMON_COMMAND.NO_GPS_OFF, COMMON_COMMAND.TAMPER_ALARM_ON, COMMON_COMMAND.TAMPER_ALARM_OFF, COMMON_COMMAND.PREVENT_SHUTDOWN_ON, COMMON_COMMAND.PREVENT_SHUTDOWN_OFF, COMMON_COMMAND.GET_BATTERY_PERCENT, COMMON_COMMAND.START_POWER_SAVING_M8, COMMON_COMMAND.STOP_POWER_SAVING_M8, COMMON_COMMAND.SEMI_POWER_SAVING_M8, COMMON_COMMAND.SHARP_TURN_ON, COMMON_COMMAND.SHARP_TURN_OFF, COMMON_COMMAND.SIMCARD_CREDIT -> {
                    onResult(emptyList())
                }

                // Each of these commands yields one record with its own code, the current time,
                // and the caller's data and alarm mode, with both trailing flags true.
                COMMON_COMMAND.ARM, COMMON_COMMAND.DISARM, COMMON_COMMAND.LOW_BATTERY_ALARM_ON, COMMON_COMMAND.LOW_BATTERY_ALARM_OFF, COMMON_COMMAND.SPEED_ALARM_ON, COMMON_COMMAND.SPEED_ALARM_OFF, COMMON_COMMAND.ACC_ALARM_ON, COMMON_COMMAND.ACC_ALARM_OFF, COMMON_COMMAND.POWER_ALARM_ON, COMMON_COMMAND.POWER_ALARM_OFF, COMMON_COMMAND.MOVEMENT_ALARM_ON, COMMON_COMMAND.MOVEMENT_ALARM_OFF, COMMON_COMMAND.SET_MODE_VOICE_MONITOR, COMMON_COMMAND.SET_MODE_TRACKING, COMMON_COMMAND.ACTIVE_BY_VIBRATION, COMMON_COMMAND.RELAY_CUTOFF, COMMON_COMMAND.RELAY_RESUME,
                COMMON_COMMAND.POLL,
                COMMON_COMMAND.STOP_SOS_ALARM,
                COMMON_COMMAND.ENABLE_SMS_MODE,
                COMMON_COMMAND.SET_PROTOCOL -> {
                    val commandRec = CommandRec(
                        0,
                        device.id,
                        command.value,
                        commandSendType.value,
                        System.currentTimeMillis(),
                        true,
                        null,
                        data,
                        alarmActionMode,
                        true,
                        true
                    )
                    // When not saving, the record keeps the uniqueId it was constructed with
                    // rather than one issued by createCommand.
                    if (saveCommandRecInDB) {
                        val commandUniqueId = databaseViewModel.createCommand(commandRec)
                        commandRec.uniqueId = commandUniqueId
                    }
                    onResult(listOf(commandRec))
                }

                // Fix commands store null for data and alarmActionMode, ignoring the arguments,
                // and set both trailing flags false, unlike the branch above.
                COMMON_COMMAND.FIX_LIVE, COMMON_COMMAND.FIX_NORMAL -> {
                    val commandRec = CommandRec(
                        0,
                        device.id,
                        command.value,
                        commandSendType.value,
                        System.currentTimeMillis(),
                        true,
                        null,
                        null,
                        null,
                        false,
                        false
                    )
                    if (saveCommandRecInDB) {
                        val commandUniqueId = databaseViewModel.createCommand(commandRec)
                        commandRec.uniqueId = commandUniqueId
                    }
                    onResult(listOf(commandRec))
                }

                // NO_FIX is built exactly like the general single-record branch, keeping data and
                // alarm mode and setting both trailing flags true.
                COMMON_COMMAND.NO_FIX -> {
                    val commandRec = CommandRec(
                        0,
                        device.id,
                        command.value,
                        commandSendType.value,
                        System.currentTimeMillis(),
                        true,
                        null,
                        data,
                        alarmActionMode,
                        true,
                        true
                    )
                    if (saveCommandRecInDB) {
                        val commandUniqueId = databaseViewModel.createCommand(commandRec)
                        commandRec.uniqueId = commandUniqueId
                    }
                    onResult(listOf(commandRec))
                }
            }
        }

    }

    override fun sendLiveCommandBySms(
        commonCommand: COMMON_COMMAND,
        smsViewModel: SmsViewModel,
        databaseViewModel: DatabaseViewModel,
        apiViewModel: ApiViewModel,
        scope: CoroutineScope,
        context: Context,
        onResult: (status: SendCommonCommandStatus, uniqueId: String) -> Unit
    ) {
        // Only the command is encoded; both extra packet arguments are null, so no data or alarm
        // mode reaches the SMS text.
        val text = smsPacketCreator(commonCommand, null, null)
        smsViewModel.sendSms(simcardNo, text)
        // SUCCESS is reported right after sendSms returns, with an empty uniqueId, because no
        // command record is created on this path.
        onResult(SendCommonCommandStatus.SUCCESS, "")
    }
}
