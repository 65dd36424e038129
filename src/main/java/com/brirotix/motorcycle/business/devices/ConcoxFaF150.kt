/*
 * Concrete device model built on ConcoxF150 that changes two behaviours and inherits the rest.
 * When building command records it handles DOOR_ALARM_ON itself and passes every other command,
 * with all arguments unchanged, to the parent. All of this runs in a coroutine launched on the
 * caller's scope. The door alarm branch builds one CommandRec, can save it through the
 * DatabaseViewModel, and then reports it through onResult. The semi-active door alarm handler is
 * replaced by an empty body.
 */
package com.brirotix.motorcycle.business.devices

import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConcoxFaF150(
    deviceRec: DeviceRec,
    deviceAlarmRecList: List<DeviceAlarmRec>
) : ConcoxF150(deviceRec, deviceAlarmRecList) {

    /**
     * Replaces the inherited default so instances report DeviceType.FaF150.
     */
    override fun defineDefaultValue() {
        deviceType = DeviceType.FaF150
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
        // Both branches run inside this coroutine, so onResult may be called after this method has
        // already returned.
        scope.launch {
            when (command) {
                // Only this command is built here; the record stores the DOOR_ALARM_ON value, the
                // send type's value, the current time and the caller's data and alarm action mode.
                COMMON_COMMAND.DOOR_ALARM_ON -> {
                    // SetDevice DoorAlarm
                    var commandRec = CommandRec(
                        0,
                        device.id,
                        COMMON_COMMAND.DOOR_ALARM_ON.value,
                        commandSendType.value,
                        System.currentTimeMillis(),
                        true,
                        null,
                        data,
                        alarmActionMode,
                        true,
                        true
                    )
                    // uniqueId is set from createCommand only when saving is requested; otherwise
                    // it keeps whatever the CommandRec constructor gave it.
                    if (saveCommandRecInDB)
                        commandRec.uniqueId = databaseViewModel.createCommand(commandRec)
                    // This branch always delivers a list with exactly one record.
                    onResult(listOf(commandRec))
                }
                else -> super.generateCommandRecs(
                    command,
                    commandSendType,
                    alarmActionMode,
                    data,
                    device,
                    saveCommandRecInDB,
                    databaseViewModel,
                    scope,
                    onResult
                )
            }
        }
    }

    /**
     * The empty override means door alarm semi-active handling does nothing for this model,
     * whatever the parent class would do.
     */
    override fun doorAlmSemiActiveHandler(
        commonCommand: COMMON_COMMAND,
        handlerType: Device.HandlerType,
        databaseViewModel: DatabaseViewModel,
        scope: CoroutineScope
    ) {
    }
}
