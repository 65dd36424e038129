/*
 * Device model built on ConcoxF150A100 that mirrors the FaF150 variant. It sets its own device
 * type and handles DOOR_ALARM_ON itself when building command records. Every other command goes to
 * the parent with all arguments unchanged. Record building happens in a coroutine on the caller's
 * scope. The door alarm record can be saved through the DatabaseViewModel before it is delivered
 * through onResult. The semi-active door alarm handler is replaced by an empty body.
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

class ConcoxFaF150A100(
    deviceRec: DeviceRec,
    deviceAlarmRecList: List<DeviceAlarmRec>
) : ConcoxF150A100(deviceRec, deviceAlarmRecList) {

    /**
     * Replaces the inherited default so instances report DeviceType.FaF150A100.
     */
    override fun defineDefaultValue() {
        deviceType = DeviceType.FaF150A100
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
        // Both branches run inside this launched coroutine, so callers must not expect onResult to
        // have run when this method returns.
        scope.launch {
            when (command) {
                // Builds a single record carrying the DOOR_ALARM_ON value, the send type's value,
                // the current time in milliseconds and the caller's data and action mode.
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
                    // A stored record gets its uniqueId from createCommand. An unsaved one keeps
                    // the constructor's value.
                    if (saveCommandRecInDB)
                        commandRec.uniqueId = databaseViewModel.createCommand(commandRec)
                    // onResult always receives exactly one record for this command.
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
     * Intentionally empty here, so this model does no door alarm semi-active handling even if its
     * parent does.
     */
    override fun doorAlmSemiActiveHandler(
        commonCommand: COMMON_COMMAND,
        handlerType: Device.HandlerType,
        databaseViewModel: DatabaseViewModel,
        scope: CoroutineScope
    ) {

    }
}
