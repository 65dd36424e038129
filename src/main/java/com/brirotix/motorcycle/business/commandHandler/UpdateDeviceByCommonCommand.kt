/*
 * Writes back to the local database the state change that a device command or alarm command has
 * just carried out. updateDeviceInDbByCommonCommand first checks whether the command maps to an
 * alarm type. If it does, it updates that alarm's record for the IMEI; if not, it looks the IMEI
 * up as a tracker, then as a camera, and hands the record to the matching updater. A true result
 * means a record was written, and false means the command, device or alarm could not be matched.
 * The tracker updater may also write an alarm record for T100 devices.
 */
package com.brirotix.motorcycle.business.commandHandler

import com.brirotix.motorcycle.database.alarm.AlarmRepository
import com.brirotix.motorcycle.database.camera.CameraRec
import com.brirotix.motorcycle.database.camera.CameraRepository
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.database.tracker.TrackerRepository
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.AlarmType
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.model.DeviceType
import com.brirotix.motorcycle.model.DoorTrigger
import com.brirotix.motorcycle.model.PowerSaving
import com.brirotix.motorcycle.model.SensorLevel

/*
* Use this method after successful executing a command/alarm.
* Using this function to make changes to the stored database how data has been changed by command/alarm.
*
*/
suspend fun updateDeviceInDbByCommonCommand(
    imei: String,
    commonCommand: CommonCommand,
    commandData: String? = null,
    alarmActionMode: AlarmActionMode? = null
): Boolean {
    // A non-null alarm type sends the command down the alarm path, so the tracker and camera
    // lookups run only when it is null.
    val alarmType = AlarmType.fromCommandType(commonCommand)
    if (alarmType != null) {
        // this command is alarm so I should turn on/off the its alarm activity:
        val alarmRepository = AlarmRepository()
        val alarmsInDb = alarmRepository.getAlarmsByImei(imei = imei)
        // The new activity value comes from the command itself, so a command with an alarm type
        // but no active status returns false before anything is written.
        val alarmActivity =
            DeviceAlarmActiveStatus.fromCommandType(commonCommand) ?: return false

        if (alarmsInDb.isEmpty()) {
            return false
        } else {
            // Only the first record whose alarmId matches is changed; if several records share
            // that id, the others stay as they were.
            val targetAlarmRecInDb = alarmsInDb.firstOrNull {
                it.alarmId == alarmType.value
            } ?: return false

            targetAlarmRecInDb.activity = alarmActivity.value
            // A null mode leaves the stored action mode untouched, while the activity is always
            // overwritten.
            alarmActionMode?.let {
                targetAlarmRecInDb.actionMode = it.value
            }
            alarmRepository.updateAlarm(targetAlarmRecInDb)
            return true
        }
    } else {
        // this command is not alarm
        // I check if this imei is tracker or camera:
        val trackerRepository = TrackerRepository()
        // The tracker table is checked first, so an IMEI present as both a tracker and a camera is
        // handled only as a tracker.
        val trackerRecInDb = trackerRepository.findTrackerByImei(imei = imei)
        if (trackerRecInDb != null) {
            return updateTrackerByCommonCommand(
                trackerRec = trackerRecInDb,
                commonCommand = commonCommand,
                commandData = commandData
            )
        } else {
            val cameraRepository = CameraRepository()
            val cameraRecInDb = cameraRepository.findCameraByImei(imei = imei)
            if (cameraRecInDb != null) {
                return updateCameraByCommonCommand(
                    cameraRec = cameraRecInDb,
                    commonCommand = commonCommand,
                    commandData = commandData
                )
            } else {
                return false
            }
        }
    }
}

/**
 * The record is changed in place according to the command and saved once at the end; a command
 * with no branch returns false without writing.
 */
suspend fun updateTrackerByCommonCommand(
    trackerRec: TrackerRec,
    commonCommand: CommonCommand,
    commandData: String? = null,
): Boolean {
    when (commonCommand) {
        // Per these two branches, workingStatus true stands for voice-monitor mode and false for
        // tracking mode.
        CommonCommand.SET_MODE_VOICE_MONITOR -> {
            trackerRec.workingStatus = true
        }

        CommonCommand.SET_MODE_TRACKING -> {
            trackerRec.workingStatus = false
        }

        CommonCommand.ACTIVE_BY_VIBRATION -> {
            // commandData is parsed with toInt, which throws on non-numeric text. A null value or
            // an unknown level leaves the sensor level unchanged, but the tracker is still saved
            // and true is returned.
            commandData?.let { value ->
                val sensorLevel = SensorLevel.from(
                    value.toInt()
                )

                if (sensorLevel != null) {
                    trackerRec.sensorLevel = sensorLevel.value
                    // For T100 trackers, setting a vibration level also marks the ARM alarm
                    // active; that alarm write happens before the tracker save below.
                    if (trackerRec.deviceType == DeviceType.T100.value) {
                        val alarmRepository = AlarmRepository()
                        val alarmsList = alarmRepository.getAlarmsByImei(
                            imei = trackerRec.imei
                        )
                        val alarm =
                            alarmsList.firstOrNull { it.alarmId == AlarmType.ARM.value }

                        alarm?.let {
                            it.activity = DeviceAlarmActiveStatus.ACTIVE.value
                            alarmRepository.updateAlarm(it)
                        }

                    }
                }
            }

        }

        CommonCommand.RELAY_CUTOFF -> {
            trackerRec.relayStatus = true
        }

        CommonCommand.RELAY_RESUME -> {
            trackerRec.relayStatus = false
        }

        CommonCommand.PREVENT_SHUTDOWN_ON -> {
            trackerRec.preventShutdownStatus = true
        }

        CommonCommand.PREVENT_SHUTDOWN_OFF -> {
            trackerRec.preventShutdownStatus = false
        }

        CommonCommand.START_POWER_SAVING_M8 -> {
            trackerRec.m8PowerSaving = PowerSaving.OPTIMIZED.value
        }

        CommonCommand.STOP_POWER_SAVING_M8 -> {
            trackerRec.m8PowerSaving = PowerSaving.NORMAL.value
        }

        CommonCommand.SEMI_POWER_SAVING_M8 -> {
            trackerRec.m8PowerSaving = PowerSaving.SEMI_OPTIMIZED.value
        }

        CommonCommand.SET_DOOR_TRIGGER -> {
            // This toggles the value: NEGATIVE becomes POSITIVE, and any other stored value,
            // POSITIVE included, becomes NEGATIVE.
            if (trackerRec.doorCalibrationStatus == DoorTrigger.NEGATIVE.value) {
                trackerRec.doorCalibrationStatus = DoorTrigger.POSITIVE.value
            } else {
                trackerRec.doorCalibrationStatus = DoorTrigger.NEGATIVE.value
            }
        }

        CommonCommand.ENABLE_SMS_MODE -> {
            trackerRec.smsMode = true
        }

        CommonCommand.ENABLE_GPRS_MODE -> {
            trackerRec.smsMode = false
        }

        else -> return false
    }
    // Reached by every handled command, with the whole record written back in one update.
    val trackerRepository = TrackerRepository()
    trackerRepository.updateTracker(trackerRec = trackerRec)
    return true
}

suspend fun updateCameraByCommonCommand(
    cameraRec: CameraRec,
    commonCommand: CommonCommand,
    commandData: String? = null,
): Boolean {
    // Every command falls to the else branch, so camera devices get no database write and the
    // caller receives false.
    when (commonCommand) {
        else -> return false
    }
}
