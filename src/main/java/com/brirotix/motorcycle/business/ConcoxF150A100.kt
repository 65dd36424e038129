/*
 * Turns door-lock requests for this tracker model into stored command records. It checks the ARM
 * alarm's recorded activity to decide whether an arm or disarm step must come first. For
 * DOOR_CLOSE and DOOR_OPEN, generateCommandRecs loads the tracker's alarms by IMEI when the
 * inherited list is empty. It then stores either one immediate command or a two-command chain
 * linked through nextCmdRowId. Every other command goes to ConcoxF150, and each returned record
 * carries the row id assigned by CommandRepository.addCommand.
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

open class ConcoxF150A100 : ConcoxF150 {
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
            CommonCommand.DOOR_CLOSE -> {
                // An empty allAlarms list triggers a database read by IMEI. The result is assigned
                // back to the inherited allAlarms, so later calls on this instance reuse it unless
                // the read also came back empty.
                if (allAlarms.isEmpty()) {
                    val alarmRepository =
                        AlarmRepository()
                    allAlarms =
                        alarmRepository.getAlarmsByImei(
                            trackerRec.imei
                        )
                }
                val armAlarm = allAlarms.find { it.alarmId == AlarmType.ARM.value }
                // A missing ARM alarm is treated like an active one, so only the door-close
                // command is queued. Any activity value other than ACTIVE takes the else branch
                // and adds an arm step first.
                if (null == armAlarm || armAlarm.activity == DeviceAlarmActiveStatus.ACTIVE.value) {
                    // arm already active, send door close
                    val closCmdRec = CommandRec(
                        0L,
                        trackerRec.imei,
                        CommonCommand.DOOR_CLOSE.value,
                        System.currentTimeMillis(),
                        true,
                        null,
                        data,
                        alarmActionMode
                    )
                    // This lone command gets the current time and true in its fourth and fifth
                    // arguments, whereas a chained follow-up gets null and false in those
                    // positions.
                    val commandRepository =
                        CommandRepository()
                    val closeId =
                        commandRepository.addCommand(
                            closCmdRec
                        )
                    // The id returned by addCommand replaces the placeholder 0L, so the caller
                    // receives the stored row's key.
                    closCmdRec.rowId = closeId.toLong()
                    listOf(closCmdRec)
                } else {
                    // first send arm and then door close
                    val armCmdRec = CommandRec(
                        0L,
                        trackerRec.imei,
                        CommonCommand.ARM.value,
                        System.currentTimeMillis(),
                        true,
                        null,
                        data,
                        AlarmActionMode.SMS
                    )
                    // The arm step is always stored with AlarmActionMode.SMS, whatever
                    // alarmActionMode was requested; the requested mode applies only to the
                    // door-close step.
                    val commandArmRepository =
                        CommandRepository()
                    val armId =
                        commandArmRepository.addCommand(
                            armCmdRec
                        )
                    armCmdRec.rowId = armId.toLong()
                    // The door-close follow-up is built with a null timestamp and false flag,
                    // unlike the arm record, which marks it as the second link of the chain.
                    val closCmdRec = CommandRec(
                        0L,
                        trackerRec.imei,
                        CommonCommand.DOOR_CLOSE.value,
                        null,
                        false,
                        null,
                        data,
                        alarmActionMode
                    )
                    val commandClosRepository =
                        CommandRepository()
                    val closeId =
                        commandClosRepository.addCommand(
                            closCmdRec
                        )
                    closCmdRec.rowId = closeId.toLong()
                    // The arm row must be inserted before the close row, because the link needs
                    // the close row id; updateCommand then persists nextCmdRowId on the
                    // already-stored arm row. Example: if arm is saved as row 41 and close as row
                    // 42, row 41 is updated to point at 42.
                    armCmdRec.nextCmdRowId = closCmdRec.rowId
                    CommandRepository().updateCommand(armCmdRec)
                    // The list order matches the chain order: arm first, then door close.
                    listOf(armCmdRec, closCmdRec)
                }
            }

            CommonCommand.DOOR_OPEN -> {
                if (allAlarms.isEmpty()) {
                    val alarmRepository =
                        AlarmRepository()
                    allAlarms =
                        alarmRepository.getAlarmsByImei(
                            trackerRec.imei
                        )
                }
                val armAlarm = allAlarms.find { it.alarmId == AlarmType.ARM.value }
                // This mirrors DOOR_CLOSE with the states swapped. A missing or INACTIVE ARM alarm
                // means the door-open command goes alone, while ACTIVE or any other activity value
                // adds a DISARM step first.
                if (null == armAlarm || armAlarm.activity == DeviceAlarmActiveStatus.INACTIVE.value) {
                    // arm already inactive, send door open
                    val closCmdRec = CommandRec(
                        0L,
                        trackerRec.imei,
                        CommonCommand.DOOR_OPEN.value,
                        System.currentTimeMillis(),
                        true,
                        null,
                        data,
                        alarmActionMode
                    )
                    val commandRepository =
                        CommandRepository()
                    val closeId =
                        commandRepository.addCommand(
                            closCmdRec
                        )
                    closCmdRec.rowId = closeId.toLong()
                    listOf(closCmdRec)
                } else {
                    // first send disarm and then door open
                    val armCmdRec = CommandRec(
                        0L,
                        trackerRec.imei,
                        CommonCommand.DISARM.value,
                        System.currentTimeMillis(),
                        true,
                        null,
                        data,
                        AlarmActionMode.SMS
                    )
                    // DISARM, like ARM in the close branch, is forced to SMS regardless of the
                    // requested alarmActionMode.
                    val commandArmRepository =
                        CommandRepository()
                    val armId =
                        commandArmRepository.addCommand(
                            armCmdRec
                        )
                    armCmdRec.rowId = armId.toLong()
                    val closCmdRec = CommandRec(
                        0L,
                        trackerRec.imei,
                        CommonCommand.DOOR_OPEN.value,
                        null,
                        false,
                        null,
                        data,
                        alarmActionMode
                    )
                    val commandClosRepository =
                        CommandRepository()
                    val closeId =
                        commandClosRepository.addCommand(
                            closCmdRec
                        )
                    closCmdRec.rowId = closeId.toLong()
                    // The chaining is the same as in the close branch: the DISARM row points to
                    // the later-inserted DOOR_OPEN row through nextCmdRowId, and the update stores
                    // that link.
                    armCmdRec.nextCmdRowId = closCmdRec.rowId
                    CommandRepository().updateCommand(armCmdRec)
                    listOf(armCmdRec, closCmdRec)
                }
            }

            else -> {
                // Any command other than DOOR_CLOSE and DOOR_OPEN gets ConcoxF150's behaviour
                // unchanged, including a possible null result.
                super.generateCommandRecs(
                    command,
                    alarmActionMode,
                    data
                )
            }
        }
    }
}
