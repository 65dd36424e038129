/*
 * Drives a GPS tracker over SMS: it turns commands into text messages, recognizes the device's
 * replies and unsolicited alarm texts, and records the outcome. A command first becomes CommandRec
 * rows in generateCommandRecs and is rendered to text by smsPacketCreator. The device's reply is
 * matched in smsResponseParser, which reports through onResult and, on success, updates the device
 * row and change log on a background coroutine. Incoming alarm texts go through smsAlarmParser,
 * which picks a notification tag and alarm record. Both parsers read positions with
 * extractLastLocation, and a successful POLL writes the new point into the shared gpsPoint and
 * trackerRec.
 */
package com.brirotix.motorcycle.business

import android.content.Context
import android.util.Log
import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commandHandler.createChangeLogByCommonCommand
import com.brirotix.motorcycle.business.commandHandler.updateDeviceInDbByCommonCommand
import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.command.CommandRec
import com.brirotix.motorcycle.database.command.CommandRepository
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.database.tracker.TrackerRepository
import com.brirotix.motorcycle.database.vehicle.VehicleRepository
import com.brirotix.motorcycle.helper.NotificationHelper
import com.brirotix.motorcycle.helper.NotificationTag
import com.brirotix.motorcycle.helper.NotificationType
import com.brirotix.motorcycle.helper.toEnglishDigits
import com.brirotix.motorcycle.helper.toFarsiDigits
import com.brirotix.motorcycle.helper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.helper.dateTimeHelper.gpsDateTimeToLocal
import com.brirotix.motorcycle.model.AccStatus
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.AlarmType
import com.brirotix.motorcycle.model.CommandResultStatus
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceType
import com.brirotix.motorcycle.model.GpsPoint
import com.brirotix.motorcycle.model.SensorLevel
import com.brirotix.motorcycle.service.sms.SmsSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.roundToInt

class CobanTracker(
    type: DeviceType,
    trackerRec: TrackerRec,
    allAlarms: List<AlarmRec>,
) : Tracker(trackerRec) {
    /**
     * The base class receives only trackerRec, so the device type and alarm list are assigned to
     * its properties here before any parser reads them.
     */
    init {
        this.type = type
        this.allAlarms = allAlarms
    }

    override fun hasSosAlarmSupport() = true

    /**
     * Classifies an unsolicited SMS by substring and returns a notification, or null when the text
     * is not an alarm this device sends.
     */
    override suspend fun smsAlarmParser(
        context: Context,
        smsBody: String
    ): NotificationHelper? {
        var notificationTag: NotificationTag?
        var notificationType: NotificationType? = NotificationType.ALL
        var alarmRec: AlarmRec? = null
        // Every match below runs on this lowercased copy, so device text in any letter case is
        // recognized.
        val smsBodyLC = smsBody.lowercase(Locale.getDefault())

        // The branches are tested in order and the first match wins, so a body containing both
        // "help me" and "move!" is treated as SOS only.
        if (smsBodyLC.contains("help me")) {
            notificationTag = NotificationTag.SOS_ALARM
            // alarmRec stays null when allAlarms has no row with this id; the notification is
            // still built, just without an alarm record.
            alarmRec = allAlarms.firstOrNull { it.alarmId == AlarmType.SOS.value }
            // The SOS text is passed on through sendSosSms before the notification is built, so
            // this happens even if building the notification later yields nothing.
            sendSosSms(context, smsBodyLC)
        } else if (smsBodyLC.contains("sensor alarm")) {
            notificationTag = NotificationTag.SENSOR_ALARM
            alarmRec = allAlarms.firstOrNull { it.alarmId == AlarmType.ARM.value }
        } else if (smsBodyLC.contains("power alarm")) {
            notificationTag = NotificationTag.EXT_POWER_ALARM
            alarmRec = allAlarms.firstOrNull { it.alarmId == AlarmType.EXTERNAL_POWER.value }
        } else if (smsBodyLC.contains("acc on")) {
            notificationTag = NotificationTag.ACC_ON_ALARM
            alarmRec = allAlarms.firstOrNull { it.alarmId == AlarmType.ACC.value }
        } else if (smsBodyLC.contains("acc off")) {
            notificationTag = NotificationTag.ACC_OFF_ALARM
            alarmRec = allAlarms.firstOrNull { it.alarmId == AlarmType.ACC.value }
        } else if (smsBodyLC.contains("low battery")) {
            notificationTag = NotificationTag.BATTERY_ALARM
            alarmRec = allAlarms.firstOrNull { it.alarmId == AlarmType.LOW_BATTERY.value }
        } else if (smsBodyLC.contains("move!")) {
            notificationTag = NotificationTag.MOVE_ALARM
            alarmRec = allAlarms.firstOrNull { it.alarmId == AlarmType.MOVEMENT.value }
        } else if (smsBodyLC.contains("speed!")) {
            notificationTag = NotificationTag.SPEED_ALARM
            alarmRec = allAlarms.firstOrNull { it.alarmId == AlarmType.SPEED.value }
        } else {
            // With no alarm keyword, the body is classified by its prefix: a "lat" body is a
            // position report and a "lac" body is one without a valid fix.
            if (smsBodyLC.startsWith("lat")) {
                notificationTag = NotificationTag.POSITION_ALARM
                // A null type makes the check below return null, so a plain "lat..." position
                // report raises no notification.
                notificationType = null
            } else if (smsBodyLC.startsWith("lac")) {
                notificationTag = NotificationTag.INVALID_POSITION_ALARM
                // NONE is non-null, so a "lac..." body does produce a notification helper; its
                // gpsPoint will be null because extractLastLocation rejects bodies containing
                // "lac:".
                notificationType = NotificationType.NONE
            } else {
                notificationTag = null
                notificationType = null
            }
        }
        // Both values must be set; either null ends parsing with no notification.
        if (notificationTag == null || notificationType == null) {
            return null
        }
        // Alarm texts may carry a position block; gpsPoint is null when none can be parsed, and
        // the notification is built without it.
        val gpsPoint = extractLastLocation(smsBodyLC, trackerRec.timeZoneMinutes)
        val vehicleRec =
            VehicleRepository().findVehicleById(trackerRec.vehicleId)
        return NotificationHelper.createNotificationHelper(
            context, notificationTag, notificationType,
            vehicleRec?.name, trackerRec.name,
            type.nameToShow,
            gpsPoint = gpsPoint, alarmRec = alarmRec
        )
    }

    /**
     * Renders a command as the SMS text the device expects, with the tracker password appended to
     * the keyword; an empty string means the command cannot be sent, either because it is
     * unsupported here or because its required data is missing.
     */
    override fun smsPacketCreator(
        command: CommonCommand,
        commandData: String?,
        alarmActionMode: AlarmActionMode?
    ): String {
        return trackerRec.password.let { password ->
            when (command) {
                CommonCommand.ARM -> "arm$password"
                CommonCommand.DISARM -> "disarm$password"
                CommonCommand.LOW_BATTERY_ALARM_ON -> "lowbattery$password on"
                CommonCommand.LOW_BATTERY_ALARM_OFF -> "lowbattery$password off"
                // The threshold is converted to ASCII digits before sending, so Persian-digit
                // input such as "۸۰" becomes "speedP 80" when the password is P; a null threshold
                // yields "".
                CommonCommand.SPEED_ALARM_ON -> commandData?.let {
                    "speed$password ${it.toEnglishDigits()}"
                } ?: ""

                CommonCommand.SPEED_ALARM_OFF -> "nospeed$password"
                CommonCommand.ACC_ALARM_ON -> "ACC$password"
                CommonCommand.ACC_ALARM_OFF -> "noACC$password"
                CommonCommand.POWER_ALARM_ON -> "extpower$password on"
                CommonCommand.POWER_ALARM_OFF -> "extpower$password off"
                CommonCommand.MOVEMENT_ALARM_ON -> commandData?.let {
                    "move$password ${it.toEnglishDigits()}"
                } ?: ""

                CommonCommand.MOVEMENT_ALARM_OFF -> "nomove$password"
                CommonCommand.RELAY_CUTOFF -> "stop$password"
                CommonCommand.RELAY_RESUME -> "resume$password"
                CommonCommand.POLL -> "position$password"
                // This is the only command sent without the password.
                CommonCommand.STOP_SOS_ALARM -> "help me"
                // The data holds a SensorLevel code; an unknown code or null data gives "", HIGH
                // sends level 1, and every other level sends level 2.
                CommonCommand.ACTIVE_BY_VIBRATION -> commandData?.let { commandDataInt ->
                    SensorLevel.from(commandDataInt.toInt())?.let {
                        when (it) {
                            SensorLevel.HIGH -> "sensitivity$password 1"
                            else -> "sensitivity$password 2"
                        }
                    } ?: ""
                } ?: ""

                CommonCommand.FIX_LIVE -> "fix010s010s***n$password"
                CommonCommand.FIX_NORMAL -> "fix060s900s***n$password"
                CommonCommand.SET_MODE_VOICE_MONITOR -> "monitor$password"
                CommonCommand.SET_MODE_TRACKING -> "tracker$password"
                CommonCommand.SET_PROTOCOL -> "protocol$password 18 out"
                CommonCommand.ENABLE_GPRS_MODE -> "GPRS$password"
                CommonCommand.ENABLE_SMS_MODE -> "SMS$password"
                CommonCommand.NO_FIX -> "nofix$password"
                else -> ""
            }
        }
    }

    /**
     * Matches the device's reply to the command just sent; onResult is called only on a recognized
     * reply, so an unrecognized body produces no callback and leaves the stored device state
     * unchanged.
     */
    override fun smsResponseParser(
        sentCommand: CommonCommand,
        commandData: String?,
        alarmActionMode: AlarmActionMode?,
        body: String,
        context: Context,
        onResult: (status: CommandResultStatus, data: String?) -> Unit
    ) {
        val bodyLC = body.lowercase()
        // Set by the branches whose success changes stored device settings; the write happens
        // once, after the when, so each branch only has to flag it.
        var updateDB = false
        when (sentCommand) {
            CommonCommand.ARM -> if (bodyLC.contains("tracker is activated")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            } else {
                // A failed arm is reported with a localized reason only for these two known
                // refusals; any other reply to ARM produces no callback.
                if (bodyLC.contains("set up fail! pls close the door")) {
                    onResult(
                        CommandResultStatus.FAIL,
                        context.getString(R.string.closeTheDoor)
                    )
                } else if (bodyLC.contains("set up fail! pls turn off acc")) {
                    onResult(
                        CommandResultStatus.FAIL,
                        context.getString(R.string.turnOffAcc)
                    )
                }
            }

            CommonCommand.DISARM -> if (bodyLC.contains("tracker is deactivated")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.LOW_BATTERY_ALARM_ON -> if (bodyLC.contains("lowbattery on ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.LOW_BATTERY_ALARM_OFF -> if (bodyLC.contains("lowbattery off ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.SPEED_ALARM_ON -> if (bodyLC.contains("speed ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.SPEED_ALARM_OFF -> if (bodyLC.contains("nospeed ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.ACC_ALARM_ON -> if (bodyLC.contains("acc ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.ACC_ALARM_OFF -> if (bodyLC.contains("noacc ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.POWER_ALARM_ON -> if (bodyLC.contains("extpower on ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.POWER_ALARM_OFF -> if (bodyLC.contains("extpower off ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.MOVEMENT_ALARM_ON -> if (bodyLC.contains("move ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.MOVEMENT_ALARM_OFF -> if (bodyLC.contains("nomove ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.RELAY_CUTOFF -> if (bodyLC.contains("stop engine succeed")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.RELAY_RESUME -> if (bodyLC.contains("resume engine succeed")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            // Only position-shaped replies are handled; extractLastLocation returns null for a
            // body containing "lac:", so that reply ends in FAIL.
            CommonCommand.POLL -> if (bodyLC.startsWith("lat") || bodyLC.startsWith("lac")) {
                val gpsPoint = extractLastLocation(bodyLC, trackerRec.timeZoneMinutes)
                // A point without a timestamp cannot be ordered against the stored one, so it is
                // reported as a failure instead of being saved.
                if (gpsPoint?.dateTime == null) {
                    onResult(CommandResultStatus.FAIL, null)
                } else if (this.gpsPoint == null || compareDateTime(
                        gpsPoint.dateTime,
                        trackerRec.gpsDT!!
                    ) > 0
                ) {
                    // The new point is kept in memory before the coroutine starts, so readers see
                    // it even before the database write finishes.
                    this.gpsPoint = gpsPoint
                    trackerRec.lastPointDT = gpsPoint.dateTime
                    // In this branch onResult runs inside the IO coroutine after the location is
                    // stored, so the callback arrives on a background thread, not the caller's.
                    CoroutineScope(Dispatchers.IO).launch {
                        TrackerRepository().updateLastLocation(
                            trackerRec.imei,
                            gpsPoint
                        )
                        onResult(CommandResultStatus.SUCCESS, null)
                    }
                } else {
                    // A point that is not newer than the stored one is still a valid answer, so
                    // success is reported without overwriting the saved location.
                    onResult(CommandResultStatus.SUCCESS, null)
                }
            }

            CommonCommand.STOP_SOS_ALARM -> if (bodyLC.contains("help ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.ACTIVE_BY_VIBRATION -> if (bodyLC.contains("sensitivity ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            CommonCommand.SET_MODE_VOICE_MONITOR -> {
                if (bodyLC.contains("monitor ok")) {
                    updateDB = true
                    onResult(CommandResultStatus.VOICE_MONITOR_READY, "")
                }
            }

            CommonCommand.SET_MODE_TRACKING -> if (bodyLC.contains("tracker ok")) {
                updateDB = true
                onResult(CommandResultStatus.SUCCESS, null)
            }

            // Success here sets no updateDB flag, so no device row or change log is written for
            // this command.
            CommonCommand.SET_PROTOCOL -> {
                if (bodyLC.contains("change protocol success")) {
                    onResult(CommandResultStatus.SUCCESS, null)
                }
            }

            // After the device confirms the switch, a FIX_NORMAL packet is sent at once to set the
            // reporting interval; success is reported before that message goes out.
            CommonCommand.ENABLE_GPRS_MODE -> if (bodyLC.contains("gprs ok!")) {
                onResult(CommandResultStatus.SUCCESS, null)
                val sms = smsPacketCreator(
                    CommonCommand.FIX_NORMAL,
                    null,
                    null
                )
                SmsSender.send(sms, trackerRec.simcardNo)

                updateDB = true
            }

            // The SMS-mode switch is followed by a NO_FIX packet sent straight to the tracker SIM.
            CommonCommand.ENABLE_SMS_MODE -> if (bodyLC.contains("sms ok")) {
                onResult(CommandResultStatus.SUCCESS, null)
                val sms = smsPacketCreator(
                    CommonCommand.NO_FIX,
                    null,
                    null
                )
                SmsSender.send(sms, trackerRec.simcardNo)
                updateDB = true
            }

            else -> {}
        }
        // The database update and change log run off the caller's thread; the log entry is created
        // only when updateDeviceInDbByCommonCommand reports a change, so a failed update leaves no
        // log.
        if (updateDB) {
            CoroutineScope(Dispatchers.IO).launch {
                if (updateDeviceInDbByCommonCommand(
                        trackerRec.imei,
                        sentCommand,
                        commandData,
                        alarmActionMode
                    )
                ) {
                    createChangeLogByCommonCommand(
                        trackerRec.imei, sentCommand, commandData, alarmActionMode
                    )
                }
            }
        }
    }

    /**
     * Persists the queue rows for a command and returns them in send order, or null for a command
     * this device does not support.
     */
    override suspend fun generateCommandRecs(
        command: CommonCommand,
        alarmActionMode: AlarmActionMode?,
        data: String?
    ): List<CommandRec>? {
        return when (command) {
            CommonCommand.ARM, CommonCommand.DISARM, CommonCommand.LOW_BATTERY_ALARM_ON,
            CommonCommand.LOW_BATTERY_ALARM_OFF, CommonCommand.SPEED_ALARM_ON,
            CommonCommand.SPEED_ALARM_OFF, CommonCommand.ACC_ALARM_ON,
            CommonCommand.ACC_ALARM_OFF, CommonCommand.POWER_ALARM_ON, CommonCommand.POWER_ALARM_OFF,
            CommonCommand.MOVEMENT_ALARM_ON, CommonCommand.MOVEMENT_ALARM_OFF,
            CommonCommand.RELAY_CUTOFF, CommonCommand.RELAY_RESUME, CommonCommand.POLL,
            CommonCommand.STOP_SOS_ALARM, CommonCommand.ACTIVE_BY_VIBRATION, CommonCommand.FIX_LIVE,
            CommonCommand.FIX_NORMAL, CommonCommand.SET_MODE_VOICE_MONITOR,
            CommonCommand.SET_MODE_TRACKING, CommonCommand.SET_PROTOCOL,
            CommonCommand.ENABLE_SMS_MODE, CommonCommand.NO_FIX -> {
                // A single command is stored as already sending, stamped with the current time and
                // with no successor.
                val commandRec = CommandRec(
                    imei = trackerRec.imei,
                    commandId = command.value,
                    sendDateTimeMs = System.currentTimeMillis(),
                    isSending = true, nextCmdRowId = null, commandData = data,
                    deviceAlarmActionMode = alarmActionMode
                )
                // The row id returned by the insert is written back so later updates and chaining
                // can address this row.
                commandRec.rowId = CommandRepository().addCommand(commandRec)
                listOf(commandRec)
            }

            // Switching to GPRS needs two messages: the protocol change is sent first, and the
            // GPRS command waits with no send time and isSending false.
            CommonCommand.ENABLE_GPRS_MODE -> {
                val commandRec1 = CommandRec(
                    imei = trackerRec.imei,
                    commandId = CommonCommand.SET_PROTOCOL.value,
                    sendDateTimeMs = System.currentTimeMillis(),
                    isSending = true, nextCmdRowId = null, commandData = data,
                    deviceAlarmActionMode = alarmActionMode
                )
                commandRec1.rowId = CommandRepository().addCommand(commandRec1)

                val commandRec2 = CommandRec(
                    imei = trackerRec.imei,
                    commandId = CommonCommand.ENABLE_GPRS_MODE.value,
                    sendDateTimeMs = null,
                    isSending = false, nextCmdRowId = null, commandData = data,
                    deviceAlarmActionMode = alarmActionMode
                )
                // The second row must be inserted first to get its id; only then can the first row
                // point to it, which is why the first row is saved twice.
                commandRec2.rowId = CommandRepository().addCommand(commandRec2)
                commandRec1.nextCmdRowId = commandRec2.rowId
                // Without this update the stored first row would keep a null nextCmdRowId and the
                // queued GPRS command would never be linked.
                CommandRepository().updateCommand(commandRec1)
                listOf(commandRec1, commandRec2)
            }

            else -> null
        }
    }

    /**
     * Reads the position block from a device SMS; returns null for a blank body, a body without
     * "lat:", a body containing "lac:", missing latitude, longitude or time, an unconvertible
     * time, or any parse exception.
     */
    fun extractLastLocation(body: String?, timezoneMinutes: Int): GpsPoint? {
        if (body.isNullOrBlank()) return null
        val smsBodyLC = body.lowercase(Locale.getDefault())
        if (!smsBodyLC.contains("lat:")) return null
        if (smsBodyLC.contains("lac:")) return null // Invalid response

        // After the token scan, latitude, longitude and time are required and the time is
        // converted to local time using the tracker's offset in minutes. Speed is rounded, so
        // "42.6" becomes 43, and a missing or non-numeric speed becomes -1. ACC maps to ON or OFF,
        // with anything else null, and the returned date uses Persian digits.
        return try {
            // فاصله‌ها رو نرمال‌سازی می‌کنیم
            val tokensWithoutDate = smsBodyLC.replace("\\s+".toRegex(), " ").split(" ")
                .filterNot { it.isBlank() }

            // مقادیر اصلی
            var latitude: String? = null
            var longitude: String? = null
            var speed: String? = null
            var datetime: String? = null
            var ignitionStatus: String? = null

            // A manual index is used instead of a for loop because the time branch may consume the
            // following token as well.
            var idx = 0
            while (idx < tokensWithoutDate.size) {
                val token = tokensWithoutDate[idx]
                when {
                    token.startsWith("lat:") -> latitude = token.substringAfter("lat:")
                    // Both "lon:" and "long:" spellings are accepted; taking the text after the
                    // first colon works for either.
                    token.startsWith("lon:") || token.startsWith("long:") -> longitude =
                        token.substringAfter(":")

                    token.startsWith("speed:") -> speed = token.substringAfter("speed:")
                    token.startsWith("acc:") -> ignitionStatus = token.substringAfter("acc:")
                    // The device puts a space between date and time, so whitespace splitting
                    // separates them; "t:<date>" followed by "10:30" is rejoined as "<date>
                    // 10:30".
                    token.startsWith("t:") -> {
                        datetime = token.substringAfter("t:")

                        // بررسی می‌کنیم که آیا کلمه بعدی بخشی از تاریخ هست یا نه
                        if (idx + 1 < tokensWithoutDate.size) {
                            val next = tokensWithoutDate[idx + 1]
                            // Only an exact two-digit hour and minute pair is joined; a following
                            // token such as "acc:on" is left for the next pass of the loop.
                            if (next.matches(Regex("\\d{2}:\\d{2}"))) {
                                datetime = "$datetime $next" // جمع بزن
                                idx++ // برو جلوتر
                            }
                        }
                    }
                }
                // Advancing here after the optional skip in the time branch means a consumed time
                // token is never read as a key.
                idx++
            }

            // دیباگ
            Log.d(
                "ExtractLastLocation",
                "lat=$latitude lon=$longitude speed=$speed dt=$datetime acc=$ignitionStatus"
            )

            // ولیدیشن
            if (latitude == null || longitude == null || datetime == null) return null

            // تاریخ به محلی تبدیل میشه
            val dateTime = gpsDateTimeToLocal(datetime, timezoneMinutes) ?: return null

            // سرعت
            val speedVal = speed?.toFloatOrNull()?.roundToInt() ?: -1

            // وضعیت ACC
            val acc = when (ignitionStatus?.lowercase()) {
                "on" -> AccStatus.ON
                "off" -> AccStatus.OFF
                else -> null
            }

            // ساخت GpsPoint
            GpsPoint(
                lat = latitude.toDouble(),
                lon = longitude.toDouble(),
                dateTime = dateTime.toFarsiDigits(),
                speed = speedVal,
                stopTime = null,
                acc = acc
            )
        } catch (e: Exception) {
            // Any exception, such as a non-numeric latitude, is logged and turned into a null
            // result, so callers only ever see a point or null.
            Log.e("ExtractLastLocation", "error", e)
            null
        }
    }
}
