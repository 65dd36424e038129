/*
 * Handles DOOR_ALARM_ON for this tracker model by storing one immediate command record and
 * returning it with its assigned row id. Every other command passes to ConcoxF150 unchanged. No
 * alarm lookup or command chaining happens here.
 */
package com.brirotix.motorcycle.business

import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.command.CommandRec
import com.brirotix.motorcycle.database.command.CommandRepository
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceType

class ConcoxFaF150 : ConcoxF150 {
    constructor(
        type: DeviceType,
        trackerRec: TrackerRec,
        allAlarms: List<AlarmRec>
    ) : super(type, trackerRec, allAlarms)

    override suspend fun generateCommandRecs(
        command: CommonCommand,
        alarmActionMode: AlarmActionMode?,
        data: String?
    ): List<CommandRec>? {
        return when (command) {
            CommonCommand.DOOR_ALARM_ON -> {
                // The record gets the current time and true, like the single-command branches of
                // ConcoxF150A100, and passes the caller's data and alarmActionMode through as
                // given.
                val cmdDoorAlmRec = CommandRec(
                    0L,
                    trackerRec.imei,
                    CommonCommand.DOOR_ALARM_ON.value,
                    System.currentTimeMillis(),
                    true,
                    null,
                    data,
                    alarmActionMode
                )
                val commandRepository = CommandRepository()
                val commandId = commandRepository.addCommand(cmdDoorAlmRec)
                // The id returned by addCommand overwrites the 0L placeholder, so the returned
                // record matches its stored row.
                cmdDoorAlmRec.rowId = commandId.toLong()
                listOf(cmdDoorAlmRec)
            }

            else -> {
                super.generateCommandRecs(
                    command,
                    alarmActionMode,
                    data
                )
            }
        }
    }
}
