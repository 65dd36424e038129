/*
 * Adapts the shared Coban device model to the F100R tracker, which is controlled by plain-text
 * SMS. smsPacketCreator turns outgoing commands into SMS bodies that carry the inherited password.
 * smsParser matches each reply to the pending CommandRec, reports the outcome through onResult and
 * then stores the device change and a change log. smsAlarmParser handles unsolicited texts: it
 * picks an alarm type by keyword, applies that alarm's sound settings and builds a notification.
 * Both parsers use extractLastLocation to turn position text into a GpsPoint, and they do not
 * store a point when the device already holds one that is newer or the same age.
 */
package com.brirotix.motorcycle.business.devices

import android.content.Context
import android.util.Log

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.GpsPoint
import com.brirotix.motorcycle.business.alarms.Alarm
import com.brirotix.motorcycle.business.alarms.AlarmACC
import com.brirotix.motorcycle.business.alarms.AlarmArm
import com.brirotix.motorcycle.business.alarms.AlarmExternalPower
import com.brirotix.motorcycle.business.alarms.AlarmLowBattery
import com.brirotix.motorcycle.business.alarms.AlarmMovement
import com.brirotix.motorcycle.business.alarms.AlarmSOS
import com.brirotix.motorcycle.business.alarms.AlarmSpeed
import com.brirotix.motorcycle.business.commandHandler.SendCommonCommandStatus
import com.brirotix.motorcycle.business.commandHandler.clearCommandRecAndNext
import com.brirotix.motorcycle.business.commandHandler.updateDeviceInDbByCommonCommand
import com.brirotix.motorcycle.business.changelog.createChangeLogByCommonCommand
import com.brirotix.motorcycle.business.commands.Command
import com.brirotix.motorcycle.business.commands.CommandRelay
import com.brirotix.motorcycle.business.commands.CommandSensorLevel
import com.brirotix.motorcycle.business.commands.CommandStopSos
import com.brirotix.motorcycle.business.commands.CommandVoiceMonitor
import com.brirotix.motorcycle.business.commands.CommandWorkingMode
import com.brirotix.motorcycle.business.commonHelper.SendSOSSms
import com.brirotix.motorcycle.business.commonHelper.toEnglishDigits
import com.brirotix.motorcycle.business.commonHelper.toFarsiDigits
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.GPSDateTimeToLocal
import com.brirotix.motorcycle.business.commonHelper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.business.notif.NOTIF_TAGS
import com.brirotix.motorcycle.business.notif.NOTIF_TYPE
import com.brirotix.motorcycle.business.notif.NotificationHelper
import com.brirotix.motorcycle.data.db.entities.AccStatus
import com.brirotix.motorcycle.data.db.entities.AlarmSoundFileType
import com.brirotix.motorcycle.data.db.entities.COMMON_COMMAND
import com.brirotix.motorcycle.data.db.entities.CommandRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmActionMode
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmRec
import com.brirotix.motorcycle.data.db.entities.DeviceAlarmType
import com.brirotix.motorcycle.data.db.entities.DeviceRec
import com.brirotix.motorcycle.data.db.entities.SensorLevel
import com.brirotix.motorcycle.repository.DatabaseRepository
import com.brirotix.motorcycle.repository.SmsRepository
import com.brirotix.motorcycle.util.VoiceType
import com.brirotix.motorcycle.viewmodel.ApiViewModel
import com.brirotix.motorcycle.viewmodel.DatabaseViewModel
import com.brirotix.motorcycle.viewmodel.SmsViewModel

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own beyond the inherited device fields, such as password, gpsPoint, gpsDT
 * and timeZoneMinutes. The methods below read these fields and, for location, write them back.
 */
class CobanF100R(
    deviceRec: DeviceRec,
    deviceAlarmRecList: List<DeviceAlarmRec>
) : CobanDevice(deviceRec, deviceAlarmRecList) {
    /**
     * Called by the base class to set the device type, and F100R is the only value assigned here.
     */
    override fun defineDefaultValue() {
        this.deviceType = DeviceType.F100R
    }

    /**
     * Builds a new list on each call, with one entry per alarm the F100R can be set up for, and
     * each entry allows only SMS as its action mode. The movement and speed entries carry a
     * formatter that pads the numeric setting into digit text, so 300.0 becomes "0300" and 50.0
     * becomes "050". A null value stays null.
     */
    override fun supportedAlarms(): MutableList<Alarm> {
        return mutableListOf(
            AlarmArm(listOf(DeviceAlarmActionMode.SMS), 1, false, true),
            AlarmACC(listOf(DeviceAlarmActionMode.SMS), 2, false, true),
            AlarmMovement(300.0F, 999.0F, listOf(DeviceAlarmActionMode.SMS), 3, false, false, { data ->
                data?.let { String.format("%04d", it.toInt()).toEnglishDigits() }
            }),
            AlarmSpeed(50.0F, 200.0F, listOf(DeviceAlarmActionMode.SMS), 4, false, false, { data ->
                data?.let { String.format("%03d", it.toInt()).toEnglishDigits() }
            }), //  سرعت مجاز
            AlarmExternalPower(listOf(DeviceAlarmActionMode.SMS), 5, false, false),
            AlarmLowBattery(listOf(DeviceAlarmActionMode.SMS), 6, false, false),
            AlarmSOS(listOf(DeviceAlarmActionMode.SMS), 7, true, true)

        )


    }

    /**
     * Builds the list again on each call, giving every command the context, this device and a
     * position from 1 to 5.
     */
    override fun supportedCommands(context: Context): MutableList<Command> {
        return mutableListOf(
            CommandRelay(context, this, 1),
            CommandVoiceMonitor(context, this, 2),
            CommandSensorLevel(context, this, 3),
            CommandWorkingMode(context, this, 4),
            CommandStopSos(context, this, 5)
        )
    }

    /**
     * Maps a generic command to the F100R SMS text by putting the inherited password right after
     * the keyword, so ARM gives "arm" followed by the password. Commands with no F100R text return
     * an empty string. SPEED_ALARM_ON and MOVEMENT_ALARM_ON also return an empty string when
     * commandData is null.
     */
    override fun smsPacketCreator(
        command: COMMON_COMMAND,
        commandData: String?,
        deviceAlarmActionMode: DeviceAlarmActionMode?
    ): String {
        when (command) {
            COMMON_COMMAND.NONE -> return ""

            COMMON_COMMAND.ARM -> return "arm$password"

            COMMON_COMMAND.DISARM -> return "disarm$password"

            COMMON_COMMAND.LOW_BATTERY_ALARM_ON -> return "lowbattery$password" + " on"

            COMMON_COMMAND.LOW_BATTERY_ALARM_OFF -> return "lowbattery$password" + " off"

            // commandData goes after a space, so "80" gives "speed", then the password, then "
            // 80".
            COMMON_COMMAND.SPEED_ALARM_ON -> return if (commandData != null) {
                "speed$password" + " " + commandData.toEnglishDigits()
            } else
                return ""

            COMMON_COMMAND.SPEED_ALARM_OFF -> return "nospeed$password"

            COMMON_COMMAND.ACC_ALARM_ON -> return "ACC$password"

            COMMON_COMMAND.ACC_ALARM_OFF -> return "noACC$password"

            COMMON_COMMAND.POWER_ALARM_ON -> return "extpower$password" + " on"

            COMMON_COMMAND.POWER_ALARM_OFF -> return "extpower$password" + " off"

            COMMON_COMMAND.DOOR_ALARM_ON -> return ""
            COMMON_COMMAND.DOOR_ALARM_OFF -> return ""
            COMMON_COMMAND.DOOR_CLOSE -> return ""
            COMMON_COMMAND.DOOR_OPEN -> return ""

            // Same form as the speed command, so "0300" gives "move", then the password, then "
            // 0300".
            COMMON_COMMAND.MOVEMENT_ALARM_ON -> return if (commandData != null) {
                "move" + password + " " + commandData.toEnglishDigits()
            } else ""
            COMMON_COMMAND.MOVEMENT_ALARM_OFF -> return "nomove$password"
            COMMON_COMMAND.RELAY_CUTOFF -> return "stop$password"
            COMMON_COMMAND.RELAY_RESUME -> return "resume$password"
            COMMON_COMMAND.POLL -> return "position$password"

            COMMON_COMMAND.NO_GPS_ON -> return ""
            COMMON_COMMAND.NO_GPS_OFF -> return ""

            COMMON_COMMAND.TAMPER_ALARM_ON -> return ""
            COMMON_COMMAND.TAMPER_ALARM_OFF -> return ""

            COMMON_COMMAND.PREVENT_SHUTDOWN_ON -> return ""
            COMMON_COMMAND.PREVENT_SHUTDOWN_OFF -> return ""

            // Unlike the other commands, this text carries no password.
            COMMON_COMMAND.STOP_SOS_ALARM -> return "help me"

            // commandData must hold the numeric SensorLevel value, and non-numeric text makes
            // toInt throw here. A number with no matching SensorLevel gives an empty string, HIGH
            // sends level 1 and any other level sends level 2.
            COMMON_COMMAND.ACTIVE_BY_VIBRATION -> return if (commandData != null) {
                val mode = SensorLevel.from(commandData.toInt()) ?: return ""
                if (mode == SensorLevel.HIGH)
                    "sensitivity$password 1"//go high
                else
                    "sensitivity$password 2"//go low
            } else ""

            COMMON_COMMAND.GET_BATTERY_PERCENT -> return ""

            COMMON_COMMAND.START_POWER_SAVING_M8 -> return ""
            COMMON_COMMAND.STOP_POWER_SAVING_M8 -> return ""
            COMMON_COMMAND.SEMI_POWER_SAVING_M8 -> return ""

            // These texts are fixed. smsParser sends FIX_NORMAL on its own after GPRS mode is
            // confirmed, and NO_FIX after SMS mode is confirmed.
            COMMON_COMMAND.FIX_LIVE -> return "fix010s010s***n$password"
            COMMON_COMMAND.FIX_NORMAL -> return "fix060s900s***n$password"
            COMMON_COMMAND.NO_FIX -> return "nofix$password"

            COMMON_COMMAND.SET_MODE_VOICE_MONITOR -> return "monitor$password"
            COMMON_COMMAND.SET_MODE_TRACKING -> return "tracker$password"
            COMMON_COMMAND.SHARP_TURN_ON -> return ""
            COMMON_COMMAND.SHARP_TURN_OFF -> return ""
            COMMON_COMMAND.SET_PROTOCOL -> return "protocol$password" + " 18 out"
            COMMON_COMMAND.ENABLE_GPRS_MODE -> return "GPRS$password"
            COMMON_COMMAND.ENABLE_SMS_MODE -> return "SMS$password"

            COMMON_COMMAND.SIMCARD_CREDIT -> return ""
            COMMON_COMMAND.SET_DOOR_TRIGGER -> return ""
        }
    }

    /**
     * Compares the lowercase reply body with the acknowledgement text expected for the command
     * stored in commandRec. If the body matches nothing, the method returns without calling
     * onResult and without clearing the record, so a reply unrelated to the pending command is
     * ignored. Branches that confirm success fall through to the persistence step at the end,
     * while POLL and SET_PROTOCOL return before reaching it.
     */
    override fun smsParser(
        commandRec: CommandRec,
        context: Context,
        body: String,
        device: Device,
        scope: CoroutineScope,
        databaseViewModel: DatabaseViewModel,
        smsViewModel: SmsViewModel,
        apiViewModel: ApiViewModel,
        onResult: (SendCommonCommandStatus, String?) -> Unit
    ) {
        val command = COMMON_COMMAND.from(commandRec.commandId)
        val rcvBody = body.lowercase()

        when (command) {
            // An unknown commandId is passed to clearCommandRecAndNext, and the method then
            // reports FAIL with the localized invalid-command text.
            null -> {
                clearCommandRecAndNext(commandRec, scope, databaseViewModel)
                val message = context.getString(R.string.invalidCommand)
                onResult(SendCommonCommandStatus.FAIL, message)
                Log.d("smsRcvParser->", "command:$command , result: FAIL, message: $message")
                return
            }
            // NONE is ignored: the record is not cleared and no result is reported.
            COMMON_COMMAND.NONE -> return
            // Success needs the text "tracker is activated". Two known refusal texts report FAIL
            // with a localized hint to close the door or turn off ACC. Both failures and unmatched
            // replies return before the persistence step.
            COMMON_COMMAND.ARM -> {
                if (rcvBody.contains("tracker is activated")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                } else {
                    if (rcvBody.contains("set up fail! pls close the door")) {
                        onResult(SendCommonCommandStatus.FAIL, context.getString(R.string.closeTheDoor))
                    } else if (rcvBody.contains("set up fail! pls turn off acc")) {
                        onResult(SendCommonCommandStatus.FAIL, context.getString(R.string.turnOffAcc))
                    }
                    return
                }

            }

            // Each of these branches waits for its own acknowledgement text. Because the body is
            // lowercased, a reply such as "Tracker is deactivated!" still matches.
            COMMON_COMMAND.DISARM -> {
                if (!rcvBody.contains("tracker is deactivated")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.LOW_BATTERY_ALARM_ON -> {
                if (!rcvBody.contains("lowbattery on ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.LOW_BATTERY_ALARM_OFF -> {
                if (!rcvBody.contains("lowbattery off ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.SPEED_ALARM_ON -> {
                if (!rcvBody.contains("speed ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.SPEED_ALARM_OFF -> {
                if (!rcvBody.contains("nospeed ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.ACC_ALARM_ON -> {
                if (!rcvBody.contains("acc ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.ACC_ALARM_OFF -> {
                if (!rcvBody.contains("noacc ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.POWER_ALARM_ON -> {
                if (!rcvBody.contains("extpower on ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.POWER_ALARM_OFF -> {
                if (!rcvBody.contains("extpower off ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }
            // Commands that have no F100R text in smsPacketCreator are ignored here as well.
            COMMON_COMMAND.DOOR_ALARM_ON -> return
            COMMON_COMMAND.DOOR_ALARM_OFF -> return
            COMMON_COMMAND.DOOR_CLOSE -> return
            COMMON_COMMAND.DOOR_OPEN -> return
            COMMON_COMMAND.MOVEMENT_ALARM_ON -> {
                if (!rcvBody.contains("move ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.MOVEMENT_ALARM_OFF -> {
                if (!rcvBody.contains("nomove ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.RELAY_CUTOFF -> {
                if (!rcvBody.contains("stop engine succeed")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.RELAY_RESUME -> {
                if (!rcvBody.contains("resume engine succeed")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            // Position replies must start with "lat" or "lac". extractLastLocation returns null
            // for any body that lacks "lat:" or contains "lac:", and that case reports FAIL, as
            // does a point without a time.
            COMMON_COMMAND.POLL -> {
                if (!rcvBody.startsWith("lat") && !rcvBody.startsWith("lac")) return
                val point = extractLastLocation(rcvBody, this.timeZoneMinutes) ?: return onResult(SendCommonCommandStatus.FAIL, null)
                if (point.dt == null) return onResult(SendCommonCommandStatus.FAIL, null)
                val localGpsPoint = this.gpsPoint

                //check valid dt -->
                if (localGpsPoint != null) {
                    // A compareDateTime result of zero or less means the reply is not newer than
                    // the stored time. The reply is then acknowledged as SUCCESS without changing
                    // the device or the database.
                    if (compareDateTime(point.dt!!, this.gpsDT!!) <= 0) {
                        return onResult(SendCommonCommandStatus.SUCCESS, null)
                        //this is old point and we don't need to update device and database
                    }

                }
                //check valid dt <--
                this.gpsPoint = point
                // The point and time in memory are updated before the database write. onResult
                // runs in the launched coroutine after updateDeviceRecLocation returns.
                this.lastPointDT = point.dt
                scope.launch {
                    databaseViewModel.updateDeviceRecLocation(this@CobanF100R.id, point, point.dt!!)
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                }
                // Returning here skips the common-command persistence at the end.
                return
            }

            COMMON_COMMAND.NO_GPS_ON -> return

            COMMON_COMMAND.NO_GPS_OFF -> return

            COMMON_COMMAND.TAMPER_ALARM_ON -> return

            COMMON_COMMAND.TAMPER_ALARM_OFF -> return

            COMMON_COMMAND.PREVENT_SHUTDOWN_ON -> return

            COMMON_COMMAND.PREVENT_SHUTDOWN_OFF -> return

            // Confirms the SOS stop. Success then falls through, so the stored device state is
            // updated like the other commands.
            COMMON_COMMAND.STOP_SOS_ALARM -> {
                if (!rcvBody.contains("help ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.ACTIVE_BY_VIBRATION -> {
                if (!rcvBody.contains("sensitivity ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.GET_BATTERY_PERCENT -> return

            COMMON_COMMAND.START_POWER_SAVING_M8 -> return

            COMMON_COMMAND.STOP_POWER_SAVING_M8 -> return

            COMMON_COMMAND.SEMI_POWER_SAVING_M8 -> return

            COMMON_COMMAND.FIX_LIVE -> return

            COMMON_COMMAND.FIX_NORMAL -> return

            COMMON_COMMAND.NO_FIX -> return

            // The voice-monitor confirmation reports VOICE_MONITOR_READY with an empty message
            // instead of SUCCESS, and it still falls through to persistence.
            COMMON_COMMAND.SET_MODE_VOICE_MONITOR -> {
                if (!rcvBody.contains("monitor ok")) return
                onResult(SendCommonCommandStatus.VOICE_MONITOR_READY, "")
            }

            COMMON_COMMAND.SET_MODE_TRACKING -> {
                if (!rcvBody.contains("tracker ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
            }

            COMMON_COMMAND.SHARP_TURN_ON -> return

            COMMON_COMMAND.SHARP_TURN_OFF -> return

            // SET_PROTOCOL can report success but always returns, so no device update or change
            // log follows it.
            COMMON_COMMAND.SET_PROTOCOL -> {
                if (rcvBody.contains("change protocol success")) {
                    onResult(SendCommonCommandStatus.SUCCESS, null)
                }
                return
            }
            // Once GPRS mode is confirmed, a FIX_NORMAL text is built through the device passed in
            // and sent to its SIM number. The device state is then stored as usual.
            COMMON_COMMAND.ENABLE_GPRS_MODE -> {
                if (!rcvBody.contains("gprs ok!")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
                val smsText = device.smsPacketCreator(COMMON_COMMAND.FIX_NORMAL, null, null)
                smsViewModel.sendSms(device.simcardNo, smsText)
            }

            // Once SMS mode is confirmed, a NO_FIX text is sent to the device's SIM number in the
            // same way.
            COMMON_COMMAND.ENABLE_SMS_MODE -> {
                if (!rcvBody.contains("sms ok")) return
                onResult(SendCommonCommandStatus.SUCCESS, null)
                val smsText = device.smsPacketCreator(COMMON_COMMAND.NO_FIX, null, null)
                smsViewModel.sendSms(device.simcardNo, smsText)
            }

            COMMON_COMMAND.SIMCARD_CREDIT -> return

            COMMON_COMMAND.SET_DOOR_TRIGGER -> return
        }

        // command acknowledged: persist the new device state and record a change log
        scope.launch {
            val updatedDevice = updateDeviceInDbByCommonCommand(commandRec, scope, databaseViewModel, apiViewModel)
            // A change log entry is written only when the update returns a device.
            if (updatedDevice != null) {
                createChangeLogByCommonCommand(commandRec, updatedDevice, scope, databaseViewModel, apiViewModel, context)
            }
        }
    }

    /**
     * Reads an unsolicited SMS from the device and returns the notification to show, or null when
     * the text matches no keyword. Keywords are tested in order and the first match wins, so a
     * body that contains both "help me" and "move!" is treated as SOS. The alarm record found for
     * the chosen type supplies the sound settings.
     */
    override fun smsAlarmParser(
        context: Context,
        scope: CoroutineScope,
        databaseRepo: DatabaseRepository,
        smsRepo: SmsRepository,
        intentDevice: Device,
        body: String
    ): NotificationHelper? {
        val rcvBody = body.lowercase(Locale.getDefault())
        var noticeTag: NOTIF_TAGS? = null
        var noticeType: NOTIF_TYPE? = null
        var getLoc: Boolean = false
        var deviceAlarmRec: DeviceAlarmRec? = null

        var isNeedReloadRec = false


        // SOS also sets sosModeStatus to 1 on the device, forwards the original body through
        // SendSOSSms and marks the device to be saved below.
        if (rcvBody.contains("help me")) {
            deviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.SOS.value }
            noticeTag = NOTIF_TAGS.SOS_ALARM
            noticeType = NOTIF_TYPE.ALL
            intentDevice.sosModeStatus = 1
            SendSOSSms(context, scope, smsRepo, intentDevice, body)
            isNeedReloadRec = true

        } else if (rcvBody.contains("sensor alarm")) {
            // A sensor alarm is looked up under the ARM alarm record, so its sound settings come
            // from the arm alarm.
            deviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.ARM.value }
            noticeTag = NOTIF_TAGS.SENSOR_ALARM
            noticeType = NOTIF_TYPE.ALL

        } else if (rcvBody.contains("power alarm")) {
            deviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.EXTERNAL_POWER.value }
            noticeTag = NOTIF_TAGS.EXT_POWER_ALARM
            noticeType = NOTIF_TYPE.ALL

        } else if (rcvBody.contains("acc on")) {
            // ACC on and ACC off share the ACC alarm record and differ only in the notification
            // tag.
            deviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.ACC.value }
            noticeTag = NOTIF_TAGS.ACC_ON_ALARM
            noticeType = NOTIF_TYPE.ALL

        } else if (rcvBody.contains("acc off")) {
            deviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.ACC.value }
            noticeTag = NOTIF_TAGS.ACC_OFF_ALARM
            noticeType = NOTIF_TYPE.ALL

        } else if (rcvBody.contains("low battery")) {
            deviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.LOW_BATTERY.value }
            noticeTag = NOTIF_TAGS.BATTERY_ALARM
            noticeType = NOTIF_TYPE.ALL

        } else if (rcvBody.contains("move!")) {
            deviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.MOVEMENT.value }
            noticeTag = NOTIF_TAGS.MOVE_ALARM
            noticeType = NOTIF_TYPE.ALL

        } else if (rcvBody.contains("speed!")) {
            deviceAlarmRec = intentDevice.allAlarms.firstOrNull { it.alarmId == DeviceAlarmType.SPEED.value }
            noticeTag = NOTIF_TAGS.SPEED_ALARM
            noticeType = NOTIF_TYPE.ALL

        } else if (rcvBody.startsWith("lat")) {
            // Reports starting with "lat" are the only case that stores the location. Both
            // position cases have no alarm record, so they keep the default sound settings.
            getLoc = true
            noticeTag = NOTIF_TAGS.POSITION_ALARM
            noticeType = NOTIF_TYPE.NONE
        } else if (rcvBody.startsWith("lac")) {
            // A report starting with "lac" gets its own tag and still returns a notification, even
            // though its point may be null.
            noticeTag = NOTIF_TAGS.INVALID_POSITION_ALARM
            noticeType = NOTIF_TYPE.NONE
        } else {
            deviceAlarmRec = null
            getLoc = false
            noticeTag = null
            noticeType = null
        }


        //set default values
        var noticeLang: VoiceType = VoiceType.ALARM
        var noticeUrl: String = ""
        var needPlaySound: Boolean = false

        // Sound plays only when the alarm record enables it. A custom file address replaces the
        // default only for non-default file types, and a null address becomes an empty string.
        if (deviceAlarmRec != null) {
            needPlaySound = deviceAlarmRec.playSoundEn
            if (needPlaySound) {
                if (deviceAlarmRec.soundFileType != AlarmSoundFileType.DEFAULT.value) {
                    noticeUrl = deviceAlarmRec.soundFileAddress ?: ""
                }
            }

            // The record's soundVolumeLevel is mapped through VoiceType.from, with ALARM used when
            // there is no match.
            noticeLang = VoiceType.from(deviceAlarmRec.soundVolumeLevel) ?: VoiceType.ALARM
        }


        if (isNeedReloadRec) {
            // The SOS change is saved on the IO dispatcher without waiting, so the notification is
            // built before the write finishes.
            scope.launch(Dispatchers.IO) { databaseRepo.updateDevice(intentDevice) }
        }
        // The point is extracted for every message and passed to the notification. For example, a
        // "sensor alarm" text that also has lat:, lon: and t: lines carries its point but does not
        // update the device.
        val point = extractLastLocation(rcvBody, this.timeZoneMinutes)

        //check point
        if (getLoc && point != null && point.dt != null && !point.dt!!.isBlank()) {
            // A location is stored only for "lat" reports whose time is not blank. If the device
            // already has a timed point, only a strictly newer point replaces it. If not, the new
            // point is taken as it is.
            val localGpsPoint = intentDevice.gpsPoint
            //check valid dt -->
            if (localGpsPoint != null && localGpsPoint.dt != null && !localGpsPoint.dt!!.isBlank()) {
                // Here compareDateTime receives the stored time first, so a result of zero or more
                // means the stored point is the same age or newer.
                if (compareDateTime(localGpsPoint.dt!!, point.dt!!) >= 0) {
                    //extracted date time is older or equal current value
                } else {
                    //extracted date time is newer
                    intentDevice.gpsPoint = point
                    intentDevice.lastPointDT = point.dt
                    scope.launch(Dispatchers.IO) {
                        databaseRepo.updateDeviceRecLocation(
                            intentDevice.id,
                            point,
                            point.dt!!
                        )
                    }
                }
            } else {
                //can't validate dt and save it
                intentDevice.gpsPoint = point
                // Without a stored time there is nothing to compare, so the point and its time are
                // written to memory and to the database.
                intentDevice.lastPointDT = point.dt
                scope.launch(Dispatchers.IO) {
                    databaseRepo.updateDeviceRecLocation(
                        intentDevice.id,
                        point,
                        point.dt!!
                    )
                }
            }
        }
        //check point <--

        if (noticeTag != null && noticeType != null) {
            // Returns a notification only when both tag and type are set, which is true for every
            // keyword branch that matched.
            return NotificationHelper.createNotificationHelper(
                context,
                noticeTag,
                noticeType,
                needPlaySound,
                noticeLang,
                noticeUrl,
                getLoc,
                point
            )
        } else
            return null


    }

    /**
     * Parses a position text into a GpsPoint by reading labelled lines from the first "lat:"
     * onward. It returns null when latitude, longitude or time is missing, when the body contains
     * "lac:", or when any step throws. For example, lines "lat:35.7 lon:51.4", "speed:45.6", a
     * "t:" line and "acc: on" give a point with speed 46 and ACC ON.
     */
    override fun extractLastLocation(body: String?, timezoneMinutes: Int): GpsPoint? {
        if (body.isNullOrBlank()) return null
        var lat: String? = null
        var lon: String? = null
        var dt: String? = null
        var speed: String? = null
        var acc: String? = null

        val rcvBody = body.lowercase(Locale.getDefault())
        try {
            if (!rcvBody.contains("lat:") || rcvBody.contains("lac:")) return null
            // body is parsed line by line: lat:, lon:/long:, t:, speed:, acc: or a map link
            val actualBody = rcvBody.substring(rcvBody.indexOf("lat:"))
            // Lines are split on the platform line separator, which is used as a regex, and empty
            // trailing entries are dropped.
            val lines = actualBody.split(System.lineSeparator().toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()

            // Each field keeps its first occurrence, because the null checks skip later lines with
            // the same label.
            for (line in lines) {
                if (lat == null && line.startsWith("lat:")) {
                    // A combined line must split on spaces into exactly two tokens, such as
                    // "lat:35.7 lon:51.4". With any other count, neither value is taken from that
                    // line.
                    if (line.contains(" ")) {
                        val latl: Array<String> = line.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (latl.size == 2) {
                            if (latl[0].startsWith("lat:")) {
                                lat = latl[0].substring(latl[0].indexOf(":") + 1)
                            }
                            if (latl[1].startsWith("lon:") || latl[1].startsWith("long:")) {
                                lon = latl[1].substring(latl[1].indexOf(":") + 1)
                            }
                        }
                    } else {
                        lat = line.substring(line.indexOf(":") + 1)
                    }
                } else if (lon == null && (line.startsWith("lon:") || line.startsWith("long:"))) {
                    lon = line.substring(line.indexOf(":") + 1)
                } else if (speed == null && line.startsWith("speed:")) {
                    speed = line.substring(line.indexOf(":") + 1)
                } else if (dt == null && line.startsWith("t:")) {
                    dt = line.substring(line.indexOf(":") + 1)
                } else if (acc == null && line.contains("acc:")) {
                    // The "acc:" label is matched anywhere in the line, and the index skips it
                    // plus one more character, so "acc: on" yields "on".
                    acc = line.substring(line.indexOf("acc:") + 5)
                } else if ((lat == null && lon == null) && line.startsWith("http://")) {
                    // A map link is used only if no lat or lon line came before it. The text
                    // between "&q=" and "&z" is split on a comma, so "&q=35.7,51.4&z=16" gives
                    // 35.7 and 51.4. A link without these markers throws, and the method then
                    // returns null.
                    val temp = line.substring(line.indexOf("&q=") + 3, line.indexOf("&z"))
                    lat = temp.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                    lon = temp.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
                }
            }
            //
            if (lat == null || lon == null || dt == null) return null


            //create datetime
            val localDT = GPSDateTimeToLocal(dt, timezoneMinutes)

            // A missing speed becomes -1. A present speed is rounded, so "45.6" gives 46, and
            // non-numeric text throws into the catch.
            val iSpeed: Int? = if (speed != null) {
                Math.round(speed.toFloat())
            } else
                -1
            val mAcc = if (acc != null) {
                // Matching ignores case, and any ACC text other than on or off leaves the status
                // null.
                if (acc.equals("on", true))
                    AccStatus.ON
                else if (acc.equals("off", true))
                    AccStatus.OFF
                else
                    null
            } else {
                null
            }

            // The time was converted to local time using timezoneMinutes and is passed through
            // toFarsiDigits. A lat or lon that is not a number throws here and leads to a null
            // result.
            val iLat = lat.toDouble()
            val iLon = lon.toDouble()
            return GpsPoint(iLat, iLon, iSpeed, localDT?.toFarsiDigits(), mAcc)
        } catch (ex: Exception) {
            // Any parsing exception is caught and reported as no point.
            return null
        }
    }
}
