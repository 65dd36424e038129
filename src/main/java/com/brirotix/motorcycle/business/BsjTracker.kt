/*
 * Turns app-level commands into password-prefixed SMS text for a tracker model, reads the
 * tracker's SMS replies and unsolicited alarm texts, and records the resulting state.
 * generateCommandRecs stores one CommandRec per supported command, and smsPacketCreator builds the
 * outgoing text. smsResponseParser matches the reply for the command that was sent, reports
 * through onResult, then updates the device row and adds a change log on an IO coroutine. Alarm
 * texts go through smsAlarmParser, which picks the Persian or English parser. Both parsers, and
 * the POLL reply, use extractLastLocation to read a GpsPoint, while trackerRec, gpsPoint and
 * allAlarms inherited from Tracker are shared across these paths.
 */
package com.brirotix.motorcycle.business

import android.content.Context
import android.util.Log

import com.brirotix.motorcycle.R
import com.brirotix.motorcycle.business.commandHandler.createChangeLogByCommonCommand
import com.brirotix.motorcycle.business.commandHandler.updateDeviceInDbByCommonCommand
import com.brirotix.motorcycle.database.alarm.AlarmRec
import com.brirotix.motorcycle.database.alarm.AlarmRepository
import com.brirotix.motorcycle.database.changelog.ChangeLogDbPlugin
import com.brirotix.motorcycle.database.changelog.ChangeLogRec
import com.brirotix.motorcycle.database.changelog.ChangeLogRepository
import com.brirotix.motorcycle.database.command.CommandRec
import com.brirotix.motorcycle.database.command.CommandRepository
import com.brirotix.motorcycle.database.tracker.TrackerRec
import com.brirotix.motorcycle.database.tracker.TrackerRepository
import com.brirotix.motorcycle.database.vehicle.VehicleRepository
import com.brirotix.motorcycle.helper.NotificationHelper
import com.brirotix.motorcycle.helper.NotificationTag
import com.brirotix.motorcycle.helper.NotificationType
import com.brirotix.motorcycle.helper.toEnglishDigits
import com.brirotix.motorcycle.helper.dateTimeHelper.compareDateTime
import com.brirotix.motorcycle.helper.dateTimeHelper.curGregorianDtSimpleFormat
import com.brirotix.motorcycle.helper.dateTimeHelper.utcToLocal
import com.brirotix.motorcycle.model.AccStatus
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.AlarmType
import com.brirotix.motorcycle.model.ChangeableField
import com.brirotix.motorcycle.model.changeLogNewValueAlarms
import com.brirotix.motorcycle.model.CommandResultStatus
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceAlarmActiveStatus
import com.brirotix.motorcycle.model.DeviceType
import com.brirotix.motorcycle.model.GpsPoint
import com.brirotix.motorcycle.model.SensorLevel

import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Movement value that generateCommandRecs saves for every MOVEMENT_ALARM_ON record;
 * smsPacketCreator does not read it and inserts whatever commandData it receives.
 */
private const val MOVEMENT_PREDEFINED_VALUE="20"

/**
 * Shared base for trackers that use this SENALM/BATALM style SMS protocol; subclasses such as
 * BsjT100 only change capability answers like hasSosAlarmSupport.
 */
abstract class BsjTracker(type: DeviceType, trackerRec: TrackerRec, allAlarms : List<AlarmRec>) : Tracker(trackerRec) {
    /**
     * Fills the type and allAlarms fields held by Tracker. An empty alarm list is accepted; only
     * the ACTIVE_BY_VIBRATION reply path reloads it from AlarmRepository.
     */
    init {
        this.type = type
        this.allAlarms = allAlarms
    }

    /**
     * Returns the SMS body for a command, or an empty string when the command is not handled, when
     * commandData is null for a command that needs it, or when no sensor level case applies. Every
     * text starts with PASSWORD: and the tracker's stored password, so a null password is embedded
     * as the text null.
     */
    override fun smsPacketCreator(command: CommonCommand, commandData: String?,alarmActionMode: AlarmActionMode?): String {
        var data = ""
        val password = trackerRec.password
        when (command) {
            CommonCommand.ARM -> {
                // The threshold follows the stored sensor level. LOW or MEDIUM sends 300, and HIGH
                // sends 100. A missing level, or one SensorLevel.from cannot map, also sends 100.
                // For example, MEDIUM gives PASSWORD:<password>,SENALM,ON,300,1,1#, and any other
                // enum entry leaves data empty.
                when (trackerRec.sensorLevel?.let { SensorLevel.from(it) }) {
                    SensorLevel.LOW, SensorLevel.MEDIUM ->
                        data = "PASSWORD:$password,SENALM,ON,300,1,1#"
                    SensorLevel.HIGH, null ->
                        data = "PASSWORD:$password,SENALM,ON,100,1,1#"
                    else -> {}
                }
            }
            CommonCommand.DISARM -> data = "PASSWORD:$password,SENALM,OFF#"
            CommonCommand.LOW_BATTERY_ALARM_ON -> data = "PASSWORD:$password,BATALM,ON,1#"
            CommonCommand.LOW_BATTERY_ALARM_OFF -> data = "PASSWORD:$password,BATALM,OFF#"
            // commandData is the speed value, passed through toEnglishDigits first. For example,
            // 80 gives PASSWORD:<password>,SPEED,ON,80,20,1#. Null commandData leaves data empty.
            CommonCommand.SPEED_ALARM_ON ->
                commandData?.let {
                    data = "PASSWORD:$password,SPEED,ON,${it.toEnglishDigits()},20,1#"
                }
            CommonCommand.SPEED_ALARM_OFF -> data = "PASSWORD:$password,SPEED,OFF#"
            CommonCommand.ACC_ALARM_ON -> data = "PASSWORD:$password,ACCALM,ON,1#"
            CommonCommand.ACC_ALARM_OFF -> data = "PASSWORD:$password,ACCALM,OFF#"
            CommonCommand.POWER_ALARM_ON -> data = "PASSWORD:$password,POWER,ON,1#"
            CommonCommand.POWER_ALARM_OFF -> data = "PASSWORD:$password,POWER,OFF#"
            // commandData is inserted as the MOVING value after toEnglishDigits, and null
            // commandData leaves data empty.
            CommonCommand.MOVEMENT_ALARM_ON ->
                commandData?.let {
                    data = "PASSWORD:$password,MOVING,ON,${it.toEnglishDigits()},1#"
                }
            CommonCommand.MOVEMENT_ALARM_OFF -> data = "PASSWORD:$password,MOVING,OFF#"
           // commandData must be an integer level, because toInt throws NumberFormatException on
           // other text. A level SensorLevel.from cannot map leaves data empty. HIGH sends 100 and
           // every other mapped level sends 300, the same two thresholds ARM uses.
           CommonCommand.ACTIVE_BY_VIBRATION ->
                   commandData?.let {
                    val sense = SensorLevel.from(it.toInt())
                    if(sense != null)
                    data = if (sense == SensorLevel.HIGH)
                        "PASSWORD:$password,SENALM,ON,100,1,1#"
                    else
                        "PASSWORD:$password,SENALM,ON,300,1,1#"
                   }
            // The reply to WHERE is expected to start with lat and is read by extractLastLocation
            // in the POLL branch of smsResponseParser.
            CommonCommand.POLL -> data = "PASSWORD:$password,WHERE#"
            // RELAY 1 is sent for cutoff and RELAY 0 for resume; their replies are matched by
            // phrase rather than by an ok! keyword.
            CommonCommand.RELAY_CUTOFF -> data = "PASSWORD:$password,RELAY,1#"
            CommonCommand.RELAY_RESUME -> data = "PASSWORD:$password,RELAY,0#"
            // The sharp-turn texts use an angle-bracket field and, unlike the other commands,
            // carry no trailing #.
            CommonCommand.SHARP_TURN_ON -> data = "PASSWORD:$password,<SA:1,1>"
            CommonCommand.SHARP_TURN_OFF -> data = "PASSWORD:$password,<SA:0,1>"
            // FIX_NORMAL and FIX_LIVE differ only in the TIMER value, 60 versus 10.
            CommonCommand.FIX_NORMAL -> data = "PASSWORD:$password,TIMER,60#"
            CommonCommand.FIX_LIVE -> data = "PASSWORD:$password,TIMER,10#"
            else -> {}
        }
        return data
    }

    /**
     * Matches the lowercased reply against the text expected for the command that was sent. A
     * non-matching reply returns without calling onResult at all; FAIL is reported only by POLL
     * and by recognised relay error replies. Every SUCCESS branch except POLL falls through to the
     * shared IO step at the end. POLL and all FAIL branches return before reaching it.
     */
    override fun smsResponseParser(sentCommand: CommonCommand,commandData:String?,alarmActionMode: AlarmActionMode?, body: String, context: Context,
                                   onResult: (status: CommandResultStatus, error:String?) -> Unit) {
        // All patterns below are lowercase, so the reply's letter case does not matter; the
        // Persian phrases have no case and pass through unchanged.
        val messageText = body.lowercase()
        when (sentCommand) {
            // Both ok! and the keyword with its new state must appear. For example, a reply
            // containing senalm:on and ok! passes, but one with senalm:off fails and returns
            // silently.
            CommonCommand.ARM ->
                if (messageText.contains("ok!") && messageText.contains("senalm:on")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.DISARM ->
                if (messageText.contains("ok!") && messageText.contains("senalm:off")){
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            // Each alarm on/off pair here follows the same rule: ok! plus keyword:on or
            // keyword:off, with the keyword matching the one smsPacketCreator sent (batalm, speed,
            // accalm, power, moving).
            CommonCommand.LOW_BATTERY_ALARM_ON ->
                if (messageText.contains("ok!") && messageText.contains("batalm:on")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.LOW_BATTERY_ALARM_OFF ->
                if (messageText.contains("ok!") && messageText.contains("batalm:off")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.SPEED_ALARM_ON ->
                if (messageText.contains("ok!") && messageText.contains("speed:on")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.SPEED_ALARM_OFF ->
                if (messageText.contains("ok!") && messageText.contains("speed:off")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.ACC_ALARM_ON ->
                if (messageText.contains("ok!") && messageText.contains("accalm:on")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.ACC_ALARM_OFF ->
                if (messageText.contains("ok!") && messageText.contains("accalm:off")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.POWER_ALARM_ON ->
                if (messageText.contains("ok!") && messageText.contains("power:on")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.POWER_ALARM_OFF ->
                if (messageText.contains("ok!") && messageText.contains("power:off")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.MOVEMENT_ALARM_ON ->
                if (messageText.contains("ok!") && messageText.contains("moving:on")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.MOVEMENT_ALARM_OFF ->
                if (messageText.contains("ok!") && messageText.contains("moving:off")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            // Besides the shared update at the end, this starts a second IO coroutine that marks
            // the ARM alarm record active and queues an ARM_STATUS change log. The two coroutines
            // are independent, so their completion order is not fixed.
            CommonCommand.ACTIVE_BY_VIBRATION ->
                if (messageText.contains("ok!") && messageText.contains("senalm:on")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                    CoroutineScope(Dispatchers.IO).launch {
                        // Refills the inherited alarm list from the database when the tracker was
                        // built with an empty list, so the ARM record can be found.
                        if(allAlarms.isEmpty()){
                            val alarmRepository = AlarmRepository()
                            allAlarms = alarmRepository.getAlarmsByImei(trackerRec.imei)
                        }
                        // Without an ARM record nothing is updated or logged in this coroutine;
                        // the shared update at the end still runs.
                        val armAlarm = allAlarms.firstOrNull { it.alarmId == AlarmType.ARM.value } ?: return@launch
                        armAlarm.activity = DeviceAlarmActiveStatus.ACTIVE.value
                        val alarmRepository = AlarmRepository()
                        alarmRepository.updateAlarm(armAlarm)
                        val enterValue =changeLogNewValueAlarms(
                            1,null,null
                        )
                        val log = ChangeLogRec(imei = trackerRec.imei, fieldId = ChangeableField.ARM_STATUS.value,
                            changeDT = curGregorianDtSimpleFormat(), newValue = enterValue)
                        val changeLogRepository = ChangeLogRepository()
                        changeLogRepository.addRecord(log)
                        // Called only after addRecord, so the new change log row exists when
                        // posting is signalled.
                        ChangeLogDbPlugin.notifyNewChangelogIsReadyToPost()

                    }
                } else return
            // Only a reply starting with lat counts as a location; anything else reports FAIL. A
            // reply that parses to no point, or to a point without a time, also reports FAIL.
            CommonCommand.POLL ->
                if (messageText.startsWith("lat")) {
                    val newPoint = extractLastLocation(messageText, trackerRec.timeZoneMinutes)
                    if (newPoint?.dateTime == null) {
                        onResult(CommandResultStatus.FAIL,null)
                        return
                    }
                    // The point is kept when none is cached or it is newer than trackerRec.gpsDT.
                    // An older or equal point still reports SUCCESS but is not stored. gpsDT must
                    // be non-null whenever gpsPoint is set, since it is unwrapped with !!.
                    if (gpsPoint == null || compareDateTime(newPoint.dateTime, trackerRec.gpsDT!!) > 0) {
                        gpsPoint = newPoint
                        // The in-memory record is updated at once, before the database write in
                        // the coroutine below finishes.
                        trackerRec.lastPointDT = newPoint.dateTime
                    } else {
                        onResult(CommandResultStatus.SUCCESS,null)
                        return
                    }
                    // onResult is called from the IO coroutine after the location is saved, so
                    // here it runs off the main thread. The return that follows skips the shared
                    // device update at the end.
                    CoroutineScope(Dispatchers.IO).launch {
                        val trackerRepository = TrackerRepository()
                        trackerRepository.updateLastLocation(trackerRec.imei, newPoint)
                        onResult(CommandResultStatus.SUCCESS,null)
                    }
                    return
                }
                else {
                    onResult(CommandResultStatus.FAIL,null)
                    return
                }

            // Success is recognised from several English and Persian phrasings, including ones
            // saying the fuel or power was already cut. Each failure phrasing maps to its own
            // string resource. Text matching none of them returns without onResult.
            CommonCommand.RELAY_CUTOFF ->
                if (messageText.contains("cut off fuel successfully")
                    || messageText.contains("the device have already cut off fuel")
                    || messageText.contains("the device has already cut off fuel")
                    || messageText.contains("برق وسیله نقلیه قطع شد")
                    || messageText.contains("برق وسیله نقلیه قبلا قطع شده است")
                ) {
                    onResult(CommandResultStatus.SUCCESS,null)
                }
                else if (messageText.contains("عملیات قطع برق با تاخیر انجام")) {
                    if(messageText.contains("سیگنال"))
                         onResult(CommandResultStatus.FAIL,context.getString(R.string.cutoffDelayForWeakGps))
                    else if(messageText.contains("سرعت"))
                         onResult(CommandResultStatus.FAIL,context.getString(R.string.cutoffDelayForSpeedSafety))
                    return
                }
                else if (messageText.contains("delay") && messageText.contains("cut")) {
                    if(messageText.contains("gps"))
                        onResult(CommandResultStatus.FAIL,context.getString(R.string.cutoffDelayForWeakGps))
                    else if(messageText.contains("speed"))
                        onResult(CommandResultStatus.FAIL,context.getString(R.string.cutoffDelayForSpeedSafety))
                    return
                }
                else if (messageText.startsWith("invalid number")) {
                     onResult(CommandResultStatus.FAIL,context.getString(R.string.onlySosNumberIsAllowed))
                     return
                }
                else if (messageText.contains("withdrawn") && messageText.contains("the power will not be cut off")) {
                    onResult(CommandResultStatus.FAIL,context.getString(R.string.cuttOffFailedUnknownReason))
                    return
                }
                else if (messageText.contains("gps not located")) {
                    onResult(CommandResultStatus.FAIL,context.getString(R.string.cmdFailedNoGps))
                    return
                }
                 else return

            // Success phrasings mirror RELAY_CUTOFF, in English and Persian. The failures handled
            // are no GPS fix and a reply starting with invalid number, which maps to
            // onlySosNumberIsAllowed. Other text returns without onResult.
            CommonCommand.RELAY_RESUME ->
                if (messageText.contains("supply fuel successfully")
                    || (messageText.contains("the oil is") && messageText.contains("on"))
                    || messageText.contains("برق وسیله نقلیه وصل شد")
                    || messageText.contains("برق وسیله نقلیه قبلا وصل شده است")
                ) {
                     onResult(CommandResultStatus.SUCCESS,null)
                }
                else if (messageText.contains("gps not located")) {
                       onResult(CommandResultStatus.FAIL,context.getString(R.string.cmdFailedNoGps))
                       return
                }
                else if (messageText.startsWith("invalid number")) {
                        onResult(CommandResultStatus.FAIL,context.getString(R.string.onlySosNumberIsAllowed))
                        return
                }
                else return

            // These four commands accept any reply containing ok!, without checking for a command
            // keyword.
            CommonCommand.SHARP_TURN_ON ->
                if (messageText.contains("ok!")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.SHARP_TURN_OFF ->
                if (messageText.contains("ok!")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            CommonCommand.FIX_NORMAL ->
                if (messageText.contains("ok!")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return

            CommonCommand.FIX_LIVE ->
                if (messageText.contains("ok!")) {
                    onResult(CommandResultStatus.SUCCESS,null)
                } else return
            else -> return
        }
        // Reached only after a SUCCESS outside POLL. A change log is created only when
        // updateDeviceInDbByCommonCommand returns true.
        CoroutineScope(Dispatchers.IO).launch {
        if (updateDeviceInDbByCommonCommand(trackerRec.imei, sentCommand, commandData, alarmActionMode)) {
                        createChangeLogByCommonCommand(trackerRec.imei, sentCommand, commandData, alarmActionMode)
                    }
        }
    }

   /**
    * Stores one CommandRec for each command smsPacketCreator can encode and returns it in a
    * single-element list. Any other command returns null without touching the database.
    */
   override suspend fun generateCommandRecs(command: CommonCommand, alarmActionMode: AlarmActionMode?, data:String?): List<CommandRec>? {
            when (command) {
                CommonCommand.ARM,
                CommonCommand.DISARM,
                CommonCommand.LOW_BATTERY_ALARM_ON,
                CommonCommand.LOW_BATTERY_ALARM_OFF,
                CommonCommand.SPEED_ALARM_ON,
                CommonCommand.SPEED_ALARM_OFF,
                CommonCommand.ACC_ALARM_ON,
                CommonCommand.ACC_ALARM_OFF,
                CommonCommand.POWER_ALARM_ON,
                CommonCommand.POWER_ALARM_OFF,
                CommonCommand.MOVEMENT_ALARM_ON,
                CommonCommand.MOVEMENT_ALARM_OFF,
                CommonCommand.ACTIVE_BY_VIBRATION,
                CommonCommand.POLL,
                CommonCommand.RELAY_CUTOFF,
                CommonCommand.RELAY_RESUME,
                CommonCommand.SHARP_TURN_ON,
                CommonCommand.SHARP_TURN_OFF,
                CommonCommand.FIX_NORMAL,
                CommonCommand.FIX_LIVE -> {
                    // MOVEMENT_ALARM_ON always stores MOVEMENT_PREDEFINED_VALUE, whatever data the
                    // caller passed. Other commands keep the caller's data.
                    val data =
                        if (command == CommonCommand.MOVEMENT_ALARM_ON) MOVEMENT_PREDEFINED_VALUE else data
                    // The record is built with row id 0, the current time in milliseconds and a
                    // true flag; the id returned by addCommand then replaces the 0, so the
                    // returned record refers to its stored row.
                    val cr = CommandRec(0L, trackerRec.imei, command.value,
                        System.currentTimeMillis(), true, null, data, alarmActionMode)
                    val commandRepository = CommandRepository()
                    val rowId = commandRepository.addCommand(cr)
                    cr.rowId = rowId
                    return listOf(cr)
                }
                else -> return null
            }
    }

    /**
     * Routes on the opening word. Text starting with the Persian alarm prefix goes to
     * persianSmsAlarmParser, and everything else to englishSmsAlarmParser. Each receives the
     * original body and lowercases it again itself.
     */
    override suspend fun smsAlarmParser(context: Context,smsBody:String): NotificationHelper? {
              val smsString = smsBody.lowercase(Locale.getDefault())
              if (smsString.startsWith("هشدار"))
                  return persianSmsAlarmParser(context,smsBody)
              else
                return englishSmsAlarmParser(context,smsBody)
    }

    /**
     * Checks the phrases in order and stops at the first one contained in the text. That match
     * sets one NotificationTag and the alarm record with the same AlarmType, or null if allAlarms
     * lacks it. No match returns null without any database lookup. When a text contains more than
     * one phrase, the earlier branch wins.
     */
    private suspend fun persianSmsAlarmParser(context: Context, smsString:String): NotificationHelper? {
        val xSmsString = smsString.lowercase(Locale.getDefault())
        var notifType: NotificationType? = NotificationType.ALL
        var notifTag: NotificationTag? = null
        var notifAlarmRecord: AlarmRec? = null
        when {
            xSmsString.contains("به وسیله نقلیه ضربه وارد شد") -> {
                notifTag = NotificationTag.SENSOR_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.ARM.value}
            }
            xSmsString.contains("از داخل خودرو درخواست کمک اضطراری شد") -> {
                notifTag = NotificationTag.SOS_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.SOS.value}
                // The SOS branch also forwards the lowercased text through sendSosSms, before the
                // notification is built and whether or not an SOS alarm record exists.
                sendSosSms(context,xSmsString)
            }
            xSmsString.contains("وسیله نقلیه خاموش شد") -> {
                notifTag = NotificationTag.ACC_OFF_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.ACC.value}
            }
            xSmsString.contains("وسیله نقلیه روشن شد") -> {
                notifTag = NotificationTag.ACC_ON_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.ACC.value}
            }
            xSmsString.contains("برق دستگاه قطع شد") -> {
                notifTag = NotificationTag.EXT_POWER_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.EXTERNAL_POWER.value}
            }
            xSmsString.contains("وسیله نقلیه جا") -> {
                notifTag = NotificationTag.MOVE_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.MOVEMENT.value}
            }
            xSmsString.contains("وسیله نقلیه با سرعت") -> {
                notifTag = NotificationTag.SPEED_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.SPEED.value}
            }
            xSmsString.contains("باتری دستگاه رو به اتمام است") -> {
                notifTag = NotificationTag.BATTERY_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.LOW_BATTERY.value}
            }
            xSmsString.contains("وسیله نقلیه به شکل ناگهانی دور زد") -> {
                notifTag = NotificationTag.SHARP_TURN_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.SHARP_TURN.value}
            }
        }
        // A match builds the notification with the location parsed from the same text, null if
        // none, and the vehicle found by trackerRec.vehicleId. A missing vehicle passes a null
        // name.
        return if (notifTag == null || notifType == null) null
        else {
            val location = extractLastLocation(xSmsString,trackerRec.timeZoneMinutes)
            val vehicleRepository = VehicleRepository()
            val vehicle= vehicleRepository.findVehicleById(trackerRec.vehicleId)
            NotificationHelper.createNotificationHelper(
                context, notifTag, notifType,
                vehicle?.name, trackerRec.name,
                this.type.nameToShow,
                location, notifAlarmRecord
            )
        }
    }

    /**
     * Matches the lowercased text by a keyword prefix plus, for some alarms, a second keyword
     * anywhere in it; the first matching branch wins. The location, vehicle lookup and
     * notification step are the same as in the Persian parser, and no match returns null.
     */
    private suspend fun englishSmsAlarmParser(context: Context, smsString: String): NotificationHelper? {
        val xSmsString = smsString.lowercase(Locale.getDefault())
        var notifType: NotificationType? = NotificationType.ALL
        var notifTag: NotificationTag? = null
        var notifAlarmRecord: AlarmRec? = null
        when {
            // Each keyword literal is lowercased with Locale.ROOT to compare with the lowercased
            // message. A text starting with either vibration or senalm is a sensor alarm.
            xSmsString.startsWith("VIBRATION".lowercase(Locale.ROOT)) ||
            xSmsString.startsWith("SENALM".lowercase(Locale.ROOT)) -> {
                notifTag = NotificationTag.SENSOR_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.ARM.value}
            }
            xSmsString.startsWith("EMERGENCY".lowercase(Locale.ROOT)) -> {
                notifTag = NotificationTag.SOS_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.SOS.value}
                sendSosSms(context,xSmsString)
            }

            // ACC_OFF is tested before ACC_ON, so an acc text containing both off and on is
            // reported as switched off.
            xSmsString.startsWith("ACC".lowercase(Locale.ROOT)) && xSmsString.contains("OFF".lowercase(Locale.ROOT)) -> {
                notifTag = NotificationTag.ACC_OFF_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.ACC.value}
            }
            xSmsString.startsWith("ACC".lowercase(Locale.ROOT)) && xSmsString.contains("ON".lowercase(Locale.ROOT)) -> {
                notifTag = NotificationTag.ACC_ON_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.ACC.value}
            }
            xSmsString.startsWith("POWER".lowercase(Locale.ROOT)) && xSmsString.contains("Disconnected".lowercase(Locale.ROOT)) -> {
                notifTag = NotificationTag.EXT_POWER_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.EXTERNAL_POWER.value}
            }
            xSmsString.startsWith("MOVING".lowercase(Locale.ROOT)) -> {
                notifTag = NotificationTag.MOVE_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.MOVEMENT.value}
            }
            // A speed text that contains more is not an alarm here; it falls through to the later
            // branches and, matching none, returns null.
            xSmsString.startsWith("SPEED".lowercase(Locale.ROOT)) && !xSmsString.contains("more")-> {
                notifTag = NotificationTag.SPEED_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.SPEED.value}
            }
            // Battery alarms need batalm at the start and low anywhere; a batalm text without low
            // produces no notification.
            xSmsString.startsWith("BATALM".lowercase(Locale.ROOT)) && xSmsString.contains("Low".lowercase(Locale.ROOT)) -> {
                notifTag = NotificationTag.BATTERY_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.LOW_BATTERY.value}
            }
            xSmsString.startsWith("Sharp".lowercase(Locale.ROOT)) && xSmsString.contains("Turn".lowercase(Locale.ROOT)) -> {
                notifTag = NotificationTag.SHARP_TURN_ALARM
                notifAlarmRecord = allAlarms.firstOrNull{it.alarmId ==AlarmType.SHARP_TURN.value}
            }
        }
        return if (notifTag == null || notifType == null) null
        else {
            val location = extractLastLocation(xSmsString,trackerRec.timeZoneMinutes)
            val vehicleRepository = VehicleRepository()
            val vehicle= vehicleRepository.findVehicleById(trackerRec.vehicleId)
            NotificationHelper.createNotificationHelper(context, notifTag, notifType, vehicle?.name,
                trackerRec.name, this.type.nameToShow,
                location, notifAlarmRecord)
        }
    }


    /**
     * Reads comma-separated fields from the lowercased text: lat:, lon:, ,s: up to km/h, ,t: and
     * ,acc:. A point is returned only when latitude, longitude and time are all found and
     * utcToLocal gives a non-blank time, and any exception is logged and yields null. For example,
     * lat:n35.7,lon:e51.4,s:12.6km/h,t:<utc time>,acc:on gives 35.7, 51.4, speed 13 and ACC on.
     */
    fun extractLastLocation(body: String?, timezoneMinutes: Int): GpsPoint? {
            // Null, empty or whitespace-only input returns null at once.
            if (body.isNullOrBlank()) return null
            val text = body.lowercase()
            try {
                var lat: Double? = null
                var lon: Double? = null
                var dateStr: String? = null
                var spdStr: Int? = null
                var accStatus: AccStatus? = null

                if (text.contains("lat:")) {
                    val c = text.substringAfter("lat:").substringBefore(",")
                    if (c.startsWith("n"))
                        lat = c.removePrefix("n").toDouble()
                    else if (c.startsWith("s"))
                        lat = -c.removePrefix("s").toDouble()
                    else
                        lat = c.toDoubleOrNull()
                }

                if (text.contains("lon:")) {
                    val c = text.substringAfter("lon:").substringBefore(",")
                    if (c.startsWith("e"))
                        lon = c.removePrefix("e").toDouble()
                    else if (c.startsWith("w"))
                        lon = -c.removePrefix("w").toDouble()
                    else
                        lon = c.toDoubleOrNull()
                }

                if (text.contains(",s:") && text.contains("km/h")) {
                    // Speed is parsed as a float and rounded to the nearest integer, so 12.6
                    // becomes 13. Without km/h the speed stays null, and non-numeric speed text
                    // throws into the catch below.
                    spdStr = text.substringAfter(",s:").substringBefore("km/h").toFloat().roundToInt()
                }
                if (text.contains(",t:")) {
                    // The time is the text up to the next comma, or to the end when there is none.
                    // It is later shifted from UTC by the tracker's offset in minutes.
                    dateStr = text.substringAfter(",t:").substringBefore(",")
                }
                if (text.contains(",acc:")) {
                    // An acc value other than on or off leaves accStatus null, and the point is
                    // still returned.
                    accStatus = when (text.substringAfter(",acc:").substringBefore(",")) {
                        "on" -> AccStatus.ON
                        "off" -> AccStatus.OFF
                        else -> null
                    }
                }
                // Speed and ACC are optional; only latitude, longitude and the converted time are
                // required.
                if (lat != null && lon != null && dateStr != null) {
                    dateStr = utcToLocal(dateStr,timezoneMinutes)
                    if(!dateStr.isNullOrBlank())
                        return GpsPoint(lat, lon, dateStr, spdStr, null, accStatus)
                }
            } catch (ex: Exception) {
                Log.e("extractLastLocation",
                    "ExtractRawLastLocation${ex.message}")
            }
            return null
        }

}
