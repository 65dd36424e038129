/*
 * Tracker variant that supports SOS alarms and lets the stored ARM alarm state decide how
 * DOOR_ALARM_ON is queued. For that command it saves either a single door command, or an ARM
 * command linked to a door command that follows it. Every other command is handed to
 * ConcoxTracker's generateCommandRecs unchanged.
 */
package com.brirotix.motorcycle.business

import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.alarm.AlarmRepository
import com.brirotix.motorcycle.database.command.CommandRec
import com.brirotix.motorcycle.database.command.CommandRepository
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.AlarmType
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.model.DeviceType

open class ConcoxF150(type: DeviceType, trackerRec: TrackerRec, allAlarms: List<AlarmRec>) :
    ConcoxTracker(type,trackerRec,allAlarms){

    override fun hasSosAlarmSupport() = true

    /**
     * Refills allAlarms from the database when empty, then reads the ARM record's activity to
     * choose between the two paths. Each saved record gets the row id returned by addCommand
     * before it is returned.
     */
    override suspend fun generateCommandRecs(command: CommonCommand, alarmActionMode: AlarmActionMode?, data: String?): List<CommandRec>? {
 if (command == CommonCommand.DOOR_ALARM_ON) {
            if (allAlarms.isEmpty()){
                val alarmRepository = AlarmRepository()
                allAlarms = alarmRepository.getAlarmsByImei(trackerRec.imei)
            }

            var armAlarmRec = allAlarms.firstOrNull { it.alarmId== AlarmType.ARM.value }
            // The single command is used when the ARM record is missing or already active. For
            // example, activity ACTIVE saves only DOOR_ALARM_ON, with the current time and a true
            // flag.
            if(armAlarmRec==null || armAlarmRec.activity==DeviceAlarmActiveStatus.ACTIVE.value){
            //if tracker is armed, or the arm alarm does not exist, send only the door alarm command
            var deviceCommand = CommandRec(
                0,
                trackerRec.imei,
                CommonCommand.DOOR_ALARM_ON.value,
                System.currentTimeMillis(),
                true,
                null,
                data,
                alarmActionMode
            )
            deviceCommand.rowId =
                CommandRepository().addCommand(deviceCommand).toLong()
            return listOf(deviceCommand)
            }else {


                //if tracker is in disarm and door on then we must first send arm command to the tracker then
                //send the door alarm on
                var armAlarmCommand: CommandRec? = null
                var doorAlarmCommand: CommandRec? = null
                // ARM is always saved in SMS mode, whatever mode was requested, with the current
                // time and a true flag. The door command gets a null time and a false flag.
                armAlarmCommand = CommandRec(
                    0,
                    trackerRec.imei,
                    CommonCommand.ARM.value,
                    System.currentTimeMillis(),
                    true,
                    null,
                    data,
                    AlarmActionMode.SMS
                )

                armAlarmCommand.rowId =
                    CommandRepository().addCommand(armAlarmCommand).toLong()


                doorAlarmCommand = CommandRec(
                    0,
                    trackerRec.imei,
                    CommonCommand.DOOR_ALARM_ON.value,
                    null,
                    false,
                    null,
                    data,
                    alarmActionMode
                )

                doorAlarmCommand.rowId =
                    CommandRepository().addCommand(doorAlarmCommand).toLong()

                // The link can be set only after both inserts, since the door row id exists only
                // then. updateCommand stores it, and the list keeps ARM first.
                armAlarmCommand.nextCmdRowId = doorAlarmCommand.rowId
                CommandRepository().updateCommand(armAlarmCommand)
                return listOf(armAlarmCommand, doorAlarmCommand)
            }
        }




        else{
            return super.generateCommandRecs(command, alarmActionMode, data)
        }

    }


}
