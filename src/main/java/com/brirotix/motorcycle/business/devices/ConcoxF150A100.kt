/*
 * Builds the stored command records for the F150A100 tracker, reusing the ConcoxF150 behaviour
 * except for door commands and the command list. For DOOR_CLOSE and DOOR_OPEN, the ARM alarm's
 * active status in allAlarms decides whether an ARM or DISARM command goes before the door
 * command. In that case both records are written through the DatabaseViewModel and linked by
 * nextCmdUniqueId, and onResult receives them in send order. Every other command is handed to the
 * parent class unchanged. defineDefaultValue sets the device type, and supportedCommands lists the
 * five commands the device offers.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context

import com.brirotix.motorcycle.business.commands.Command
import com.brirotix.motorcycle.business.commands.CommandDoor
import com.brirotix.motorcycle.business.commands.CommandDoorTrigger
import com.brirotix.motorcycle.business.commands.CommandRelay
import com.brirotix.motorcycle.business.commands.CommandSensorLevel
import com.brirotix.motorcycle.business.commands.CommandVoiceMonitor
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Declared open, so subclasses may override these methods in turn.
 */
open class ConcoxF150A100(deviceRec: DeviceRec, deviceAlarmRecList: List<DeviceAlarmRec>) :
    ConcoxF150(deviceRec, deviceAlarmRecList) {

    /**
     * Only the device type differs from the parent's defaults; nothing else is set here.
     */
    override fun defineDefaultValue() {
        deviceType = DeviceType.F150A100
    }

    /**
     * Works asynchronously: the records arrive through onResult from a coroutine in scope, not as
     * a return value, so callers must not expect them when this call returns. onResult gets one
     * record for a plain door command, or two for a chained one, in the order they are to be sent.
     */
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
        // All database writes for the door commands happen inside this coroutine, and each door
        // branch leaves it through return@launch once onResult has been called.
        scope.launch {
            when (command) {

                COMMON_COMMAND.DOOR_CLOSE -> {
                    // If there are no alarm records at all, no ARM alarm is found and a single
                    // door command is built.
                    run {
                        val armAlarm = allAlarms.find { it.alarmId == DeviceAlarmType.ARM.value }
                        // Any status other than ACTIVE counts as not armed, so an ARM alarm with
                        // INACTIVE status turns DOOR_CLOSE into ARM followed by DOOR_CLOSE.
                        if ((armAlarm != null) && armAlarm.activeStatus != DeviceAlarmActiveStatus.ACTIVE.value) {
                            // Arm first, then chain the door command after it
                            val commandArmRec = CommandRec(
                                uniqueId = 0,
                                deviceId = device.id,
                                commandId = COMMON_COMMAND.ARM.value,
                                commandSendType = commandSendType.value,
                                sendDateTimeMs = System.currentTimeMillis(),
                                isSending = true,
                                nextCmdUniqueId = null,
                                commandData = data, // می تواند null باشد
                                deviceAlarmActionMode = DeviceAlarmActionMode.SMS,
                                showSendAlert = true,
                                showDoneAlert = false
                            )
                            // Saved first so it holds an id. The chained pair is stored whatever
                            // saveCommandRecInDB says, because the link needs the second record's
                            // id.
                            commandArmRec.uniqueId = databaseViewModel.createCommand(commandArmRec)

                            // The follow-up is stored as waiting, with no send time, isSending
                            // false and only the done alert. The ARM record carries the send alert
                            // and is sent in SMS mode.
                            val commandDoorOpenRec = CommandRec(
                                uniqueId = 0,
                                deviceId = device.id,
                                commandId = COMMON_COMMAND.DOOR_CLOSE.value,
                                commandSendType = commandSendType.value,
                                sendDateTimeMs = null,
                                isSending = false,
                                nextCmdUniqueId = null,
                                commandData = data, // می تواند null باشد
                                deviceAlarmActionMode = alarmActionMode, // می تواند null باشد
                                showSendAlert = false,
                                showDoneAlert = true
                            )

                            commandDoorOpenRec.uniqueId =
                                databaseViewModel.createCommand(commandDoorOpenRec)

                            // The link can only be set now that the door record has its id; until
                            // the update below, the stored ARM row still has a null next id.
                            commandArmRec.nextCmdUniqueId = commandDoorOpenRec.uniqueId

                            databaseViewModel.updateCommandByUniqueId(commandArmRec)

                            // ARM comes first in the list, matching the send order.
                            onResult(listOf(commandArmRec, commandDoorOpenRec))
                            return@launch
                        }
                        // This path is taken when the ARM alarm is missing or already ACTIVE: one
                        // record that is sent now and alerts both on send and on completion.
                        val commandDoorCloseRec = CommandRec(
                            uniqueId = 0,
                            deviceId = device.id,
                            commandId = COMMON_COMMAND.DOOR_CLOSE.value,
                            commandSendType = commandSendType.value,
                            sendDateTimeMs = System.currentTimeMillis(),
                            isSending = true,
                            nextCmdUniqueId = null,
                            commandData = data, // می تواند null باشد
                            deviceAlarmActionMode = alarmActionMode, // می تواند null باشد
                            showSendAlert = true,
                            showDoneAlert = true
                        )

                        // When saving is skipped, the record keeps uniqueId 0 and exists only in
                        // memory.
                        if (saveCommandRecInDB) {
                            commandDoorCloseRec.uniqueId =
                                databaseViewModel.createCommand(commandDoorCloseRec)
                        }

                        onResult(listOf(commandDoorCloseRec))
                        return@launch

                    }
                }


                // Mirror of DOOR_CLOSE, with DISARM as the leading command.
                COMMON_COMMAND.DOOR_OPEN -> {
                    run {
                        val armAlarm = allAlarms.find { it.alarmId == DeviceAlarmType.ARM.value }
                        // Here any status other than INACTIVE, ACTIVE included, makes DISARM
                        // precede DOOR_OPEN; with no ARM alarm record, a single DOOR_OPEN is
                        // built.
                        if ((armAlarm != null) && armAlarm.activeStatus != DeviceAlarmActiveStatus.INACTIVE.value) {
                            // Disarm first, then chain the door command after it
                            val commandDisarmRec = CommandRec(
                                uniqueId = 0,
                                deviceId = device.id,
                                commandId = COMMON_COMMAND.DISARM.value,
                                commandSendType = commandSendType.value,
                                sendDateTimeMs = System.currentTimeMillis(),
                                isSending = true,
                                nextCmdUniqueId = null,
                                commandData = data, // می تواند null باشد
                                deviceAlarmActionMode = DeviceAlarmActionMode.SMS,
                                showSendAlert = true,
                                showDoneAlert = false
                            )

                            // DISARM is saved before its follow-up so that it can be updated with
                            // the link afterwards.
                            commandDisarmRec.uniqueId = databaseViewModel.createCommand(commandDisarmRec)

                            val commandDoorOpenRec = CommandRec(
                                uniqueId = 0,
                                deviceId = device.id,
                                commandId = COMMON_COMMAND.DOOR_OPEN.value,
                                commandSendType = commandSendType.value,
                                sendDateTimeMs = null,
                                isSending = false,
                                nextCmdUniqueId = null,
                                commandData = data, // می تواند null باشد
                                deviceAlarmActionMode = alarmActionMode, // می تواند null باشد
                                showSendAlert = false,
                                showDoneAlert = true
                            )

                            commandDoorOpenRec.uniqueId =
                                databaseViewModel.createCommand(commandDoorOpenRec)

                            // Same ordering as the close case: the door record is created before
                            // the link is set, then the DISARM row is rewritten with it.
                            commandDisarmRec.nextCmdUniqueId = commandDoorOpenRec.uniqueId

                            databaseViewModel.updateCommandByUniqueId(commandDisarmRec)

                            onResult(listOf(commandDisarmRec, commandDoorOpenRec))
                            return@launch
                        }

                        // Used when the ARM alarm is absent or already INACTIVE.
                        val commandDoorOpenRec = CommandRec(
                            uniqueId = 0,
                            deviceId = device.id,
                            commandId = COMMON_COMMAND.DOOR_OPEN.value,
                            commandSendType = commandSendType.value,
                            sendDateTimeMs = System.currentTimeMillis(),
                            isSending = true,
                            nextCmdUniqueId = null,
                            commandData = data, // می تواند null باشد
                            deviceAlarmActionMode = alarmActionMode, // می تواند null باشد
                            showSendAlert = true,
                            showDoneAlert = true
                        )

                        // As in the close case, the record is stored only when saveCommandRecInDB
                        // is true.
                        if (saveCommandRecInDB) {
                            commandDoorOpenRec.uniqueId =
                                databaseViewModel.createCommand(commandDoorOpenRec)
                        }

                        onResult(listOf(commandDoorOpenRec))
                        return@launch

                    }
                }

                else -> super.generateCommandRecs(
                    command = command,
                    commandSendType = commandSendType,
                    alarmActionMode = alarmActionMode,
                    data = data,
                    device = device,
                    saveCommandRecInDB = saveCommandRecInDB,
                    databaseViewModel = databaseViewModel,
                    scope = scope,
                    onResult = onResult
                )

            }
        }
    }

    /**
     * Returns a new list on each call in the fixed order relay, voice monitor, door, sensor level,
     * door trigger, with the integer arguments running 1 to 5 in that order.
     */
    override fun supportedCommands(context: Context): MutableList<Command> {

        return mutableListOf(
            // رله
            CommandRelay(context, this, 1),
            // قطع و وصل مانیتور صدا و ضبط آن / محیط
            CommandVoiceMonitor(context, this, 2),
            // باز و بسته نمودن درب قفل
            CommandDoor(context, this, 3),
            // تنظیم حساسیت حسگر لرزش
            CommandSensorLevel(context, this, 4),
            CommandDoorTrigger(context, this, 5),
        )
    }
}
