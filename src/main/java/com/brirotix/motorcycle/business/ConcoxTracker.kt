/*
 * Builds SMS command text for these trackers, reads their SMS replies and unprompted alarm
 * messages, and records sent commands. A caller gets the text from smsPacketCreator and stores the
 * command through generateCommandRecs. Each reply then goes to smsResponseParser, which reports
 * through onResult and, on some successes, updates the device row and change log on an IO
 * coroutine. Unprompted messages go to smsAlarmParser, which picks the Persian or English matcher
 * and builds a NotificationHelper from the matched AlarmRec and the position found by
 * extractLastLocation. The top-level helpers read coordinates, time and speed from two SMS layouts
 * and build battery text.
 */
package com.brirotix.motorcycle.business

import android.content.Context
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
import com.brirotix.motorcycle.helper.dateTimeHelper.utcToLocal
import com.brirotix.motorcycle.model.AlarmActionMode
import com.brirotix.motorcycle.model.AlarmType
import com.brirotix.motorcycle.model.CommandResultStatus
import com.brirotix.motorcycle.model.CommonCommand
import com.brirotix.motorcycle.model.DeviceType
import com.brirotix.motorcycle.model.DoorTrigger
import com.brirotix.motorcycle.model.GpsPoint
import com.brirotix.motorcycle.model.SensorLevel
import com.brirotix.motorcycle.model.SimcardType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.util.Log
import java.util.Locale

/**
 * Abstract base that keeps the device type and the alarm list for the alarm parsers, and passes
 * trackerRec to Tracker, whose password, imei, time zone and names every method here reads.
 */
abstract class ConcoxTracker(type: DeviceType, trackerRec: TrackerRec, allAlarms: List<AlarmRec>): Tracker(trackerRec)
{
    /**
     * Fills the inherited type and allAlarms before any parser runs; the alarm parsers read
     * type.nameToShow and search allAlarms.
     */
    init {
        this.type = type
        this.allAlarms = allAlarms
    }

    /**
     * Returns null when the chosen parser matches no known alarm phrase, so a caller gets either a
     * ready notification or nothing.
     */
    override suspend fun smsAlarmParser(
        context: Context,
        smsBody: String
    ): NotificationHelper? {
        // Persian alarm messages start with "هشدار", everything else is parsed as English
        val lowerCaseSmsBody = smsBody.lowercase(Locale.getDefault())
        // Persian letters have no case, so lowercasing leaves this prefix test the same as on the
        // raw body.
        return if (lowerCaseSmsBody.startsWith("هشدار"))
            persianSmsAlarmParser(context, smsBody)
        else
            englishSmsAlarmParser(context, smsBody)
    }

    /**
     * Every non-empty result has the form keyword, password, optional fields, then a closing "#";
     * for example ARM with password "123456" and a mode whose value is 1 gives
     * "SENALM,123456,ON,1#". An empty string comes back for commands not listed and whenever
     * required data is null, so callers must treat "" as nothing to send.
     */
    override fun smsPacketCreator(
        command: CommonCommand,
        commandData: String?,
        alarmActionMode: AlarmActionMode?
    ): String {
        val password = trackerRec.password
        return when (command) {
            CommonCommand.ARM -> {
                // Each ON variant puts alarmActionMode.value into the text, so a null mode yields
                // "" instead of a partial command.
                if (alarmActionMode == null) "" else "SENALM,${password},ON,${alarmActionMode.value}#"
            }
            CommonCommand.DISARM -> {
                "SENALM,${password},OFF#"
            }
            CommonCommand.LOW_BATTERY_ALARM_ON -> {
                if (alarmActionMode == null) "" else "BATALM,${password},ON,${alarmActionMode.value}#"
            }
            CommonCommand.LOW_BATTERY_ALARM_OFF -> {
                "BATALM,${password},OFF#"
            }
            // The speed value comes from commandData after toEnglishDigits, placed after the fixed
            // field 20; a null mode or null data gives "".
            CommonCommand.SPEED_ALARM_ON -> {
                // support english digits only
                if (alarmActionMode == null || commandData == null) "" else "SPEED,${password},ON,20,${commandData.toEnglishDigits()},${alarmActionMode.value}#"
            }
            CommonCommand.SPEED_ALARM_OFF -> {
                "SPEED,${password},OFF#"
            }
            CommonCommand.ACC_ALARM_ON -> {
                // The fields after the mode value are fixed and the same on every call, as in the
                // POWERALM and BLINDALM branches below.
                if (alarmActionMode == null) "" else "ACCALM,${password},ON,${alarmActionMode.value},05,0#"
            }
            CommonCommand.ACC_ALARM_OFF -> {
                "ACCALM,${password},OFF#"
            }
            CommonCommand.POWER_ALARM_ON -> {
                if (alarmActionMode == null) "" else "POWERALM,${password},ON,${alarmActionMode.value},5,300#"
            }
            CommonCommand.POWER_ALARM_OFF -> {
                "POWERALM,${password},OFF#"
            }
            CommonCommand.MOVEMENT_ALARM_ON -> {
                // MOVING needs both the mode and commandData; either being null gives "".
                if (alarmActionMode == null || commandData == null) "" else "MOVING,${password},ON,${commandData.toEnglishDigits()},${alarmActionMode.value}#"
            }
            CommonCommand.MOVEMENT_ALARM_OFF -> {
                "MOVING,${password},OFF#"
            }
            CommonCommand.DOOR_ALARM_ON -> {
                if (alarmActionMode == null) "" else "DOORALM,${password},ON,${alarmActionMode.value}#"
            }
            CommonCommand.DOOR_ALARM_OFF -> {
                "DOORALM,${password},OFF#"
            }
            CommonCommand.NO_GPS_ON -> {
                if (alarmActionMode == null) "" else "BLINDALM,${password},ON,60,10,${alarmActionMode.value}#"
            }
            CommonCommand.NO_GPS_OFF -> {
                "BLINDALM,${password},OFF#"
            }
            CommonCommand.TAMPER_ALARM_ON -> {
                if (alarmActionMode == null) "" else "REMALM,${password},ON,${alarmActionMode.value}#"
            }
            CommonCommand.TAMPER_ALARM_OFF -> {
                "REMALM,${password},OFF#"
            }
            // PREVENT_SHUTDOWN takes no mode or data, so it never yields "".
            CommonCommand.PREVENT_SHUTDOWN_ON -> {
                "PWRLIMIT,${password},ON#"
            }
            CommonCommand.PREVENT_SHUTDOWN_OFF -> {
                "PWRLIMIT,${password},OFF#"
            }
            // DOOR_CLOSE maps to the OUTPUT keyword and DOOR_OPEN to OUTPUT1.
            CommonCommand.DOOR_CLOSE -> {
                "OUTPUT,${password}#"
            }
            CommonCommand.DOOR_OPEN -> {
                "OUTPUT1,${password}#"
            }
            CommonCommand.GET_BATTERY_PERCENT -> {
                "STATUS,${password}#"
            }
            CommonCommand.RELAY_CUTOFF -> {
                "RELAY,${password},1#"
            }
            CommonCommand.RELAY_RESUME -> {
                "RELAY,${password},0#"
            }
            CommonCommand.POLL -> {
                "WHERE,${password}#"
            }
            CommonCommand.SET_DOOR_TRIGGER -> {
                // commandData is read with toInt, so non-numeric text throws NumberFormatException
                // out of this method instead of giving ""; a number that DoorTrigger.from does not
                // map gives "".
                val doorTrigger = if (commandData != null) DoorTrigger.from(commandData.toInt()) else null
                if (doorTrigger != null) {
                    when (doorTrigger) {
                        DoorTrigger.NEGATIVE -> "DOOR,${password},0#"
                        DoorTrigger.POSITIVE -> "DOOR,${password},1#"
                    }
                } else
                    ""
            }
            CommonCommand.ACTIVE_BY_VIBRATION -> {
                if (commandData != null) {
                    val sensorLevel = SensorLevel.from(commandData.toInt())
                    if (sensorLevel != null) {
                        // HIGH sends 1 in the third field and every other level sends 3; the other
                        // three fields stay fixed.
                        if (sensorLevel == SensorLevel.HIGH) "SENSORSET,${password},10,1,1,1#"
                        else "SENSORSET,${password},10,1,3,1#"
                    } else ""
                } else ""
            }
            CommonCommand.SIMCARD_CREDIT -> {
                if (commandData != null) {
                    val simcardType = SimcardType.from(commandData.toInt())
                    // The USSD code stored on the matched SimcardType is sent inside BALANCE; as
                    // above, non-numeric commandData throws.
                    if (simcardType != null)
                        "BALANCE,${password},${simcardType.creditUssdCode}#"
                    else ""
                } else ""
            }
            // FIX_LIVE and FIX_NORMAL send the same TIMER keyword and differ only in the two fixed
            // numbers.
            CommonCommand.FIX_LIVE -> {
                "TIMER,${password},10,10#"
            }
            CommonCommand.FIX_NORMAL -> {
                "TIMER,${password},60,900#"
            }
            else -> ""
        }
    }

    /**
     * Matches the lowercased reply against the phrases expected for sentCommand and calls onResult
     * only when one matches; any other text returns without a callback. Branches that return after
     * the callback skip the database step at the end, so that step runs only for SUCCESS paths
     * that leave the when normally.
     */
    override fun smsResponseParser(
        sentCommand: CommonCommand,
        commandData: String?,
        alarmActionMode: AlarmActionMode?,
        body: String, context: Context,
        onResult: (CommandResultStatus, String?) -> Unit
    ) {
        // Locale.ROOT keeps this lowercasing the same on every device locale, so the fixed English
        // phrases still match.
        val lowerCaseBody = body.lowercase(Locale.ROOT)
        when (sentCommand) {
            // For this group any reply containing "ok!" counts as success, and no reply text leads
            // to FAIL.
            CommonCommand.ARM,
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
            CommonCommand.DOOR_ALARM_ON,
            CommonCommand.DOOR_ALARM_OFF,
            CommonCommand.NO_GPS_ON,
            CommonCommand.NO_GPS_OFF,
            CommonCommand.TAMPER_ALARM_ON,
            CommonCommand.TAMPER_ALARM_OFF,
            CommonCommand.DOOR_CLOSE,
            CommonCommand.DOOR_OPEN,
            CommonCommand.SET_DOOR_TRIGGER,
            CommonCommand.ACTIVE_BY_VIBRATION,
            CommonCommand.FIX_LIVE,
            CommonCommand.FIX_NORMAL,
            CommonCommand.START_POWER_SAVING_M8,
            CommonCommand.STOP_POWER_SAVING_M8,
            CommonCommand.SEMI_POWER_SAVING_M8,
            CommonCommand.SHARP_TURN_ON,
            CommonCommand.SHARP_TURN_OFF-> {
                if (lowerCaseBody.contains("ok!"))
                    onResult(CommandResultStatus.SUCCESS, null)
                else
                    return
            }

            CommonCommand.DISARM-> {
                // The second phrase is checked for exact equality, so the same text with extra
                // characters does not match.
                if (lowerCaseBody.contains("ok!") ||
                    lowerCaseBody == "vibration alarm is off, the device disarms!")
                    onResult(CommandResultStatus.SUCCESS, null)
                else
                    return
            }

            // Only the SOS-number error becomes FAIL with a message; "ok!" falls through to the
            // database update below.
            CommonCommand.PREVENT_SHUTDOWN_ON -> {
                when {
                    lowerCaseBody.contains("ok!") -> onResult(CommandResultStatus.SUCCESS, null)
                    lowerCaseBody.startsWith("error! only sos phone numbers are allowed to set") -> {
                        onResult(CommandResultStatus.FAIL, context.getString(R.string.onlySosNumberIsAllowed))
                        return
                    }
                    else -> return
                }
            }

            CommonCommand.PREVENT_SHUTDOWN_OFF -> {
                when {
                    lowerCaseBody.contains("ok!") -> onResult(CommandResultStatus.SUCCESS, null)
                    lowerCaseBody.startsWith("error! only sos phone numbers are allowed to set") -> {
                        onResult(CommandResultStatus.FAIL, context.getString(R.string.onlySosNumberIsAllowed))
                        return
                    }
                    else -> return
                }
            }

            CommonCommand.GET_BATTERY_PERCENT-> {
                // Example: "battery:85%,..." is cut after "%" to "battery:85%", then between the
                // 8-character label and "%" to "85"; "Battery:" and "battery:" have the same
                // length, so the offset holds.
                if (lowerCaseBody.startsWith("battery:") && lowerCaseBody.contains("%")) {
                    val percent = lowerCaseBody.substring(0, lowerCaseBody.indexOf("%") + 1)
                    val batteryPercent = percent.substring(
                        percent.indexOf("battery:") + "Battery:".length,
                        percent.indexOf("%")
                    )
                    var percentMessage = getBatteryPercentMsg(batteryPercent, context)
                    // The tracker record and database are updated off the calling thread while
                    // onResult fires right away, and the return below skips the generic database
                    // step.
                    CoroutineScope(Dispatchers.IO).launch {
                        trackerRec.batteryPercent = batteryPercent.toInt()
                        TrackerRepository().updateBatteryPercent(trackerRec.imei, batteryPercent.toInt())
                    }
                    onResult(CommandResultStatus.SUCCESS, percentMessage)
                    return
                } else return
            }

            // Each test takes an English phrase or its Persian counterpart; in the "already" tests
            // && binds tighter than ||, so the Persian phrase alone is enough.
            CommonCommand.RELAY_CUTOFF -> {
                when {
                    lowerCaseBody.startsWith("cut off the fuel supply") || lowerCaseBody.startsWith("برق وسیله نقلیه قطع شد") -> onResult(CommandResultStatus.SUCCESS, null)
                    lowerCaseBody.startsWith("already") && lowerCaseBody.contains("cut off") || lowerCaseBody.startsWith("برق وسیله نقلیه قبلا قطع") -> onResult(CommandResultStatus.SUCCESS, null)
                    lowerCaseBody.startsWith("the command is not from the center number") || lowerCaseBody.startsWith("فرمان از سمت شماره کاربر اصلی نیست") -> {
                        onResult(CommandResultStatus.FAIL, context.getString(R.string.onlySosNumberIsAllowed))
                        return
                    }
                    (lowerCaseBody.startsWith("speed") && lowerCaseBody.contains("cut off the fuel supply operation delay execution")) || (lowerCaseBody.startsWith("سرعت") && lowerCaseBody.contains("عملیات قطع برق با تاخیر انجام خواهد شد")) -> {
                        // A cutoff put off for speed reasons is reported as FAIL with its own
                        // message and skips the database step.
                        onResult(CommandResultStatus.FAIL, context.getString(R.string.cutoffDelayForSpeedSafety))
                        return
                    }
                    // The weak-GPS delay is matched on the English prefix or on two Persian
                    // fragments appearing anywhere in the body.
                    lowerCaseBody.startsWith("gps not fixed, cut off the fuel supply operation delay execution") || (lowerCaseBody.contains("سیگنال") && lowerCaseBody.contains("عملیات قطع برق با تاخیر انجام خواهد شد")) -> {
                        onResult(CommandResultStatus.FAIL, context.getString(R.string.cutoffDelayForWeakGps))
                        return
                    }
                    else -> return
                }
            }

            CommonCommand.RELAY_RESUME -> {
                when {
                    lowerCaseBody.startsWith("restore fuel") || lowerCaseBody.startsWith("برق وسیله نقلیه وصل شد") -> onResult(CommandResultStatus.SUCCESS, null)
                    lowerCaseBody.startsWith("already") && lowerCaseBody.contains("resume") || lowerCaseBody.startsWith("برق وسیله نقلیه قبلا وصل") -> onResult(CommandResultStatus.SUCCESS, null)
                    lowerCaseBody.startsWith("the command is not from the center number") || lowerCaseBody.startsWith("فرمان از سمت شماره کاربر اصلی نیست") -> {
                        onResult(CommandResultStatus.FAIL, context.getString(R.string.onlySosNumberIsAllowed))
                        return
                    }
                    // A cancelled cutoff counts as SUCCESS with a message and, unlike the FAIL
                    // branches, falls through to the database update.
                    lowerCaseBody.startsWith("cancelled the command of cutting-off") || lowerCaseBody.startsWith("فرمان قطع برق وسیله نقلیه لغو شد") -> onResult(CommandResultStatus.SUCCESS, context.getString(R.string.cutOffCancelled))
                    else -> return
                }
            }

            // Only "last position" or "current position" replies are read; anything else returns
            // without calling onResult.
            CommonCommand.POLL -> {
                if ((lowerCaseBody.startsWith("last position") || lowerCaseBody.startsWith("current position"))) {
                    val newGpsPoint = lowerCaseBody.extractLastLocation(trackerRec.timeZoneMinutes)
                    if (newGpsPoint != null && newGpsPoint.dateTime != null) {
                        // The new point replaces the stored one only when none exists or its time
                        // is later than trackerRec.gpsDT; otherwise the reply still counts as
                        // SUCCESS without writing anything.
                        if (gpsPoint == null ||
                            compareDateTime(newGpsPoint.dateTime, trackerRec.gpsDT!!) > 0) {
                            gpsPoint = newGpsPoint
                            trackerRec.lastPointDT = newGpsPoint.dateTime
                            // onResult is called inside the coroutine, so here SUCCESS is reported
                            // only after updateLastLocation returns.
                            CoroutineScope(Dispatchers.IO).launch {
                                TrackerRepository().updateLastLocation(trackerRec.imei, newGpsPoint)
                                onResult(CommandResultStatus.SUCCESS, null)
                            }
                        }
                        else {
                            onResult(CommandResultStatus.SUCCESS, null)
                        }
                    } else {
                        // A matching prefix without a readable position or time is reported as
                        // FAIL.
                        onResult(CommandResultStatus.FAIL, null)
                    }
                    return
                } else {
                    return
                }
            }

            CommonCommand.SIMCARD_CREDIT -> {
                when {
                    // An issued request gives PENDING, so the credit figure is expected in a later
                    // reply.
                    lowerCaseBody.contains("the request is issued") -> {
                        onResult(CommandResultStatus.PENDING, context.getString(R.string.request_issued))
                        return
                    }
                    // " rial" is preferred when both words appear. Example: "your credit is 12000
                    // rial" is cut before " rial", or before "rial" when no space precedes it, and
                    // the last word, "12000", is the credit.
                    lowerCaseBody.contains("rial") || (lowerCaseBody.contains("credit") && lowerCaseBody.contains("irr")) -> {
                        // The "irr" path is used only when "rial" is absent and "credit" is
                        // present.
                        val purePriceSms =
                            if (lowerCaseBody.contains("rial"))
                                lowerCaseBody.substring(0, lowerCaseBody.indexOf(" rial").takeIf { it >= 0 } ?: lowerCaseBody.indexOf("rial"))
                            else
                                lowerCaseBody.substring(0, lowerCaseBody.indexOf(" irr").takeIf { it >= 0 } ?: lowerCaseBody.indexOf("irr"))
                        // When the cut text has no space, lastIndexOf gives -1, so the whole cut
                        // text is taken as the credit.
                        val simcardCredit = purePriceSms.substring(purePriceSms.lastIndexOf(" ") + 1)
                        // The credit shown to the user is a Persian sentence with the amount in
                        // Farsi digits; this branch then falls through to the database step.
                        val alertMessage = "اعتبار سیم کارت ردیاب شما ${simcardCredit.toFarsiDigits()}ریال است."
                        onResult(CommandResultStatus.SUCCESS, alertMessage)
                    }
                    lowerCaseBody.contains("can not analyse") -> {
                        onResult(CommandResultStatus.FAIL, context.getString(R.string.deviceResponseError))
                        return
                    }
                    else -> return
                }
            }
            else -> return
        }

        CoroutineScope(Dispatchers.IO).launch {
            // to update trackers representational value in db
            if (updateDeviceInDbByCommonCommand(trackerRec.imei, sentCommand, commandData, alarmActionMode))
                // The change log entry is written only when updateDeviceInDbByCommonCommand
                // reports true.
                createChangeLogByCommonCommand(trackerRec.imei, sentCommand, commandData, alarmActionMode)
        }
    }

    /**
     * Stores one CommandRec for each listed command and returns it in a single-item list; commands
     * not listed return null and nothing is stored.
     */
    override suspend fun generateCommandRecs(
        command: CommonCommand,
        alarmActionMode: AlarmActionMode?,
        data: String?
    ): List<CommandRec>? {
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
            CommonCommand.DOOR_ALARM_OFF,
            CommonCommand.NO_GPS_ON,
            CommonCommand.NO_GPS_OFF,
            CommonCommand.TAMPER_ALARM_ON,
            CommonCommand.TAMPER_ALARM_OFF,
            CommonCommand.PREVENT_SHUTDOWN_ON,
            CommonCommand.PREVENT_SHUTDOWN_OFF,
            CommonCommand.GET_BATTERY_PERCENT,
            CommonCommand.RELAY_CUTOFF,
            CommonCommand.RELAY_RESUME,
            CommonCommand.POLL,
            CommonCommand.SET_DOOR_TRIGGER,
            CommonCommand.ACTIVE_BY_VIBRATION,
            CommonCommand.SIMCARD_CREDIT,
            CommonCommand.FIX_LIVE,
            CommonCommand.FIX_NORMAL,
            CommonCommand.START_POWER_SAVING_M8,
            CommonCommand.STOP_POWER_SAVING_M8,
            CommonCommand.SEMI_POWER_SAVING_M8,
            CommonCommand.SHARP_TURN_ON,
            CommonCommand.SHARP_TURN_OFF -> {
                // rowId starts at 0 and is replaced by the value addCommand returns, so the
                // returned record carries the stored id.
                val commandRec = CommandRec(
                    0, trackerRec.imei, command.value, System.currentTimeMillis(),
                    true, null, data, alarmActionMode
                )
                commandRec.rowId = CommandRepository().addCommand(commandRec)
                return listOf(commandRec)
            }

            else -> return null
        }
    }

    /**
     * Checks the Persian phrases in a fixed order and the first match wins, so a body holding
     * several phrases maps to the earliest one in this chain. tripStatus stays ALL, so only an
     * unmatched phrase makes it return null.
     */
    private suspend fun persianSmsAlarmParser(
        context: Context,
        smsBody: String
    ): NotificationHelper? {
        var smsBody = smsBody.lowercase(Locale.getDefault())
        var alarmType: NotificationTag? = null
        var tripStatus: NotificationType? = NotificationType.ALL
        var selectedAlarm: AlarmRec? = null
        // smsAlarmParser calls this only for bodies with this prefix, so the else branch is
        // reached only by direct calls.
        if (smsBody.startsWith("هشدار")) {
            if (smsBody.contains("درب وسیله نقلیه باز شد")) {
                alarmType = NotificationTag.DOOR_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.DOOR.value }
            } else if (smsBody.contains("وسیله نقلیه روشن شد")) {
                alarmType = NotificationTag.ACC_ON_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.ACC.value }
            } else if (smsBody.contains("وسیله نقلیه خاموش شد")) {
                alarmType = NotificationTag.ACC_OFF_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.ACC.value }
            } else if (smsBody.contains("باتری دستگاه رو به اتمام است") || smsBody.contains("باتری وسیله نقلیه ضعیف شده است")) {
                alarmType = NotificationTag.BATTERY_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec ->
                    rec.alarmId == AlarmType.LOW_BATTERY.value
                }
            } else if (smsBody.contains("وسیله نقلیه جا")) {
                alarmType = NotificationTag.MOVE_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec ->
                    rec.alarmId == AlarmType.MOVEMENT.value
                }
            } else if (smsBody.contains("برق دستگاه قطع شد")) {
                alarmType = NotificationTag.EXT_POWER_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec ->
                    rec.alarmId == AlarmType.EXTERNAL_POWER.value
                }
            } else if (smsBody.contains("به وسیله نقلیه ضربه وارد شد")) {
                // This phrase is tied to the alarm record whose id is AlarmType.ARM, not a
                // separate sensor alarm id.
                alarmType = NotificationTag.SENSOR_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.ARM.value }
            } else if (smsBody.contains("از داخل خودرو درخواست کمک اضطراری شده است")) {
                alarmType = NotificationTag.SOS_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.SOS.value }
                // SOS also sends an SMS through sendSosSms before the notification is built, so
                // the send happens even if no notification results.
                sendSosSms(context, smsBody)
            } else if (smsBody.contains("وسیله نقلیه با سرعت")) {
                alarmType = NotificationTag.SPEED_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec ->
                    rec.alarmId == AlarmType.SPEED.value
                }
            }
        } else {
            return null
        }
        if (alarmType == null || tripStatus == null)
            return null
        // The position is read from the same lowercased body, so a message without coordinates
        // gives a null gpsPoint, which is passed on unchanged.
        val gpsPoint = smsBody.extractLastLocation(trackerRec.timeZoneMinutes)
        // A vehicle that is not found gives a null name, which is passed on as is.
        val vehicle = VehicleRepository().findVehicleById(trackerRec.vehicleId)
        return NotificationHelper.createNotificationHelper(context, alarmType, tripStatus, vehicle?.name, trackerRec.name, type.nameToShow, gpsPoint, selectedAlarm)
    }

    /**
     * Sorts English messages into three families: those starting with "attention", position
     * reports, and a set of other fixed prefixes; within each the first match wins.
     */
    private suspend fun englishSmsAlarmParser(
        context: Context,
        smsBody: String
    ): NotificationHelper? {
        var smsBody = smsBody.lowercase(Locale.getDefault())
        var alarmType: NotificationTag? = null
        var tripStatus: NotificationType? = NotificationType.ALL
        var selectedAlarm: AlarmRec? = null
        if (smsBody.startsWith("attention")) {
            // contains is used here, so any "attention" message that mentions door becomes a door
            // alarm before the ACC and other tests are tried.
            if (smsBody.contains("door")) {
                alarmType = NotificationTag.DOOR_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.DOOR.value }
            } else if (smsBody.startsWith("attention please!acc on") || smsBody.startsWith("attention please! acc on")) {
                alarmType = NotificationTag.ACC_ON_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.ACC.value }
            } else if (smsBody.startsWith("attention please!acc off") || smsBody.startsWith("attention please! acc off")) {
                alarmType = NotificationTag.ACC_OFF_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.ACC.value }
            } else if (smsBody.contains("the built-in battery is low")) {
                alarmType = NotificationTag.BATTERY_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.LOW_BATTERY.value }
            } else if (smsBody.startsWith("attention! the vehicle is moved")) {
                alarmType = NotificationTag.MOVE_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec ->
                    rec.alarmId == AlarmType.MOVEMENT.value
                }
            } else if (smsBody.startsWith("attention! gps signal is weak,")) {
                alarmType = NotificationTag.BLIND_GPS_IN_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec ->
                    rec.alarmId == AlarmType.NO_GPS.value
                }
            } else if (smsBody.startsWith("attention!the device has been torn down!")) {
                alarmType = NotificationTag.TAMPER_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.TAMPER.value }
            } else if (smsBody.contains("cut off power alarm")) {
                alarmType = NotificationTag.EXT_POWER_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec ->
                    rec.alarmId == AlarmType.EXTERNAL_POWER.value
                }
            }
        } else if (smsBody.startsWith("last position") || smsBody.startsWith("current position")) {
            // Setting tripStatus to null makes the check below return null, so position reports
            // produce no notification from this parser.
            alarmType = NotificationTag.POSITION_ALARM
            tripStatus = null
            selectedAlarm = null // not a notification type use it
        } else {
            if (smsBody.startsWith("cut off power alarm")) {
                alarmType = NotificationTag.EXT_POWER_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec ->
                    rec.alarmId == AlarmType.EXTERNAL_POWER.value
                }
            } else if (smsBody.startsWith("vibration alarm")) {
                // As in the Persian parser, the vibration alarm uses the record whose id is
                // AlarmType.ARM.
                alarmType = NotificationTag.SENSOR_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.ARM.value }
            } else if (smsBody.startsWith("speeding! the speed of") || smsBody.startsWith("speeding! please slow down")) {
                alarmType = NotificationTag.SPEED_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.SPEED.value }
            } else if (smsBody.startsWith("emergency call")) {
                alarmType = NotificationTag.SOS_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec -> rec.alarmId == AlarmType.SOS.value }
                sendSosSms(context, smsBody)
            } else if (smsBody.startsWith("gps re-positioning successful!")) {
                // A GPS recovery message shares the NO_GPS alarm record with the weak-signal alarm
                // but uses the OUT tag.
                alarmType = NotificationTag.BLIND_GPS_OUT_ALARM
                selectedAlarm = allAlarms.find { rec: AlarmRec ->
                    rec.alarmId == AlarmType.NO_GPS.value
                }
            }
        }
        // Unmatched messages and position reports both end here with null.
        if (alarmType == null || tripStatus == null)
            return null
        val gpsPoint = smsBody.extractLastLocation(trackerRec.timeZoneMinutes)
        val vehicle = VehicleRepository().findVehicleById(trackerRec.vehicleId)
        return NotificationHelper.createNotificationHelper(context, alarmType, tripStatus, vehicle?.name, trackerRec.name, type.nameToShow, gpsPoint, selectedAlarm)
    }
}

/**
 * Reads latitude, longitude, time and optional speed from two SMS layouts into a GpsPoint. It
 * returns null for blank input, an unrecognized layout, a missing latitude, longitude or time, or
 * any exception during parsing, which is logged.
 */
@Suppress("SpellCheckingInspection", "SameParameterValue")
/** توابع مشترک در بین تمام ردیاب های concox**/

// تابع استخراج مختصات جغرافیایی، زمان و سرعت از آخرین پیامک ارسالی از سمت ردیاب
// lastLocationMessage ورودی پیامکی که در مسج بکس دستگاه ذخیره می شود
fun ExtractRawLastLocation(lastLocationMessage: String?): GpsPoint? {

    var lastMessage: GpsPoint? = null

    if (!lastLocationMessage.isNullOrBlank()) {
        try {
            val lastMessageInLowerCase = lastLocationMessage.lowercase(Locale.getDefault())

            var strLat: String? = null
            var strLon: String? = null
            var strSpeed: String? = null
            var strDateTime: String? = null
            //<datetime> ... ?q=<lat>,<lon>
            if (lastMessageInLowerCase.contains("<") && lastMessageInLowerCase.contains(">")) {
                // First layout: the time is the text between the first "<" and the first ">", and
                // the coordinates follow "q=" as two comma-separated parts.
                strDateTime = lastMessageInLowerCase.substring(
                    lastMessageInLowerCase.indexOf("<") + 1, lastMessageInLowerCase.indexOf(">")
                )
                if (lastMessageInLowerCase.contains("q=")) {
                    val splitText =
                        lastMessageInLowerCase.substring(lastMessageInLowerCase.indexOf("q=") + 2)
                    val latLon = splitText.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    // The first character of each part is dropped, so a part "a12.5" gives "12.5";
                    // a missing second part throws and the catch below returns null.
                    strLat = latLon[0].substring(1)
                    strLon = latLon[1].substring(1)
                }
            }

            //lat:<lat>,lon:<lon>,speed:<speed>km/h,datetime:<datetime>
            else if (lastMessageInLowerCase.contains("lat:")) {
                // Second layout: the text from "lat:" on is split on commas and each piece is
                // matched by its key.
                val splitText =
                    lastMessageInLowerCase.substring(lastMessageInLowerCase.indexOf("lat:"))
                val textArray = splitText.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                // The null checks keep only the first piece for each key, so later repeats are
                // ignored.
                for (element in textArray) {
                    if (strLat == null && element.startsWith("lat:"))
                        // The value starts two characters past the colon, skipping the colon and
                        // the next character; "lon:" and "long:" are read the same way.
                        strLat = element.substring(element.indexOf(":") + 2)
                    else if (strLon == null && (element.startsWith("lon:") || element.startsWith("long:")))
                        strLon = element.substring(element.indexOf(":") + 2)
                    else if (strSpeed == null && element.startsWith("speed:"))
                        // Speed runs from the colon to "km/h"; a speed piece without "km/h" throws
                        // and the whole result becomes null.
                        strSpeed =
                            element.substring(element.indexOf(":") + 1, element.indexOf("km/h"))
                    else if (strDateTime == null && element.startsWith("datetime:"))
                        strDateTime = element.substring(element.indexOf("datetime:") + 9)
                }
            }


            // Speed is optional and rounded to a whole number; latitude, longitude and time are
            // required.
            if (strLat != null && strLon != null && strDateTime != null) {
                lastMessage = GpsPoint(
                    strLat.toDouble(), strLon.toDouble(), strDateTime,
                    strSpeed?.let { Math.round(it.toFloat()) }, null, null
                )
            }
        } catch (ex: Exception) {
            // Any parse failure is logged with its message and leaves the result null.
            Log.e("concoxExtractLastLocation", "ExtractRawLastLocation" + ex.message)
        }
    }
    return lastMessage
}

// تابع استخراج مختصات جغرافیایی، زمان و سرعت از آخرین پیامک ارسالی از سمت ردیاب
// زمان از UTC به زمان محلی تبدیل شده و ارقام آن فارسی می شود
// this: پیامکی که در مسج بکس دستگاه ذخیره می شود
// timeZoneLocation: منطقه زمانی محلی
fun String?.extractLastLocation(timeZoneLocation: Int): GpsPoint? {

    // Parses the raw point, then converts its time from UTC with the given offset and writes it in
    // Farsi digits, so callers receive local display text instead of the raw time.
    val gpsPoint = ExtractRawLastLocation(this)

    if (gpsPoint != null) {
        gpsPoint.dateTime = utcToLocal(gpsPoint.dateTime, timeZoneLocation).toFarsiDigits()
    }

    return gpsPoint
}

// تابع شرایط میزان شارژ باتری
// inputBatteryPercent: ورودی میزان درصد شارژ
// context
fun getBatteryPercentMsg(inputBatteryPercent: String?, context: Context): String {
    var batteryPercent = inputBatteryPercent
    // A null input becomes the localized unknown text, so the message is always built.
    if (batteryPercent == null) batteryPercent = context.getString(R.string.unKnown)

    // The text is the localized label, a space, the value in Farsi digits, a space and the closing
    // localized text.
    return context.getString(R.string.batteryPercent) + " " + batteryPercent.toFarsiDigits() + " " + context.getString(
        R.string.percentIs
    )
}
