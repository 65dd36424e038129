/*
 * Handles DOOR_ALARM_ON itself instead of passing it to ConcoxF150A100: it builds one CommandRec
 * for the tracker's IMEI, stores it through a fresh CommandRepository and returns it with the
 * assigned row id. Every other command goes to the parent unchanged.
 */
package com.brirotix.motorcycle.business

import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.command.CommandRec
import com.brirotix.motorcycle.database.command.CommandRepository
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceType

class ConcoxFaF150A100(type: DeviceType, trackerRec: TrackerRec, allAlarms: List<AlarmRec>)
    : ConcoxF150A100(type, trackerRec, allAlarms) {

    override suspend fun generateCommandRecs(command: CommonCommand, alarmActionMode: AlarmActionMode?, data: String?): List<CommandRec>? {
        when (command) {
            CommonCommand.DOOR_ALARM_ON -> {
                // The record starts with row id 0 and the current time in epoch milliseconds; the
                // 0 is replaced below by the id that addCommand returns.
                val commandRec = CommandRec(0, trackerRec.imei, CommonCommand.DOOR_ALARM_ON.value, System.currentTimeMillis(), true, null, data, alarmActionMode)
                val commandRepository = CommandRepository()
                val rowId = commandRepository.addCommand(commandRec)
                // Callers get the stored row's id, so they can later refer to this exact record.
                commandRec.rowId = rowId
                return listOf(commandRec)
            }
            else -> {}
        }

        // Also reached by the empty else branch, so the parent's result, null included, is
        // returned as is.
        return super.generateCommandRecs(command, alarmActionMode, data)
    }
}
